package com.synero.module.mastershow.bean;

import java.io.Serializable;

/**
 * One chat line of a room: from the msgs list or built from a socket frame. sendGift and imageUrl
 * are set only for gift lines.
 */
public class CommentBean implements Serializable {
    private String nick_name;
    private String content;
    private String imageUrl;
    private boolean sendGift;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSendGift() {
        return sendGift;
    }

    public void setSendGift(boolean sendGift) {
        this.sendGift = sendGift;
    }
}
