/*
 * Turns forum dispatcher routes into screens. Most acts build a fragment, store it in
 * LoadFragmentUtil under a unique tag and start BaseFragmentLoadActivity with that tag. detail and
 * person start their activities directly. For tabBarHome with fragment=1, the home fragment is
 * instead handed back through the OnBackListener under the key "response" so the caller can embed
 * it. Any exception while handling an act is caught and printed.
 */
package com.synero.module.bbs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.synero.module.bbs.activity.bbsPersonActivity;
import com.synero.module.bbs.activity.bbsTieZiDetailActivity;
import com.synero.module.bbs.fragment.TongChengHomePageFragment;
import com.synero.module.bbs.fragment.bbsChildAllThreadFragment;
import com.synero.module.bbs.fragment.bbsMyRepliesFragment;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/**
 * Route 42200 (the 同城 forum): tabBarHome (home; fragment=1 hands the fragment back), circle&id&title
 * and index&id (a circle's threads), detail&id (a thread), person (my forum centre), replies
 * (replies to me).
 */
public enum BBSCircleDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "BBSCircleDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            try {
                if ("tabBarHome".equalsIgnoreCase(act)) {//同城首页
                    // An empty or missing title falls back to 同城; the fragment is created with
                    // false when handed back and with true when opened on its own.
                    String title = TextUtils.isEmpty(params.get("title")) ? "同城" : params.get("title");
                    if ("1".equals(params.get("fragment"))) {
                        // Without a listener this branch does nothing, since there is nowhere to
                        // return the fragment.
                        if (l != null) {
                            HashMap<String, Object> response = new HashMap<>();
                            response.put("response", TongChengHomePageFragment.newInstance(title, false));
                            l.onBack(response, null);
                        }
                    } else {
                        startFragment(context, act, TongChengHomePageFragment.newInstance(title, true));
                    }
                } else if ("circle".equalsIgnoreCase(act) || "index".equalsIgnoreCase(act)) {//圈子帖子列表
                    String title = TextUtils.isEmpty(params.get("title")) ? "" : params.get("title");
                    // Both acts open the same thread list; a missing id is passed on as null.
                    startFragment(context, act, bbsChildAllThreadFragment.newInstance(title, params.get("id"), true));
                } else if ("detail".equalsIgnoreCase(act)) {//帖子详情
                    Intent intent = new Intent(context, bbsTieZiDetailActivity.class);
                    intent.putExtra("id", params.get("id"));
                    context.startActivity(intent);
                } else if ("person".equalsIgnoreCase(act)) {//我的同城
                    context.startActivity(new Intent(context, bbsPersonActivity.class));
                } else if ("replies".equalsIgnoreCase(act)) {//回复我的
                    startFragment(context, act, bbsMyRepliesFragment.newInstance("回复我的"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startFragment(Context context, String act, Fragment fragment) {
        // The timestamp suffix keeps tags distinct, so opening the same act twice stores two
        // separate entries.
        String tag = TAG + act + System.currentTimeMillis();
        LoadFragmentUtil.getInstance().addFragmentByTag(tag, fragment);
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", tag);
        // NEW_TASK allows the start from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
