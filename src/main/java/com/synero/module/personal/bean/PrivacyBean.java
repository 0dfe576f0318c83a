/*
 * Immutable row of text values set once through the constructor and read back through getters,
 * with no setters.
 */
package com.synero.module.personal.bean;

/**
 * 个人信息收集清单的一行
 */
public class PrivacyBean {

    private String title;
    private String content;
    private String aim;
    private String scene;
    private String situation;
    private String sixth;

    /**
     * Arguments are stored in order, so swapping two strings at a call site silently swaps
     * columns; no null check is made.
     */
    public PrivacyBean(String title, String content, String aim, String scene, String situation, String sixth) {
        this.title = title;
        this.content = content;
        this.aim = aim;
        this.scene = scene;
        this.situation = situation;
        this.sixth = sixth;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAim() {
        return aim;
    }

    public String getScene() {
        return scene;
    }

    public String getSituation() {
        return situation;
    }
}
