// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): page and session events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.v(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.v(TAG, "onPause " + context.getClass().getName());
    }

    public static void onPageStart(String viewName) {
        Log.v(TAG, "onPageStart " + viewName);
    }

    public static void onPageEnd(String viewName) {
        Log.v(TAG, "onPageEnd " + viewName);
    }
}
