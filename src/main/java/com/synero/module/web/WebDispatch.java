/*
 * Route listener for web pages. When the act parameter equals index in any letter case, it starts
 * PalauWebActivity and passes url, palau_share and palau_header through as string extras. Null
 * params, a missing act or any other act do nothing, and a null context falls back to the
 * application context.
 */
package com.synero.module.web;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.web.activity.PalauWebActivity;

import java.util.HashMap;

/**
 * 网页：act index 以 url 打开 PalauWebActivity（palau_share=0 不显示分享，palau_header=0 不显示标题栏）
 */
public enum WebDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if (act != null && act.equalsIgnoreCase("index")) {
                Intent intent = new Intent(context, PalauWebActivity.class);
                intent.putExtra("url", params.get("url"));
                intent.putExtra("palau_share", params.get("palau_share"));
                intent.putExtra("palau_header", params.get("palau_header"));
                // The context may be the application context rather than an Activity, and starting
                // an activity from such a context needs NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
