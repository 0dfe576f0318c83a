/*
 * Serializable row model for a home page list. An int show_type selects which of the other fields
 * a row uses: a category list, a single thread or an ad collection. Each field has a plain getter
 * and setter.
 */
package com.synero.module.bbs.model;

import com.synero.module.ad.bean.AdCollection;

import java.io.Serializable;
import java.util.ArrayList;

public class bbsTongChengHPBean implements Serializable {
    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    /**
     * Public int here, whereas bbsDetailItem keeps its show_type as a String.
     */
    public int show_type;
    private ArrayList<bbsHomeTypeBean.CategoryBean> category;

    public ArrayList<bbsHomeTypeBean.CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<bbsHomeTypeBean.CategoryBean> category) {
        this.category = category;
    }

    private bbsThreadsDetailBean threads;
    private AdCollection adCollection;

    public bbsThreadsDetailBean getThreads() {
        return threads;
    }

    public void setThreads(bbsThreadsDetailBean threads) {
        this.threads = threads;
    }

    public AdCollection getAdCollection() {
        return adCollection;
    }

    public void setAdCollection(AdCollection adCollection) {
        this.adCollection = adCollection;
    }
}
