/*
 * One on-demand program entry: id, title, a background image for the player, release time, comment
 * count, and pid and tpe values kept as they arrive. Every field is a string, including the count,
 * so callers must parse comment_num themselves if they need a number.
 */
package com.synero.module.television.bean;

import java.io.Serializable;

/**
 * 点播节目
 */
public class ProgramBean implements Serializable {

    private String id;
    private String title;
    private String player_bg;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String released_at;
    private String comment_num;
    private String pid;
    private String tpe;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayer_bg() {
        return player_bg;
    }

    public void setPlayer_bg(String player_bg) {
        this.player_bg = player_bg;
    }

    public String getReleased_at() {
        return released_at;
    }

    public void setReleased_at(String released_at) {
        this.released_at = released_at;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTpe() {
        return tpe;
    }

    public void setTpe(String tpe) {
        this.tpe = tpe;
    }
}
