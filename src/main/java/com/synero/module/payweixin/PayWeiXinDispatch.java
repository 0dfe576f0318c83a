/*
 * Handles a dispatched WeChat payment route. It builds a PayReq from the route parameters and
 * sends it through the WeChat open SDK. The listener is called only when WeChat is not installed.
 * After the request is sent, this method does not call the listener, so any payment result has to
 * arrive some other way.
 */
package com.synero.module.payweixin;

import android.content.Context;
import android.widget.Toast;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信支付：act index，参数 partnerid、prepayid、package、noncestr、timestamp、sign（appid 缺省用配置的微信 AppId），
 * 交给微信客户端支付。没装微信时回调 response "0"。
 */
public enum PayWeiXinDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // A null map, or any act other than index, returns without calling the listener.
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        // An appid parameter is used even when it is empty, because only the key's presence is
        // checked.
        String appId = params.containsKey("appid") ? params.get("appid") : AppCenter.INSTANCE.appConfig().getWXAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                HashMap<String, Object> back = new HashMap<>();
                back.put("response", "0");
                listener.onBack(back, context);
            }
            return;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = params.get("partnerid");
        req.prepayId = params.get("prepayid");
        req.packageValue = params.get("package");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.sign = params.get("sign");
        api.sendReq(req);
    }
}
