/*
 * Hosts an X5WebView inside a fragment whose options come from the arguments bundle written by the
 * newInstance factories. onCreate builds everything in a fixed order: content view, title bar, JS
 * bridge, cache clear, web view client, chrome client and long-press handler, then the URL load
 * and the share-button listener. Lifecycle calls are forwarded to the web view and its bridge, and
 * activity results are forwarded to the chrome client so page file pickers can complete. Back
 * presses first ask the page for a palauBackHander function, then fall back to history or to
 * finishing the activity. Long-pressing an image opens a popup that can save the image or act on a
 * QR code found in it; save outcomes reach mHandler as DOWNLOAD_IMAGE messages that show toasts.
 */
package com.synero.module.framework.web;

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

import com.tencent.smtt.sdk.ValueCallback;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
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

public class WebFragment extends BaseFragment implements X5WebView.PalauWebInterface, ShakeInterface {

    /**
     * Set from getActivity() in onCreate; the web view client, chrome client, clipboard copy and
     * browser intent all use it.
     */
    private BaseWiseActivity mActivity;
    /**
     * Holds the "url" argument, or "" when the bundle lacks it; with no bundle at all it stays
     * null and loadUrl skips the load.
     */
    protected String url;
    /**
     * Protected so subclasses overriding initJsBridge, initWebViewClient or loadUrl can work on
     * the same view and client.
     */
    protected X5WebView mWebView;
    protected X5WebViewClient mWebViewClient;
    private X5WebChromeClient mWebChromeClient;
    private X5WebEventReceiver mReceiver;
    private FrameLayout mRootView;
    private CommonTitle commonTitle;
    private ShakeListener shakeListener;
    /**
     * Replaced on every long press; only the popup from the most recent press is referenced by the
     * click handlers and by decodeImage.
     */
    private PopupWindow mShowDialog;
    /**
     * QR-recognition row of the current popup; showPop hides it and decodeImage shows it only on a
     * successful decode.
     */
    private LinearLayout llShibie;
    /**
     * The what value of save-result messages; arg1 carries the outcome code that mHandler turns
     * into a toast.
     */
    private final int DOWNLOAD_IMAGE = 0x01;
    /**
     * Only "url" is stored, so onCreate falls back to its defaults: title hidden, share button
     * hidden, no status bar.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * showShareBtn and useStatusBar are left out and default to false in onCreate.
     */
    public static WebFragment newInstance(String url, String title, boolean showTitle, boolean showBack) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebFragment newInstance(String url, String title, boolean showTitle, boolean showBack, boolean showShareBtn,boolean useStatusBar) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        bundle.putBoolean("showShareBtn", showShareBtn);
        bundle.putBoolean("useStatusBar", useStatusBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The layout must contain the fl_fragment_web FrameLayout and the pw_web X5WebView that
     * onCreate looks up and casts.
     */
    public int contentViewLayout() {
        return R.layout.fragment_web_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseWiseActivity, or this cast throws ClassCastException.
        mActivity = (BaseWiseActivity)getActivity();
        // Must run before the findViewById lookups below, which search the view set here.
        setContentView(contentViewLayout());

        // Without arguments commonTitle stays null, so the share listener below and the header and
        // share-button methods do nothing.
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            boolean showTitle = getArguments().getBoolean("showTitle", false);
            // Back defaults to visible, while title, share button and status bar default to off.
            boolean showBack = getArguments().getBoolean("showBack", true);
            boolean showShareBtn = getArguments().getBoolean("showShareBtn", false);
            boolean useStatusBar = getArguments().getBoolean("useStatusBar", false);

            commonTitle = setTitleView(getArguments().getString("title", ""));

            // When the title is shown, the left image follows showBack and the second right button
            // carries the share icon, visible only when showShareBtn is set.
            if (showTitle) {
                commonTitle.getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
                commonTitle.setRight2Bg(R.drawable.web_share_image);
                commonTitle.setRight2Visibility(showShareBtn ? View.VISIBLE : View.GONE);
                commonTitle.show();
            } else {
                commonTitle.hidden();
            }

            // Applied whether the title is shown or hidden.
            commonTitle.useStatusBar(useStatusBar);
        }
        mRootView = (FrameLayout) getContentView().findViewById(R.id.fl_fragment_web);
        mWebView = (X5WebView) getContentView().findViewById(R.id.pw_web);
        // The bridge is installed before the clients and before the URL is loaded at the end of
        // onCreate.
        initJsBridge();
        // Passing true also clears the cache files on disk, so the page is fetched again.
        mWebView.clearCache(true);
        mWebViewClient = initWebViewClient(mActivity);
        mWebView.setWebViewClient(mWebViewClient);

        mWebChromeClient = new X5WebChromeClient(mActivity);
        mWebView.setWebChromeClient(mWebChromeClient);

        // Must run after mWebView is found, since it registers the callback on that view.
        initLongClickQr();
        loadUrl(url);
        // The share listener is attached whenever a title exists, so showShareBtn() can reveal it later.
        if (commonTitle != null) {
            commonTitle.getRightButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is nothing to share while the view shows a blank page or none yet.
                    if(mWebView.getUrl() == null || mWebView.getUrl().equals("about:blank")) {
                        return ;
                    }

                    try {
                        Dispatcher.dispatch("behavior://share/?act=webshare&platform=all" + "&title=" + URLEncoder.encode("", "UTF-8") +
                                        "&ct=" + URLEncoder.encode("", "UTF-8") +
                                        "&url=" + URLEncoder.encode(mWebView.getUrl().toString(),"UTF-8")
                                , getActivity(), new Dispatcher.OnBackListener() {
                                    // Acts only when code is exactly "200"; the platform value
                                    // then picks a reload, a clipboard copy of the URL with a
                                    // toast, or an ACTION_VIEW intent for the URL. Any other
                                    // platform is ignored.
                                    @Override
                                    public void onBack(HashMap<String, Object> source, Context context) {
                                        if (source == null) {return;}

                                        String code = (String)source.get("code");
                                        String plat = (String)source.get("platform");

                                        if (code == null || !code.equals("200")) {
                                            return ;
                                        }

                                        if (plat != null && plat.equals("SHARE_MEDIA.REFRESH")) {
                                            mWebView.reload();
                                        } else if (plat != null && plat.equals("SHARE_MEDIA.COPY")) {
                                            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboard.setText(mWebView.getUrl());
                                            Toast.makeText(mActivity,"链接复制成功", Toast.LENGTH_SHORT).show();
                                        } else if (plat != null && plat.equals("SHARE_MEDIA.BROWSER")) {
                                            Intent action = new Intent();
                                            action.setAction(Intent.ACTION_VIEW);
                                            action.setData(Uri.parse(mWebView.getUrl()));
                                            mActivity.startActivity(action);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Covers encoding errors and failures inside the dispatch; the
                                // click then has no further effect.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

    /**
     * Hook for subclasses; the default attaches the bridge using the host activity.
     */
    protected void initJsBridge() {
        mWebView.initJsBridge(getActivity());
    }

    /**
     * Hook for subclasses; the default builds its client from mActivity, which is the same
     * activity onCreate passes in.
     */
    protected X5WebViewClient initWebViewClient(Activity activity) {
        return new X5WebViewClient(mActivity);
    }

    /**
     * Null or empty URLs are skipped, so a fragment without a URL shows no page.
     */
    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void isShowTitle(int hidden) {
    }

    /**
     * Resumes the web view and the bridge's video; any exception from these calls is swallowed so
     * the fragment lifecycle still completes.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mWebView != null) {
                mWebView.onResume();
                mWebView.getBridge().videoResume();
            }
        } catch(Exception e) { }
    }

    /**
     * The chrome client gets the result first and ignores every request code except its own
     * file-chooser code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the receiver from the web view's bridge; setReceiver only writes mReceiver.
     */
    public X5WebEventReceiver getReceiver() {
        return mWebView.getBridge().getReceiver();
    }

    public void setReceiver(X5WebEventReceiver receiver) {
        mReceiver = receiver;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    @Override
    public void showHeader() {
        // commonTitle is null when the fragment had no arguments, hence the checks here and in the
        // other title methods.
        if (commonTitle != null) {
            commonTitle.show();
        }
    }

    @Override
    public void hideHeader() {
        if (commonTitle != null) {
            commonTitle.hidden();
        }
    }

    /**
     * Loading indicators are owned by the web view client, so mWebViewClient must exist, which
     * onCreate ensures.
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
        if (commonTitle != null) {
            commonTitle.setRight2Visibility(View.VISIBLE);
        }
    }

    @Override
    public void hideShareBtn() {
        if (commonTitle != null) {
            commonTitle.setRight2Visibility(View.GONE);
        }
    }

    /**
     * Mirrors onResume: pauses the web view and the bridge's video and swallows any exception.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (mWebView != null) {
                mWebView.onPause();
                mWebView.getBridge().videoPause();
            }
        } catch (Exception e){}
    }

    @Override
    public boolean onBackPressed() {
        // The JavaScript check runs asynchronously, so the back navigation it triggers happens
        // later and does not change the value returned here.
        evaluateJavascript();
        return super.onBackPressed();
    }

    /**
     * Posts to the UI thread and asks the page whether palauBackHander is a function. If the page
     * answers "true" it is called; otherwise the web view goes back in history or, with no
     * history, the activity is finished.
     */
    public void evaluateJavascript() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        // The page's answer arrives as a string, so only the exact text "true"
                        // hands control to the page.
                        if ("true".equals(result)) {
                            mWebView.loadUrl("javascript:palauBackHander()");
                        } else {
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
     * Each call stops and replaces any earlier shakeListener; the one held at onDestroy is stopped there.
     * Every shake invokes the page's callbackId through the bridge.
     */
    public void shake(final String callbackId) {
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
    public void gotoShakeListener(String callbackId) {
        shake(callbackId);
    }

    @Override
    public void onDestroy() {
        // Stops the last registered shake listener so shakes after destruction no longer call into
        // the page.
        super.onDestroy();
        try {
            if (shakeListener != null) {
                shakeListener.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the URL of the long-pressed image and opens the save and recognize popup for it.
     */
    private class MyonLongClickCallBack implements X5WebView.LongClickCallBack{
        @Override
        public void onLongClickCallBack(final String imgUrl) {

            showPop(imgUrl);

        }
    }

    public void initLongClickQr() {
        mWebView.setLongClickCallBackListener(new MyonLongClickCallBack());
    }

    /*
     *  显示 popupWindow
     * */
    private void showPop(final String imgUrl) {
        // Builds a full-screen popup: tapping the background or the dismiss row closes it, and the
        // save row saves the image before closing.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.web_longclick_show_pop,
                null);
        // Both dimensions match the parent and focusable is true, so the popup takes the touches
        // while it is open.
        mShowDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();

            }
        });
        contentView.findViewById(R.id.ll_baocun).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveImageToGallery(imgUrl);
                mShowDialog.dismiss();

            }
        });
        llShibie = (LinearLayout) contentView.findViewById(R.id.ll_shibie);
        // Hidden until decodeImage reports that the image holds a readable code.
        llShibie.setVisibility(View.GONE);
        contentView.findViewById(R.id.rl_dismiss).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();

            }
        });

        // Shown before decoding starts, because decodeImage reveals the recognition row only while
        // the popup is showing.
        mShowDialog.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);

        decodeImage(imgUrl);

    }

    /*
    *  识别二维码
    * */
    private void decodeImage(final String imgUrl) {
        // The single-argument URLEncoder.encode uses the platform default charset. A callback code
        // of "1" means success, with the decoded text under "response".
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + URLEncoder.encode(imgUrl), getActivity(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> outParams, Context ctx) {
                String code = (String) outParams.get("code");
                final String result = (String) outParams.get("response");

                if ("1".equals(code)) {
                    //成功解析
                    if (mShowDialog != null && mShowDialog.isShowing()) {
                      // If the popup was already closed, the row stays hidden, though its click
                      // listener is still attached below.
                      llShibie.setVisibility(View.VISIBLE);
                    }
                    llShibie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // TextUtils.isEmpty already covers null, so an empty result only
                            // dismisses the popup.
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

    /*
     * 保存图片结果提示
     * */
    private Handler mHandler = new Handler() {
        // Created when the fragment is constructed and bound to that thread's looper; the download
        // callbacks post here so toasts are shown there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 codes: 0 save failed or permission denied, 1 downloaded, 2 file already
                // present, 3 external storage not mounted.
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
                        default:
                            break;
                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 保存图片
     */
    public void saveImageToGallery(final String imgUrl) {
        // An empty URL does nothing and shows no toast.
        if (!TextUtils.isEmpty(imgUrl)) {

            final String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
            final String folderPath = FileUtil.getDownloadFilePath(getContext());
            final String filePath = folderPath + "/" + fileName;

            // Nothing is written until the storage group is granted; a denial is reported as code
            // 0.
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        // Data URIs are decoded locally under a new timestamped name instead of
                        // fileName, and this branch posts no toast message.
                        if (imgUrl.startsWith("data:image")) {
                            File folder = new File(folderPath);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }

                            File img = new File(folder, "base64_" + System.currentTimeMillis() + ".jpg");
                            saveBitmap(imgUrl, img);
                        } else {
                            // Network images are saved only when external storage is mounted,
                            // otherwise code 3 is posted.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//先保存在本机上面
                                File file = new File(filePath);
                                // An existing file of the same name is not downloaded again and is
                                // reported as code 2.
                                if (!file.exists()) {
                                    // Downloads into folderPath under fileName; progress is
                                    // ignored, errors post code 0, and success posts code 1 and
                                    // then adds the file to the album.
                                    NetworkUtils.Download(imgUrl, new FileCallBack(folderPath, fileName) {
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
                                        public void onResponse(File file) {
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
                        Message msg = new Message();
                        msg.what = DOWNLOAD_IMAGE;
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                    }).start();
        }
    }

    /**
     * Returns early without the media-scan broadcast when the data URI does not decode to a
     * bitmap.
     */
    private void saveBitmap(String imgUrl, File file) {
        Bitmap bit;
        FileOutputStream fos = null;
        try {
            bit = base64ToBitMap(imgUrl);
            if (bit == null) {
                return;
            }
            fos = new FileOutputStream(file);
            // The bitmap is written as PNG whatever the file's extension, and the quality value 90
            // has no effect on the lossless PNG format.
            bit.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            LogUtils.i("saveBitmap", "已经保存");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);

    }

    /**
     * Takes the text after the first comma as the Base64 payload, e.g.
     * data:image/png;base64,<payload> yields <payload>. Returns null when there is no comma or the
     * bytes are not a decodable image.
     */
    public Bitmap base64ToBitMap(String image) {
        Bitmap bit = null;
        try {
            String[] base = image.split(",");
            String base64 = base[1];
            byte[] imgBytes = Base64.decode(base64, Base64.DEFAULT);
            bit = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bit;
    }
}
