/*
 * Handles the "view" act, compared without regard to case, by opening ImageviewerActivity with a
 * title, a comma-split URL array and a start index from the params map; other acts and maps
 * without "act" do nothing.
 */
package com.synero.module.imageviewer;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * 图集
 */

public enum ImageviewerDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "ImageviewerDispatch";
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            if (context == null){
                // Falls back to the application context when the caller gives none.
                context = PalauApplication.getContext();
            }
            if (act != null && act.equalsIgnoreCase("view")){
                Intent intent = new Intent(context , ImageviewerActivity.class);
                String title = params.get("title");
                intent.putExtra("title",(title == null ? "":title));
                // A missing url puts no extra, so the activity receives a null array.
                String url = params.get("url");
                // For example "a.jpg,b.jpg" becomes a two-element array.
                if (url != null) intent.putExtra("url",url.split(","));
                int index = 0;
                try {
                    // A missing or non-numeric index makes parseInt throw, leaving the index at 0.
                    index = Integer.parseInt(params.get("index"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                intent.putExtra("index",index);
                // A context that is not an Activity, such as the application context fallback,
                // needs NEW_TASK to start an activity.
                if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
