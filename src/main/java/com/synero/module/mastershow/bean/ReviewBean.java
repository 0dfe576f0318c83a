package com.synero.module.mastershow.bean;

/**
 * One replay of a room in the replay panel; check marks the one playing.
 */
public class ReviewBean extends RoomDetailBean.ReplayBean {
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
