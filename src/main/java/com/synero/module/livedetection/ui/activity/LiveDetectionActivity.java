/*
 * Starts the face liveness check as soon as the page is created. On success, it posts the captured
 * face together with the name and ID number from the intent extras and the card photo stored in
 * IdentityUtils. That photo must be stored before this page opens; otherwise an empty string is
 * sent. The page finishes after starting the success page, after a request error, and after a
 * failed liveness check.
 */
package com.synero.module.livedetection.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.facesdk.FaceSDKManager;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.livedetection.api.CertificationApi;
import com.synero.module.livedetection.util.IdentityUtils;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 活体检测：由人脸 SDK 采集人脸，连同姓名、身份证号（extras "realname"、"idcard"）和身份证照提交认证，
 * 通过后进入认证成功页
 */
public class LiveDetectionActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceSDKManager.getInstance().startLiveness(this, new FaceSDKManager.LivenessCallback() {
            @Override
            public void onResult(boolean success, String faceImage, String message) {
                if (success) {
                    submit(faceImage);
                } else {
                    // A null message from the SDK is replaced by a generic failure text.
                    showToast(message == null ? "活体检测失败" : message);
                    finish();
                }
            }
        });
    }

    private void submit(String faceImage) {
        // The progress dialog is dismissed in both callbacks below.
        showDialog("正在认证...");
        HttpFactory.INSTANCE.getService(CertificationApi.class)
                .postCertification(getIntent().getStringExtra("realname"), getIntent().getStringExtra("idcard"),
                        IdentityUtils.INSTANCE.getIdentityCardBase64(), faceImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        dismissDialog();
                        startActivity(new Intent(getContext(), CertificationSuccessActivity.class));
                        finish();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The base observer's error handling runs first, then the dialog closes
                        // and the page finishes, so the user must start the flow again.
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        finish();
                    }
                });
    }
}
