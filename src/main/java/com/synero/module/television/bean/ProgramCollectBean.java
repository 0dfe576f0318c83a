/*
 * One program from the user's collected list: the program's id and title, a cover image and the
 * time it was collected. All values are strings, exposed through getters only.
 */
package com.synero.module.television.bean;

import java.io.Serializable;

/**
 * 收藏的点播节目
 */
public class ProgramCollectBean implements Serializable {

    private String obj_id;
    private String obj_title;
    private String cover;
    private String created_at;

    public String getObj_id() {
        return obj_id;
    }

    public String getObj_title() {
        return obj_title;
    }

    public String getCover() {
        return cover;
    }

    public String getCreated_at() {
        return created_at;
    }
}
