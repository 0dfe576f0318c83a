/*
 * Opens CertificationActivity for act=index, matched without regard to case; other acts and null
 * params are ignored. When a back listener is given, it is registered with the dispatcher and the
 * returned id goes in the callBackId extra, so the activity can report its result to it.
 */
package com.synero.module.livedetection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.livedetection.ui.activity.CertificationActivity;

import java.util.HashMap;

/**
 * 实名认证路由 native://verify?act=index，结果 {"response": "1"/"0"} 由 CertificationActivity 回调
 */
public enum LiveDetectionDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        String act = params == null ? null : params.get("act");
        if (act == null || !act.equalsIgnoreCase("index")) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent = new Intent(context, CertificationActivity.class);
        if (l != null) {
            intent.putExtra("callBackId", Dispatcher.registerCallBack(l));
        }
        // A non-activity context, such as the application-context fallback, can only start an
        // activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
