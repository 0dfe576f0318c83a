/*
 * Extends CollectBean with a cover image string for a favourited video.
 */
package com.synero.module.personal.bean;

/**
 * 收藏的点播视频
 */
public class CollectVideoBean extends CollectBean {

    private String cover;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
