/*
 * Card display settings are kept as strings rather than booleans. Callers must compare text and
 * handle null when a value was never set. tag_position is also a string, not a number.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 卡片设置，"1" 为开启
 */
public class ConfigKaPianBean implements Serializable {

    private String show_tags;
    private String tag_position;
    private String show_title;

    public String getShow_tags() {
        return show_tags;
    }

    public void setShow_tags(String show_tags) {
        this.show_tags = show_tags;
    }

    public String getTag_position() {
        return tag_position;
    }

    public void setTag_position(String tag_position) {
        this.tag_position = tag_position;
    }

    public String getShow_title() {
        return show_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }
}
