/*
 * Handles dispatched share-and-report actions. For act index it URL-decodes the detail parameter,
 * parses it as a JSON object of strings, and passes its share and report fields, with the caller's
 * back listener, to ShareAndReportUtil.showPop. Params without act, any other act, and an empty
 * detail do nothing. Parsing or display failures are caught and dropped.
 */
package com.synero.module.shortvideo.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public enum ShareAndReportDispatcher implements Dispatcher.OnDispatchListener {
    /**
     * The single enum constant is the one listener instance.
     */
    INSTANCE;

    private static final String TAG = "ShareAndReportDispatcher";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener mViewActionBackListener) {
        if (params == null || !params.containsKey("act")) {
            return;
        }

        String act = params.get("act");
        if (context == null) {
            context = PalauApplication.getContext();
        }

        if (act != null) {
            if (act.equalsIgnoreCase("index")) {
                // Detail arrives URL-encoded inside the dispatch URL, so it is decoded before
                // parsing. A missing detail stays null and fails the isEmpty check below.
                String detail = params.get("detail") == null ? null : URLDecoder.decode(params.get("detail"));
                HashMap<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(detail)) {
                    try {
                        // The TypeToken carries the generic HashMap<String, String> type, so the
                        // JSON is parsed into string values and the casts below hold.
                        Type type = new TypeToken<HashMap<String, String>>() {
                        }.getType();
                        Map detailMap = (Map) JSONUtils.fromJson(detail, type);
                        String share_platform = (String) detailMap.get("share_platform");
                        String share_title = (String) detailMap.get("share_title");
                        String share_content = (String) detailMap.get("share_content");
                        String share_url = (String) detailMap.get("share_url");
                        String share_img = (String) detailMap.get("share_img");
                        // The collect and report flags stay as the strings true or false, which
                        // selects the String-flag overload of showPop. Absent keys pass null.
                        String isCollect = (String) detailMap.get("isCollect");//true false
                        String isReport = (String) detailMap.get("isReport");//true false
                        String report_appId = (String) detailMap.get("report_appId");
                        String report_object_name = (String) detailMap.get("report_object_name");
                        String report_object_entity_id = (String) detailMap.get("report_object_entity_id");


                        ShareAndReportUtil.getInstance().showPop(context, share_platform, share_title, share_content, share_url, share_img, report_appId, report_object_name, report_object_entity_id, isCollect, isReport, mViewActionBackListener);

                    } catch (Exception e) {
                    }
                }
            }
        }


    }


}
