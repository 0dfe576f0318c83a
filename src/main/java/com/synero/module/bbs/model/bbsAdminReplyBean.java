/*
 * Holds an administrator reply as two strings, content and reply_at, and is carried in
 * bbsMetaData's admin_reply_data field.
 */
package com.synero.module.bbs.model;

public class bbsAdminReplyBean {

    private String content;

    private String reply_at;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_at() {
        return reply_at;
    }

    public void setReply_at(String reply_at) {
        this.reply_at = reply_at;
    }
}
