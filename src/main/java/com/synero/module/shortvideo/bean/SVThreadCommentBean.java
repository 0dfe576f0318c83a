package com.synero.module.shortvideo.bean;

/**
 * A comment of a thread. quote is the comment it answers, null when none.
 */
public class SVThreadCommentBean {
    private String id;
    private String avatar;
    private String nickname;
    private String time;
    private String content;
    private int liked;
    private String liked_ct;
    private String liked_text;
    private QuoteBean quote;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public String getLiked_ct() {
        return liked_ct;
    }

    public void setLiked_ct(String liked_ct) {
        this.liked_ct = liked_ct;
    }

    public String getLiked_text() {
        return liked_text;
    }

    public void setLiked_text(String liked_text) {
        this.liked_text = liked_text;
    }

    public QuoteBean getQuote() {
        return quote;
    }

    public void setQuote(QuoteBean quote) {
        this.quote = quote;
    }

    public static class QuoteBean {
        private String nickname;
        private String time;
        private String content;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
