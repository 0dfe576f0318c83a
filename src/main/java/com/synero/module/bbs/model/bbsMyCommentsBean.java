/*
 * Holds one comment the user wrote, with the id and title of its thread, the creation time and the
 * text, all as read-only strings.
 */
package com.synero.module.bbs.model;

public class bbsMyCommentsBean {
    private String thread_id;
    private String thread_title;
    private String created_at;
    private String content;

    public String getThread_id() {
        return thread_id;
    }

    public String getThread_title() {
        return thread_title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }
}
