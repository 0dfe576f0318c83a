/*
 * Read-only record of one comment on a program: the commenter's nickname, avatar, the text and a
 * preformatted time string. With getters only and no constructor, its fields can be set only by
 * reflection, for example by a JSON parser.
 */
package com.synero.module.television.bean;

import java.io.Serializable;

/**
 * 点播节目的评论
 */
public class CommentsBean implements Serializable {

    private String nick_name;
    private String avatar;
    private String content;
    private String time_str;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime_str() {
        return time_str;
    }
}
