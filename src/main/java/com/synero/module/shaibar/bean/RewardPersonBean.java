/*
 * Holds one rewarder's nickname, avatar, amount and time as strings; with getters only and no
 * setters, values can arrive only through reflective filling such as JSON parsing.
 */
package com.synero.module.shaibar.bean;

/**
 * One person who rewarded (打赏) a thread.
 */
public class RewardPersonBean {
    private String nickname;
    private String avatar;
    private String money;
    private String created_at;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMoney() {
        return money;
    }

    public String getCreated_at() {
        return created_at;
    }
}
