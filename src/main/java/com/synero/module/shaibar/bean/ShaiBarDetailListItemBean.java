/*
 * Extends a thread with what the detail list adds: the poster's nickname, a like count, a
 * collected flag, its own picture list, nested replies and an admin reply. Every added field has a
 * getter and a setter, so rows can be built or patched in place after parsing.
 */
package com.synero.module.shaibar.bean;

import com.synero.module.bbs.model.bbsAdminReplyBean;
import java.util.List;

/**
 * The thread (first item) or a floor of the detail list; others are a floor's nested replies.
 */
public class ShaiBarDetailListItemBean extends ShaiBarThreadsDetailBean {
    private String nickname;
    /**
     * Separate from the inherited likes_ct; setting one leaves the other unchanged.
     */
    private String like_ct;
    private String is_collected;
    /**
     * A second picture list beside the inherited image_data; nothing here links the two.
     */
    private List<ImagesBean> images;
    private List<ShaiBarPostsDataBean> others;
    private bbsAdminReplyBean shaiBarAdminReplyBean;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLike_ct() {
        return like_ct;
    }

    public void setLike_ct(String like_ct) {
        this.like_ct = like_ct;
    }

    public String getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(String is_collected) {
        this.is_collected = is_collected;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public List<ShaiBarPostsDataBean> getOthers() {
        return others;
    }

    public void setOthers(List<ShaiBarPostsDataBean> others) {
        this.others = others;
    }

    public bbsAdminReplyBean getShaiBarAdminReplyBean() {
        return shaiBarAdminReplyBean;
    }

    public void setShaiBarAdminReplyBean(bbsAdminReplyBean shaiBarAdminReplyBean) {
        this.shaiBarAdminReplyBean = shaiBarAdminReplyBean;
    }
}
