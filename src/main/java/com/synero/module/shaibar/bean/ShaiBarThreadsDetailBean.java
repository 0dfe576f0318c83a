/*
 * Holds one thread as parsed strings and lists, with setters only for the fields callers update
 * later: id, avatar, time, content and the two counts. Implementing Serializable lets a whole
 * thread travel as one Intent extra or saved-state value. The type field decides whether
 * image_data or the media fields matter.
 */
package com.synero.module.shaibar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One ShaiBar thread; type "1" images, "2" video, "3" audio, media_len in seconds.
 */
public class ShaiBarThreadsDetailBean implements Serializable {
    /**
     * Both id and thread_id are kept, and nothing here keeps them equal.
     */
    private String id;
    private String thread_id;
    private String author;
    private String avatar;
    private String released_at;
    private String topic_tags;
    private String content;
    private String is_top;
    private String type;
    /**
     * Read for type "1" by ShaiBarMyThreadViewHolder.bindMedia; media serves types "2" and "3",
     * media_thumb is the video poster and media_len feeds the audio bar.
     */
    private List<ImagesBean> image_data;
    private String media;
    private String media_thumb;
    private String media_len;
    private String share_link;
    private List<ShaiBarPostsDataBean> comments;
    /**
     * Counts are strings, so a caller that bumps one converts it there and back, e.g. "12" to 13
     * to "13".
     */
    private String comments_ct;
    private String likes_ct;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getAuthor() {
        return author;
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

    public String getTopic_tags() {
        return topic_tags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getType() {
        return type;
    }

    public List<ImagesBean> getImage_data() {
        return image_data;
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

    public String getShare_link() {
        return share_link;
    }

    public List<ShaiBarPostsDataBean> getComments() {
        return comments;
    }

    public String getComments_ct() {
        return comments_ct;
    }

    public void setComments_ct(String comments_ct) {
        this.comments_ct = comments_ct;
    }

    public String getLikes_ct() {
        return likes_ct;
    }

    public void setLikes_ct(String likes_ct) {
        this.likes_ct = likes_ct;
    }
}
