/*
 * Holds the data of one live channel, with getters for every field and setters for some. It is
 * Serializable so it can be passed in an intent or a bundle. Fields and accessors keep snake_case
 * names such as play_url and bottom_image.
 */
package com.synero.module.live.bean;

import java.io.Serializable;

/**
 * 直播频道。type: "0"/"1" 电视，"2" 广播
 */
public class ChannelBean implements Serializable {

    private String id;
    private String channel_id;
    private String name;
    private String icon_url;
    private String bottom_image;
    private String play_type;
    private String type;
    private String play_url;
    private String current_program;
    /**
     * Read through isSelect and written through setSelect; it starts as false.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getBottom_image() {
        return bottom_image;
    }

    public void setBottom_image(String bottom_image) {
        this.bottom_image = bottom_image;
    }

    public String getPlay_type() {
        return play_type;
    }

    public void setPlay_type(String play_type) {
        this.play_type = play_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getCurrent_program() {
        return current_program;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
