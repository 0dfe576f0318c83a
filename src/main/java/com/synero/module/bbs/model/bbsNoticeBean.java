/*
 * Carries a single server counter as a string, with a getter and no setter.
 */
package com.synero.module.bbs.model;

public class bbsNoticeBean {
    private String new_replies;   //新评论数

    public String getNew_replies() {
        return new_replies;
    }
}
