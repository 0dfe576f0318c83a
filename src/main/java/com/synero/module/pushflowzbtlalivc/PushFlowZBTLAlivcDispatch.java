/*
 * Opens the push-flow main screen in response to a dispatch request. A request whose map has an
 * "act" key equal to "index", ignoring case, starts PushFlowMainZBTLAlivcActivity in a new task.
 * It falls back to the application context when no context is given. A null map, a missing key or
 * any other act does nothing, and the back listener is never called.
 */
package com.synero.module.pushflowzbtlalivc;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.pushflowzbtlalivc.activity.PushFlowMainZBTLAlivcActivity;

import java.util.HashMap;

/**
 * 直播推流 阿里云版
 */
public enum PushFlowZBTLAlivcDispatch implements Dispatcher.OnDispatchListener {
    /**
     * The single enum constant is the one listener instance the dispatcher is given.
     */
    INSTANCE;

    private static final String TAG = "PushFlowZBXAlivcDispatch";

    @Override
    public void onDispatch(HashMap<String, String> datas,
                           Context context, Dispatcher.OnBackListener back) {
        if (datas != null && datas.containsKey("act")) {
            String act = datas.get("act");
            if (context == null) {
                context = PalauApplication.getContext();
            }

            // Because the match ignores case, "INDEX" or "Index" also opens the screen; a key
            // mapped to null is skipped here.
            if (act != null && act.equalsIgnoreCase("index")) {
                Intent intent = new Intent(context, PushFlowMainZBTLAlivcActivity.class);
                // NEW_TASK is required because the context may be the application context, and
                // Android refuses to start an activity from a non-activity context without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }

        }

    }
}
