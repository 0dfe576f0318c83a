/*
 * Holds one message-centre entry: id, title, content, a dispatch string, a read flag and creation
 * time from the data, plus a transient check flag kept only in memory.
 */
package com.synero.module.personal.bean;

/**
 * 消息中心的一条消息
 */
public class MessageNoticeBean {

    private String id;
    private String title;
    private String content;
    private String dispatch;
    /**
     * is_read is an int, not a boolean, so callers compare it to a number; its values are not
     * interpreted here.
     */
    private int is_read;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDispatch() {
        return dispatch;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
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
     * Transient, so serialization skips it and each newly built object starts unchecked.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
