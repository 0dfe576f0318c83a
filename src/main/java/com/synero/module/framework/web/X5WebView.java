/*
 * X5 WebView subclass that enables JavaScript and DOM storage at construction and reports long
 * presses on images to an optional callback. Once initJsBridge is called with the hosting
 * Activity, it exposes an X5WebBridge to page scripts under the name palau. The bridge receives a
 * Handler on the main looper created by this view. PalauWebInterface lists header, loading,
 * share-button and title controls for a host page to implement.
 */
package com.synero.module.framework.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 带 js 桥（window.palau）的 X5 WebView
 */
public class X5WebView extends WebView {

    public static final String JS_INTERFACE_NAME = "palau";

    private X5WebBridge mBridge;
    private LongClickCallBack mLongClickCallBack;
    /**
     * Created on the main looper and handed to the bridge in initJsBridge.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface LongClickCallBack {
        void onLongClickCallBack(String imgUrl);
    }

    public interface PalauWebInterface {
        void showHeader();

        void hideHeader();

        void showLoading();

        void hideLoading();

        void showShareBtn();

        void hideShareBtn();

        void isShowTitle(int isShow);
    }

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Zoom starts off; enableZoom turns it on at the page's request.
        settings.setSupportZoom(false);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when there is no callback lets the default long-press handling
                // run.
                if (mLongClickCallBack == null) {
                    return false;
                }
                HitTestResult result = getHitTestResult();
                // Only image hits are reported; for these types getExtra holds the image URL.
                if (result != null && (result.getType() == HitTestResult.IMAGE_TYPE
                        || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    mLongClickCallBack.onLongClickCallBack(result.getExtra());
                    // Returning true consumes the long press so default handling does not also
                    // run.
                    return true;
                }
                return false;
            }
        });
    }

    public void initJsBridge(Activity activity) {
        // The interface is visible to pages loaded after this call; until it runs, getBridge
        // returns null.
        mBridge = new X5WebBridge(activity, this, mHandler);
        addJavascriptInterface(mBridge, JS_INTERFACE_NAME);
    }

    public X5WebBridge getBridge() {
        return mBridge;
    }

    public void setLongClickCallBackListener(LongClickCallBack callBack) {
        this.mLongClickCallBack = callBack;
    }

    /**
     * 开启页面缩放，完成后回调 H5
     */
    public void enableZoom(String callbackId) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        // Without a bridge zoom still turns on, but the page gets no callback.
        if (mBridge != null) {
            mBridge.callJavaScriptFunction(callbackId);
        }
    }
}
