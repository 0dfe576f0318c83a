/*
 * Runs a CameraView bound to this activity's lifecycle. The picture button calls capturePicture,
 * and Listener.onPictureTaken turns the JPEG into a resized bitmap, stores its Base64 in
 * IdentityUtils and posts it as the image form field to CertificationApi.sendOcrData. On success
 * the stored value is replaced by the response's image_result idcard string and the screen
 * finishes. On error only the progress dialog is dismissed. capturePicture and the listener share
 * mCaptureTime, which is reset to 0 after each handled picture.
 */
package com.synero.module.livedetection.ui.activity;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.livedetection.R;
import com.synero.module.livedetection.api.CertificationApi;
import com.synero.module.livedetection.model.IDCardBean;
import com.synero.module.livedetection.util.IdentityUtils;
import com.synero.module.livedetection.util.PicUtils;
import com.synero.module.livedetection.weight.Option;
import com.synero.module.livedetection.weight.OptionView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

/**
 * Takes an ID card photo with CameraView, stores it as Base64 in IdentityUtils and sends it for
 * recognition, then finishes; CertificationActivity shows it in onResume.
 */
public class CertificationTakePhotoActivity extends BaseWiseActivity
        implements View.OnClickListener,
        OptionView.Callback {
    private CameraView camera;
    private ImageView ivBack;
    private int mCurrentFilter = 0;
    /**
     * Wall-clock time of the last takePicture call, or 0 when none is pending. onPictureTaken
     * fills it in when it is missing and resets it.
     */
    private long mCaptureTime;
    /**
     * Fixed switch: when true, onCreate adds a frame processor that only records each frame's
     * timestamp.
     */
    private static final boolean USE_FRAME_PROCESSOR = true;
    private static final boolean DECODE_BITMAP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_layout);
        // Sets verbose logging for the camera library as a whole before the view is used.
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);
        camera = findViewById(R.id.camera);

        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A Camera preview is started now, but not started in the background.
        camera.setLifecycleOwner(this);
        camera.addCameraListener(new Listener());

        if (USE_FRAME_PROCESSOR) {
            camera.addFrameProcessor(new FrameProcessor() {
                // Starts at the processor's creation time and afterwards holds the latest frame's
                // timestamp.
                private long lastTime = System.currentTimeMillis();

                @Override
                public void process(@NonNull Frame frame) {
                    lastTime = frame.getTime();
                }
            });
        }

        findViewById(R.id.picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the picture button is routed here; the back button has its own listener, which
        // finishes the screen.
        if (v.getId() == R.id.picture) {
            capturePicture();
        }
    }
    private void capturePicture() {
        // No picture is taken while the camera is recording video.
        if (camera.isTakingVideo()) {
            return;
        }
        mCaptureTime = System.currentTimeMillis();
        camera.takePicture();
    }

    @Override
    public <T> boolean onValueChanged(@NonNull Option<T> option, @NonNull T value, @NonNull String name) {
        // Applies an OptionView change straight to the camera; returning true accepts it.
        option.set(camera, value);
        return true;
    }



    private class Listener extends CameraListener {

        @Override
        public void onCameraOpened(@NonNull CameraOptions options) {
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
        }

        @Override
        public void onPictureTaken(@NonNull PictureResult result) {
            super.onPictureTaken(result);
            byte[] jpeg = result.getData();
            // A picture that arrives while video is recording is dropped before any processing,
            // and mCaptureTime is left as it is.
            if (camera.isTakingVideo()) {
                return;
            }

            // No capture time recorded yet
            long callbackTime = System.currentTimeMillis();
            // For example, a callback at time T with no recorded capture sets mCaptureTime to T
            // minus 300 ms.
            if (mCaptureTime == 0) mCaptureTime = callbackTime - 300;
            try {
                // The JPEG is decoded and passed to resizeBitmap with 1920 and 1080, then encoded,
                // stored and sent for recognition; sendData closes the screen on success.
                Bitmap bitmap = PicUtils.resizeBitmap(PicUtils.Bytes2Bimap(jpeg), 1920, 1080);
                IdentityUtils.INSTANCE.setIdentityCardBase64(PicUtils.bitmapToBase64(bitmap));
                sendData(IdentityUtils.INSTANCE.getIdentityCardBase64());
            }catch (java.lang.UnsupportedOperationException e){
                e.printStackTrace();
                showToast("图片处理失败，请重试");
            }

           // Reset after each handled picture, whether it succeeded or hit the caught failure, so
           // the next callback starts from 0.
           mCaptureTime = 0;
        }

        @Override
        public void onExposureCorrectionChanged(float newValue,
                                                @NonNull float[] bounds,
                                                @Nullable PointF[] fingers) {
            super.onExposureCorrectionChanged(newValue, bounds, fingers);
        }

        @Override
        public void onZoomChanged(float newValue,
                                  @NonNull float[] bounds,
                                  @Nullable PointF[] fingers) {
            super.onZoomChanged(newValue, bounds, fingers);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that an exception while releasing the camera is only printed after
            // super.onDestroy has run.
            camera.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendData(String image){
        // The progress dialog stays up until the request either succeeds or fails.
        showDialog();
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("image",image);
        // The request runs on the io scheduler and its results come back on the main thread, so
        // the handlers can dismiss dialogs and call finish().
        HttpFactory.INSTANCE.getService(CertificationApi.class)
                .sendOcrData(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<IDCardBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(IDCardBean bean) {
                        dismissDialog();
                        // The server's image_result idcard string replaces the stored camera
                        // photo, and CertificationActivity decodes it as Base64 in onResume. A
                        // null image_result would throw here.
                        IdentityUtils.INSTANCE.setIdentityCardBase64(bean.getImage_result().getIdcard());
                        finish();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // On error the Base64 stored from the camera stays in IdentityUtils, and
                        // the screen stays open for another try.
                        super.onHandleError(msg);
                        dismissDialog();
                    }
                });
    }



}
