/*
 * Plain public fields for one article; images is an array that stays null unless set.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * 资讯详情
 */
public class NewsDetailBean implements Serializable {

    public String id;
    public String title;
    public String content;
    public String[] images;
    public String share_link;
    public String can_reply;
}
