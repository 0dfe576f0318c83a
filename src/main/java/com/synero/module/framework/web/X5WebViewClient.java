package com.synero.module.framework.web;

import android.app.Activity;
import android.text.TextUtils;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * native:// 和 behavior:// 链接交给 Dispatcher，其余在页面内打开
 */
public class X5WebViewClient extends WebViewClient {

    protected Activity mActivity;
    private KProgressHUD mLoading;

    public X5WebViewClient(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView not to load the URL itself.
        if (!TextUtils.isEmpty(url) && (url.startsWith("native://") || url.startsWith("behavior://"))) {
            Dispatcher.dispatch(url, mActivity);
            return true;
        }
        // Other URLs keep the superclass behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    public void showLoading() {
        // A finishing activity can no longer show a dialog, so the call is skipped.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Built once and reused; setCancellable lets the user dismiss it with back.
        if (mLoading == null) {
            mLoading = KProgressHUD.create(mActivity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true);
        }
        mLoading.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading never created the HUD.
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }
}
