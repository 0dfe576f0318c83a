/*
 * Holds one subscription account with its title, desc and icon. is_subscribe is an int, unlike the
 * string flags elsewhere, and it is the only field with a setter, so it is the one value that can
 * be changed in place.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * 订阅号
 */
public class IFSubscriptionBean implements Serializable {

    private String id;
    private String title;
    private String desc;
    private String icon;
    private int is_subscribe;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }
}
