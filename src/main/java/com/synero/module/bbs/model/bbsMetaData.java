/*
 * Generic paged response: paging metadata, a list of items of type T and an admin reply.
 * getThreadsDetail uses it with T set to bbsThreadsDetailBean.
 */
package com.synero.module.bbs.model;

import com.synero.module.framework.bean.BaseResult;
import com.synero.module.framework.bean.MetaBean;

import java.util.List;

public class bbsMetaData<T> extends BaseResult {

    public MetaBean _meta;

    public MetaBean get_meta() {
        return _meta;
    }

    public void set_meta(MetaBean _meta) {
        this._meta = _meta;
    }

    public List<T> items;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }


    /**
     * Unlike the public _meta and items fields, this one is private and can be reached only
     * through its accessors.
     */
    private bbsAdminReplyBean admin_reply_data;

    public bbsAdminReplyBean getAdmin_reply_data() {
        return admin_reply_data;
    }

    public void setAdmin_reply_data(bbsAdminReplyBean admin_reply_data) {
        this.admin_reply_data = admin_reply_data;
    }
}
