/*
 * Wraps the face SDK's license check and its initialization. Both use the application context, so
 * the model holds no activity, and each returns the SDK's boolean result as it is.
 */
package com.synero.module.livedetection.ui.model;

import androidx.lifecycle.ViewModel;

import com.facesdk.FaceSDKManager;
import com.synero.module.framework.PalauApplication;

/**
 * 人脸活体 SDK 的授权校验与初始化
 */
public class LiveHomeViewModel extends ViewModel {

    /**
     * 授权文件（assets）
     */
    private static final String LICENSE_FILE = "face_license.lic";

    /**
     * 校验 SDK 授权文件
     */
    public boolean webankAuth() {
        return FaceSDKManager.getInstance().checkLicense(PalauApplication.getContext(), LICENSE_FILE);
    }

    public boolean initSDK() {
        return FaceSDKManager.getInstance().init(PalauApplication.getContext());
    }
}
