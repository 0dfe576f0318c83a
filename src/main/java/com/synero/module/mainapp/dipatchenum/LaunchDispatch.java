/*
 * Routes dispatcher requests by their "act" parameter to one of three screens: "index" opens the
 * main tab screen and may forward a "url" extra, "intro" opens the help screen and "solution"
 * opens the web solution screen. Without a caller context, the application context starts the
 * activity with the new-task flag, which Android needs to start an activity from outside an
 * activity. Any other act value does nothing.
 */
package com.synero.module.mainapp.dipatchenum;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.PalauWebSolutionActivity;
import com.synero.module.mainapp.mainPage.SettingHelpActivity;

import java.util.HashMap;

/**
 * 操作调度类
 */
public enum LaunchDispatch implements Dispatcher.OnDispatchListener {
    /**
     * The single enum constant gives one shared listener instance.
     */
    INSTANCE;

    private static final String TAG = "LaunchDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, final Context context, Dispatcher.OnBackListener backListener) {
        // Null params, or params without an "act" key, end the call with no effect.
        if (params != null && params.containsKey("act")) {
            final String act = params.get("act");
            Context realContext = context == null ? PalauApplication.getContext() : context;
            // Matching ignores case, so "INDEX" and "Index" take the same route.
            if (act != null && act.equalsIgnoreCase("index")) {
                Intent intent = new Intent(realContext, MainTabActivity.class);
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For "index" only, the back listener is told first, with null data and the
                // resolved context, before the activity starts.
                if (null != backListener) {
                    backListener.onBack(null, realContext);
                }
                // The extra is copied whenever the key exists, so a null url value is still passed
                // along.
                if (params.containsKey("url")) {
                    intent.putExtra("url", params.get("url"));
                }
                realContext.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("intro")) {
                Intent intent = new Intent(realContext, SettingHelpActivity.class);
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                realContext.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("solution")) {
                Intent intent = new Intent(realContext, PalauWebSolutionActivity.class);
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                realContext.startActivity(intent);
            }
        }
    }

}
