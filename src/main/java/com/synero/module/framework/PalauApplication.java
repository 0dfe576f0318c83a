/*
 * Sets up the app process and tracks when it moves between foreground and background. On creation
 * it compares the APP_SIGN_MD5 manifest metadata with the MD5 of the first signing certificate,
 * and on a missing value or a mismatch it queues an alert whose button exits the app. It then
 * registers activity lifecycle callbacks, configures AutoSize and pre-initializes push and
 * UMConfigure. The full SDK setup runs in privacyChecked, either at once when the stored privacy
 * result is 2 or later when the caller reports the user's choice. onTrimMemory calls leaveApp and
 * the next activity start calls back2App; both send stat events that share the static uuid and
 * start_up values.
 */
package com.synero.module.framework;

import ando.file.core.FileOperator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDexApplication;

import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.synero.module.framework.Interface.LoginListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DebuggerUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.utils.cache.CacheManager;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.PrivacyUtil;
import com.synero.module.update.http.UpdateService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.AutoSizeLog;

/**
 * Extends MultiDexApplication and supplies the CameraX configuration through getCameraXConfig,
 * which returns the default Camera2 setup.
 */
public class PalauApplication extends MultiDexApplication implements CameraXConfig.Provider {

    /**
     * Set to this instance in onCreate; getContext falls back to Utils.getApp() while it is still
     * null.
     */
    public static Context mContext;
    private static PalauApplication mPalauApplication;
    public LoginListener mLoginListener;
    /**
     * Guards privacyChecked: it is set to true before the SDK setup begins, so any later call
     * returns at once, even if that setup threw part way through.
     */
    public static boolean isInited = false; // 是否初始化
    //启动方式：初始为 1，从后台回到前台后为 2
    public static String start_up = "1";
    /**
     * Empty until privacyChecked or leaveApp calls getUuid; it is sent as the uuid parameter of
     * the startup and logout stat events.
     */
    public static String uuid = "";  //从进入到退出的标记

    /**
     * Set to true by leaveApp and to false by back2App, and read by onActivityStarted; because it
     * starts false, the first launch is not treated as a return to the foreground.
     */
    private boolean isRunInBackground = false;//在后台

    /**
     * Posts the alert 1100 ms later on a Handler bound to the calling thread, using the context
     * from getContext; only confirm acts, by calling AppUtils.exitApp, and cancel does nothing.
     */
    private void exitWithDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showAlertOneBtn(PalauApplication.getContext(), "该APP非官方渠道下载，存在安全风险，请前往应用市场下载正式版本", "退出", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        AppUtils.exitApp();

                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }, 1100);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mPalauApplication = this;

        try {
            // 校验应用签名，与清单中的签名不一致时提示并退出
            String appSign = MetaDataUtils.getMetaDataInApp("APP_SIGN_MD5");
            // A missing or empty APP_SIGN_MD5 entry leads to the same exit dialog as a mismatch,
            // but PrivacyUtil.reset is not called.
            if (TextUtils.isEmpty(appSign)) {
                exitWithDialog();
            } else {
                // Both values drop their colons and are lowercased, so "AB:CD" in the manifest
                // matches a digest reported as "ab:cd". Only the first signature returned is
                // compared.
                String appSignmd5 = appSign.replace(":", "").toLowerCase();
                String jiandingSign = AppUtils.getAppSignaturesMD5().get(0).replace(":", "").toLowerCase();
                if (!appSignmd5.equals(jiandingSign)) {
                    // On a mismatch, PrivacyUtil.reset runs before the exit dialog is queued. Any
                    // exception thrown during the check is swallowed and startup continues.
                    PrivacyUtil.reset(mContext);
                    exitWithDialog();
                }
            }
        } catch (Exception e) {

        }
        // Registered during onCreate, before any activity exists, so the lifecycle callbacks see
        // the first activity as it is created and started.
        getmPalauApplication().initBackgroundCallBack();
        //初始化适配参数
        AutoSize.initCompatMultiProcess(this);
        //AutoSize配置
        AutoSizeConfig.getInstance()
                .setCustomFragment(true)
                .setOnAdaptListener(new onAdaptListener() {

                    @Override
                    public void onAdaptBefore(Object target, Activity activity) {
                        AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
                    }

                    @Override
                    public void onAdaptAfter(Object target, Activity activity) {
                        AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
                    }
                });

        // Runs on every launch, whatever the privacy result; it only pre-initializes push and
        // UMConfigure.
        preInit(this);

        // Only an accepted result (2) initializes right away; any other stored value leaves
        // initialization to a later privacyChecked call.
        int privacyResult = PrivacyUtil.privacyResult(this);
        if (privacyResult == 2) {
            privacyChecked(true);
        }
    }

    /**
     * Dispatches the push preInit action synchronously, then passes the UMENG_APPKEY metadata
     * value to UMConfigure.preInit with the channel "cici". The context parameter is not used,
     * because getContext() supplies the context.
     */
    public static void preInit(Context context) {
        // 注册初始化
        Dispatcher.dispatchSync("native://push?act=preInit", PalauApplication.getContext(), null);
        Log.d("CCPUSH", "preInit: FRAMEWORK");
        String UMENGAPPKEY = Util.getMetaValue(PalauApplication.getContext(), "UMENG_APPKEY");
        UMConfigure.preInit(getContext(), UMENGAPPKEY, "cici");
    }

    /**
     * Returns the instance stored in onCreate, or Utils.getApp() if called before onCreate has
     * assigned it.
     */
    public static Context getContext() {
        if (mContext == null) {
            return Utils.getApp();
        }
        return mContext;
    }

    public static PalauApplication getmPalauApplication() {
        return mPalauApplication;
    }

    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }

    /**
     * When the incoming configuration has a non-default font scale, getResources is called to
     * reset the scale before the superclass handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pins the font scale to 1: when the current fontScale differs, the resources are updated with
     * a default Configuration, so a system scale of 1.3 is replaced by 1.0.
     */
    @Override
    public Resources getResources() {

        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值

            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Called with true on consent and with false on refusal, which store the result 2 or 1.
     * onCreate, back2App, leaveApp and addCredit all test for 2. A false call leaves isInited
     * unset, so consent can still follow; once a true call has set it, every later call returns at
     * once.
     */
    public static void privacyChecked(boolean check) {
        if (isInited) {
            //已初始化
            return;
        }
        Log.d("privacyChecked", "privacyChecked: ");
        try {
            if (check) {
                //同意隐私政策条款
                isInited = true;//初始化成功

                // MMKV.initialize returns its storage root directory, which is logged on the next
                // line.
                DebuggerUtils.checkDebuggableInNotDebugModel(mContext);
                final String rootDir = MMKV.initialize(mContext);
                Log.e("message", "mmkv root: " + rootDir);
                CacheManager.init(mContext);
                //初始化ImageLoader
                FileUtil.initImageCache(mContext);


                final String UMENGAPPKEY = Util.getMetaValue(PalauApplication.getContext(), "UMENG_APPKEY");
                final String UMENGMESSAGESECRET = Util.getMetaValue(PalauApplication.getContext(), "UMENG_MESSAGE_SECRET");

                // Creates the session identifier only if none exists yet, so the stat events that
                // follow carry a uuid.
                if (TextUtils.isEmpty(uuid))
                    getUuid();

                // Stores consent as 2, so the next launch initializes straight from onCreate.
                PreferenceUtil.putInt(getContext(), "APP_Privacy_Policy_Show_Result", 2);
                //初始化统计
                Dispatcher.dispatch("native://nativestat/?act=init");
                // 同意隐私政策规定内容才能获取经纬度
                LocationClient.setAgreePrivacy(true);
                // 集成友盟
                UMConfigure.init(getContext(), UMENGAPPKEY, "cici", 1, UMENGMESSAGESECRET);
                UMConfigure.setEncryptEnabled(true);
                UMConfigure.setLogEnabled(true);
                UMShareAPI.get(getContext());

                // The three share platforms read their ids and keys from AppCenter's app config
                // and all use one FileProvider authority: the package name plus ".fileprovider".
                PlatformConfig.setWeixin(AppCenter.INSTANCE.appConfig().getWXAppId(), AppCenter.INSTANCE.appConfig().getWXAppSecret());
                PlatformConfig.setSinaWeibo(AppCenter.INSTANCE.appConfig().getSinaAppKey(), AppCenter.INSTANCE.appConfig().getSinaAppSecret(), AppCenter.INSTANCE.appConfig().getSinaRedirectUrl());
                PlatformConfig.setQQZone(AppCenter.INSTANCE.appConfig().getQQAppId(), AppCenter.INSTANCE.appConfig().getQQAppKey());
                PlatformConfig.setWXFileProvider(AppUtils.getAppPackageName() + ".fileprovider");
                PlatformConfig.setQQFileProvider(AppUtils.getAppPackageName() + ".fileprovider");
                PlatformConfig.setSinaFileProvider(AppUtils.getAppPackageName() + ".fileprovider");
                Tencent.setIsPermissionGranted(true);
                // 注册微信的登录
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), AppCenter.INSTANCE.appConfig().getWXAppId(), true);
                api.registerApp(AppCenter.INSTANCE.appConfig().getWXAppId());


                try {
                    // The socket init is dispatched only in the main process, whose name equals
                    // the package name; an exception here is logged and the rest of the setup
                    // still runs.
                    final String processName = ProcessUtils.getCurrentProcessName();
                    if (!TextUtils.isEmpty(processName) && AppUtils.getAppPackageName().equals(processName)) {
                        //初始化OkSocket
                        Dispatcher.dispatch("native://oksocket?act=init");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //初始化推送
                Dispatcher.dispatch("native://push/?act=init", PalauApplication.getContext());

                //初始化文件操作库
                FileOperator.INSTANCE.init(mPalauApplication, false);

                BigImageViewer.initialize(GlideImageLoader.with(PalauApplication.getContext()));
            } else {
                //不同意协议，清空用户信息
                UserUtils.INSTANCE.clearInfo();
                PreferenceUtil.putInt(getContext(), "APP_Privacy_Policy_Show_Result", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  用于管理软件的前后台
    private void initBackgroundCallBack() {

        // Only onActivityCreated and onActivityStarted do work; the other callbacks are empty.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The match is made on toString(), so each creation of an activity whose string
                // contains MainTabActivity starts a background update check.
                if (activity.toString().contains("MainTabActivity")) {
                    //   app在启动的时候会加载多个activity  这里只拿主页面检测更新
                    UpdateService servie = new UpdateService();
                    servie.updataBackground();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                try {

                    synchronized (activity) {
                        // Only the first activity started after leaveApp calls back2App, because
                        // back2App clears the flag.
                        if (isRunInBackground) {   // 回到前台
                            back2App(activity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 回到app 前台
     */
    protected void back2App(final Activity activity) {
        // Cleared first, so further starts in the same return do nothing even if the work below
        // throws.
        isRunInBackground = false;

        try {
            if (PrivacyUtil.privacyResult(this) == 2) {
                String processName = ProcessUtils.getCurrentProcessName();
                try {
                    if (!TextUtils.isEmpty(processName) && AppUtils.getAppPackageName().equals(processName)) {
                        // Only in the main process, the startup stat is posted 100 ms later with
                        // start_up set to "2", so each return to the foreground reports detail 2.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                start_up = "2"; //回到前台后开启 2
                                Dispatcher.dispatch("native://nativestat/?act=startup&detail=" + start_up + "&uuid=" + uuid, activity);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d("backToApp", "回到前台");
                // The daily-login credit request is made on each return to the foreground, but
                // only for a logged-in user.
                if (UserUtils.INSTANCE.isLogin()) {
                    addCredit(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 进入后台 退出到后台
     */
    protected void leaveApp() {
        // Set before the consent check, so the next activity start still calls back2App, which
        // then only clears the flag.
        isRunInBackground = true;
        LogUtils.d("MyApplication", "进入后台");
        if (PrivacyUtil.privacyResult(this) == 2) {

            // Sends the logout event with the current uuid and then generates a new one, so the
            // next startup event carries a different uuid.
            Dispatcher.dispatch("native://nativestat/?act=logout&detail=" + start_up + "&uuid=" + uuid, this);
            getUuid();
        }
    }

    // 每日登录积分，有积分时弹窗提示
    private void addCredit(Activity activity) {


        // Dispatches the dailyLogin credits event with the user's uid and reads score and note
        // from the response map. The score is truncated to an int, so 2.9 shows as 2 and 0.5
        // becomes 0, which shows nothing. A response of another shape throws an exception that is
        // caught, and nothing is shown.
        if (PrivacyUtil.privacyResult(this) == 2) {
            Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), PalauApplication.getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> params, Context context) {
                    try {
                        Double score = (Double) ((Map) (params.get("response"))).get("score");
                        String smsg = (String) ((Map) (params.get("response"))).get("note");
                        int icredit = Double.valueOf(score).intValue();

                        if (icredit == 0) {
                            return;
                        }
                        CreditEventUtils.INSTANCE.showPop(activity, 0, smsg, String.valueOf(icredit));

                    } catch (Exception jsex) {
                        jsex.printStackTrace();
                    }
                }
            });
        }
    }


    public static void getUuid() {
        // Replaces uuid with a fresh random UUID string; it is called when uuid is empty at
        // consent and after each logout event.
        uuid = UUID.randomUUID().toString().trim();   //唯一标识
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        // 程序在进入后台时进行动作
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is delivered when the app's UI is no longer visible; it is the
        // only level that calls leaveApp here.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            try {
                leaveApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
