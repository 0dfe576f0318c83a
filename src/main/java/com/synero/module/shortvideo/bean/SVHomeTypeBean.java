/*
 * Pairs a thread bean with the show_type number that SVHomeRecycleAdapter uses to pick the row
 * layout and view holder; an unset type reads 0 and falls to the default home-video row.
 */
package com.synero.module.shortvideo.bean;

import java.io.Serializable;

public class SVHomeTypeBean implements Serializable {
    private int show_type;
    private SVHomeThreadsBean stBean;

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public SVHomeThreadsBean getStBean() {
        return stBean;
    }

    public void setStBean(SVHomeThreadsBean stBean) {
        this.stBean = stBean;
    }
}
