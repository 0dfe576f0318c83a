/*
 * Routes a dispatcher request to a television screen chosen by the case-insensitive "act"
 * parameter. "detail" opens TVDetailActivity with the request's id and tpe. "wdds" and "wddb" open
 * TVMyPersonActivity with type "1" or "2". The single enum constant is the listener object, and
 * the back listener it receives is never called here.
 */
package com.synero.module.television;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.television.activity.TVDetailActivity;
import com.synero.module.television.activity.TVMyPersonActivity;

import java.util.HashMap;

public enum TVDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private final static String TAG = "TVDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {

        // Without a params map or an "act" key the call does nothing and starts no screen.
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");

            // With no caller context the application context is used, which is why every started
            // intent carries FLAG_ACTIVITY_NEW_TASK.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            // Matching ignores case, so "Detail" or "DETAIL" take the same branch as "detail".
            if (act != null && act.equalsIgnoreCase("index")) {
            } else if (act != null && act.equalsIgnoreCase("detail")) {
                Intent intent = new Intent(context, TVDetailActivity.class);
                // The id and tpe values are copied as strings under the same keys that
                // TVDetailActivity reads in onCreate.
                intent.putExtra("id", params.get("id"));
                intent.putExtra("tpe", params.get("tpe"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("wdds")) {
                Intent intent = new Intent(context, TVMyPersonActivity.class);
                // "wdds" maps to type "1" and "wddb" to type "2", and both open the same activity.
                intent.putExtra("type", "1");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("wddb")) {
                Intent intent = new Intent(context, TVMyPersonActivity.class);
                intent.putExtra("type", "2");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
