/*
 * Data for one home-list row; ListRecyclerAdapter reads only the fields that match type and
 * ignores the others.
 */
package com.synero.module.saasactivity.entity;

import com.synero.module.ad.bean.AdCollection;

/**
 * 活动首页列表的一行。type：0 广告，1 筛选项，2 双列（left/right），3 单列（left）
 */
public class ActivityEntity {

    public int type;
    public AdCollection ads;
    public SelectedTagsEntity conditionEntity;
    public ActivityItemEntity leftItemEntity;
    public ActivityItemEntity rightItemEntity;
}
