/*
 * Callback that receives string key-value results together with a Context.
 */
package com.synero.module.shortvideo.util;

import android.content.Context;

import java.util.HashMap;

public interface ShareAndReportCallBack {

    public void callback(HashMap<String, String> vs, Context ctx);

}
