/*
 * Routes dispatcher requests for the master show module by the "act" parameter. "index" either
 * hands a new MasterMainListFragment back through the listener or opens it in a generic
 * fragment-hosting activity. "show" opens a live or review stream screen, chosen by "state". Null
 * params, a missing "act", or an unmatched act or state do nothing. A null context falls back to
 * the application context, which is why every activity started here carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.synero.module.mastershow;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.mastershow.activity.LiveStreamShoppingActivity;
import com.synero.module.mastershow.activity.ReviewStreamShoppingActivity;
import com.synero.module.mastershow.fragment.MasterMainListFragment;

import java.util.HashMap;

public enum MasterShowDispatch implements Dispatcher.OnDispatchListener {

    /**
     * The single enum constant gives one shared dispatcher instance that holds no state.
     */
    INSTANCE;

    private static final String TAG = "MasterShowDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        if (params == null || !params.containsKey("act")) {
            return;
        }

        String actStr = params.get("act");
        if (context == null) {
            context = PalauApplication.getContext();
        }

        if (actStr != null && actStr.equalsIgnoreCase("index")) {
            // 主持人首頁
            String isM = params.get("fragment");
            // With fragment "1" the caller embeds the fragment itself, so no activity starts. The
            // fragment goes back under the "response" key, and nothing happens when no listener is
            // passed.
            if ("1".equals(isM)) {
                if (l != null) {
                    MasterMainListFragment home = MasterMainListFragment.newInstance(false, false);
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    if (home != null) {
                        result.put("response", home);
                    }
                    l.onBack(result, null);

                }
            } else {
                // Appending the current time gives each dispatch its own tag, so repeated requests
                // register separate fragments. The host activity finds the fragment again through
                // this tag in the "fragmentTAG" extra.
                String fragmentTag = TAG + actStr + System.currentTimeMillis();
                LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, MasterMainListFragment.newInstance(true, true));
                Intent in = new Intent(context, BaseFragmentLoadActivity.class);
                in.putExtra("fragmentTAG", fragmentTag);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        } else if (actStr != null && actStr.equalsIgnoreCase("show")) {
            // 節目頁
            String state = params.get("state");
            // State "1" opens the live activity and "2" the review activity. Both get the same
            // extras, copied from roomID, state, direction and auto_play. Any other state opens
            // nothing.
            if ("1".equals(state)) {
                // 直播中
                Intent intent = new Intent(context, LiveStreamShoppingActivity.class);
                intent.putExtra("roomId", params.get("roomID"));
                intent.putExtra("status", params.get("state"));
                intent.putExtra("direction", params.get("direction"));
                intent.putExtra("playsetting", params.get("auto_play"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("2".equals(state)) {
                // 回顧中
                Intent intent = new Intent(context, ReviewStreamShoppingActivity.class);
                intent.putExtra("roomId", params.get("roomID"));
                intent.putExtra("status", params.get("state"));
                intent.putExtra("direction", params.get("direction"));
                intent.putExtra("playsetting", params.get("auto_play"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
