package com.synero.module.share;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * 分享
 * 传入参数：act（share 普通分享，webshare 网页分享，websharev2 网页分享带海报），
 * platform（sina，qq，wxsession，wxtimeline，all；websharev2 还有 poster），title，ct，url，img，bigpic
 * 返回参数：{"code":"200","platform":{平台的名称}}
 */
public enum ShareDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener onBackListener) {
        if (params == null || !params.containsKey("act")) {
            return;
        }
        String act = params.get("act");
        // 分享面板和分享都需要 Activity
        if (!(context instanceof Activity)) {
            context = ActivityUtils.getTopActivity();
        }
        if (context == null) {
            return;
        }
        String platform = params.get("platform");
        String title = params.get("title");
        String url = params.get("url");
        String ct = params.get("ct");
        String img = params.get("img");

        UMShareUtil shareUtil = UMShareUtil.getInstance();
        if ("share".equalsIgnoreCase(act)) {
            shareUtil.setCallback(onBackListener);
            shareUtil.share(context, platform, title, url, ct, img);
        } else if ("webshare".equalsIgnoreCase(act)) {
            shareUtil.setCallback(onBackListener);
            shareUtil.shareWeb(context, platform, title, url, ct, img);
        } else if ("websharev2".equalsIgnoreCase(act)) {
            shareUtil.setCallback(onBackListener);
            shareUtil.shareBigPicWeb(context, platform, title, url, ct, img, params.get("bigpic"));
        }
    }
}
