package com.synero.module.mastershow.bean;

/**
 * State of the user's anchor application: 1/4 under review, 2 approved, 3 rejected.
 */
public class NewLiveSteamBean {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
