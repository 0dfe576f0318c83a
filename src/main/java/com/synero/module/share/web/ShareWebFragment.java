/*
 * Hosts an X5 web page in a fragment, with an optional title bar whose share button sends the
 * current page URL through Dispatcher and acts on the platform that comes back. onCreate builds
 * the title from the arguments, wires the JS bridge, the clients and the long-press handler, then
 * loads the url; the lifecycle callbacks forward to the web view and its bridge. A long-pressed
 * image opens a bottom popup that can save the image and, once QR recognition succeeds, open the
 * decoded result. Saving first requests storage permission and reports the outcome to mHandler as
 * toast codes.
 */
package com.synero.module.share.web;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.web.X5WebChromeClient;
import com.synero.module.framework.web.X5WebEventReceiver;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebViewClient;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ShakeListener;
import com.synero.module.library.widget.CommonTitle;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Also serves the bridge's requests to show or hide the header, the loading state and the share
 * button, plus the shake hook a page can ask for.
 */
public class ShareWebFragment extends BaseFragment implements X5WebView.PalauWebInterface, ShakeInterface {
    protected X5WebView mWebView;
    protected X5WebViewClient mWebViewClient;
    private X5WebChromeClient mWebChromeClient;
    private CommonTitle commonTitle;
    private FrameLayout mRootView;   //根布局

    private X5WebEventReceiver mReceiver;
    private Activity mActivity;
    private ShakeListener shakeListener;

    protected String url;   //传进来的url

    /**
     * The empty public constructor lets the framework recreate the fragment; values are passed
     * only through the newInstance arguments.
     */
    public ShareWebFragment() {
    }

    /**
     * Only url is stored, so onCreate uses its defaults: title hidden, back shown, share button
     * hidden, useStatusBar false.
     */
    public static ShareWebFragment newInstance(String url) {
        ShareWebFragment fragment = new ShareWebFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * showShareBtn and useStatusBar are left to their onCreate default of false.
     */
    public static ShareWebFragment newInstance(String url, String titleName, boolean isShowTitle, boolean showBack) {
        ShareWebFragment fragment = new ShareWebFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", titleName);
        arguments.putBoolean("showTitle", isShowTitle);
        arguments.putBoolean("showBack", showBack);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static ShareWebFragment newInstance(String url, String titleName, boolean isShowTitle, boolean showBack, boolean isShowShare, boolean isUseStatusBar) {
        ShareWebFragment fragment = new ShareWebFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", titleName);
        arguments.putBoolean("showTitle", isShowTitle);
        arguments.putBoolean("showBack", showBack);
        arguments.putBoolean("showShareBtn", isShowShare);
        arguments.putBoolean("useStatusBar", isUseStatusBar);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A subclass may return another layout, but it must still contain fl_fragment_web and pw_web,
     * because onCreate looks both up and casts them.
     */
    public int contentViewLayout() {
        return R.layout.fragment_web_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The top activity, not getActivity(), is what the web clients, the clipboard lookup and
        // the browser intent use.
        mActivity = ActivityUtils.getTopActivity();

        setContentView(contentViewLayout());
        // Without arguments commonTitle stays null, which is why every later title call checks it
        // first.
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            boolean isShowTitle = getArguments().getBoolean("showTitle", false);
            boolean showBack = getArguments().getBoolean("showBack", true);
            boolean showShareBtn = getArguments().getBoolean("showShareBtn", false);
            boolean useStatusBar = getArguments().getBoolean("useStatusBar", false);
            this.commonTitle = this.setTitleView(getArguments().getString("title", ""));
            if (isShowTitle) {
                commonTitle.getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
                commonTitle.setRight2Bg(R.drawable.web_share_image);
                commonTitle.setRight2Visibility(showShareBtn ? View.VISIBLE : View.GONE);
                commonTitle.show();
            } else {
                commonTitle.hidden();
            }
            commonTitle.useStatusBar(useStatusBar);
        }

        mRootView = (FrameLayout) getContentView().findViewById(R.id.fl_fragment_web);
        mWebView = (X5WebView) getContentView().findViewById(R.id.pw_web);

        // The bridge has to exist before getBridge() is called just below.
        mWebView.initJsBridge(getActivity());
        // The wrapper reads mShareImgImp only when a result arrives, so ShareWebActivity can call
        // setShareImgImp before or after this runs and still receive results.
        mWebView.getBridge().setShareImgImp(new ShareImgImp() {
            @Override
            public void shareImageComplete(String url) {
                if(mShareImgImp!=null){
                    mShareImgImp.shareImageComplete(url);
                }
            }
        });
        // Clears cached content, disk files included, before the first load.
        mWebView.clearCache(true);
        mWebViewClient = initWebViewClient(mActivity);
        mWebView.setWebViewClient(mWebViewClient);
        mWebChromeClient = new X5WebChromeClient(mActivity);
        mWebView.setWebChromeClient(mWebChromeClient);

        initLongClickQr();
        loadUrl(url);

        //设置右上角分享功能
        if (null != commonTitle) {
            commonTitle.getRightButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank page, or no page yet, has nothing to share.
                    if (mWebView.getUrl() == null || mWebView.getUrl().equals("about:blank")) {
                        return;
                    }
                    // URLEncoder.encode with a charset name throws a checked exception; this and
                    // any other failure are only printed.
                    try {
                        String title = "";
                        String content = "";
                        // Title and content are sent empty, so only the page URL carries
                        // information. Each value is UTF-8 encoded so that characters such as & or
                        // = cannot split the route's query; for example, a=b&c becomes a%3Db%26c.
                        String targetUrl = mWebView.getUrl().toString();
                        //路由分发
                        Dispatcher.dispatch(
                                "behavior://share/?act=webshare&" +
                                        "platform=all&" +
                                        "title=" + URLEncoder.encode(title, "UTF-8") + "&" +
                                        "ct=" + URLEncoder.encode(content, "UTF-8") + "&" +
                                        "url=" + URLEncoder.encode(targetUrl, "UTF-8"),
                                getActivity(),
                                new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> map, Context context) {
                                        // A null result means the share was abandoned, so nothing
                                        // happens.
                                        if (map == null) {
                                            return;
                                        }
                                        //取出分享结果 (code 200:成功分享)
                                        String code = (String) map.get("code");
                                        String platform = (String) map.get("platform");
                                        // Only code 200 leads to action. The platform value then
                                        // chooses between reload, copy and opening in a browser;
                                        // any other platform is ignored.
                                        if (code == null || !code.equals("200")) {
                                            return;
                                        } else {
                                            if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                                                mWebView.reload();
                                            } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                                // Copies the URL the view shows now, which can
                                                // differ from targetUrl if the page navigated while
                                                // the share sheet was open.
                                                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                                cm.setText(mWebView.getUrl());
                                                Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                                            } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                                // Hands the page URL to whichever installed app
                                                // handles ACTION_VIEW for it.
                                                Intent intentB = new Intent();
                                                intentB.setAction("android.intent.action.VIEW");
                                                Uri contentUrl = Uri.parse(mWebView.getUrl());
                                                intentB.setData(contentUrl);
                                                mActivity.startActivity(intentB);
                                            }
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A subclass can override this to supply its own client; the default builds one around
     * mActivity.
     */
    protected X5WebViewClient initWebViewClient(Activity activity) {
        return new X5WebViewClient(mActivity);
    }

    protected void loadUrl(String url) {
        // A null or empty url leaves the view blank, and the share button then treats the page as
        // having nothing to share.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 顶部无title时的处理
     *
     * @param show
     */
    @Override
    public void isShowTitle(int show) {
    }

    /**
     * Read by the bridge wrapper set up in onCreate; while it is null, share results are dropped.
     */
    private ShareImgImp mShareImgImp;
    public void setShareImgImp(ShareImgImp mShareImgImp) {
        this.mShareImgImp = mShareImgImp;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Failures from the web view or the bridge are swallowed, so only super.onResume can throw
        // here.
        try {
            if (null != mWebView) {
                mWebView.onResume();
                mWebView.getBridge().videoResume();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the chrome client first and then to the base class.
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public X5WebEventReceiver getReceiver() {
        // Reads the receiver from the web view's bridge, not the mReceiver field.
        return mWebView.getBridge().getReceiver();
    }

    public void setReceiver(X5WebEventReceiver receiver) {
        this.mReceiver = receiver;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    @Override
    public void showHeader() {
        if (null != commonTitle) {
            commonTitle.show();
        }
    }

    @Override
    public void hideHeader() {
        if (null != commonTitle) {
            commonTitle.hidden();
        }
    }

    @Override
    public void showLoading() {
        // Delegated to the client created in onCreate, so calls must come after onCreate has run.
        mWebViewClient.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

    @Override
    public void showShareBtn() {
        if (null != commonTitle) {
            commonTitle.setRight2Visibility(View.VISIBLE);
        }
    }

    @Override
    public void hideShareBtn() {
        if (null != commonTitle) {
            commonTitle.setRight2Visibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (null != mWebView) {
                mWebView.onPause();
                mWebView.getBridge().videoPause();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onBackPressed() {
        // evaluateJavascript only posts work to the UI thread, so the base class answers before
        // the page is consulted; the actual back step happens later in the callback.
        evaluateJavascript();
        return super.onBackPressed();
    }

    public void evaluateJavascript() {
        //返回web上一级
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript reports the result JSON-encoded, so a page that defines
                // palauBackHander yields the string true and any other page yields false.
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if ("true".equals(value)) {
                            //各页面加入palauBackHander处理上一级返回
                            mWebView.loadUrl("javascript:palauBackHander()");
                        } else {
                            // With no page-level handler, the web history is tried next, and only
                            // an empty history closes the activity.
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                getActivity().finish();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Entry point the web page uses to ask for shake events; see shake.
     */
    @Override
    public void gotoShakeListener(final String callbackId) {
        shake(callbackId);
    }

    /**
     * Each call stops and replaces any earlier shakeListener, and onDestroy stops the one held
     * last. Every shake invokes the same JS callback id.
     */
    public void shake(String callbackId) {
        if (shakeListener != null) {
            shakeListener.stop();
        }
        shakeListener = new ShakeListener(getActivity());
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                mWebView.getBridge().callJavaScriptFunction(callbackId);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors while stopping the listener are only printed, so destruction carries on.
        try {
            if (shakeListener != null) {
                shakeListener.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The latest popup and its identify row. Each showPop overwrites them, so a recognition
     * callback always acts on the newest popup.
     */
    private PopupWindow mShowDialog;
    private LinearLayout llShibie;

    public void initLongClickQr() {
        // A long press passes the pressed image's URL to showPop.
        mWebView.setLongClickCallBackListener(new MyonLongClickCallBack());
    }


    private class MyonLongClickCallBack implements X5WebView.LongClickCallBack {

        @Override
        public void onLongClickCallBack(String imgUrl) {
            showPop(imgUrl);
        }
    }

    private void showPop(final String url) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.web_longclick_show_pop, null);
        // The popup is full screen and focusable, so it takes all touches; tapping the backdrop,
        // the save row or rl_dismiss closes it.
        mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });
        view.findViewById(R.id.ll_baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save starts before the popup closes and carries on after it, reporting
                // through mHandler.
                saveImageToGallery(url);
                mShowDialog.dismiss();
            }
        });
        llShibie = (LinearLayout) view.findViewById(R.id.ll_shibie);
        // The identify row starts hidden and is shown only when decodeImage reports a recognised
        // code.
        llShibie.setVisibility(View.GONE);

        view.findViewById(R.id.rl_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });
        mShowDialog.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        // Recognition starts only after the popup is showing, so its callback can use isShowing to
        // tell whether the user has already closed it.
        decodeImage(url);
    }

    private void decodeImage(String imageUrl) {
        // The whole image URL becomes one query value; for example, the , and / in a data URL
        // become %2C and %2F.
        String encodedImageUrl = imageUrl == null ? null : URLEncoder.encode(imageUrl);
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + encodedImageUrl, getActivity(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> hashMap, Context context) {
                final String code = (String) hashMap.get("code");
                final String result = (String) hashMap.get("response");
                // Code 1 means a code was found, and response holds its decoded text.
                if ("1".equals(code)) {
                    if (null != mShowDialog && mShowDialog.isShowing()) {
                        llShibie.setVisibility(View.VISIBLE);
                    }
                    // The click handler is installed even if the popup has closed, but the row can
                    // only be tapped while it is visible.
                    llShibie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(result) && null != result) {
                                // Web links are dispatched directly as routes; any other text,
                                // such as hello, goes to the qrcode showresult route encoded as a
                                // query value.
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
                    // Any other code leaves the identify row hidden.
                    if (null != mShowDialog && mShowDialog.isShowing()) {
                        llShibie.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    public void saveImageToGallery(final String imgUrl) {
        // A null or empty URL returns at once, with no toast.
        if (TextUtils.isEmpty(imgUrl)) return;
        final String uRL = imgUrl;
        // For example, a path ending in /photos/cat.png gives cat.png; with no slash, lastIndexOf
        // returns -1 and the whole string is kept.
        final String picName = uRL.substring(uRL.lastIndexOf("/") + 1, uRL.length());
        final String fileDir = FileUtil.getDownloadFilePath(getContext());
        // picName and KuangDir are only used for network images; inline data images get a
        // timestamped name instead.
        String KuangDir = fileDir + "/" + picName;
        // The outcome is posted to mHandler as a DOWNLOAD_IMAGE message whose arg1 selects the
        // toast.
        AndPermission.with(getActivity()).runtime().permission(Permission.Group.STORAGE).onGranted(permissions -> {
            // Inline data images are decoded on the device. This branch posts no message, so no
            // toast follows.
            if (imgUrl.startsWith("data:image")) {
                final File appDir = new File(fileDir);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The millisecond timestamp gives each inline save its own file name.
                saveBitmap(imgUrl, new File(appDir, "base64_" + System.currentTimeMillis() + ".jpg"));
            } else {
                // Network images need mounted external storage; without it, code 3 is posted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File imgFile = new File(KuangDir);
                    // A file with the same name already in the download directory is not fetched
                    // again, and code 2 reports that.
                    if (!imgFile.exists()) {
                        NetworkUtils.Download(uRL, new FileCallBack(fileDir, picName) {
                            @Override
                            public void inProgress(float v) {
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                Message downMess = new Message();
                                downMess.what = DOWNLOAD_IMAGE;
                                downMess.arg1 = 0;
                                mHandler.sendMessage(downMess);
                            }

                            //保存成功
                            @Override
                            public void onResponse(File response) {
                                Message downMess = new Message();
                                downMess.what = DOWNLOAD_IMAGE;
                                downMess.arg1 = 1;
                                mHandler.sendMessage(downMess);
                                // The album entry is added after the success message has been
                                // queued.
                                FileUtil.addToAlbum(getContext(), picName);
                            }

                        });
                    } else {
                        Message downMess = new Message();
                        downMess.what = DOWNLOAD_IMAGE;
                        downMess.arg1 = 2;
                        mHandler.sendMessage(downMess);
                    }
                } else {
                    Message downMess = new Message();
                    downMess.what = DOWNLOAD_IMAGE;
                    downMess.arg1 = 3;
                    mHandler.sendMessage(downMess);
                }
            }
        }).onDenied(permissions -> {
            // A denied permission shares code 0, and so the same failure toast, with a failed
            // download.
            Message downMess = new Message();
            downMess.what = DOWNLOAD_IMAGE;
            downMess.arg1 = 0;
            mHandler.sendMessage(downMess);
        }).start();

    }

    /**
     * The only message type mHandler handles; arg1 carries the outcome.
     */
    private final int DOWNLOAD_IMAGE = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * toasts run there whichever thread posts the messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //DOWNLOAD_IMAGE
            if (msg.what == DOWNLOAD_IMAGE) {
                // 0 means failed or denied, 1 saved, 2 already present, 3 no mounted storage; any
                // other value shows nothing.
                switch (msg.arg1) {
                    case 0:
                        showToast("保存图片失败");
                        break;
                    case 1:
                        // The toast names the download directory from the app configuration.
                        showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                        break;
                    case 2:
                        showToast("图片已存在");
                        break;
                    case 3:
                        showToast("请插入SD卡");
                        break;
                }
            }
        }
    };

    /**
     * A null bitmap returns early without a scan broadcast; otherwise the broadcast is sent even
     * if writing threw.
     */
    private void saveBitmap(String base64, File file) {
        FileOutputStream out = null;
        try {
            Bitmap bitmap = base64ToBitMap(base64);
            if (bitmap == null) {
                return;
            }
            //QUALITY不压缩
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            LogUtils.i("saveBitmap", "已经保存");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // Closed in finally so the stream is released even when compress or flush
                    // throws.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the file so that gallery apps list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        getActivity().sendBroadcast(intent);
    }

    public Bitmap base64ToBitMap(String base64) {
        Bitmap bitmap = null;
        try {
            // A data URL such as data:image/png;base64,AAAA splits into the header and AAAA, and
            // arr[1] is taken as the payload. With no comma, arr[1] throws, and the method returns
            // null.
            String[] arr = base64.split(",");
            byte[] decode = Base64.decode(arr[1], Base64.DEFAULT);
            // decodeByteArray returns null for bytes that do not form an image, and saveBitmap
            // treats that as nothing to save.
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
