/*
 * Plain serializable data for one entry of a card, as held in CardBean's items, kept in public
 * fields with no behaviour.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * 卡片中的一条内容
 */
public class CardInfoBean implements Serializable {

    public String id;
    public String show_type;
    public String title;
    public String[] images;
    /**
     * The only numeric field; it defaults to 0 when never set, while every other field defaults to
     * null.
     */
    public int is_gift;
    public String foot_left;
    public String foot_right;
    public String tag;
    public String tag_color;
    public String dispatch;
    public String play_url;
}
