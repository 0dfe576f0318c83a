/*
 * Serializable holder for one report reason: its id, its display name, and a select flag that
 * ReportReasonViewHolder reads to show the check mark.
 */
package com.synero.module.report.bean;

import java.io.Serializable;

/**
 * One report reason from reason.json; select marks the chosen row.
 */
public class ReportItemBean implements Serializable {
    private String id;
    private String name;
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
