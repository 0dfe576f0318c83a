/*
 * Handles routes for the city service page. For act=index it registers a new CCMainFragment under
 * a unique tag with LoadFragmentUtil and starts BaseFragmentLoadActivity, passing that tag in the
 * "fragmentTAG" extra.
 */
package com.synero.module.citycenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.citycenter.fragment.CCMainFragment;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/**
 * 城市服务：act=index 打开城市服务页，title 为标题
 */
public enum CityCenterDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "CityCenterDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // A null params map, a missing act or any other act returns without doing anything; the
        // match ignores case, so "INDEX" also passes.
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        // Falls back to the application context; the NEW_TASK flag added below is what lets a
        // non-activity context start an activity.
        if (context == null) {
            context = PalauApplication.getContext();
        }
        String title = TextUtils.isEmpty(params.get("title")) ? "城市服务" : params.get("title");
        // The tag is TAG followed by the current milliseconds, so two openings get different tags
        // unless they fall in the same millisecond.
        String fragmentTag = TAG + System.currentTimeMillis();
        LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, CCMainFragment.newInstance(true, true, title));
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", fragmentTag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
