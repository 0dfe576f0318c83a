/*
 * Route handler for the ShaiBar module: a single-instance enum that is given the parsed route
 * parameters. The act value, compared without regard to case, chooses the home list, the personal
 * centre, replies to me, a thread detail or a topic page. Fragment screens are stored in
 * LoadFragmentUtil under a generated tag and shown by BaseFragmentLoadActivity, which is given
 * only that tag. With fragment=1 the home fragment goes back through the listener and nothing is
 * started. Every launch adds FLAG_ACTIVITY_NEW_TASK, so a non-Activity context also works. A
 * missing or unknown act does nothing, and exceptions are caught and printed.
 */
package com.synero.module.shaibar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.shaibar.activity.ShaiBarPersonActivity;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;
import com.synero.module.shaibar.fragment.ShaiBarAndbbsMainFragment;
import com.synero.module.shaibar.fragment.ShaiBarMyRepliesFragment;
import com.synero.module.shaibar.fragment.ShaiBarNobbsMainFragment;

import java.util.HashMap;

/**
 * Route 41300 (ShaiBar, "监督台"): index (home list, bbs=1 the variant with 问吧 and circles; fragment=1 hands the
 * fragment back), me / person
 * (my centre), replies (replies to me), detail&id (a thread), topic&id (a topic page).
 */
public enum ShaiBarDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "ShaiBarDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            try {
                if ("index".equalsIgnoreCase(act)) {//首页
                    // A missing or empty title falls back to the default, and top_id becomes an
                    // empty string rather than null.
                    String title = TextUtils.isEmpty(params.get("title")) ? "监督台" : params.get("title");
                    String topId = TextUtils.isEmpty(params.get("top_id")) ? "" : params.get("top_id");
                    // Only the exact string "1" selects the variant with bbs; any other value
                    // selects the plain one.
                    boolean bbs = "1".equals(params.get("bbs"));
                    if ("1".equals(params.get("fragment"))) {
                        if (l != null) {
                            HashMap<String, Object> response = new HashMap<>();
                            // Returned under the key "response" and built with false as the last
                            // argument, while the started screen is built with true; the
                            // listener's second argument is null.
                            response.put("response", bbs ? ShaiBarAndbbsMainFragment.newInstance(topId, true, title, false)
                                    : ShaiBarNobbsMainFragment.newInstance(topId, true, title, false));
                            l.onBack(response, null);
                        }
                    } else {
                        startFragment(context, act, bbs ? ShaiBarAndbbsMainFragment.newInstance(topId, true, title, true)
                                : ShaiBarNobbsMainFragment.newInstance(topId, true, title, true));
                    }
                } else if ("me".equalsIgnoreCase(act) || "person".equalsIgnoreCase(act)) {//我的
                    context.startActivity(new Intent(context, ShaiBarPersonActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("replies".equalsIgnoreCase(act)) {//回复我的
                    startFragment(context, act, ShaiBarMyRepliesFragment.newInstance("回复我的"));
                } else if ("detail".equalsIgnoreCase(act)) {//帖子详情
                    Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                    // A missing id parameter puts null into the extra.
                    intent.putExtra("id", params.get("id"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("topic".equalsIgnoreCase(act)) {//话题
                    Intent intent = new Intent(context, ShaiBarTopicListActivity.class);
                    // The extra keys are topic_Id and topic_Name, which differ from the route's id
                    // and title.
                    intent.putExtra("topic_Id", params.get("id"));
                    intent.putExtra("topic_Name", params.get("title"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startFragment(Context context, String act, Fragment fragment) {
        // Adding act and the current milliseconds keeps repeated launches from overwriting each
        // other's stored fragment; act index at time t gives "ShaiBarDispatchindex" followed by t.
        String tag = TAG + act + System.currentTimeMillis();
        // BaseFragmentLoadActivity is given only the tag, so the fragment has to be stored before
        // the activity starts.
        LoadFragmentUtil.getInstance().addFragmentByTag(tag, fragment);
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", tag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
