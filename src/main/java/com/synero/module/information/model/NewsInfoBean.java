/*
 * Plain public fields for one list entry: the first group describes an article, and the card_
 * fields plus items describe a card. is_gift is an int while the other flags are strings, and
 * images and items stay null unless set.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表中的一条；card_fixed 不为空时是一张卡片
 */
public class NewsInfoBean implements Serializable {

    public String id;
    public String title;
    public String dispatch;
    public String show_type;
    public String[] images;
    public int is_gift;
    public String foot_left;
    public String foot_right;
    public String tag;
    public String tag_color;
    public String play_url;

    public String card_fixed;
    public String card_title;
    public String card_sub_style;
    public String card_sub_type;
    public String card_tag;
    public String card_url;
    public String card_type;
    public List<CardInfoBean> items;
}
