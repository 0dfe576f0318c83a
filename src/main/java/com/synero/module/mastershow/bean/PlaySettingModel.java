/*
 * Wraps one string field with a getter and a setter; nothing parses it, so callers compare the raw
 * text.
 */
package com.synero.module.mastershow.bean;

/**
 * Replay auto-play setting; "1" plays at once.
 */
public class PlaySettingModel {
    private String zhuboxiu_auto_play;

    public String getZhuboxiu_auto_play() {
        return zhuboxiu_auto_play;
    }

    public void setZhuboxiu_auto_play(String zhuboxiu_auto_play) {
        this.zhuboxiu_auto_play = zhuboxiu_auto_play;
    }
}
