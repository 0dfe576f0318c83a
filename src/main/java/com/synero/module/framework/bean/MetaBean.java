/*
 * Paging counters for a list reply. They are exposed both as public fields and through getters and
 * setters, so either path reads and writes the same values.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;

/**
 * 分页信息
 */
public class MetaBean implements Serializable {

    /**
     * All three are plain ints that default to 0 when absent, and nothing checks that current_page
     * stays within page_count or that counts are non-negative.
     */
    public int current_page;
    public int page_count;
    public int total_count;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }
}
