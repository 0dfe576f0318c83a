/*
 * Holds the month label a log entry is grouped under, as a single string.
 */
package com.synero.module.personal.bean;

/**
 * 积分明细的月份分组，"本月" 或 yyyy-MM；空串表示不显示月份
 */
public class CreditLogMonthBean {

    private String month;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
