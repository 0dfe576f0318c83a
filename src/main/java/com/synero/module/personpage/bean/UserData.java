/*
 * Extends the personal-center UserData with a credit string and a nested auth block. Both are
 * read-only here, with getters and no setters.
 */
package com.synero.module.personpage.bean;

/**
 * 用户资料，比个人中心模块的 UserData 多了积分和实名认证状态
 */
public class UserData extends com.synero.module.personal.bean.UserData {

    private String credit;
    private Auth auth;

    public String getCredit() {
        return credit;
    }

    public Auth getAuth() {
        return auth;
    }

    public static class Auth {

        /**
         * "1" 表示已实名认证
         */
        private String identity;

        public String getIdentity() {
            return identity;
        }
    }
}
