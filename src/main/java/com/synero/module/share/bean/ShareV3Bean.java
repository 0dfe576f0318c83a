package com.synero.module.share.bean;

/**
 * 分享面板 V3 的参数，由网页 JS 传入的 JSON 解析而来。
 * BASE64 保存长图页面生成的图片（ShareWebActivity 收到后写入）。
 */
public class ShareV3Bean {
    public static String BASE64;

    private String title;
    private String content;
    private String url;
    private String img;
    private String bigpic;
    private String longPictureUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBigpic() {
        return bigpic;
    }

    public void setBigpic(String bigpic) {
        this.bigpic = bigpic;
    }

    public String getLongPictureUrl() {
        return longPictureUrl;
    }

    public void setLongPictureUrl(String longPictureUrl) {
        this.longPictureUrl = longPictureUrl;
    }
}
