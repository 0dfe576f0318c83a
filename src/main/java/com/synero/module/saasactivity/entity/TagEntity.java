/*
 * Id and display name of one filter option. ConditionView matches options by id and treats two
 * null ids as equal, and shows the name on the option's radio button.
 */
package com.synero.module.saasactivity.entity;

/**
 * 一个筛选项（状态、地区或标签）；id 为空表示不限
 */
public class TagEntity {

    private String id;
    private String name;

    public TagEntity() {
    }

    public TagEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
