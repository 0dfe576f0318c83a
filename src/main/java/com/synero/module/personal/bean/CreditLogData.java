/*
 * Generic page of credit log results: current and total page counters plus a list of T records; M
 * appears only as a type parameter.
 */
package com.synero.module.personal.bean;

import java.util.List;

/**
 * 积分明细的一页：list_data 为记录，M 为按月分组用的类型
 */
public class CreditLogData<T, M> {

    public int cur_page;
    public int total_page;
    private List<T> list_data;

    public List<T> getList_data() {
        return list_data;
    }

    public void setList_data(List<T> list_data) {
        this.list_data = list_data;
    }
}
