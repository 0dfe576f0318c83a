/*
 * Serializable holder for one thread's author, content, media and counter values, exposed only
 * through a getter and setter per field. Because it is Serializable, a whole instance can be
 * passed where Java serialization is used, such as a Bundle extra. No method derives or checks a
 * value, so each field holds exactly what was last set.
 */
package com.synero.module.shortvideo.bean;

import java.io.Serializable;

public class SVThreadDetailBean implements Serializable {

    private String avatar;
    private String nickname;
    private String openid;
    private String content;
    private SVThreadImageBean image;
    /**
     * Counts are primitive ints, so an absent value reads as 0, while the String and image fields
     * read as null.
     */
    private int feed_ct;
    private String feed_type;
    private String video_url;
    /**
     * liked is an int rather than a boolean, and nothing here limits which values it may hold.
     */
    private int liked;
    private int liked_ct;
    private String share_url;
    private int comment_ct;
    /**
     * These text forms sit beside the numeric liked_ct and comment_ct. Each setter updates only
     * its own field, so setting a count leaves the matching text unchanged.
     */
    private String liked_text;
    private String comment_ct_text;

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getFeed_ct() {
        return feed_ct;
    }

    public void setFeed_ct(int feed_ct) {
        this.feed_ct = feed_ct;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SVThreadImageBean getImage() {
        return image;
    }

    public void setImage(SVThreadImageBean image) {
        this.image = image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLiked_ct() {
        return liked_ct;
    }

    public void setLiked_ct(int liked_ct) {
        this.liked_ct = liked_ct;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getComment_ct() {
        return comment_ct;
    }

    public void setComment_ct(int comment_ct) {
        this.comment_ct = comment_ct;
    }

    public String getLiked_text() {
        return liked_text;
    }

    public void setLiked_text(String liked_text) {
        this.liked_text = liked_text;
    }

    public String getComment_ct_text() {
        return comment_ct_text;
    }

    public void setComment_ct_text(String comment_ct_text) {
        this.comment_ct_text = comment_ct_text;
    }
}
