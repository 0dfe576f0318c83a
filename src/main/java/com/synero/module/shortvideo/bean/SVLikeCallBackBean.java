/*
 * Serializable holder for a single liked_text string, which is null until set.
 */
package com.synero.module.shortvideo.bean;

import java.io.Serializable;

public class SVLikeCallBackBean implements Serializable {
    private String liked_text;
    public String getLiked_text() {
        return liked_text;
    }

    public void setLiked_text(String liked_text) {
        this.liked_text = liked_text;
    }

}
