/*
 * Fetches the app configuration over Retrofit with RxJava and copies it into global state. When
 * Constant.ifNeedCache is 1, the cache endpoint is tried first, and on error the normal endpoint
 * is used instead. On success, handleConfig stores the result as JSON in preferences and copies
 * selected fields into Constant and AppCenter. The caller's onSuccess is invoked when a request
 * succeeds and also when the normal request fails, so the caller proceeds either way. The static
 * getters read AppConfigCenter and wrap the nested lookups in try/catch, so a missing level yields
 * their fallback value.
 */
package com.synero.module.framework.config.util;

import android.content.Context;
import android.text.TextUtils;

import com.synero.module.framework.config.bean.ConfigAppBean;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.config.bean.ConfigShareBean;
import com.synero.module.framework.config.http.ConfigApi;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseNoCObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ConfigDataUtil {
    /**
     * 获取APP参数
     */
    public static void getConfigData(final Context context, final ConfigDataCallBack configCallBack) {
        // Any value other than 1 skips the cache endpoint.
        if (Constant.ifNeedCache == 1) {
            goUrgentMode(context, configCallBack);

        } else {
            goNormalMode(context, configCallBack);
        }
    }


    /**
     * 紧急模式，失败时回退到正常模式
     */
    private static void goUrgentMode(final Context context, final ConfigDataCallBack configCallBack) {
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // callbacks can touch UI and the static config directly.
        HttpFactory.INSTANCE.getService(ConfigApi.class).getCacheConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoCObserver<ConfigMainBean>() {
                    @Override
                    protected void onHandleSuccess(ConfigMainBean result) {
                        handleConfig(context, result);
                        configCallBack.onSuccess();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        LogUtils.d("getConfigData", "getConfigData: " + msg.code + "   " + msg.msg);
                        // A cache-endpoint error does not reach the caller; it falls through to
                        // the normal request, which always ends in onSuccess.
                        goNormalMode(context, configCallBack);
                    }

                });
    }

    /**
     * 正常模式
     */
    private static void goNormalMode(final Context context, final ConfigDataCallBack configCallBack) {
        HttpFactory.INSTANCE.getService(ConfigApi.class).getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoCObserver<ConfigMainBean>() {
                    @Override
                    protected void onHandleSuccess(ConfigMainBean result) {
                        handleConfig(context, result);
                        configCallBack.onSuccess();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        LogUtils.d("getConfigData", "getConfigData: " + msg.code + "   " + msg.msg);
                        // The failure is still reported as onSuccess; handleConfig is skipped, so
                        // previously stored preferences and Constant values stay as they were.
                        configCallBack.onSuccess();
                    }

                });
    }

    private static void handleConfig(Context context, ConfigMainBean result) {
        try {
            // The whole result is saved under "AppConfigData"; a serialisation or storage failure
            // is only logged and does not stop the field updates below.
            String data = JSONUtils.toJson(result);
            PreferenceUtil.putString(context, "AppConfigData", data);
            LogUtils.d("getConfigData", "getConfigData: onSuccess = " + data);
        } catch (Exception e) {
            LogUtils.d("getConfigData", "getConfigData: " + e.getMessage());
        }

        // A null result leaves all global values unchanged.
        if (result != null) {
            if (result.getIndex_config() != null) {
                // Only "1" turns the gray filter on; any other value, including null, turns it
                // off, while a missing index_config leaves the flag as it was.
                if ("1".equals(result.getIndex_config().getCustom_filter())) {
                    Constant.show_Image_Gray = true;
                } else {
                    Constant.show_Image_Gray = false;
                }
            }

            if (result.getApp() != null) {
                ConfigAppBean appBean = result.getApp();
                // Empty or null values are ignored, so earlier values in AppCenter survive.
                if (!TextUtils.isEmpty(appBean.getName())) {
                    AppCenter.INSTANCE.appConfig().setConfig_app_name(appBean.getName());
                }
                if (!TextUtils.isEmpty(appBean.getDownload_url())) {
                    AppCenter.INSTANCE.appConfig().setConfig_app_download_url(appBean.getDownload_url());
                }
            }


            if (result.getShare() != null) {
                ConfigShareBean shareBean = result.getShare();
                if (!TextUtils.isEmpty(shareBean.getApp_name())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_name(shareBean.getApp_name());
                }
                if (!TextUtils.isEmpty(shareBean.getApp_title())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_title(shareBean.getApp_title());
                }
                if (!TextUtils.isEmpty(shareBean.getApp_name_weibo())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_name_weibo(shareBean.getApp_name_weibo());
                }
                if (!TextUtils.isEmpty(shareBean.getApp_desc())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_desc(shareBean.getApp_desc());
                }
                if (!TextUtils.isEmpty(shareBean.getApp_download_url())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_download_url(shareBean.getApp_download_url());
                }
            }


            // These two fields are copied without checks, so null or empty server values overwrite
            // the previous ones.
            Constant.is_open_card = result.getIs_open_card();
            Constant.paperUrl = result.getEpaper_url();

        }
    }


    /**
     * 获取卡片标签显示位置，出错时返回 "0"
     */
    public static String getCardTagLocation() {
        // Returns show_tags unless it is "1", in which case tag_position is returned instead, e.g.
        // show_tags "1" with tag_position "2" gives "2", and show_tags "0" gives "0"; any
        // exception in the lookup gives "0".
        String location = "0";
        try {
            location = AppConfigCenter.INSTANCE.getConfig().getKapian_config().getShow_tags();
            if ("1".equals(location)) {//是否显示标签
                location = AppConfigCenter.INSTANCE.getConfig().getKapian_config().getTag_position();
            }
        } catch (Exception ex) {
            LogUtils.d("ViewHolder", "Exception: " + ex.getMessage());
            location = "0";
        }
        return location;
    }

    public static boolean getIsShowCardTitle() {
        boolean isShow = false;
        try {
            String showTitle = AppConfigCenter.INSTANCE.getConfig().getKapian_config().getShow_title();
            // Only "1" yields true; a null field or an exception leaves false.
            isShow = "1".equals(showTitle);
        } catch (Exception ex) {
            LogUtils.d("ViewHolder", "Exception: " + ex.getMessage());
        }
        return isShow;
    }


    /**
     * 获取 首页频道 默认pid
     * （自定义栏目）
     */
    public static String getCategoryPid() {

        String defaultPid = "1";
        try {
            // "1" is returned only when the lookup throws; a null default_category is returned as
            // null.
            defaultPid = AppConfigCenter.INSTANCE.getConfig().getCategory_config().getDefault_category();
        } catch (Exception ex) {
            LogUtils.d("CategoryDefaultPid", "Exception: " + ex.getMessage());
        }
        return defaultPid;
    }


    public static ConfigIndexBean getMainTabIndex() {
        try {
            // Can return null when index_config is absent; a new empty bean is returned only on an
            // exception.
            return AppConfigCenter.INSTANCE.getConfig().getIndex_config();
        } catch (Exception ex) {
            ConfigIndexBean iconCofigBean = new ConfigIndexBean();
            LogUtils.d("ConfigIndexBean", "Exception: " + ex.getMessage());
            return iconCofigBean;
        }
    }


    /**
     * 获取主播秀Host
     */
    public static String getZhuBoXiuHost() {
        try {
            return AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_host();
        } catch (Exception ex) {
            LogUtils.d("getZhuBoXiuHOST", "Exception: " + ex.getMessage());
            return "";
        }
    }


    /**
     * 获取主播秀 PORT
     */
    public static int getZhuBoXiuPort() {
        int post = 0;
        try {
            String port = AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_port();
            if (!TextUtils.isEmpty(port)) {
                // Non-numeric text throws NumberFormatException, which is caught, e.g. "8080"
                // gives 8080 and "abc" gives 0.
                post = Integer.valueOf(port);
            }

        } catch (Exception ex) {
            LogUtils.d("getZhuBoXiuPORT", "Exception: " + ex.getMessage());
        }
        return post;
    }

    /**
     * 获取分享下载地址
     */
    public static String getDownLoadUrl() {
        String share_app_download_url = "";
        try {
            // Any exception is discarded without logging and the empty string is returned.
            share_app_download_url = AppConfigCenter.INSTANCE.getConfig().getShare().getApp_download_url();
        } catch (Exception e) {

        }
        return share_app_download_url;
    }

}
