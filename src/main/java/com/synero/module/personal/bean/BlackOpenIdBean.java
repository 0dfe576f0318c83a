/*
 * Describes one blocked user by the blocked openid plus a nickname and avatar;
 * BlackOpenIdUtil.getAllBlackOpenIdData requests pages of these inside its list data.
 */
package com.synero.module.personal.bean;

/**
 * 黑名单用户
 */
public class BlackOpenIdBean {

    private String block_openid;
    private String nick_name;
    private String avatar;

    public String getBlock_openid() {
        return block_openid;
    }

    public void setBlock_openid(String block_openid) {
        this.block_openid = block_openid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
