/*
 * Handles only the "index" action: it opens the main tab screen with a "select" extra parsed from
 * the "channel" parameter, then answers the back listener with a response of "1". Other act values
 * are ignored.
 */
package com.synero.module.mainapp.dipatchenum;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.mainPage.MainTabActivity;

import java.util.HashMap;

/**
 * 操作调度类
 */
public enum MainDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "MainDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, final Context context, Dispatcher.OnBackListener backListener) {
        if (params != null &&  params.containsKey("act")) {
            final String act = params.get("act");
            Context realContext = context == null ? PalauApplication.getContext() : context;
            if (act != null && act.equalsIgnoreCase("index")) {
                Intent intent = new Intent(realContext, MainTabActivity.class);
                // Defaults to 0; a channel of "2" gives select 2, while "abc" fails to parse,
                // prints the stack trace and leaves 0.
                int select = 0;
                if(params.get("channel") != null) {
                    try {
                        select = Integer.parseInt(params.get("channel"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("select", select);
                // The new-task flag is added only when falling back to the application context.
                if (context == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                realContext.startActivity(intent);
                // The callback runs after the activity is started and carries the response map
                // with a null context.
                if(backListener  != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("response", "1");
                    backListener.onBack(hashMap, null);
                }
            }

        }
    }

}
