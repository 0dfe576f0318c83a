/*
 * Opens the report screen when a dispatch has act "index". The "detail" JSON supplies the three
 * values for ReportMainFragment, and the dispatcher's back listener becomes the fragment's
 * callback. The fragment is stored in LoadFragmentUtil under a unique tag, and
 * BaseFragmentLoadActivity is started with that tag in the "fragmentTAG" extra so it can retrieve
 * the fragment. Dispatches without "act", or with any other act, do nothing.
 */
package com.synero.module.report;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.report.fragment.ReportMainFragment;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 举报：act index，detail 为 {appid, object_name, object_entity_id} 的 JSON
 */
public enum ReportDispatcher implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "ReportDispatcher";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            // Falls back to the application context, which is why NEW_TASK is always added below.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if (act != null && act.equalsIgnoreCase("index")) {
                try {
                    // optString turns a missing key into an empty string. A missing or malformed
                    // detail throws, and the catch below drops the request without opening
                    // anything.
                    JSONObject detail = new JSONObject(params.get("detail"));
                    ReportMainFragment fragment = ReportMainFragment.newInstance(detail.optString("appid"),
                            detail.optString("object_name"), detail.optString("object_entity_id"));
                    fragment.setCallback(listener);
                    // The millisecond suffix keeps the tags of separate opens apart, so one report
                    // fragment does not replace another in LoadFragmentUtil.
                    String tag = TAG + System.currentTimeMillis();
                    LoadFragmentUtil.getInstance().addFragmentByTag(tag, fragment);
                    Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                    intent.putExtra("fragmentTAG", tag);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
