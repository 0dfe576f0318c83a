/*
 * Read-only view of a user profile: eight string fields and an int vocation id behind getters,
 * plus public has_group and groups fields read directly.
 */
package com.synero.module.personal.bean;

import java.util.List;

/**
 * 用户资料（v4/users/profile）
 */
public class UserData {

    private String nick_name;
    private String avatar;
    private String birthday;
    private String gender;
    /**
     * An int here while UserInfo stores vocation_id as a String, so copying it over needs a
     * conversion.
     */
    private int vocation_id;
    private String real_name;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    public int has_group;
    public List<String> groups;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public int getVocation_id() {
        return vocation_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getFrom_invite_code() {
        return from_invite_code;
    }
}
