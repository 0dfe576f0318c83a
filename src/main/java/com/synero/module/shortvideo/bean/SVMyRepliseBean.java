package com.synero.module.shortvideo.bean;

/**
 * A reply to me: who replied, what, and the comment of mine it quotes.
 */
public class SVMyRepliseBean extends SVMyCommentsBean {
    private String nickname;
    private String avatar;
    private String quote_content;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQuote_content() {
        return quote_content;
    }

    public void setQuote_content(String quote_content) {
        this.quote_content = quote_content;
    }
}
