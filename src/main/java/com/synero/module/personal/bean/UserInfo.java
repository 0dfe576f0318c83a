/*
 * Write-only holder of the user fields kept locally: only setters exist, so the object is filled
 * field by field and then read as a whole. Its fields cover those of LoginData.Profile and
 * UserData, under partly different names such as nickName and realname.
 */
package com.synero.module.personal.bean;

import java.util.List;

/**
 * 本地保存的用户信息，以 JSON 交给 UserUtils.updateInfo
 */
public class UserInfo {

    private String openid;
    private String nickName;
    private String mobile;
    private String mobilecheck;
    private String uid;
    private String avatar;
    private String birthday;
    private String gender;
    /**
     * Stored as a String, unlike the int in UserData.
     */
    private String vocation_id;
    private String realname;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    /**
     * A boxed Integer, so it stays null until setHas_group is called; the setter takes a primitive
     * int and cannot put it back to null.
     */
    private Integer has_group;
    private List<String> groups;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobilecheck(String mobilecheck) {
        this.mobilecheck = mobilecheck;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVocation_id(String vocation_id) {
        this.vocation_id = vocation_id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setFrom_invite_code(String from_invite_code) {
        this.from_invite_code = from_invite_code;
    }

    public void setHas_group(int has_group) {
        this.has_group = has_group;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }
}
