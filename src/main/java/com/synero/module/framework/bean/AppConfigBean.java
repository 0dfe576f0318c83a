/*
 * Holds app-wide configuration as a mutable bean. Most values are plain fields with paired getters
 * and setters. The Sina, WeChat and QQ getters instead read the application's manifest meta-data
 * on each call. The three token accessors go through getDataFormSharePre, which opens an MMKV
 * store whose ID is the AppCenter appkey plus "_token". Before returning that store, it moves any
 * tokens still left in a SharedPreferences file of the same name into it, so every token read or
 * write runs that migration check first.
 */
package com.synero.module.framework.bean;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.tencent.mmkv.MMKV;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.AppCenter;

public class AppConfigBean extends BaseBean{
    private String AppKey;
    private String AppCode;
    private String URLScheme;

    private String CityId;
    private String AboutTel;
    private String AboutUrl;
    private String AboutCopyright;
    private String WeatherId;
    private String WeatherCityName;
    private String BusCityName;
    /**
     * Latitude and longitude default to 0.0 until set, so an unset position cannot be told apart
     * from a real point at 0,0.
     */
    private double lat;
    private double lng;
    private String  DownloadDir;
    private String ClientSecretKey;
    //APP信息
    private String config_app_name;
    private String config_app_download_url;
    //************分享设置******************

    private String share_app_name;
    private String share_app_name_weibo;
    private String share_app_title;
    private String share_app_desc;
    private String share_app_download_url;


    /**
     * Plain field accessors like this one have no side effects, unlike the meta-data and token
     * accessors further down.
     */
    public String getAppKey() {
        return AppKey;
    }

    public void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getURLScheme() {
        return URLScheme;
    }

    public void setURLScheme(String URLScheme) {
        this.URLScheme = URLScheme;
    }

    /**
     * Reads the SINA_APP_KEY manifest meta-data entry at each call rather than the SinaAppKey
     * field, so setSinaAppKey does not change what is returned here. The other Sina, WeChat and QQ
     * getters below follow the same pattern with their own keys.
     */
    public String getSinaAppKey() {
        return MetaDataUtils.getMetaDataInApp("SINA_APP_KEY");
    }

    public void setSinaAppKey(String sinaAppKey) {
        SinaAppKey = sinaAppKey;
    }

    public String getSinaAppSecret() {
        return MetaDataUtils.getMetaDataInApp("SINA_APP_SECRET");
    }

    public void setSinaAppSecret(String sinaAppSecret) {
        SinaAppSecret = sinaAppSecret;
    }

    public String getSinaRedirectUrl() {
        return MetaDataUtils.getMetaDataInApp("SINA_REDIRECT_URL");
    }

    public void setSinaRedirectUrl(String sinaRedirectUrl) {
        SinaRedirectUrl = sinaRedirectUrl;
    }

    public String getWXAppId() {
        return MetaDataUtils.getMetaDataInApp("WECHAT_APP_ID");
    }

    public void setWXAppId(String WXAppId) {
        this.WXAppId = WXAppId;
    }

    public String getWXAppSecret() {
        return MetaDataUtils.getMetaDataInApp("WECHAT_APP_SECRET");
    }

    public void setWXAppSecret(String WXAppSecret) {
        this.WXAppSecret = WXAppSecret;
    }

    public String getQQAppId() {
        return MetaDataUtils.getMetaDataInApp("QQ_APP_ID");
    }

    public void setQQAppId(String QQAppId) {
        this.QQAppId = QQAppId;
    }

    public String getQQAppKey() {
        return MetaDataUtils.getMetaDataInApp("QQ_APP_KEY");
    }

    public void setQQAppKey(String QQAppKey) {
        this.QQAppKey = QQAppKey;
    }

    private String SinaAppKey;
    private String SinaAppSecret;
    private String SinaRedirectUrl;
    private String WXAppId;
    private String WXAppSecret;
    private String QQAppId;
    private String QQAppKey;

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getAboutTel() {
        return AboutTel;
    }

    public void setAboutTel(String aboutTel) {
        AboutTel = aboutTel;
    }

    public String getAboutUrl() {
        return AboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        AboutUrl = aboutUrl;
    }

    public String getAboutCopyright() {
        return AboutCopyright;
    }

    public void setAboutCopyright(String aboutCopyright) {
        AboutCopyright = aboutCopyright;
    }

    public String getWeatherId() {
        return WeatherId;
    }

    public void setWeatherId(String weatherId) {
        WeatherId = weatherId;
    }

    public String getWeatherCityName() {
        return WeatherCityName;
    }

    public void setWeatherCityName(String weatherCityName) {
        WeatherCityName = weatherCityName;
    }

    public String getBusCityName() {
        return BusCityName;
    }

    public void setBusCityName(String busCityName) {
        BusCityName = busCityName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDownloadDir() {
        return DownloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        DownloadDir = downloadDir;
    }

    public String getClientSecretKey() {
        return ClientSecretKey;
    }

    public void setClientSecretKey(String clientSecretKey) {
        ClientSecretKey = clientSecretKey;
    }

    public String getConfig_app_name() {
        return config_app_name;
    }

    public void setConfig_app_name(String config_app_name) {
        this.config_app_name = config_app_name;
    }

    public String getConfig_app_download_url() {
        return config_app_download_url;
    }

    public void setConfig_app_download_url(String config_app_download_url) {
        this.config_app_download_url = config_app_download_url;
    }

    public String getShare_app_name() {
        return share_app_name;
    }

    public void setShare_app_name(String share_app_name) {
        this.share_app_name = share_app_name;
    }

    public String getShare_app_name_weibo() {
        return share_app_name_weibo;
    }

    public void setShare_app_name_weibo(String share_app_name_weibo) {
        this.share_app_name_weibo = share_app_name_weibo;
    }

    public String getShare_app_title() {
        return share_app_title;
    }

    public void setShare_app_title(String share_app_title) {
        this.share_app_title = share_app_title;
    }

    public String getShare_app_desc() {
        return share_app_desc;
    }

    public void setShare_app_desc(String share_app_desc) {
        this.share_app_desc = share_app_desc;
    }

    public String getShare_app_download_url() {
        return share_app_download_url;
    }

    public void setShare_app_download_url(String share_app_download_url) {
        this.share_app_download_url = share_app_download_url;
    }

    /**
     * Returns an empty string, not null, when no access token has been stored.
     */
    public String getAccessToken(){
        return getDataFormSharePre().getString("access_token","");
    }
    public void setAccessToken(String value){
        // Writes into the MMKV store returned by getDataFormSharePre, so any legacy
        // SharedPreferences token is migrated before the new value is put.
        getDataFormSharePre().edit().putString("access_token",value);
    }

    /**
     * Uses the same MMKV store and empty-string default as getAccessToken, under the key
     * access_token_secret.
     */
    public String getAccessTokenSecret(){
        return getDataFormSharePre().getString("access_token_secret","");
    }
    public void setAccessTokenSecret(String value){
        getDataFormSharePre().edit().putString("access_token_secret",value);
    }

    public String getRefreshToken(){
        return getDataFormSharePre().getString("refresh_token","");
    }
    public void setRefreshToken(String value){
        getDataFormSharePre().edit().putString("refresh_token",value);
    }

    // Migrates tokens left in the old SharedPreferences file into MMKV on first access
    public MMKV getDataFormSharePre(){
        // The MMKV ID and the legacy SharedPreferences file name are both the appkey plus
        // "_token", so each appkey keeps its own token store and the migration reads the matching
        // old file.
        MMKV kv = MMKV.mmkvWithID(AppCenter.INSTANCE.appkey()+"_token");
        SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey()+"_token", Application.MODE_PRIVATE);
        // Only a non-empty access_token in the old file triggers migration. If the file held just
        // a refresh_token or secret, those entries stay in SharedPreferences and are not copied.
        String token = sp.getString("access_token","");
        if (!TextUtils.isEmpty(token)){
            // Copies every entry of the old file into MMKV, not only access_token.
            kv.importFromSharedPreferences(sp);
            // Clearing after the import, with a synchronous commit, empties the old file so later
            // calls find no token and skip the import. Clearing first would lose the tokens.
            sp.edit().clear().commit();
        }
        return kv;
    }
}
