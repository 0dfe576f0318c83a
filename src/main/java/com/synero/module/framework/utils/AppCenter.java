/*
 * Holds the app's configuration, read from asset JSON files, and basic package info as one enum
 * singleton. The constructor loads app config, host config, the raw config map and scale config
 * eagerly. Each getter parses its file on first use, caches the result, and stores an empty bean
 * or map when parsing gives null. Host config also resolves its "map" entries and registers each
 * one with RetrofitUrlManager. getHostConfigWithKey and getPrivacyUrl rely on that constructor
 * load, because they read hostConfig directly.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.AppConfigBean;
import com.synero.module.framework.config.bean.FixedUrl;
import com.synero.module.library.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

public enum AppCenter {
    INSTANCE;
    private static final String TAG = "AppCenter";

    //应用信息

    private HashMap<String, Object> hostConfig;
    /**
     * Parsed from the same host file as hostConfig, but left as parsed, with no key resolution or
     * domain registration.
     */
    private HashMap<String, Object> hostConfigRn;

    private HashMap<String, Object> mConfigMap;
    private HashMap<String, Object> scaleConfig;


    private AppConfigBean mConfig;
    /**
     * Field initializers run before the constructor body, so mContext and info are already set
     * when the configs load.
     */
    private Context mContext = PalauApplication.getContext();
    /**
     * May be null; appName, appVersionName and appBuild then return "", "" and 0.
     */
    private AppUtils.AppInfo info = AppUtils.getAppInfo();

    AppCenter() {
        //初始化配置信息
        appConfig();
        hostConfig();
        appConfigMap();
        scaleConfig();
    }

    public String appkey(){
        return appConfig().getAppKey();
    }

    public String appName() {
        return info == null ? "" : info.getName();
    }

    public String appVersionName() {
        return info == null ? "" : info.getVersionName();
    }

    public int appBuild() {
        return info == null ? 0 : info.getVersionCode();
    }

    public String packageName() {
        return mContext.getPackageName();
    }


    public AppConfigBean appConfig() {

        if (mConfig == null) {

            mConfig = JSONUtils.fromJson(FileUtils.readAssetFile("config.json"), AppConfigBean.class);
        }
        mConfig = mConfig == null ? new AppConfigBean() : mConfig;
        return mConfig;
    }

    public HashMap<String, Object> appConfigMap() {

        if (mConfigMap == null) {
            mConfigMap = new HashMap<>();
            mConfigMap = JSONUtils.fromJson(FileUtils.readAssetFile("config.json"), new TypeToken<HashMap<String, Object>>() {}.getType());


            // replace each "map" value with the top-level entry it names
            if (mConfigMap.get("map") != null) {
                Map<String, Object> _map = (Map<String, Object>) mConfigMap.get("map");
                Set<Map.Entry<String, Object>> entries = _map.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    if (entry.getValue() != null) {
                        // Each value is used as a key into the top-level map. For example, map
                        // {"home": "homeCfg"} takes the value stored under "homeCfg", and a name
                        // with no top-level entry becomes null.
                        entry.setValue(mConfigMap.get(entry.getValue()));
                    }
                }
                mConfigMap.put("map", _map);
            }
        }
        mConfigMap = mConfigMap == null ? new HashMap<String, Object>() : mConfigMap;
        return mConfigMap;
    }

    public HashMap<String, Object> hostConfig() {


        if (hostConfig == null) {
            hostConfig = new HashMap<>();
            // The file name comes from the manifest meta-data "hostconfig"; when it is empty,
            // "hostconfig.json" is read.
            String configName = Util.getMetaValue(PalauApplication.getContext(), "hostconfig");
            hostConfig = JSONUtils.fromJson(FileUtils.readAssetFile(TextUtils.isEmpty(configName) ? "hostconfig.json" : configName),
                    new TypeToken<HashMap<String, Object>>() {}.getType());

            // resolve non-http values by key and register each domain
            if (hostConfig.get("map") != null) {
                Map<String, Object> _map = (Map<String, Object>) hostConfig.get("map");
                Set<Map.Entry<String, Object>> entries = _map.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    // A value already beginning with "http" is kept; any other value, e.g.
                    // "release", is replaced by the top-level entry of that name.
                    if (entry.getValue() != null && !((String) entry.getValue()).startsWith("http")) {
                        entry.setValue(hostConfig.get(entry.getValue()));
                    }
                    try {

                        // A failing registration, including one for a value left null by the
                        // lookup, is printed, and the loop moves on to the next entry.
                        RetrofitUrlManager.getInstance().putDomain(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hostConfig.put("map", _map);
            }
        }
        hostConfig = hostConfig == null ? new HashMap<String, Object>() : hostConfig;
        return hostConfig;
    }

    public HashMap<String, Object> hostConfigForRn() {
        if (hostConfigRn == null) {
            hostConfigRn = new HashMap<>();
            String configName = Util.getMetaValue(PalauApplication.getContext(), "hostconfig");
            hostConfigRn = JSONUtils.fromJson(FileUtils.readAssetFile(TextUtils.isEmpty(configName) ? "hostconfig.json" : configName),
                    new TypeToken<HashMap<String, Object>>() {}.getType());
        }
        hostConfigRn = hostConfigRn == null ? new HashMap<String, Object>() : hostConfigRn;
        return hostConfigRn;
    }

    public HashMap<String, Object> scaleConfig() {

        // A missing or empty scaleconfig.json leaves an empty map and no parse is attempted.
        if (scaleConfig == null) {
            scaleConfig = new HashMap<>();
            String configStr = FileUtils.readAssetFile("scaleconfig.json");
            if (!TextUtils.isEmpty(configStr)) {
                scaleConfig = JSONUtils.fromJson(configStr, new TypeToken<HashMap<String, Object>>() {}.getType());
            }

        }
        scaleConfig = scaleConfig == null ? new HashMap<String, Object>() : scaleConfig;
        return scaleConfig;
    }

    /**
     * Expects hostConfig to hold the resolved "map" filled by the constructor. Looks up key, then
     * falls back to the "Api" entry, then to "". With map {"Api": A}, a request for "Pay" returns
     * A.
     */
    public String getHostConfigWithKey(String key) {

        return ((Map) hostConfig.get("map")).get(key) != null ? ((Map) hostConfig.get("map")).get(key).toString() :
                (((Map) hostConfig.get("map")).get("Api") != null ? ((Map) hostConfig.get("map")).get("Api").toString() : "");
    }

    public String getPrivacyUrl() {

        Object url = ((Map) hostConfig.get("map")).get("privacyUrl");
        // A missing or empty privacyUrl falls back to FixedUrl.PRIVACY_AGREEMENT.
        return ((url == null || TextUtils.isEmpty(url.toString())) ? FixedUrl.PRIVACY_AGREEMENT : url).toString();

    }

    public String runtimeVersion() {

        return "1.4";
    }


}
