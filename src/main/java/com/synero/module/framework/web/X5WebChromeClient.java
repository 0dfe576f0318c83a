/*
 * A web chrome client that does two jobs for the page. It shows fullscreen custom views, such as
 * video, by laying them over the activity's decor view in immersive landscape mode, then restores
 * the saved UI flags and orientation when they are hidden. It also answers page file pickers: it
 * keeps the page's upload callback, asks for storage and camera permissions when they are missing,
 * and starts an image chooser. The host must pass its activity results to onActivityResult, as
 * WebFragment does, so the chosen image or an empty array reaches the page and the pending
 * callback is cleared.
 */
package com.synero.module.framework.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

public class X5WebChromeClient extends WebChromeClient {

    /**
     * Supplies the window, orientation and permission checks, and starts the chooser activity
     * whose result must come back through onActivityResult.
     */
    private Activity mActivity;

    public X5WebChromeClient(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Request code for the chooser; onActivityResult acts only on results carrying it.
     */
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 10086;

    // 进入全屏前的状态
    private int mOriginalSystemUiVisibility;
    private int mOriginalOrientation;

    // 视频播放相关的变量
    private View mCustomView;
    /**
     * Kept so onHideCustomView can tell the web view that the custom view has been removed.
     */
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Pending page upload callback; it is set to null after each delivery, so a repeated or late
     * result delivers nothing.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is shown at a time: a second request is declined through its own
        // callback and the current view is torn down.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            onHideCustomView();
            return;
        }

        mCustomView = view;
        // The UI flags and orientation are saved before they change so onHideCustomView can
        // restore them exactly.
        mOriginalSystemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
        mOriginalOrientation = mActivity.getRequestedOrientation();
        mCustomViewCallback = callback;

        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.addView(mCustomView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
                ));

        // Immersive flags hide both the status bar and the navigation bar while the custom view
        // covers the screen.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        // Expects a custom view to be showing; it is removed and the saved flags and orientation
        // are put back before the callback is notified.
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.removeView(mCustomView);
        mCustomView = null;

        mActivity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
        mActivity.setRequestedOrientation(mOriginalOrientation);
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadCallbackAboveL,
                                     FileChooserParams fileChooserParams) {
        //较高的版本 Android 5.0
        openFileChooserImplForAndroid5(uploadCallbackAboveL);
        // Returning true tells the web view that this client handles the picker and will deliver
        // the result through the callback.
        return true;
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadCallbackAboveL) {
        mUploadCallbackAboveL = uploadCallbackAboveL;
        boolean permissionAllGranted = true;
        // Below Android 6.0 permissions are granted at install time, so the chooser is started
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ) {
                permissionAllGranted = false;
            }
        }
        if (!permissionAllGranted) {
            AndPermission.with(mActivity)
                    .runtime()
                    .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                    .onGranted(permissions -> {
                        Intent intent = IntentUtil.createImageChooserIntent("选取图片");
                        mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                    }).onDenied(permissions -> {
                ToastUtils.showShort("未赋予权限");
                // An empty array releases the page's pending file request after a denial.
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                mUploadCallbackAboveL = null;
            }).start();
        } else {
            Intent intent = IntentUtil.createImageChooserIntent("选取图片");
            mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        }


    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // Null once a result has been delivered, so only the first result for a request
            // reaches the page.
            if (null == mUploadCallbackAboveL) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // A null data URI falls back to IntentUtil.getImageUri(). If that is also null, an
                // empty array is delivered.
                Uri result = data == null ? null : data.getData();
                if (result != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                } else {
                    Uri tmpImgUri = IntentUtil.getImageUri();
                    if (tmpImgUri != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{tmpImgUri});
                    } else {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel delivers an empty array; any other result code delivers nothing, but
                // the callback is cleared below in every case.
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
            }
            mUploadCallbackAboveL = null;
        }
    }

}
