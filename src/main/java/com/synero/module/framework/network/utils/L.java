/*
 * Writes error-level log lines under the fixed tag "Http".
 */
package com.synero.module.framework.network.utils;

import android.util.Log;

public class L {
    private static final String TAG = "Http";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
