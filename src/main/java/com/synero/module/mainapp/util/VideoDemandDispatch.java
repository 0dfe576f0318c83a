/*
 * Handles the vod dispatch key. When act equals list, ignoring case, it stores a
 * TVProgramListFragment under a unique tag and starts BaseFragmentLoadActivity, which receives
 * that tag in the fragmentTAG extra. Any other act, or none, does nothing.
 */
package com.synero.module.mainapp.util;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.television.fragment.TVProgramListFragment;

import java.util.HashMap;

public enum VideoDemandDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "VideoDemandDispatch";

    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener listener) {
        // act为list时打开节目列表
        String act = map.get("act");
        if (context == null) {
            // A null context falls back to the application context from PalauApplication.
            context = PalauApplication.getContext();
        }
        if (act != null) {
            if (act.equalsIgnoreCase("list")) {
                // A missing title becomes an empty string, while a missing id is passed on as
                // null.
                String title = "";
                if(map.get("title") != null){
                    title = map.get("title");
                }
                // The timestamp keeps tags distinct across calls, e.g. act list at millis 5000
                // gives VideoDemandDispatchlist5000.
                String tag = TAG + act + System.currentTimeMillis();
                LoadFragmentUtil.getInstance().addFragmentByTag(tag, TVProgramListFragment.newInstance(map.get("id"), title));
                Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                intent.putExtra("fragmentTAG", tag);
                // NEW_TASK is needed because the context may be the application context rather
                // than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
