/*
 * Serializable data for one card in the news feed: title, style and type strings, a tag, a URL and
 * its CardInfoBean entries. Everything is reached through plain getters and setters with no checks
 * or defaults, so any field may be null until it is set.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯流中的卡片
 */
public class CardBean implements Serializable {

    private String title;
    private String sub_style;
    private String sub_type;
    private String tag;
    private String url;
    private String type;
    private List<CardInfoBean> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_style() {
        return sub_style;
    }

    public void setSub_style(String sub_style) {
        this.sub_style = sub_style;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes made through it change this card; it is null if
     * never set.
     */
    public List<CardInfoBean> getItems() {
        return items;
    }

    public void setItems(List<CardInfoBean> items) {
        this.items = items;
    }
}
