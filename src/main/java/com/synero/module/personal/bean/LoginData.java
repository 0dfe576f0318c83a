/*
 * Gathers a login reply: the nested Profile, three token strings and an untyped extra map, all as
 * public fields read and written directly with no accessors.
 */
package com.synero.module.personal.bean;

import java.util.HashMap;

/**
 * 登录/注册成功后服务端返回的账号与令牌
 */
public class LoginData {

    public Profile profile;
    public String access_token;
    public String access_token_secret;
    public String refresh_token;
    public HashMap<String, Object> extra;

    public static class Profile {
        public String openid;
        public String nick_name;
        public String mobile;
        public String mobilecheck;
        public String uid;
    }
}
