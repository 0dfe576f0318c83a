/*
 * Handles push routes. init passes the context to UPushInitUtil, while open and close turn push on
 * or off through the Umeng PushAgent and log the outcome. Params without act, and any other act,
 * are ignored.
 */
package com.synero.module;

import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.upush.UPushInitUtil;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;

/**
 * 推送：act init 注册友盟推送（同意隐私协议后）；open / close 打开、关闭推送（设置里的推送开关）。preInit 在这里不做处理。
 */
public enum PushDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            // Falls back to the application context when the caller passes none, since both the
            // init util and PushAgent are given it.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if ("init".equalsIgnoreCase(act)) {
                UPushInitUtil.init(context);
            } else if ("open".equalsIgnoreCase(act)) {
                PushAgent.getInstance(context).enable(new Callback(act));
            } else if ("close".equalsIgnoreCase(act)) {
                PushAgent.getInstance(context).disable(new Callback(act));
            }
        }
    }

    /**
     * Carries the act so the log line names which request finished, e.g. "close failed: " followed
     * by the two failure strings.
     */
    private static class Callback implements IUmengCallback {
        private final String act;

        Callback(String act) {
            this.act = act;
        }

        @Override
        public void onSuccess() {
            LogUtils.d("push", act + " success");
        }

        @Override
        public void onFailure(String s, String s1) {
            LogUtils.d("push", act + " failed: " + s + " " + s1);
        }
    }
}
