/*
 * Handles a Dispatcher route by opening SharePosterActivity when the act parameter equals "index",
 * ignoring case. big_pic and share_url arrive hex-encoded and are decoded into the intent extras,
 * while title is passed through unchanged. If a back listener is given, it is registered and its
 * id is passed to the activity as callBackId, so the activity can report the shared platform
 * later.
 */
package com.synero.module.share.activity.util;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.Util;
import com.synero.module.share.activity.SharePosterActivity;

import java.util.HashMap;

/**
 * 跳转到分享海报页面
 * 传入参数：act，big_pic，title，share_url
 * 返回参数：{"code":"200","platform":{平台的名称}}
 */
public enum SharePosterDispatch implements Dispatcher.OnDispatchListener {
    /**
     * A single-constant enum gives one shared handler instance.
     */
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, final Dispatcher.OnBackListener onBackListener) {
        if (null != params && params.containsKey("act")) {
            String type = params.get("act");
            // With null params, no act key or any other act value, nothing starts and the listener
            // is never called.
            if (null != type && type.equalsIgnoreCase("index")) {

                // The activity is started from the current top activity rather than from the
                // context argument.
                Intent intent = new Intent(ActivityUtils.getTopActivity(), SharePosterActivity.class);
                // 解析数据
                intent.putExtra("big_pic", Util.hexStringToString(params.get("big_pic")));
                intent.putExtra("title", params.get("title"));
                intent.putExtra("share_url", Util.hexStringToString(params.get("share_url")));

                // 注册OnBackListener，并将回调id传给海报页面
                if (onBackListener != null) {
                    // Without a listener no id is passed, and the activity then skips reporting
                    // share results.
                    String cbid = Dispatcher.registerCallBack(onBackListener);
                    intent.putExtra("callBackId", cbid);
                }
                ActivityUtils.getTopActivity().startActivity(intent);
            }
        }
    }
}
