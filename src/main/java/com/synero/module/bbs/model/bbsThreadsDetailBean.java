/*
 * Holds one thread, or one floor of its detail list: text, author, release time, counters, media,
 * two picture lists, comments, flags and two admin reply slots. Setters exist only for id,
 * content, author, nickname, avatar, released_at, likes_ct, comments_ct, comments, is_collected
 * and admin_reply_content, so every other field can only be read through this class.
 */
package com.synero.module.bbs.model;

import java.io.Serializable;
import java.util.List;

/**
 * One thread (also a floor of the detail list). Counters and flags are strings as the server sends them.
 */
public class bbsThreadsDetailBean implements Serializable {
    /**
     * id and thread_id are separate fields, and nothing here copies one into the other, so a bean
     * may carry only one of them.
     */
    private String id;   //帖子id
    private String thread_id;
    private String title;
    private String content;
    private String author;
    private String nickname;
    private String avatar;
    private String released_at;
    /**
     * Counters are strings. To add a like, parse likes_ct, add one and write it back with
     * setLikes_ct. A null or non-numeric value makes Integer.parseInt throw.
     */
    private String likes_ct;
    private String comments_ct;
    private String views;
    /**
     * Compare with string values such as "1", not the int 1.
     */
    private String type;   //1=图文；2=视频；3=语音
    private String media;
    private String media_thumb;
    /**
     * Seconds held as a string, like the counters above.
     */
    private String media_len;   //秒
    /**
     * images and image_data are two separate lists; neither getter falls back to the other when
     * its own list is null.
     */
    private List<bbsImagesBean> images;
    private List<bbsImagesBean> image_data;
    private List<bbsThreadsCommentsBean> comments;
    /**
     * The flags are strings too, so test them with string comparison; is_collected is the only
     * flag with a setter.
     */
    private String is_collected;
    private String is_wenda;
    private String is_fine;
    private String is_top;
    private String topic_tags;
    private String share_link;
    private bbsAdminReplyBean admin_reply_data;
    /**
     * admin_reply_data has only a getter, while this slot has a setter; nothing copies one slot
     * into the other.
     */
    private bbsAdminReplyBean admin_reply_content;   //详情页本地放入的管理员回复

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReleased_at() {
        return released_at;
    }

    public void setReleased_at(String released_at) {
        this.released_at = released_at;
    }

    public String getLikes_ct() {
        return likes_ct;
    }

    public void setLikes_ct(String likes_ct) {
        this.likes_ct = likes_ct;
    }

    public String getComments_ct() {
        return comments_ct;
    }

    public void setComments_ct(String comments_ct) {
        this.comments_ct = comments_ct;
    }

    public String getViews() {
        return views;
    }

    public String getType() {
        return type;
    }

    public String getMedia() {
        return media;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public String getMedia_len() {
        return media_len;
    }

    public List<bbsImagesBean> getImages() {
        return images;
    }

    public List<bbsImagesBean> getImage_data() {
        return image_data;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this bean's comments.
     */
    public List<bbsThreadsCommentsBean> getComments() {
        return comments;
    }

    /**
     * Stores the given list reference as is; it is not copied.
     */
    public void setComments(List<bbsThreadsCommentsBean> comments) {
        this.comments = comments;
    }

    public String getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(String is_collected) {
        this.is_collected = is_collected;
    }

    public String getIs_wenda() {
        return is_wenda;
    }

    public String getIs_fine() {
        return is_fine;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getTopic_tags() {
        return topic_tags;
    }

    public String getShare_link() {
        return share_link;
    }

    public bbsAdminReplyBean getAdmin_reply_data() {
        return admin_reply_data;
    }

    public bbsAdminReplyBean getAdmin_reply_content() {
        return admin_reply_content;
    }

    public void setAdmin_reply_content(bbsAdminReplyBean admin_reply_content) {
        this.admin_reply_content = admin_reply_content;
    }
}
