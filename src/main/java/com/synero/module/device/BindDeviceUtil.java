/*
 * Sends a bind request with the device id, the stored push token and push channel, the platform
 * string "android" and a type, then only logs the result. The no-argument form passes "1".
 */
package com.synero.module.device;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseNoCObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.schedulers.Schedulers;

/**
 * Tells the server this device (its id and push token), so pushes reach the signed-in user.
 */
public class BindDeviceUtil {
    private static final String TAG = "BindDeviceUtil";

    public static void postBindDevice() {
        postBindDevice("1");
    }

    /**
     * @param type "1" when sent at start-up
     */
    public static void postBindDevice(String type) {
        // Constant.deviceToken and push_channel are read at call time. subscribeOn(io) moves the
        // request off the caller's thread, and with no observeOn the callbacks below run on that
        // background thread, so they must not touch views.
        HttpFactory.INSTANCE.getService(DeviceApi.class)
                .bindDevice(DeviceUtils.getDeviceId(), Constant.deviceToken, Constant.push_channel, "android", type)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseNoCObserver<Object>() {
                    @Override
                    protected void onHandleSuccess(Object o) {
                        LogUtils.d(TAG, "bind device ok");
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        LogUtils.d(TAG, "bind device failed: " + errorMsg.msg);
                    }
                });
    }
}
