package com.synero.module.shortvideo.bean;

/**
 * A thread of the feed or of my threads: the detail fields plus its id, video address and time.
 */
public class SVHomeThreadsBean extends SVThreadDetailBean {
    private String id;
    private String video;
    private String created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
