/*
 * Sets up Umeng push. It registers the device with PushAgent and, in the asynchronous success
 * callback, stores the returned token and push channel code "4" in Constant. It then registers the
 * Xiaomi, Huawei, Vivo and OPPO vendor channels on the main thread, using ids and keys read
 * through Util.getMetaValue. Finally it routes incoming message bodies to MyPushIntentService.
 * Constant.deviceToken stays unset until the registration callback succeeds.
 */
package com.synero.module.upush;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.Util;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UPushInitUtil {

    public static void init(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);

        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken
                LogUtils.d("device token", "device token: " + deviceToken);
                Constant.deviceToken = deviceToken;
                Constant.push_channel = "4";
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.d("device token", "register failed: " + s + " " + s1);
            }
        });

        // Values are read before posting, so the runnable captures them as final locals.
        final String XIAOMI_ID = Util.getMetaValue(context, "PUSH_XIAOMI_APPID");
        final String XIAOMI_KEY = Util.getMetaValue(context, "PUSH_XIAOMI_APPKEY");

        final String OPPO_KEY = Util.getMetaValue(context, "PUSH_OPPO_APPKEY");
        final String OPPO_SECRET = Util.getMetaValue(context, "PUSH_OPPO_APPSECRET");

        // 各厂商通道在主线程注册
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All four registrations share one try block. If one throws, the ones after it are
                // skipped: a Xiaomi failure leaves Huawei, Vivo and OPPO unregistered.
                try {
                    MiPushRegistar.register(context, XIAOMI_ID, XIAOMI_KEY);
                    HuaWeiRegister.register(Utils.getApp());
                    VivoRegister.register(context);
                    /**
                     * OPPO 通道注册
                     */
                    OppoRegister.register(context, OPPO_KEY, OPPO_SECRET);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }
}
