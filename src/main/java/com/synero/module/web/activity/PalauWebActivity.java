/*
 * Loads the page named by the "url" intent extra into a bridged web view and wraps it in a native
 * title bar, an error retry button, sharing, a long-press image menu, shake callbacks, fullscreen
 * video and statistics reporting. onCreate sizes the status bar spacer, sets up the web view and
 * installs client callbacks that keep the title, close button and error view in step with
 * navigation. The page reports back through the interfaces this class implements: header and share
 * toggles, statistics payloads kept in mJson, mPercent, ksJson and clickJsons, shake registration
 * and video playback. onResume and onPause report visit timing and send queued click events, and
 * the back key first asks the page for its own back handler before going back in history or
 * finishing.
 */
package com.synero.module.web.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.app.statistics.bean.AppEventAttribute;
import com.app.statistics.bean.AppVisitAttribute;
import com.app.statistics.util.StatisticsUtil;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.StatImp;
import com.synero.module.framework.videoplayer.VideoPlayerInterface;
import com.synero.module.framework.web.IWebStat;
import com.synero.module.framework.web.X5WebChromeClient;
import com.synero.module.framework.web.X5WebEventReceiver;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebViewClient;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ShakeListener;
import com.synero.module.web.R;
import com.synero.module.web.model.StatBean;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the web view callback, shake, statistics and video player interfaces so the web view
 * and its bridge can call straight into this activity's views and fields.
 */
public class PalauWebActivity extends BaseWiseActivity implements X5WebView.PalauWebInterface, ShakeInterface, StatImp, IWebStat, VideoPlayerInterface {

    private final static String TAG = "PalauWebActivity";

    private X5WebView mWebView;
    private X5WebViewClient mWebViewClient;
    private X5WebChromeClient mWebChromeClient;
    private FrameLayout mRootView;
    private TextView mTitleTv;
    private RelativeLayout mBackRl;
    private Button mCloseBtn;
    private RelativeLayout mTitleRl;
    private ImageView ivLoadingGif;
    private ImageButton mErrorBtn;
    /**
     * Created on the first shake() call and reused afterwards; it is never created if the page
     * does not ask for shake events.
     */
    private ShakeListener shakeListener;
    /**
     * Set to true by shake() and never reset, so from then on every onResume restarts the listener
     * and every onPause stops it.
     */
    private boolean isNeedShake = false;
    private RelativeLayout rlStatusBar;
    private X5WebEventReceiver mReceiver;
    private ImageButton mShareBtn;
    /**
     * Click statistics payloads from webStatClickData wait here until onPause sends each one
     * through clickStat and clears the list.
     */
    private List<String> clickJsons = new ArrayList<>();

    /**
     * Last page-load statistics payload from loadFinish; shareSucess parses it again as the base
     * of every share event.
     */
    private String mJson = "";
    private PopupWindow mShowDialog;
    private LinearLayout llShibie;
    /**
     * Read-progress text stored by pagePercent and read later by loadFinish; it stays empty until
     * the page reports one.
     */
    private String mPercent = "";

    /**
     * Failing URL recorded by onReceivedError; the error button reloads it because by then the web
     * view itself shows about:blank.
     */
    private String errorUrl;
    /**
     * What field of the save-image result messages; arg1 carries the outcome that mHandler turns
     * into a toast.
     */
    private final int DOWNLOAD_IMAGE = 1;

    /**
     * Order matters: the web view and its bridge are set up before the long-press listener and the
     * clients, and initTitleView runs before the header and share toggles, which touch mTitleRl
     * and mShareBtn and would fail on null views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.palau_web_activity);
        rlStatusBar = (RelativeLayout) findViewById(R.id.rlStatusBar);
        // The spacer takes the status bar height so the title bar starts below it; if this fails
        // the height from the layout is kept.
        try {
            ViewGroup.LayoutParams layoutParams = rlStatusBar.getLayoutParams();
            layoutParams.height = ImmersionBar.getStatusBarHeight(this);
            rlStatusBar.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
        String url = getIntent().getStringExtra("url");
        // Without a url only the loading image is hidden; the web view, clients and title views
        // are never set up, which is why the lifecycle methods null-check mWebView.
        if (url == null || url.isEmpty()) {
            hideLoadingGif();
            return;
        }
        mRootView = (FrameLayout) findViewById(R.id.webContentView);
        mWebView = (X5WebView) findViewById(R.id.webview);
        mWebView.initJsBridge(getActivity());
        String cityId = AppCenter.INSTANCE.appConfig().getCityId();
        // The cache is cleared on every start unless the configured city id equals this one
        // constant, in which case cached content is kept.
        if (!"320583".equals(cityId)) {
            mWebView.clearCache(true);
        }
        // 长按二维码识别
        initLongClickQr();
        // Each finished page hides the loading image, shows the close button only when there is
        // history to go back over, and sets the title.
        mWebViewClient = new X5WebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingGif();
                if (view != null && view.canGoBack()) {
                    showCloseBtn();
                } else {
                    hideCloseBtn();
                }
                if (view != null && view.getTitle() != null) {
                    String title = view.getTitle();
                    if (title.startsWith("http://") || title.startsWith("https://") || title.startsWith("about:blank") || (title.contains("/") && title.contains("."))) {
                        mTitleTv.setText("");
                    } else {
                        mTitleTv.setText(view.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                webView.loadUrl("about:blank");
                hideLoadingGif();
                errorUrl = s1;
                showErrorView();
            }
        };
        mWebView.setWebViewClient(mWebViewClient);
        // Titles from the chrome client are set as they arrive, with no URL filtering, so
        // onPageFinished may later blank the same title.
        mWebChromeClient = new X5WebChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    mTitleTv.setText(title);
                }
            }
        };
        mWebView.setWebChromeClient(mWebChromeClient);
        // 删除cookie
        removeAllCookie();
        // 初始化操作
        initTitleView();
        mWebView.loadUrl(url);
        // 传递过来的参数
        String palau_share = getIntent().getStringExtra("palau_share");
        String palau_header = getIntent().getStringExtra("palau_header");
        if (palau_header != null && palau_header.equals("0")) {
            hideHeader();
        } else {
            showHeader();
        }
        if (palau_share != null && palau_share.equals("0")) {
            hideShareBtn();
        } else {
            showShareBtn();
        }
        // 修复弹起
        KeyboardUtils.fixAndroidBug5497(this);
    }

    /**
     * Looks up the title bar views and wires their clicks; the error button starts hidden and only
     * showErrorView reveals it.
     */
    private void initTitleView() {
        mCloseBtn = (Button) findViewById(R.id.close_btn);
        mShareBtn = (ImageButton) findViewById(R.id.share_btn);
        mBackRl = (RelativeLayout) findViewById(R.id.back_layout);
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleRl = (RelativeLayout) findViewById(R.id.rlTitle);
        mErrorBtn = (ImageButton) findViewById(R.id.error_button);
        mErrorBtn.setVisibility(View.GONE);
        mErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error view is hidden before the reload so the new load is visible; if it
                // fails again onReceivedError shows the error view once more.
                hideErrorView();
                mWebView.loadUrl(errorUrl);
            }
        });
        mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This on-screen back steps back in page history or closes the activity without
                // asking the page, unlike the hardware back key in onKeyDown.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();// 返回前一个页面
                } else {
                    finish();
                }
            }
        });
        // 关闭
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 分享
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "about:blank" means the error view is showing and no URL means no page yet, so
                // there is nothing worth sharing.
                if (mWebView.getUrl() == null || mWebView.getUrl().equals("about:blank")) {
                    return;
                }
                try {
                    // With a title the share menu is dispatched here with a result listener; with
                    // an empty title evaluateJavascriptTitle reads document.title and shares
                    // without a listener, so refresh, copy and browser results are not acted on
                    // along that path.
                    if (!TextUtils.isEmpty(mTitleTv.getText().toString())) {
                        // Title and url are URL-encoded as UTF-8 into the share request; the ct
                        // parameter is always sent empty.
                        Dispatcher.dispatch("behavior://share/?act=webshare&platform=all&title=" + URLEncoder.encode(mTitleTv.getText().toString(), "UTF-8") + "&ct=" + URLEncoder.encode("", "UTF-8") + "&url=" + URLEncoder.encode(mWebView.getUrl().toString(), "UTF-8"), PalauWebActivity.this, new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> backDataMap, Context context) {
                                if (backDataMap == null) {
                                    return;
                                }
                                // The listener acts only when code is "200", and then by platform:
                                // refresh reloads the page, copy puts the current URL on the
                                // clipboard with a toast, browser hands the URL to an ACTION_VIEW
                                // intent; any other platform does nothing.
                                String code = (String) backDataMap.get("code");
                                String platform = (String) backDataMap.get("platform");
                                if (code != null && code.equals("200")) {
                                    if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                                        mWebView.reload();
                                    } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setText(mWebView.getUrl());
                                        Toast.makeText(getActivity(), "链接复制成功", Toast.LENGTH_SHORT).show();
                                    } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(mWebView.getUrl());
                                        intent.setData(content_url);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            }
                        });
                    } else {
                        evaluateJavascriptTitle();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Reads document.title on the UI thread, where the web view must be called, and dispatches the
     * same share request without a result listener.
     */
    public void evaluateJavascriptTitle() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.evaluateJavascript("document.title", new com.tencent.smtt.sdk.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        LogUtils.d(TAG, "document.title: " + s);
                        String tittle = "";
                        // An empty title arrives as the two-character text of a pair of quotes and
                        // is replaced by an empty string; any other value is passed on exactly as
                        // received.
                        if (!s.equals("\"\"")) {
                            tittle = s;
                        }
                        try {
                            Dispatcher.dispatch("behavior://share/?act=webshare&platform=all&title=" + URLEncoder.encode(tittle, "UTF-8") + "&ct=" + URLEncoder.encode("", "UTF-8") + "&url=" + URLEncoder.encode(mWebView.getUrl().toString(), "UTF-8"), PalauWebActivity.this);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void showLoadingGif() {
        if (ivLoadingGif == null) {
            ivLoadingGif = (ImageView) findViewById(R.id.iv_loading_gif);
        }
        ivLoadingGif.setVisibility(View.VISIBLE);
    }

    /**
     * The view is looked up on demand because this can run from onCreate's early return before any
     * other lookup has happened.
     */
    private void hideLoadingGif() {
        if (ivLoadingGif == null) {
            ivLoadingGif = (ImageView) findViewById(R.id.iv_loading_gif);
        }
        ivLoadingGif.setVisibility(View.GONE);
    }


    /**
     * Forwards every result to the chrome client, when one exists, before the base class handles
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The web view is hidden and destroyed first, then the bridge's receiver is unregistered; any
     * exception there, such as when mWebView was never set, is only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        try {
            if (getReceiver() != null) {
                unregisterReceiver(getReceiver());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 makes a held back key act once. A fullscreen video player is closed first.
        // While the error button shows, or without one (no url), the default back handling runs.
        // Otherwise the key is consumed and the page decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (Jzvd.backPress()) {
                return true;
            }
            if (mErrorBtn == null || mErrorBtn.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            } else {
                // 调用js 关闭H5
                evaluateJavascript();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The page may define a global palauBackHander function; if it does, the back key is handed to
     * it and the page decides what happens, otherwise the activity goes back in history or
     * finishes.
     */
    public void evaluateJavascript() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    return;
                }
                // The typeof test yields a boolean, so the callback gets the text "true" or
                // "false"; any value other than "true", null included, takes the native path.
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false", new com.tencent.smtt.sdk.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if ("true".equals(s)) {
                            mWebView.loadUrl("javascript:palauBackHander()");
                        } else {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                finish();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the receiver from the web view's bridge, so it needs onCreate to have set mWebView.
     */
    public X5WebEventReceiver getReceiver() {
        return mWebView.getBridge().getReceiver();
    }

    public void setReceiver(X5WebEventReceiver receiver) {
        this.mReceiver = receiver;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    /**
     * The try absorbs a null mTitleRl, which is the state after onCreate returned early for a
     * missing url.
     */
    @Override
    public void showHeader() {
        try {
            mTitleRl.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void hideHeader() {
        try {
            mTitleRl.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Loading state here is delegated to the web view client and does not touch the loading image
     * this activity shows and hides.
     */
    @Override
    public void showLoading() {
        mWebViewClient.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

    @Override
    public void showShareBtn() {
        mShareBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShareBtn() {
        mShareBtn.setVisibility(View.GONE);
    }

    /**
     * 0 makes the title invisible while keeping its layout space; any other value shows it.
     */
    @Override
    public void isShowTitle(int i) {
        mTitleTv.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The web view is made invisible rather than gone, and the retry button is shown; onKeyDown
     * treats a visible retry button as the error state and uses the default back handling.
     */
    private void showErrorView() {
        mWebView.setVisibility(View.INVISIBLE);
        mErrorBtn.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        mErrorBtn.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Null-checked so page callbacks leave the close button alone when the title views are not
     * set.
     */
    private void showCloseBtn() {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
    }

    private void hideCloseBtn() {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The default back handling that onKeyDown falls through to ends here, so a fullscreen player
     * still gets the key before the activity closes.
     */
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home item closes the activity, and the event still goes on to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each shake calls the page's callbackId function, pauses detection and resumes it 2000 ms
     * later unless the activity is finishing, so one physical shake is not reported many times.
     * new Handler() binds to the calling thread's looper, so this must run on a thread that has
     * one.
     */
    public void shake(final String callbackId) {
        final Handler handler = new Handler();
        isNeedShake = true;
        if (shakeListener == null) {
            shakeListener = new ShakeListener(this);
        }
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                mWebView.getBridge().callJavaScriptFunction(callbackId);
                shakeListener.stop();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!getActivity().isFinishing()) {
                                shakeListener.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void gotoShakeListener(String callbackId) {
        shake(callbackId);
    }

    /**
     * Resumes bridge video, records the entry time and dispatch URL for the visit log that onPause
     * completes, restarts shake detection if the page asked for it, and reports the page visit.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mWebView != null) {
                mWebView.getBridge().videoResume();
            }
        } catch (Exception e) {
        }
        NativeStatVisitLogRefControl.INSTANCE.set_in_time("PalauWebActivity");
        // The dispatch value is the url extra, or an empty string when the extra is missing or
        // empty.
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch(TextUtils.isEmpty(getIntent().getStringExtra("url")) ? "" : getIntent().getStringExtra("url"));
        try {
            if (isNeedShake && shakeListener != null) {
                shakeListener.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabOnResume(ksJson);
    }

    /**
     * Mirrors onResume: pauses video, closes the visit log, stops shake detection, sends queued
     * clicks and reports the pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                mWebView.getBridge().videoPause();
            }
        } catch (Exception e) {
        }
        // The out time must be set before the bean is built because the bean also reads the stay
        // time derived from the in and out times.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time("PalauWebActivity");
        // Carries the unique id, the in, out and stay times, the referring and current dispatch
        // and the url extra; the other positional fields are fixed "0" or empty strings.
        NativeStatVisitLogBean nativeStatVisitLogBean = new NativeStatVisitLogBean(unique_id + "", "0", NativeStatVisitLogRefControl.INSTANCE.get_in_time("PalauWebActivity") + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time("PalauWebActivity") + "", NativeStatVisitLogRefControl.INSTANCE.get_stay_time("PalauWebActivity") + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0", (TextUtils.isEmpty(getIntent().getStringExtra("url")) ? "" : getIntent().getStringExtra("url")) + "", "", "", "", "", "");
        // URLEncoder.encode without a charset uses the platform default encoding.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(nativeStatVisitLogBean)));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
        try {
            if (isNeedShake && shakeListener != null) {
                shakeListener.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Queued clicks are logged against the web view and then dropped, so each one is sent only
        // once.
        if (clickJsons.size() > 0) {
            for (String clickJson : clickJsons) {
                clickStat(clickJson, mWebView);
            }
        }
        clickJsons.clear();
        tabOnPause();
    }

    /**
     * Cookies stay accepted, but session and persistent cookies are all removed and sync writes
     * the change to storage; this needs mWebView for its context.
     */
    private void removeAllCookie() {
        CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(mWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncMgr.sync();
    }

    /**
     * Long presses on the page call showPop with the URL the web view reports, which may be a
     * data: URI as well as a network address.
     */
    public void initLongClickQr() {
        mWebView.setLongClickCallBackListener(new MyonLongClickCallBack());
    }

    /**
     * Keeps the raw payload for shareSucess and sends a page-stay event: the payload is parsed
     * into StatBean, given a fixed event name and turned back into a JSONObject so extra fields
     * can be added.
     */
    @Override
    public void loadFinish(String json) {
        mJson = json;
        try {
            StatBean statBean = GsonUtils.fromJson(json, new TypeToken<StatBean>() {
            }.getType());
            statBean.setEventName("页面停留时长");
            JSONObject object = new JSONObject(GsonUtils.toJson(statBean));
            // mPercent comes from pagePercent and must be numeric text. When it is empty, the
            // field is left out; non-numeric text drops the event.
            if (!TextUtils.isEmpty(mPercent)) {
                // For example mPercent "75.5" adds EventPagePercent as the number 75.5, not as
                // text.
                object.put("EventPagePercent", Double.valueOf(mPercent));
            }
            Dispatcher.dispatch("native://gstat?act=onResume&eventId=APS0010&data=" + URLEncoder.encode(object.toString()));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pagePercent(String perCent) {
        mPercent = perCent;
    }

    /**
     * The event id comes from the payload's EventCode field; a payload without that field throws
     * JSONException and nothing is sent.
     */
    @Override
    public void webviewClick(String clickJson) {
        try {
            StatBean statBean = GsonUtils.fromJson(clickJson, new TypeToken<StatBean>() {
            }.getType());
            JSONObject object = new JSONObject(clickJson);
            Dispatcher.dispatch("native://gstat?act=click&eventId=" + object.getString("EventCode") + "&data=" + URLEncoder.encode(object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * COPY uses event id A0030, the four named share platforms keep A0022 and add an EventAction
     * naming the target, and any other platform sends A0022 with empty data.
     */
    @Override
    public void shareSucess(String platform) {
        try {
            StatBean statBean = GsonUtils.fromJson(mJson, new TypeToken<StatBean>() {
            }.getType());
            String eventId = "A0022";
            String json = "";
            if ("SHARE_MEDIA.COPY".equals(platform)) {
                eventId = "A0030";
                statBean.setEventName("复制链接");
                json = GsonUtils.toJson(statBean);
            } else if ("wxsession".equals(platform)) {
                statBean.setEventName("分享到微信成功");
                json = GsonUtils.toJson(statBean);
                JSONObject object = new JSONObject(json);
                object.put("EventAction", "微信");
                json = object.toString();
            } else if ("wxtimeline".equals(platform)) {
                statBean.setEventName("分享到朋友圈成功");
                json = GsonUtils.toJson(statBean);
                JSONObject object = new JSONObject(json);
                object.put("EventAction", "朋友圈");
                json = object.toString();
            } else if ("sina".equals(platform)) {
                statBean.setEventName("分享到微博成功");
                json = GsonUtils.toJson(statBean);
                JSONObject object = new JSONObject(json);
                object.put("EventAction", "微博");
                json = object.toString();
            } else if ("qq".equals(platform)) {
                statBean.setEventName("分享到QQ成功");
                json = GsonUtils.toJson(statBean);
                JSONObject object = new JSONObject(json);
                object.put("EventAction", "qq");
                json = object.toString();
            }
            Dispatcher.dispatch("native://gstat?act=click&eventId=" + eventId + "&data=" + URLEncoder.encode(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last page visit payload from webStatPageData; tabOnResume applies it to appVisitAttribute
     * again on every resume.
     */
    private String ksJson = "";
    /**
     * Shared by tabOnResume and tabOnPause, so the pause report carries the same feed fields as
     * the resume report.
     */
    private AppVisitAttribute appVisitAttribute = new AppVisitAttribute();

    @Override
    public void webStatPageData(String ksondata) {
        // Empty input is ignored and the previous payload stays in effect; otherwise the feed id,
        // type, url and title are copied into appVisitAttribute at once.
        if (!TextUtils.isEmpty(ksondata)) {
            Log.e("webStatPageData", ksondata + "");
            ksJson = ksondata;
            AppVisitAttribute data = GsonUtils.fromJson(ksondata, new TypeToken<AppVisitAttribute>() {
            }.getType());
            appVisitAttribute.setFeed_id(data.getFeed_id());
            appVisitAttribute.setFeed_type(data.getFeed_type());
            appVisitAttribute.setFeed_url(data.getFeed_url());
            appVisitAttribute.setFeed_title(data.getFeed_title());
        }
    }

    @Override
    public void webStatClickData(String ksondata) {
        clickJsons.add(ksondata);
    }

    /**
     * Shows a full-screen popup over the web view with save and dismiss actions; the recognise row
     * starts hidden and decodeImage reveals it only when recognition reports code "1".
     */
    private void showPop(final String imgUrl) {
        View view = LayoutInflater.from(PalauWebActivity.this).inflate(R.layout.palau_longclick_show_pop, null);
        // A focusable popup takes touches and the back key; a tap anywhere on its root view
        // dismisses it.
        mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        view.findViewById(R.id.ll_baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImageToGallery(imgUrl);
                mShowDialog.dismiss();
            }
        });
        llShibie = view.findViewById(R.id.ll_shibie);
        llShibie.setVisibility(View.GONE);
        view.findViewById(R.id.rl_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        mShowDialog.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        // Recognition starts after the popup is shown, so the result callback can check whether
        // the popup is still showing.
        decodeImage(imgUrl);
    }

    /**
     * The image URL is URL-encoded into a recognition request; on success the listener reveals the
     * recognise row if the popup is still open and binds the decoded text to the row's click.
     */
    private void decodeImage(final String bitmapString) {
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + URLEncoder.encode(bitmapString), getActivity(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> backDataMap, Context context) {
                final String code = (String) backDataMap.get("code");
                final String result = (String) backDataMap.get("response");
                if ("1".equals(code)) {
                    if (mShowDialog != null && mShowDialog.isShowing()) {
                        llShibie.setVisibility(View.VISIBLE);
                    }
                    llShibie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(result) && result != null) {
                                if (result.startsWith("http://") || result.startsWith("https://")) {
                                    Dispatcher.dispatch(result, getActivity());
                                } else {
                                    Dispatcher.dispatch("native://qrcode/?act=showresult&text=" + URLEncoder.encode(result), getActivity());
                                }
                            }
                            mShowDialog.dismiss();
                        }
                    });
                } else {
                    if (mShowDialog != null && mShowDialog.isShowing()) {
                        llShibie.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Asks for storage permission first, and every outcome is posted to mHandler as a
     * DOWNLOAD_IMAGE message so the toast is shown by the main-thread handler.
     */
    public void saveImageToGallery(String url) {
        if (TextUtils.isEmpty(url)) return;
        final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        final String filePath = FileUtil.getDownloadFilePath(getContext());
        final String picPath = filePath + "/" + fileName;

        AndPermission.with(getActivity()).runtime().permission(Permission.Group.STORAGE).onGranted(permissions -> {
            if (url.startsWith("data:image")) {
                File file = new File(filePath);
                if (!file.exists()) file.mkdirs();
                // A data URI has no usable file name, so a timestamped name in the download
                // directory is used instead.
                File appDir = new File(file, "base64_" + System.currentTimeMillis() + ".jpg");
                saveBitmap(url, appDir);
            } else {
                // Network images need mounted external storage; otherwise arg1 3 is reported and
                // nothing is downloaded.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // A file already at picPath is not downloaded again and is reported with arg1
                    // 2.
                    if (!new File(picPath).exists()) {
                        NetworkUtils.Download(url, new FileCallBack(filePath, fileName) {
                            @Override
                            public void inProgress(float progress) {
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;
                                msg.arg1 = 0;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(File response) {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;
                                msg.arg1 = 1;
                                mHandler.sendMessage(msg);
                                FileUtil.addToAlbum(getContext(), fileName);
                            }
                        });

                    } else {
                        Message msg = new Message();
                        msg.what = DOWNLOAD_IMAGE;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = DOWNLOAD_IMAGE;
                    msg.arg1 = 3;
                    mHandler.sendMessage(msg);
                }
            }
        }).onDenied(permissions -> {
            // A denied permission reports arg1 0, the same outcome as a failed download.
            Message msg = new Message();
            msg.what = DOWNLOAD_IMAGE;
            msg.arg1 = 0;
            mHandler.sendMessage(msg);
        }).start();
    }


    /**
     * Decodes the data URI and writes it as PNG, for which the quality 90 is ignored because PNG
     * is lossless. A null bitmap returns before writing or scanning; an IO error is printed and
     * the scan broadcast is still sent.
     */
    private void saveBitmap(String base64, File file) {
        try {
            Bitmap bitmap = base64ToBitMap(base64);
            if (bitmap == null) {
                return;
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            LogUtils.i("saveBitmap", "已经保存");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 添加图片到相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  // 需要系统相册能立即看到
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Decodes the second comma-separated part, so "data:image/png;base64,<data>" decodes "<data>";
     * input without a comma throws and is caught, and null is returned as it is when the bytes are
     * not an image.
     */
    public Bitmap base64ToBitMap(String base64String) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode((base64String.split(",")[1]), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Passes the web view's long-press URL on to showPop.
     */
    private class MyonLongClickCallBack implements X5WebView.LongClickCallBack {

        @Override
        public void onLongClickCallBack(String url) {
            showPop(url);
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can show
     * toasts; arg1 0 is failure or denied permission, 1 saved, 2 already present, 3 storage not
     * mounted.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_IMAGE:
                    switch (msg.arg1) {
                        case 0:
                            showToast("保存图片失败");
                            break;
                        case 1:
                            showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                            break;
                        case 2:
                            showToast("图片已存在");
                            break;
                        case 3:
                            showToast("请插入SD卡");
                            break;
                    }
                    break;

            }
        }
    };

    /**
     * Parses a queued click payload into AppEventAttribute and logs it against the given view.
     */
    private void clickStat(String clickJson, View viewCuttent) {
        AppEventAttribute data = GsonUtils.fromJson(clickJson, new TypeToken<AppEventAttribute>() {
        }.getType());
        StatisticsUtil.INSTANCE.nativeStatEventLog(data, viewCuttent);
    }


    public void tabOnResume(String ksondata) {
        // The current URL and title (when the web view exists) are set first and then overwritten
        // by stored page data when any exists. The argument only decides whether to apply it; the fields are parsed from
        // ksJson.
        if (getWebView() != null) {
            appVisitAttribute.setFeed_url(getWebView().getUrl());
            appVisitAttribute.setFeed_title(mTitleTv.getText().toString());
        }
        if (!TextUtils.isEmpty(ksondata)) {
            AppVisitAttribute data = GsonUtils.fromJson(ksJson, new TypeToken<AppVisitAttribute>() {
            }.getType());
            appVisitAttribute.setFeed_id(data.getFeed_id());
            appVisitAttribute.setFeed_type(data.getFeed_type());
            appVisitAttribute.setFeed_url(data.getFeed_url());
            appVisitAttribute.setFeed_title(data.getFeed_title());
        }
        appVisitAttribute.setObject(this);
        StatisticsUtil.INSTANCE.staticOnResume(appVisitAttribute);
    }

    /**
     * Reports the attributes last filled by tabOnResume and webStatPageData.
     */
    public void tabOnPause() {
        StatisticsUtil.INSTANCE.staticOnPause(appVisitAttribute);
    }

    /**
     * H5 的 playVideo：原生播放器全屏播放，返回键（Jzvd.backPress）退出
     */
    @Override
    public void playVideo(String url, Map<String, Object> params, boolean fullScreen) {
        // Only the "title" param is used, and a missing one becomes an empty string; the
        // fullScreen flag is not consulted because playback always starts fullscreen.
        Object title = params.get("title");
        JzvdStd.startFullscreenDirectly(this, JzvdStd.class, url, title == null ? "" : title.toString());
    }

    @Override
    public void closeVideo() {
        // Releases every Jzvd player through the library's static call.
        Jzvd.releaseAllVideos();
    }

    /**
     * Sets or clears the window fullscreen flag, which hides or shows the status bar; the
     * rlStatusBar spacer keeps its height either way.
     */
    @Override
    public void stateBarHide(boolean hidden) {
        if (hidden) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
