/*
 * Base record for one favourite, shared by the article and video subclasses: id, title and
 * creation time come from the data, while the check flag lives only in memory.
 */
package com.synero.module.personal.bean;

/**
 * 我的收藏里的一条（文章或视频）
 */
public class CollectBean {

    private String id;
    private String title;
    private String created_at;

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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * 编辑模式下是否勾选，只在本地使用
     */
    private transient boolean check;

    /**
     * Because the field is transient, serialization skips it and a freshly built object starts
     * with false.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
