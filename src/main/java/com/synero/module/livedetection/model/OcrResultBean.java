/*
 * Holds the name and ID-card number read from an ID-card picture, as two text fields with plain
 * getters and setters.
 */
package com.synero.module.livedetection.model;

/**
 * 身份证识别出的文字
 */
public class OcrResultBean {

    private String name;
    private String idcard;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
