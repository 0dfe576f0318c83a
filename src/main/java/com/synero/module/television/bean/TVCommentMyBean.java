/*
 * One of the user's own comments: the id and title of the program it was left on, the comment text
 * and a time string, all read-only through getters.
 */
package com.synero.module.television.bean;

import java.io.Serializable;

/**
 * 我的点播评论
 */
public class TVCommentMyBean implements Serializable {

    private String obj_id;
    private String obj_title;
    private String content;
    private String time_str;

    public String getObj_id() {
        return obj_id;
    }

    public String getObj_title() {
        return obj_title;
    }

    public String getContent() {
        return content;
    }

    public String getTime_str() {
        return time_str;
    }
}
