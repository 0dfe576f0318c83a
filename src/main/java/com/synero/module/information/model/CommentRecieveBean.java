/*
 * Carries one comment the user received, with the author's nick name, the news title and a time
 * string. Its fields match CommentMyBean's; id has no getter, but dispatch does.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * 收到的评论
 */
public class CommentRecieveBean implements Serializable {

    private String id;
    private String nick_name;
    private String content;
    private String news_title;
    private String time_str;
    private String dispatch;

    public String getNick_name() {
        return nick_name;
    }

    public String getContent() {
        return content;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getDispatch() {
        return dispatch;
    }
}
