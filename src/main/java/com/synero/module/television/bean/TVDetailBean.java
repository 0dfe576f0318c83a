/*
 * Holds the reply of getDetail for one on-demand program as private fields with plain getters and
 * setters. It stores identifiers, text, image and play links, and the release time. Apart from
 * is_fav, every field is a String, including comment_num.
 */
package com.synero.module.television.bean;

import java.io.Serializable;

/**
 * 点播详情bean
 */
public class TVDetailBean implements Serializable {

    /**
     * Category id of the program, held as text like every id here.
     */
    private String cid;
    private String tpe;
    /**
     * A String, so the count must be parsed before any arithmetic.
     */
    private String comment_num;
    private String id;
    private String title;
    private String description;
    private String player_bg;
    private String media_type;
    /**
     * The URL the player is given; stored exactly as received.
     */
    private String play_url;
    private String share_link;
    private String released_at;
    /**
     * The only int field: an integer flag, so callers compare it with numbers rather than test a
     * boolean.
     */
    private int is_fav;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTpe() {
        return tpe;
    }

    public void setTpe(String tpe) {
        this.tpe = tpe;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlayer_bg() {
        return player_bg;
    }

    public void setPlayer_bg(String player_bg) {
        this.player_bg = player_bg;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getReleased_at() {
        return released_at;
    }

    public void setReleased_at(String released_at) {
        this.released_at = released_at;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }
}
