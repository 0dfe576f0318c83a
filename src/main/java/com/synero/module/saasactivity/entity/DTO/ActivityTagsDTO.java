/*
 * Options returned by the tags endpoint. Any of the three lists may be null, and ConditionView
 * accepts that: it puts its own unlimited entry in front of each list, and adds nothing more when
 * a list is null.
 */
package com.synero.module.saasactivity.entity.DTO;

import com.synero.module.saasactivity.entity.TagEntity;

import java.util.List;

/**
 * 活动筛选项：状态、地区、标签
 */
public class ActivityTagsDTO {

    private List<TagEntity> states;
    private List<TagEntity> areas;
    private List<TagEntity> tags;

    public List<TagEntity> getStates() {
        return states;
    }

    public List<TagEntity> getAreas() {
        return areas;
    }

    public List<TagEntity> getTags() {
        return tags;
    }
}
