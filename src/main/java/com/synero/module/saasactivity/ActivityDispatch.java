/*
 * Routes a dispatch to the activity home screen for act "index", or to the user's own activities
 * for "my", ignoring case. Any other act, or no act at all, starts nothing.
 */
package com.synero.module.saasactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.saasactivity.activity.ActivityMainActivity;
import com.synero.module.saasactivity.activity.ActivityMyActivity;

import java.util.HashMap;

/**
 * 活动路由 native://activity?act=index|my
 */
public enum ActivityDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        if (params == null || params.get("act") == null) {
            return;
        }
        String act = params.get("act");
        // The application context fallback cannot start an activity unless a new task is
        // requested.
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent = null;
        if (act.equalsIgnoreCase("index")) {
            //活动首页
            intent = new Intent(context, ActivityMainActivity.class);
        } else if (act.equalsIgnoreCase("my")) {
            //我的活动
            intent = new Intent(context, ActivityMyActivity.class);
        }
        if (intent != null) {
            // Only non-Activity contexts get NEW_TASK, so a launch from an Activity stays in that
            // Activity's task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
