package com.synero.module;

import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.upush.UPushInitUtil;

import java.util.HashMap;

/**
 * 推送：act init 注册友盟推送（同意隐私协议后）。preInit、open、close 在这里不做处理。
 */
public enum PushDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if ("init".equalsIgnoreCase(act)) {
                UPushInitUtil.init(context);
            }
        }
    }
}
