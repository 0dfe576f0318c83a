/*
 * Response body for getHomePageData: paging metadata plus the home page's category list and thread
 * items. Jackson-style get/set pairs expose each field, and _meta is also public.
 */
package com.synero.module.bbs.model;

import com.synero.module.framework.bean.BaseResult;
import com.synero.module.framework.bean.MetaBean;

import java.util.ArrayList;

public class TcHpMetaData extends BaseResult {

    public MetaBean _meta;
    /**
     * Reuses the nested category type from bbsHomeTypeBean, so the home page and category screens
     * share one category shape.
     */
    private ArrayList<bbsHomeTypeBean.CategoryBean> cates;

    public MetaBean get_meta() {
        return _meta;
    }

    public void set_meta(MetaBean _meta) {
        this._meta = _meta;
    }

    /**
     * Thread items shown on the home page, in the same bean type that the thread detail and "my
     * threads" calls return.
     */
    private ArrayList<bbsThreadsDetailBean> items;

    public ArrayList<bbsThreadsDetailBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<bbsThreadsDetailBean> items) {
        this.items = items;
    }

    public ArrayList<bbsHomeTypeBean.CategoryBean> getCates() {
        return cates;
    }

    public void setCates(ArrayList<bbsHomeTypeBean.CategoryBean> cates) {
        this.cates = cates;
    }
}
