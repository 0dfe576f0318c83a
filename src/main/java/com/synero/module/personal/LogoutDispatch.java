/*
 * Delegates to the apilogout login route. Only when that route reports "1" does it reset loginType
 * and clear the stored user info. The same result map is then passed on to the caller's listener,
 * so a failed server logout reaches the caller as "0", unchanged.
 */
package com.synero.module.personal;

import android.content.Context;
import android.text.TextUtils;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;

import java.util.HashMap;

/**
 * 网页退出登录 behavior://logout：同设置页的退出登录（服务端登出后清除本地用户），回调 {"response": "1"|"0"}。
 */
public enum LogoutDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        Dispatcher.dispatch("native://login/?act=apilogout", context, (result, ctx) -> {
            if (TextUtils.equals("1", result.get("response") + "")) {
                Constant.loginType = -1;
                UserUtils.INSTANCE.clearInfo();
            }
            if (l != null) {
                l.onBack(result, ctx);
            }
        });
    }
}
