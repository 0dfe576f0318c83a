/*
 * The three confirmed filters. Each starts as an empty TagEntity with null id and name, so a
 * getter returns non-null unless a setter was given null. ListRecyclerAdapter calls getName() on
 * all three tags without a null check.
 */
package com.synero.module.saasactivity.entity;

/**
 * 活动列表当前的筛选：状态、地区、标签
 */
public class SelectedTagsEntity {

    private TagEntity stateTag = new TagEntity();
    private TagEntity areaTag = new TagEntity();
    private TagEntity tagTag = new TagEntity();

    public TagEntity getStateTag() {
        return stateTag;
    }

    public void setStateTag(TagEntity stateTag) {
        this.stateTag = stateTag;
    }

    public TagEntity getAreaTag() {
        return areaTag;
    }

    public void setAreaTag(TagEntity areaTag) {
        this.areaTag = areaTag;
    }

    public TagEntity getTagTag() {
        return tagTag;
    }

    public void setTagTag(TagEntity tagTag) {
        this.tagTag = tagTag;
    }
}
