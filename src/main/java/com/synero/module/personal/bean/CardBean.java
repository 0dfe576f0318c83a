/*
 * Holds one privilege card: its number, name, expiry time and content text, all strings with plain
 * getters and setters.
 */
package com.synero.module.personal.bean;

/**
 * 特权卡
 */
public class CardBean {

    private String card_no;
    private String card_name;
    /**
     * Expiry is an unparsed string, so any date comparison must happen in the caller.
     */
    private String expired_at;
    private String content;

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
