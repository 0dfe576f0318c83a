/*
 * Prepares share content and either hands it straight to a Umeng ShareAction for one platform or
 * opens one of three custom share boards at the bottom of the screen. Each public entry point
 * first stores the title, description, link and thumbnail in static fields, filling blanks from
 * the app configuration, and then switches on a platform string. performShare and
 * performSharePoster read those same static fields later, so an entry point must run before them.
 * The singleton from getInstance holds the back callback set through setCallback, and the inner
 * listener reports successful shares to it. Display-size helpers compute the bottom inset used to
 * place the boards.
 */
package com.synero.module.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.util.Util;
import com.synero.module.share.widget.CustomShareBoard;
import com.synero.module.share.widget.CustomWebPosterShareBoard;
import com.synero.module.share.widget.CustomWebShareBoard;

import java.util.HashMap;

public class UMShareUtil {
    /**
     * Every entry point overwrites these, so each new call replaces what an open board or a
     * pending share will send. poster_img_url is only assigned in shareBigPicWeb, so it keeps its
     * last value across calls to the other entry points.
     */
    private static String title, description, poster_img_url, url;
    /**
     * The thumbnail can be backed by a URL, a decoded bitmap or a drawable resource id, depending
     * on which branch or Glide callback set it last.
     */
    private static UMImage UMimgUrl;
    private static UMShareUtil mInstance;
    /**
     * Set by each entry point and cast to Activity in the board methods and in performShare, so
     * callers must pass an Activity.
     */
    private static Context mContext;
    /**
     * Created once in the constructor, so every share after the first getInstance goes through the
     * same listener object.
     */
    private static UMShareListener mShareListener;
    /**
     * Per-instance callback. The inner listener reads it on success, and the web boards receive
     * its value at the moment they are shown.
     */
    private Dispatcher.OnBackListener callback;

    /**
     * Runs only on the first getInstance call. The cast uses whatever mContext holds at that time,
     * and CustomShareListener keeps nothing from the Activity it receives.
     */
    private UMShareUtil() {
        mShareListener = new CustomShareListener((Activity) mContext);
    }

    /**
     * Fills the shared fields, replacing each blank argument with a configured or built-in
     * fallback, then picks a platform. The values "sina", "qq", "wxsession" and "wxtimeline" share
     * directly; any other value, including empty, opens the generic CustomShareBoard.
     */
    public void share(Context mContext, String platform, String title, String url, String description, String imageurl) {
        UMShareUtil.mContext = mContext;

        // The fallback link is built from the package name. A non-empty configured download URL
        // replaces it.
        String app_download_url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url())) {
            app_download_url = AppCenter.INSTANCE.appConfig().getShare_app_download_url();
        }

        // If both the argument and the configured value are empty, the title falls back to a
        // single space rather than an empty string; the description uses the same rule.
        String app_title = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title())) {
            app_title = AppCenter.INSTANCE.appConfig().getShare_app_title();
        }

        String app_desc = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc())) {
            app_desc = AppCenter.INSTANCE.appConfig().getShare_app_desc();
        }

        // Example: a null title with a configured share title "App" stores "App"; a null title
        // with no configured title stores " ".
        UMShareUtil.title = TextUtils.isEmpty(title) ? app_title : title;
        UMShareUtil.description = TextUtils.isEmpty(description) ? app_desc : description;
        UMShareUtil.url = TextUtils.isEmpty(url) ? app_download_url : url;
        // With an image URL, Glide also fetches it with full disk caching, and the callbacks below
        // swap UMimgUrl for a bitmap image or for an app icon.
        if (!TextUtils.isEmpty(imageurl)) {
            // The URL image is used until Glide delivers the result or fails, which then replaces
            // UMimgUrl.
            UMimgUrl = new UMImage(mContext, imageurl);
            Glide.with(mContext).load(imageurl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Bitmap bitmap = ImageUtils.drawable2Bitmap(resource);
                    UMimgUrl = new UMImage(mContext, bitmap);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // getIdentifier returns 0 when no drawable has that name, so icon_1024 is
                    // preferred and icon is used only when icon_1024 is absent.
                    if (mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()) == 0) {
                        int id = mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName());
                        UMimgUrl = new UMImage(mContext, id);
                    } else {
                        int id = mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName());
                        UMimgUrl = new UMImage(mContext, id);
                    }
                }
            });
        } else {
            // Without an image URL, one specific configured city id selects its own drawable.
            // Every other city follows the icon_1024-then-icon rule.
            if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_aiqingdao", "drawable", mContext.getPackageName()));
            } else {
                if (mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()) == 0) {
                    UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName()));
                } else {
                    UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()));
                }
            }
        }

        // Defaulting to "all" also keeps the String switch from receiving null, which would throw
        // a NullPointerException.
        if (TextUtils.isEmpty(platform)) {
            platform = "all";
        }

        switch (platform) {
            case "sina":
                performShare(SHARE_MEDIA.SINA);
                break;
            case "qq":
                performShare(SHARE_MEDIA.QQ);
                break;
            case "all":
                showCustomShareBoard();
                break;
            case "wxsession":
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline":
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            default:
                showCustomShareBoard();
                break;
        }
    }

    /**
     * Same field setup and image handling as share, but the board it opens is CustomWebShareBoard,
     * which also receives the stored callback.
     */
    public void shareWeb(Context mContext, String platform, String title, String url, String description, String imageurl) {
        UMShareUtil.mContext = mContext;

        String app_download_url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url())) {
            app_download_url = AppCenter.INSTANCE.appConfig().getShare_app_download_url();
        }

        String app_title = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title())) {
            app_title = AppCenter.INSTANCE.appConfig().getShare_app_title();
        }

        String app_desc = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc())) {
            app_desc = AppCenter.INSTANCE.appConfig().getShare_app_desc();
        }

        UMShareUtil.title = !TextUtils.isEmpty(title) ? title : app_title;
        UMShareUtil.description = TextUtils.isEmpty(description) ? app_desc : description;
        UMShareUtil.url = TextUtils.isEmpty(url) ? app_download_url : url;
        if (!TextUtils.isEmpty(imageurl)) {
            UMimgUrl = new UMImage(mContext, imageurl);
            Glide.with(mContext).load(imageurl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Bitmap bitmap = ImageUtils.drawable2Bitmap(resource);
                    UMimgUrl = new UMImage(mContext, bitmap);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()) == 0) {
                        int id = mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName());
                        UMimgUrl = new UMImage(mContext, id);
                    } else {
                        int id = mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName());
                        UMimgUrl = new UMImage(mContext, id);
                    }
                }
            });
        } else {
            if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_aiqingdao", "drawable", mContext.getPackageName()));
            } else {
                if (mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()) == 0) {
                    UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName()));
                } else {
                    UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()));
                }
            }
        }

        if (TextUtils.isEmpty(platform)) {
            platform = "all";
        }

        switch (platform) {
            case "sina":
                performShare(SHARE_MEDIA.SINA);
                break;
            case "qq":
                performShare(SHARE_MEDIA.QQ);
                break;
            case "all":
                // The isText flag comes from the caller's title argument, not the stored field, so
                // a title filled in from config still yields false.
                showCustomWebShareBoard(!TextUtils.isEmpty(title), callback);
                break;
            case "wxsession":
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline":
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            default:
                showCustomWebShareBoard(!TextUtils.isEmpty(title), callback);
                break;
        }
    }

    /**
     * Unlike the other entry points, this one does not preload the image through Glide, so the
     * thumbnail stays URL-based. It also accepts a "poster" platform that routes to a native
     * poster page.
     */
    public void shareBigPicWeb(Context mContext, String platform, String title, String url, String description, String imageurl, String poster_img_url) {
        UMShareUtil.mContext = mContext;

        String app_download_url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url())) {
            app_download_url = AppCenter.INSTANCE.appConfig().getShare_app_download_url();
        }

        String app_title = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title())) {
            app_title = AppCenter.INSTANCE.appConfig().getShare_app_title();
        }

        String app_desc = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc())) {
            app_desc = AppCenter.INSTANCE.appConfig().getShare_app_desc();
        }

        UMShareUtil.title = TextUtils.isEmpty(title) ? app_title : title;
        UMShareUtil.description = TextUtils.isEmpty(description) ? app_desc : description;
        // Stored as given with no fallback, so it can be null or empty when performSharePoster
        // builds its route.
        UMShareUtil.poster_img_url = poster_img_url;
        UMShareUtil.url = TextUtils.isEmpty(url) ? app_download_url : url;
        if (!TextUtils.isEmpty(imageurl)) {
            UMimgUrl = new UMImage(mContext, imageurl);
        } else {
            if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_aiqingdao", "drawable", mContext.getPackageName()));
            } else {
                if (mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()) == 0) {
                    UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName()));
                } else {
                    UMimgUrl = new UMImage(mContext, mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()));
                }
            }
        }

        if (TextUtils.isEmpty(platform)) {
            platform = "all";
        }

        switch (platform) {
            case "sina":
                performShare(SHARE_MEDIA.SINA);
                break;
            case "qq":
                performShare(SHARE_MEDIA.QQ);
                break;
            case "all":
                showCustomWebPosterShareBoard(callback);
                break;
            case "poster":
                performSharePoster(callback);
                break;
            case "wxsession":
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline":
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            default:
                showCustomWebPosterShareBoard(callback);
                break;
        }
    }
    /**
     * As an inner class, it reads the callback field of the singleton that created it, so a later
     * setCallback also applies to shares already in progress.
     */
    private class CustomShareListener implements UMShareListener {

        private CustomShareListener(Activity activity) {
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Maps the platform back to the same strings the entry points accept. Any other medium
            // leaves the platform value empty.
            String platform = "";
            switch (share_media) {
                case QQ:
                    platform = "qq";
                    break;
                case WEIXIN:
                    platform = "wxsession";
                    break;
                case WEIXIN_CIRCLE:
                    platform = "wxtimeline";
                    break;
                case SINA:
                    platform = "sina";
                    break;
                default:
                    break;
            }

            // Only a successful share reaches the callback, with code "200". Errors and
            // cancellations produce no callback, and nothing is sent when no callback was set.
            HashMap<String, Object> map = new HashMap<>();
            map.put("platform", platform);
            map.put("code", "200");
            if (callback != null) {
                callback.onBack(map, null);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            // Errors are only logged, and only for platforms outside this list. No error ever
            // reaches the callback.
            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                    && share_media != SHARE_MEDIA.EMAIL
                    && share_media != SHARE_MEDIA.FLICKR
                    && share_media != SHARE_MEDIA.FOURSQUARE
                    && share_media != SHARE_MEDIA.TUMBLR
                    && share_media != SHARE_MEDIA.POCKET
                    && share_media != SHARE_MEDIA.PINTEREST
                    && share_media != SHARE_MEDIA.INSTAGRAM
                    && share_media != SHARE_MEDIA.YNOTE
                    && share_media != SHARE_MEDIA.EVERNOTE) {
                if (throwable != null) {
                    LogUtils.d("throw", "throw:" + throwable.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    }

    /**
     * Depends on mContext having been set by an entry point. The bottom offset is the real screen
     * height minus the usable height, for example 2340 − 2200 = 140 pixels.
     */
    public void showCustomShareBoard() {
        CustomShareBoard shareBoard = new CustomShareBoard(mContext);
        View w = ((Activity)mContext).getWindow().getDecorView();
        // The board is raised from the bottom by the height of a bottom navigation bar.
        shareBoard.showAtLocation(w, Gravity.BOTTOM, 0, getRealScreenSize(mContext).y - getAppUsableScreenSize(mContext).y);
        shareBoard.backgroundAlpha(0.6f);//0.0-1.0
    }

    /**
     * Forwards the caller's isText flag and callback to the board, which handles platform choice
     * and reporting itself.
     */
    public void showCustomWebShareBoard(boolean isText, Dispatcher.OnBackListener callback) {
        CustomWebShareBoard shareBoard = new CustomWebShareBoard(mContext, isText, callback);
        View w = ((Activity)mContext).getWindow().getDecorView();
        shareBoard.showAtLocation(w, Gravity.BOTTOM, 0, getRealScreenSize(mContext).y - getAppUsableScreenSize(mContext).y);
        shareBoard.backgroundAlpha(0.6f);//0.0-1.0
    }

    /**
     * Same placement and dimming as the other boards; the poster board also receives the callback.
     */
    public void showCustomWebPosterShareBoard(Dispatcher.OnBackListener callback) {
        CustomWebPosterShareBoard shareBoard = new CustomWebPosterShareBoard(mContext, callback);
        View w = ((Activity)mContext).getWindow().getDecorView();
        shareBoard.showAtLocation(w, Gravity.BOTTOM, 0, getRealScreenSize(mContext).y - getAppUsableScreenSize(mContext).y);
        shareBoard.backgroundAlpha(0.6f);//0.0-1.0
    }

    /**
     * Sina receives plain text plus the thumbnail. Every other platform receives a web card built
     * from the stored url, title, description and thumbnail. Both paths use the last values an
     * entry point stored.
     */
    public static void performShare(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.SINA) {
            //新浪微博使用微博名称，不使用应用名称
            String defaultName = AppCenter.INSTANCE.appName();
            // Looking up the map entry first avoids calling toString on a missing key. The app
            // name stays in use when the entry is absent or empty.
            String sina_weibo = AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo") == null ? "" : AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString();
            if (!TextUtils.isEmpty(sina_weibo)) {
                defaultName = AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString();
            }

            //增加分享与微博中的名称
            if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_name_weibo())) {
                defaultName = AppCenter.INSTANCE.appConfig().getShare_app_name_weibo();
            }

            // Example: title "News", name "City" and url "u" produce "[ News ] @City u".
            String shareText = "[ " + title + " ] @" + defaultName  + " " + url;

            new ShareAction((Activity) mContext).setPlatform(platform).setCallback(mShareListener)
                    .withText(shareText).withMedia(UMimgUrl)
                    .share();
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setDescription(description);//描述
            web.setThumb(UMimgUrl);  //缩略图

            new ShareAction((Activity) mContext).setPlatform(platform)
                    .withMedia(web)
                    .setCallback(mShareListener)
                    .share();
        }
    }



    /**
     * Builds a native route for Dispatcher. The title is inserted as-is, while the poster image
     * URL and share link go through Util.strToHex first. The given callback is handed to the
     * dispatch.
     */
    public static void performSharePoster(Dispatcher.OnBackListener callback) {
        String direct_url = "native://sharePoster?act=index&title=" + title + "&big_pic=" + Util.strToHex(poster_img_url) + "&share_url=" + Util.strToHex(url);
        Dispatcher.dispatch(direct_url, callback);
    }


    /**
     * Synchronized lazy creation, so concurrent first calls still build just one instance and one
     * listener.
     */
    public static synchronized UMShareUtil getInstance() {
        if (mInstance == null) {
            mInstance = new UMShareUtil();
        }
        return mInstance;
    }

    /**
     * Must be set before a share or board is started for that flow to report through it, because
     * the boards copy the value when shown.
     */
    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }

    /**
     * Checks the width first, so a side bar is detected before a bottom bar. Example: real
     * 1080×2340 and usable 1080×2200 give a bottom bar of (1080, 140); when neither dimension
     * differs, the result is (0, 0).
     */
    public static Point getNavigationBarSize(Context context) {
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);
        // navigation bar on the side
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }
        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }
        // navigation bar is not present
        return new Point();
    }

    /**
     * Display.getSize reports the area available to the app, which can exclude system decoration
     * such as a navigation bar. Comparing it with getRealScreenSize gives the inset.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * getRealSize reports the full physical display size, including system decoration.
     */
    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
}
