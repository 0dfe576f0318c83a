/*
 * Two public string fields, score and note, with no other behaviour.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * 分享资讯后的返回
 */
public class NewShareEventBean implements Serializable {

    public String score;
    public String note;
}
