/*
 * Route listener that initializes OkSocket with the Application when act equals init in any letter
 * case; null params or any other act do nothing.
 */
package com.xuhao.android.libsocket.utils;

import android.app.Application;
import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.xuhao.android.libsocket.sdk.OkSocket;

import java.util.HashMap;

/**
 * 长连接路由 native://oksocket?act=init：应用启动时（主进程）初始化 OkSocket
 */
public enum OKSocketDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        String act = params == null ? null : params.get("act");
        if ("init".equalsIgnoreCase(act)) {
            if (context == null) {
                context = PalauApplication.getContext();
            }
            // The application context is cast because OkSocket.initialize takes an Application,
            // not a plain Context.
            OkSocket.initialize((Application) context.getApplicationContext());
        }
    }
}
