/*
 * Shows a bottom popup that shares the current page through the UMeng share SDK and can also
 * render the page as a long picture. Tapping a platform row builds a web card from the ShareV3Bean
 * and sends it; SHARE_MEDIA.SINA gets a text post instead, and empty bean fields fall back to app
 * config values. The refresh, copy-link and open-browser rows only report an action code to
 * ShareActionCallBack and then close. The long-picture path loads a URL into an embedded X5WebView
 * and runs a Handler countdown. The web view's JS bridge returns the rendered image as a base64
 * string, which then wires the save and share buttons. Share outcomes come back through
 * CustomShareListener, which reports them to the same callback as action 4.
 */
package com.synero.module.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.piasy.biv.view.BigImageView;
import com.lxj.xpopup.core.BottomPopupView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.web.X5WebChromeClient;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebViewClient;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.Util;
import com.synero.module.share.bean.ShareV3Bean;
import com.synero.module.share.util.ImageExtKt;
import com.synero.module.share.util.ShareFileUtil;
import com.synero.module.share.web.ShareImgImp;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ShareV3BoardPopu extends BottomPopupView {
    private UMShareListener mShareListener;
    private ConstraintLayout clLongPicture, clCopyLink, clRefresh, clOpenBrowser, clPoster, clMain;
    private CardView cdMain;
    private ShareV3Bean mShareBean;
    private Context mContext;
    private ShareActionCallBack callback;
    private LinearLayout llQQ, llWeChat, llWeChatCircle, llSave, llLoading, llLongMain;
    private ConstraintLayout cLQQ, cLWeChat, cLWeiBo, cLWeChatCircle, cLMain;
    private BigImageView mBigImage;
    private TextView tvCancel, tvCancel2;
    private X5WebView x5WebView;
    protected X5WebViewClient mWebViewClient;
    private X5WebChromeClient mWebChromeClient;
    /**
     * The "what" code of the single countdown message; the bridge callback and onDestroy both
     * remove it.
     */
    private static final int FLAG_START_WAIT = 0;
    private Handler handler;
    private HashMap<String, Object> hashMap = new HashMap<>();
    private FrameLayout webContainer;
    /**
     * Seconds left before the long-picture loading view gives up; dealLongPicture resets it to 15
     * and each handler tick lowers it by one.
     */
    private int WAIT_TIME = 15;


    public ShareV3BoardPopu(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The context must be an Activity because both the share listener and ShareAction cast it;
     * only this constructor creates the handler and the listener that later methods use.
     */
    public ShareV3BoardPopu(Context context, ShareV3Bean shareBean, ShareActionCallBack callBack) {
        super(context);
        this.mShareBean = shareBean;
        this.mContext = context;
        this.callback = callBack;
        mShareListener = new CustomShareListener((Activity) mContext);
        // Counts down once per second while the long picture loads and dismisses when the time runs out
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == FLAG_START_WAIT) {
                    // Trace: dealLongPicture sets 15 and posts the first tick one second later;
                    // ticks one to fifteen count it down to 0, and the sixteenth tick, about
                    // sixteen seconds in, calls dismiss.
                    if (WAIT_TIME == 0) {
                        dismiss();
                    } else {
                        WAIT_TIME--;
                    }

                    // This is posted again in both branches, so the tick keeps running until the
                    // bridge callback or onDestroy removes the message.
                    handler.sendEmptyMessageDelayed(FLAG_START_WAIT, 1000);

                }

            }
        };
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.share_new_board;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binds every view of share_new_board and attaches all click handlers, including the JS
        // bridge hook at the end, before any row can be tapped.
        webContainer = (FrameLayout) findViewById(R.id.webContainer);
        llLongMain = (LinearLayout) findViewById(R.id.llLongMain);
        cdMain = (CardView) findViewById(R.id.cdMain);
        cLMain = (ConstraintLayout) findViewById(R.id.cLMain);
        cLMain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCancel2 = (TextView) findViewById(R.id.tvCancel2);
        tvCancel2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBigImage = (BigImageView) findViewById(R.id.mBigImage);
        llWeChatCircle = (LinearLayout) findViewById(R.id.llWeChatCircle);
        llWeChat = (LinearLayout) findViewById(R.id.llWeChat);
        llQQ = (LinearLayout) findViewById(R.id.llQQ);
        llSave = (LinearLayout) findViewById(R.id.llSave);
        llLoading = (LinearLayout) findViewById(R.id.llLoading);
        clMain = (ConstraintLayout) findViewById(R.id.clMain);
        clLongPicture = (ConstraintLayout) findViewById(R.id.clLongPicture);
        clPoster = (ConstraintLayout) findViewById(R.id.clPoster);
        cLWeChat = (ConstraintLayout) findViewById(R.id.cLWeChat);
        cLWeChatCircle = (ConstraintLayout) findViewById(R.id.cLWeChatCircle);
        cLWeiBo = (ConstraintLayout) findViewById(R.id.cLWeiBo);
        cLQQ = (ConstraintLayout) findViewById(R.id.cLQQ);
        clRefresh = (ConstraintLayout) findViewById(R.id.clRefresh);
        clCopyLink = (ConstraintLayout) findViewById(R.id.clCopyLink);
        clOpenBrowser = (ConstraintLayout) findViewById(R.id.clOpenBrowser);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        x5WebView = (X5WebView) findViewById(R.id.webview);
        // Passing true also clears the disk cache, so each long-picture load fetches the page
        // again.
        x5WebView.clearCache(true);
        cLWeChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performShare(SHARE_MEDIA.WEIXIN);
            }
        });
        cLWeChatCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        cLWeiBo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performShare(SHARE_MEDIA.SINA);
            }
        });
        cLQQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performShare(SHARE_MEDIA.QQ);
            }
        });
        // The bridge and both clients are bound to the current top activity rather than to
        // mContext.
        x5WebView.initJsBridge(ActivityUtils.getTopActivity());
        mWebViewClient = initWebViewClient(ActivityUtils.getTopActivity());
        x5WebView.setWebViewClient(mWebViewClient);
        mWebChromeClient = new X5WebChromeClient(ActivityUtils.getTopActivity());
        x5WebView.setWebChromeClient(mWebChromeClient);
        // The poster row is shown only when bigpic is non-empty; the try catches the exception a
        // null bean raises when the one-argument constructor was used.
        try {
            if (TextUtils.isEmpty(mShareBean.getBigpic())) {
                clPoster.setVisibility(View.GONE);
            } else {
                clPoster.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        clPoster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The poster flow starts only when checkPermission returns true at the moment of
                // the click.
                if (checkPermission()) {
                    performSharePoster();
                }

            }
        });
        clLongPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission()) {
                    dealLongPicture();
                }

            }
        });
        clRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action codes sent to the callback are 1 for refresh, 2 for copy link, 3 for open
                // browser and 4 for a share result; the second argument is 1 in every call in this
                // class.
                callback.shareAction(1, 1, null);

                dismiss();
            }
        });
        clCopyLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.shareAction(2, 1, null);
                dismiss();
            }
        });
        clOpenBrowser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.shareAction(3, 1, null);
                dismiss();
            }
        });

        // Receives the page's rendered image as a base64 string, possibly off the UI thread, so
        // all view work is posted to the UI thread.
        x5WebView.getBridge().setShareImgImp(new ShareImgImp() {
            @Override
            public void shareImageComplete(String base64Str) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the countdown first, so the popup is not dismissed after the
                        // picture has arrived.
                        handler.removeMessages(FLAG_START_WAIT);
                        llLoading.setVisibility(View.GONE);
                        llLongMain.setVisibility(View.VISIBLE);
                        mBigImage.showImage(Uri.parse(base64Str));
                        // The bitmap is decoded once and captured by the four listeners below, so
                        // every button reuses the same image.
                        Bitmap bitmap = ShareFileUtil.convertBase64ToPic(base64Str);
                        llWeChatCircle.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareLongPicture(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
                            }
                        });
                        llWeChat.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareLongPicture(bitmap, SHARE_MEDIA.WEIXIN);
                            }
                        });
                        llQQ.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareLongPicture(bitmap, SHARE_MEDIA.QQ);
                            }
                        });
                        llSave.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bitmap != null) {
                                    // Skipped when decoding gave null; the file name is the
                                    // current millisecond time with a .jpeg suffix, and it is
                                    // written at quality 75 to the download path.
                                    ImageExtKt.saveToAlbum(bitmap, mContext, (System.currentTimeMillis() + ".jpeg"), FileUtil.getDownloadFilePath(getContext()), 75, true);
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * An overridable hook that lets a subclass supply its own client; onCreate calls it once.
     */
    protected X5WebViewClient initWebViewClient(Activity code) {
        return new X5WebViewClient(code);
    }

    /**
     * Switches the popup from the main panel to the loading view, loads the long-picture page and
     * starts the countdown. The result arrives later through the bridge callback set in onCreate.
     */
    public void dealLongPicture() {
        clMain.setVisibility(View.GONE);
        WAIT_TIME = 15;
        llLoading.setVisibility(View.VISIBLE);
        x5WebView.loadUrl(mShareBean.getLongPictureUrl());
        // The first tick comes one second after the load starts.
        handler.sendEmptyMessageDelayed(FLAG_START_WAIT, 1000);
    }

    public void performSharePoster() {

        // Opens the native poster screen. The title is passed as-is, while the big picture and
        // share URL go through Util.strToHex before being put into the query string.
        Dispatcher.dispatch("native://sharePoster?act=index&title" +
                        "=" + mShareBean.getTitle() + "&big_pic=" + Util.strToHex(mShareBean.getBigpic()) + "&share_url=" + Util.strToHex(mShareBean.getUrl()), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        // A non-null result is forwarded as action 4 with its "platform" value and
                        // code "200".
                        if (result != null) {
                            HashMap<String, String> resultMap = new HashMap<>();
                            resultMap.put("platform", result.get("platform").toString());
                            resultMap.put("code", "200");
                            if (callback != null) {
                                callback.shareAction(4, 1, resultMap);
                            }
                        }

                    }
                }

        );
        // The popup closes right away; the listener keeps its own reference to callback, so a
        // later result can still be reported.
        dismiss();
    }

    public void performShare(SHARE_MEDIA platform) {
        // The URL is chosen by precedence: the store link built from the package name, then the
        // configured download URL, then the bean's URL when it is non-empty.
        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url())) {
            url = AppCenter.INSTANCE.appConfig().getShare_app_download_url();
        }
        // A single space stands in for an empty configured title or description, and a non-empty
        // bean value overrides either one.
        String title = TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title()) ? " " : AppCenter.INSTANCE.appConfig().getShare_app_title();
        String desc = TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc()) ? " " : AppCenter.INSTANCE.appConfig().getShare_app_desc();

        if (!TextUtils.isEmpty(mShareBean.getTitle())) {
            title = mShareBean.getTitle();
        }
        if (!TextUtils.isEmpty(mShareBean.getContent())) {
            desc = mShareBean.getContent();
        }
        if (!TextUtils.isEmpty(mShareBean.getUrl())) {
            url = mShareBean.getUrl();
        }
        UMImage umImage = null;
        if (!TextUtils.isEmpty(mShareBean.getImg())) {
            umImage = new UMImage(mContext, mShareBean.getImg());
        } else {
            // getIdentifier returns 0 when no drawable has that name, so "icon_1024" is tried
            // first and "icon" is the fallback.
            int imgRes = mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName());
            if (imgRes == 0) {
                umImage = new UMImage(mContext, mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName()));
            } else {
                umImage = new UMImage(mContext, imgRes);
            }
        }

        if (platform == SHARE_MEDIA.SINA) {
            // The name after @ is chosen by precedence: the app name, then the "Sina_WeiBo" entry
            // of the config map, then the configured Weibo share name, with each non-empty value
            // replacing the one before.
            String atName = AppCenter.INSTANCE.appName();
            if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo") == null ? "" : AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString())) {
                atName = AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString();
            }

            if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_name_weibo())) {
                atName = AppCenter.INSTANCE.appConfig().getShare_app_name_weibo();
            }
            // Example: title "News", atName "App" and URL "u" give "[ News ] @App u".
            final String weiBoContent = "[ " + title + " ] " + "@" + atName + " " + url;
            new ShareAction((Activity) mContext).setPlatform(platform)
                    .withText(weiBoContent)
                    .withMedia(umImage)
                    .setCallback(mShareListener).share();
        } else {
            // Every platform other than SINA receives a link card whose title, description and
            // thumbnail come from the values chosen above.
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(desc);
            web.setThumb(umImage);
            new ShareAction((Activity) mContext).setPlatform(platform).
                    withMedia(web)
                    .setCallback(mShareListener).share();
        }

        // The popup is dismissed as soon as the share is launched; the outcome arrives later
        // through mShareListener.
        dismiss();
    }

    /**
     * Writes the bitmap to share.jpeg under getPath at quality 80, then lets Luban compress it
     * into the same folder. Files under 50 KB are not compressed. The compressed file is then
     * shared with a cropped thumbnail.
     */
    public void shareLongPicture(Bitmap bitmap, SHARE_MEDIA mPlatform) {
        Luban.with(mContext)
                .load(saveFile(bitmap, getPath(), "share.jpeg"))
                .ignoreBy(50)
                .setTargetDir(getPath())
                .filter(
                        new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Empty paths and GIF files are excluded from compression.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                .setCompressListener(
                        new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                UMImage userImg = new UMImage(getContext(), file);
                                // The QUALITY style asks the share SDK to shrink the image by
                                // lowering JPEG quality rather than by scaling it.
                                userImg.compressStyle = UMImage.CompressStyle.QUALITY;

                                int[] size = ImageUtils.getSize(file);
                                int width = size[0];
                                int height = size[1];
                                Bitmap srcBitmap = ImageUtils.getBitmap(file);
                                int sy = 1;
                                // Example: a height of 5000 on a 2000-pixel screen gives 5000 /
                                // (5000 / 2000) = 5000 / 2 = 2500. The integer quotient is at
                                // least 1 here, so the division is never by zero.
                                if (height > ScreenUtils.getAppScreenHeight()) {
                                    sy = height / (height / ScreenUtils.getAppScreenHeight());
                                }
                                // Multiplying and then dividing by the same screen width leaves sw
                                // equal to width, so the clip height matches the image width.
                                int sw = width * ScreenUtils.getAppScreenWidth() / ScreenUtils.getAppScreenWidth();

                                // For images no taller than the screen, sy is moved from 1 to 0 so
                                // the crop starts at the top edge.
                                if (sy == 1) {
                                    sy = 0;
                                }

                                Bitmap afterBitmap = null;
                                try {
                                    // If the clip throws, afterBitmap stays null and the full file
                                    // is used as the thumbnail below.
                                    afterBitmap = ImageUtils.clip(srcBitmap, 0, sy, width, sw);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (afterBitmap != null) {
                                    // A sample size of 3 reads every third pixel, which cuts each
                                    // side of the crop to about a third.
                                    UMImage thumb = new UMImage(getContext(), ImageUtils.compressBySampleSize(afterBitmap, 3));
                                    thumb.compressStyle = UMImage.CompressStyle.QUALITY;
                                    userImg.setThumb(thumb);
                                } else {
                                    UMImage thumb = new UMImage(getContext(), file);
                                    thumb.compressStyle = UMImage.CompressStyle.QUALITY;
                                    userImg.setThumb(thumb);
                                }
                                // The share is started from the top activity, not from mContext.
                                new ShareAction(ActivityUtils.getTopActivity()).setPlatform(mPlatform)
                                        .withMedia(userImg)
                                        .setCallback(mShareListener).share();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A compression failure is only logged, so nothing is shared and
                                // the user is not told.
                                Log.e("message", "");
                            }
                        })
                .launch();
    }

    /**
     * Creates one directory level if it is missing, writes the bitmap as JPEG at quality 80 and
     * returns the file. It returns null on an IOException.
     */
    public File saveFile(Bitmap bm, String filePath, String filename) {
        try {
            File dirPath = new File(filePath);
            if (!dirPath.exists()) {
                dirPath.mkdir();
            }
            File myCaptureFile = new File(filePath, filename);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            return myCaptureFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Below API 23 permissions are granted at install time, so it returns true. On newer versions
     * it returns true only when camera, read storage and write storage are all granted.
     */
    private boolean checkPermission() {
        final boolean[] status = {false};
        if (Build.VERSION.SDK_INT >= 23) {
            int granted = PackageManager.PERMISSION_GRANTED;
            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != granted ||
                    mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != granted ||
                    mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != granted) {
                //权限请求
                AndPermission.with(mContext)
                        .runtime()
                        .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                        .onGranted(permissions -> status[0] = true)
                        .onDenied(permissions -> ToastUtils.showShort("未赋予权限"))
                        .start();
            } else {
                status[0] = true;
            }
        } else {
            status[0] = true;
        }
        return status[0];
    }

    /**
     * Turns share SDK outcomes into callback action 4 with the platform name and code "200"; the
     * constructor's activity argument is not stored.
     */
    private class CustomShareListener implements UMShareListener {
        private CustomShareListener(Activity activity) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            HashMap<String, String> resultMap = new HashMap<>();
            resultMap.put("platform", platform.getName());
            resultMap.put("code", "200");

            if (callback != null) {
                callback.shareAction(4, 1, resultMap);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors are logged only for platforms outside this list, and nothing is reported to
            // the callback in either case.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel is reported as a success only for the platform named "sina"; cancels on
            // other platforms are ignored.
            if ("sina".equals(platform.getName())) {
                HashMap<String, String> resultMap = new HashMap<>();
                resultMap.put("platform", platform.getName());
                resultMap.put("code", "200");
                if (callback != null) {
                    callback.shareAction(4, 1, resultMap);
                }
            }

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick, so dismiss is not called on a destroyed popup.
        handler.removeCallbacksAndMessages(null);
    }

    private String getPath() {
        // A fixed folder under the external storage root; mkdirs runs on every call, and its false
        // result when the folder already exists is ignored.
        String path = Environment.getExternalStorageDirectory() + "/kunshan/image/";
        File file = new File(path);
        file.mkdirs();// 创建文件夹
        return path;
    }

    /**
     * Sends the bitmap straight through the WeChat open SDK. The image object is built before
     * bmpToByteArray, which is told to recycle the same bitmap.
     */
    public void shareWeb(Context paramContext, Bitmap paramBitmap) {
        final IWXAPI api = WXAPIFactory.createWXAPI(paramContext, AppCenter.INSTANCE.appConfig().getWXAppId());
        WXImageObject localWXImageObject = new WXImageObject(paramBitmap);

        WXMediaMessage localWXMediaMessage = new WXMediaMessage();
        localWXMediaMessage.mediaObject = localWXImageObject;
        localWXMediaMessage.thumbData = bmpToByteArray(paramBitmap, true);

        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = buildTransaction("img");
        localReq.message = localWXMediaMessage;
        // 0 matches SendMessageToWX.Req.WXSceneSession.
        localReq.scene = 0;
        api.sendReq(localReq);
    }

    /**
     * Makes a request tag by adding the current milliseconds to the prefix, for example "img"
     * becomes "img123456"; a null prefix gives just the milliseconds.
     */
    private String buildTransaction(String paramString) {
        if (paramString == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return paramString + System.currentTimeMillis();
    }

    /**
     * Crops the top-left square whose side is the shorter edge and encodes it as JPEG at quality
     * 100. For example, 1080x1920 gives a 1080x1080 square.
     */
    public byte[] bmpToByteArray(Bitmap paramBitmap, boolean paramBoolean) {
        int i;
        if (paramBitmap.getHeight() > paramBitmap.getWidth()) {
            i = paramBitmap.getWidth();
        } else {
            i = paramBitmap.getHeight();
        }
        Bitmap localBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(localBitmap);
        while (true) {
            localCanvas.drawBitmap(paramBitmap, new Rect(0, 0, i, i), new Rect(0, 0, i, i), null);
            // When the flag is true the source is recycled once drawn, so the caller must not use
            // it afterwards.
            if (paramBoolean) {
                paramBitmap.recycle();
            }

            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
            localBitmap.recycle();
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            // The loop returns on its first pass unless closing the stream throws.
            try {
                localByteArrayOutputStream.close();
                return arrayOfByte;
            } catch (Exception e) {
                i = paramBitmap.getHeight();
            }
        }
    }
}
