package com.synero.module.mastershow.bean;

/**
 * A room of the room list. playsetting is set locally on replay rooms from the auto-play setting.
 */
public class RoomBean extends RoomDetailBean {
    private String playsetting;

    public void setPlaysetting(String playsetting) {
        this.playsetting = playsetting;
    }
}
