/*
 * Holds five read-only boolean switches; with no setters, values can only be filled by
 * reflection-based deserialization, and a switch missing from the source stays false.
 */
package com.synero.module.personal.bean;

/**
 * assets/person.json 里的个人中心开关
 */
public class PersonConfig {

    private boolean specialInviteCode;
    private boolean payFunction;
    /**
     * The three otherLogin_ flags are independent; nothing here requires any of them to be true.
     */
    private boolean otherLogin_qq;
    private boolean otherLogin_sina;
    private boolean otherLogin_wx;

    public boolean isSpecialInviteCode() {
        return specialInviteCode;
    }

    public boolean isPayFunction() {
        return payFunction;
    }

    public boolean isOtherLogin_qq() {
        return otherLogin_qq;
    }

    public boolean isOtherLogin_sina() {
        return otherLogin_sina;
    }

    public boolean isOtherLogin_wx() {
        return otherLogin_wx;
    }
}
