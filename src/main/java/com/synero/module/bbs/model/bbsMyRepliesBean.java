/*
 * Holds one reply addressed to the user: the replier's name and avatar, the thread it belongs to,
 * the reply text and the comment being answered.
 */
package com.synero.module.bbs.model;

public class bbsMyRepliesBean {
    private String thread_id;
    private String thread_title;
    private String nack_name;       //回复者昵称
    private String avatar;
    /**
     * created_at stays the raw server string; nothing here parses it as a date.
     */
    private String created_at;
    private String content;         //回复内容
    private String comment_content; //被回复的评论

    public String getThread_id() {
        return thread_id;
    }

    public String getThread_title() {
        return thread_title;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public String getComment_content() {
        return comment_content;
    }
}
