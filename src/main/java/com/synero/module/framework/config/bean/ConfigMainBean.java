/*
 * Top-level configuration object that both ConfigApi endpoints return inside DataResult. It groups
 * section beans for app, share, kapian, category, index, zhuboxiu and area settings, plus the
 * is_open_card flag and epaper_url.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

public class ConfigMainBean implements Serializable {
    /**
     * Every section bean starts as an empty instance, so getters return non-null objects unless a
     * setter or deserializer explicitly assigns null.
     */
    private ConfigAppBean app = new ConfigAppBean();
    private ConfigShareBean share = new ConfigShareBean();
    private ConfigKaPianBean kapian_config = new ConfigKaPianBean();
    private ConfigCategoryBean category_config = new ConfigCategoryBean();
    private ConfigIndexBean index_config = new ConfigIndexBean();
    private ConfigZhuBoXiuBean zhuboxiu_config = new ConfigZhuBoXiuBean();
    private ConfigAreaBean area= new ConfigAreaBean();
    /**
     * Defaults to 0 when absent from the payload or never set.
     */
    private int is_open_card;
    /**
     * Stays null when the payload carries no epaper URL.
     */
    private String epaper_url;

    public ConfigAppBean getApp() {
        return app;
    }

    /**
     * Replaces the default instance outright; passing null undoes the non-null guarantee of the
     * field initializers.
     */
    public void setApp(ConfigAppBean app) {
        this.app = app;
    }

    public ConfigShareBean getShare() {
        return share;
    }

    public void setShare(ConfigShareBean share) {
        this.share = share;
    }

    public ConfigKaPianBean getKapian_config() {
        return kapian_config;
    }

    public void setKapian_config(ConfigKaPianBean kapian_config) {
        this.kapian_config = kapian_config;
    }

    public ConfigCategoryBean getCategory_config() {
        return category_config;
    }

    public void setCategory_config(ConfigCategoryBean category_config) {
        this.category_config = category_config;
    }

    public ConfigIndexBean getIndex_config() {
        return index_config;
    }

    public void setIndex_config(ConfigIndexBean index_config) {
        this.index_config = index_config;
    }

    public ConfigZhuBoXiuBean getZhuboxiu_config() {
        return zhuboxiu_config;
    }

    public void setZhuboxiu_config(ConfigZhuBoXiuBean zhuboxiu_config) {
        this.zhuboxiu_config = zhuboxiu_config;
    }

    public ConfigAreaBean getArea() {
        return area;
    }

    public void setArea(ConfigAreaBean area) {
        this.area = area;
    }

    public int getIs_open_card() {
        return is_open_card;
    }

    public void setIs_open_card(int is_open_card) {
        this.is_open_card = is_open_card;
    }

    public String getEpaper_url() {
        return epaper_url;
    }

    public void setEpaper_url(String epaper_url) {
        this.epaper_url = epaper_url;
    }
}
