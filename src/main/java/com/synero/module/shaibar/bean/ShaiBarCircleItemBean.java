package com.synero.module.shaibar.bean;

import com.synero.module.bbs.model.bbsHomeTypeBean;

/**
 * One ShaiBar category (圈子); default_choose "1" marks the default one for a new post.
 */
public class ShaiBarCircleItemBean extends bbsHomeTypeBean.CategoryBean {
    private String default_choose;

    public String getDefault_choose() {
        return default_choose;
    }
}
