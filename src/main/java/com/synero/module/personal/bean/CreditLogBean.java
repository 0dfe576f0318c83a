/*
 * Holds one credit log entry: event note, creation time and score text, plus a transient month
 * holder that is filled in locally for grouping.
 */
package com.synero.module.personal.bean;

/**
 * 积分明细的一条记录
 */
public class CreditLogBean {

    private String event_note;
    private String create_at;
    private String scores;

    /**
     * 列表分组用的月份，只在本地填写
     */
    private transient CreditLogMonthBean timeBean = new CreditLogMonthBean();

    public String getEvent_note() {
        return event_note;
    }

    public void setEvent_note(String event_note) {
        this.event_note = event_note;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public CreditLogMonthBean getTimeBean() {
        // If the field was left null, a new holder is made here, so callers always get a non-null
        // object to write the month into.
        if (timeBean == null) {
            timeBean = new CreditLogMonthBean();
        }
        return timeBean;
    }
}
