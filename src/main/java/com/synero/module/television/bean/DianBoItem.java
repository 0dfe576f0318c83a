/*
 * Serializable holder with public fields for one on-demand detail item: the detail, related
 * programs, ads and a comment.
 */
package com.synero.module.television.bean;

import com.synero.module.ad.bean.AdCollection;

import java.io.Serializable;
import java.util.List;

public class DianBoItem implements Serializable{

    public TVDetailBean tvDetailBean;
    public boolean isBoutique;
    public String showType;
    public String pid;
    /**
     * Starts as true; nothing shown here changes it.
     */
    public boolean adViewPageRefresh = true;
    public int duration;
    public List<ProgramBean> releateVideo;
    public AdCollection ads;
    // 评论
    public  CommentsBean commentsBean;
}
