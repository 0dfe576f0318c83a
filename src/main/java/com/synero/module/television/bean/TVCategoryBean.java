/*
 * One on-demand category shown as a tag: id, title, cover, link and tpe strings, plus a check flag
 * that only records whether the tag is the selected one.
 */
package com.synero.module.television.bean;

import java.io.Serializable;

/**
 * 点播栏目
 */
public class TVCategoryBean implements Serializable {

    private String id;
    private String title;
    private String cover;
    private String link;
    private String tpe;
    /**
     * Defaults to false, so no tag is highlighted until a caller sets it; ProgramCategoryAdapter
     * reads this flag on every bind to draw the selected state.
     */
    private boolean check;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTpe() {
        return tpe;
    }

    public void setTpe(String tpe) {
        this.tpe = tpe;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
