/*
 * BroadcastReceiver tied to one X5WebBridge: for an action that carries the bridge prefix and that
 * the bridge has registered, it invokes the JavaScript callback id from the intent.
 */
package com.synero.module.framework.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 收到 H5 注册的事件广播后回调页面的 callback
 */
public class X5WebEventReceiver extends BroadcastReceiver {

    private X5WebBridge mBridge;

    public X5WebEventReceiver(X5WebBridge bridge) {
        this.mBridge = bridge;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The prefix check filters unrelated actions before the lookup in the bridge's
        // registrations.
        if (action == null || !action.startsWith(X5WebBridge.ACTION_PREFIX)) {
            return;
        }
        if (!mBridge.getActions().containsKey(action)) {
            return;
        }
        String callbackId = intent.getStringExtra(X5WebBridge.CALLBACK);
        // With no callback extra the event is dropped without notice.
        if (!TextUtils.isEmpty(callbackId)) {
            mBridge.callJavaScriptFunction(callbackId);
        }
    }
}
