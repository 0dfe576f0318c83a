/*
 * Texts used for sharing: app name, title, a separate Weibo name, a description and a download
 * link. Each is a nullable string set through its own setter.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 分享设置
 */
public class ConfigShareBean implements Serializable {

    private String app_name;
    private String app_title;
    /**
     * Separate from app_name; this bean does not fall back to app_name when this field is null.
     */
    private String app_name_weibo;
    private String app_desc;
    private String app_download_url;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_title() {
        return app_title;
    }

    public void setApp_title(String app_title) {
        this.app_title = app_title;
    }

    public String getApp_name_weibo() {
        return app_name_weibo;
    }

    public void setApp_name_weibo(String app_name_weibo) {
        this.app_name_weibo = app_name_weibo;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }
}
