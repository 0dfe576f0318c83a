/*
 * Plain Serializable record of one comment on a thread, returned by submitContext after posting.
 * Every field is a String, including ids and the like count, and each has a plain getter and
 * setter with no validation or conversion. The reply fields (top_pid, to_author_id, to_author) are
 * the ones marked as present only for replies.
 */
package com.synero.module.bbs.model;

import java.io.Serializable;

public class bbsThreadsCommentsBean implements Serializable {
    private String id;                      //评论id
    private String thread_id;               //帖子id
    private String author_id;               //评论者id
    private String author;                  //评论者
    private String top_pid;                 //回文上级id(*)
    private String to_author_id;            //回复者id(*)
    private String to_author;               //回复者(*)
    private String content;                 //评论内容
    private String released_at;             //发帖时间
    private String created_at;             //发帖时间
    /**
     * Initialised to "0" rather than null, so a bean built with the no-arg constructor and never
     * given a count still reads as zero. Kept as a String, so callers must parse it before doing
     * arithmetic.
     */
    private String like_ct = "0";                 //点赞数量


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTo_author_id() {
        return to_author_id;
    }

    public void setTo_author_id(String to_author_id) {
        this.to_author_id = to_author_id;
    }

    public String getTo_author() {
        return to_author;
    }

    public void setTo_author(String to_author) {
        this.to_author = to_author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReleased_at() {
        return released_at;
    }

    public void setReleased_at(String released_at) {
        this.released_at = released_at;
    }

    /**
     * Returns the stored text as is; after setLike_ct(null) this gives null, not the "0" default.
     */
    public String getLike_ct() {
        return like_ct;
    }

    public void setLike_ct(String like_ct) {
        this.like_ct = like_ct;
    }

    /**
     * The top_pid and created_at accessors come after the others but behave the same way.
     */
    public String getTop_pid() {
        return top_pid;
    }

    public void setTop_pid(String top_pid) {
        this.top_pid = top_pid;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }


}
