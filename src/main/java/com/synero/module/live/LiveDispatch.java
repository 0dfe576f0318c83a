/*
 * Handles a dispatcher route with act=index by opening the live page. It registers a new
 * LiveMainFragment under a tag and starts BaseFragmentLoadActivity with that tag in fragmentTAG.
 * Any other act, or null params, does nothing, and the back listener is not used.
 */
package com.synero.module.live;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.live.fragment.LiveMainFragment;

import java.util.HashMap;

/**
 * 直播：act=index 打开直播页
 */
public enum LiveDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "LiveDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        // The timestamp gives each call its own tag, as long as calls fall in different
        // milliseconds.
        String fragmentTag = TAG + System.currentTimeMillis();
        LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, LiveMainFragment.newInstance(true));
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", fragmentTag);
        // NEW_TASK is always added because the context may be the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
