/*
 * Extends CollectBean, adding a thumbnail and a dispatch string to the shared id, title, time and
 * local check flag.
 */
package com.synero.module.personal.bean;

/**
 * 收藏的文章
 */
public class CollectArticleBean extends CollectBean {

    private String thumb;
    private String dispatch;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDispatch() {
        return dispatch;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }
}
