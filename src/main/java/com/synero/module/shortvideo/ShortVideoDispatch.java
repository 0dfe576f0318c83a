/*
 * Routes short-video requests from the Dispatcher to screens by the "act" parameter, compared
 * case-insensitively. "index" either returns a home-video fragment through the listener or hosts
 * that fragment in BaseFragmentLoadActivity, while "detail", "push" and "person" start their
 * activities. Requests with null params, no "act" key or an unmatched act do nothing and never
 * call the listener. The enum's single constant serves as the dispatcher instance.
 */
package com.synero.module.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.shortvideo.activity.SVPersonActivity;
import com.synero.module.shortvideo.activity.SVThreadDetailActivity;
import com.synero.module.shortvideo.activity.SVThreadPushActivity;
import com.synero.module.shortvideo.fragment.SVHomeVideoFragment;
import com.synero.module.shortvideo.util.AddCreditUtil;

import java.util.HashMap;

/**
 * 原生分发
 */

public enum ShortVideoDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "ShortVideoDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");

            // Any exception in these branches, including a failed Activity cast, is logged, and
            // the listener is called with a map without the "response" key.
            try {
                // Only the fragment form of "index" and the failure path call the listener; the
                // other branches report nothing back.
                if (act != null && act.equalsIgnoreCase("index")) {//首页
                    // Only the exact string "1" selects fragment mode; any other value, or a
                    // missing key, opens the Activity form.
                    if ("1".equals(params.get("fragment"))) { //Fragment
                        if (l != null) {
                            HashMap<String, Object> response = new HashMap<>();
                            // The fragment is built only when a listener exists, since it is
                            // handed over solely through the "response" key.
                            SVHomeVideoFragment svHomeVideoFragment = SVHomeVideoFragment.newInstance(false, "", false);
                            if(svHomeVideoFragment != null){
                                response.put("response", svHomeVideoFragment);
                            }
                            l.onBack(response, null);
                        }
                    } else {//activity
                        // Falls back to "拍客" when title is missing or empty.
                        String title = TextUtils.isEmpty(params.get("title")) ? "拍客" : params.get("title");
                        // The millisecond suffix makes the tag unique per call: act "index" yields
                        // "ShortVideoDispatchindex" followed by the current millis, so repeated
                        // opens do not collide in LoadFragmentUtil. The Activity finds the
                        // fragment through the "fragmentTAG" extra.
                        String tag = TAG + act + System.currentTimeMillis();
                        LoadFragmentUtil.getInstance().addFragmentByTag(tag, SVHomeVideoFragment.newInstance(true, "" + title,true));
                        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                        intent.putExtra("fragmentTAG", tag);
                        // Needed because the context may not be an Activity, and starting an
                        // Activity from another Context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if (act != null && act.equalsIgnoreCase("detail")) {//视频详情
                    Intent intent = new Intent(context, SVThreadDetailActivity.class);
                    // The id is passed as-is, so a missing "id" puts a null extra.
                    intent.putExtra("id", params.get("id"));
                    context.startActivity(intent);
                } else if (act != null && act.equalsIgnoreCase("push")) {//发视频
                    // The context is kept in a static field of AddCreditUtil; a non-Activity
                    // context throws ClassCastException, which the catch below handles.
                    AddCreditUtil.prefixActivity = (Activity)context;
                    context.startActivity(new Intent(context, SVThreadPushActivity.class));
                } else if (act != null && act.equalsIgnoreCase("person")) {//用户中心
                    context.startActivity(new Intent(context,SVPersonActivity.class));
                }

            } catch (Exception e) {
                Log.e(TAG, "dispatch failed for act " + act, e);
                if (l != null) {
                    l.onBack(new HashMap<String, Object>(), null);
                }
            }
        }
    }
}
