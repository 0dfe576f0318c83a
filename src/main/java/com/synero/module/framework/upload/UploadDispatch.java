/*
 * Handles dispatcher requests for the upload module; only act "file" does anything, opening
 * FileUploadAcitivty with the request's fileExts, fileSize and isPrivacy. A logged-in user goes
 * straight to that screen. Otherwise the login route is dispatched first, and the screen opens
 * from the login callback. When a listener is given, it is registered with Dispatcher and its id
 * travels as callBackId, which the upload screen uses to return its result.
 */
package com.synero.module.framework.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;

import java.util.HashMap;

public enum UploadDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener listener) {

        // Requests with no map or no act key are ignored. A null act becomes an empty string, so
        // the switch does not throw on it and simply matches no case.
        if (map == null || !map.containsKey("act")) {
            return;
        }
        String act = map.get("act");
        if (act == null) {
            act = "";
        }

        // A missing context falls back to the application context, which is the case the
        // non-Activity check below handles.
        if (context == null) {
            context = PalauApplication.getContext();
        }

        switch (act) {
            case "file":
                if (UserUtils.INSTANCE.isLogin()) {
                    Intent intent = new Intent(context, FileUploadAcitivty.class);
                    // fileExts, fileSize and isPrivacy are required: calling toString on a missing
                    // key throws NullPointerException. fileSize goes as the int the upload screen reads.
                    intent.putExtra("fileExts", map.get("fileExts").toString());
                    // Parsing through Double accepts values such as "20.0" and truncates
                    // fractions, so "12.5" becomes 12.
                    intent.putExtra("fileSize", Double.valueOf(map.get("fileSize").toString()).intValue());
                    intent.putExtra("isPrivacy", map.get("isPrivacy").toString());
                    if (listener != null) {
                        intent.putExtra("callBackId", Dispatcher.registerCallBack(listener));
                    }
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }else {
                    // Logged-out users go through login first. The activity starts only when the
                    // login result's response is "1".
                    Dispatcher.dispatch("native://login/?act=index", context, new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> result, Context context) {
                            if(result.containsKey("response")) {
                                if(TextUtils.equals("1", result.get("response")+"")) {
                                    // This path builds the intent with the context handed back by
                                    // the login callback, not the one passed to onDispatch.
                                    Intent intent = new Intent(context, FileUploadAcitivty.class);
                                    intent.putExtra("fileExts", map.get("fileExts").toString());
                                    intent.putExtra("fileSize", Double.valueOf(map.get("fileSize").toString()).intValue());
                                    intent.putExtra("isPrivacy", map.get("isPrivacy").toString());
                                    if (listener != null) {
                                        intent.putExtra("callBackId", Dispatcher.registerCallBack(listener));
                                    }
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                }
                break;

        }
    }
}
