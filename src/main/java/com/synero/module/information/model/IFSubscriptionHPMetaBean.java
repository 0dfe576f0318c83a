/*
 * Serializable page of a response: a MetaBean header, a list of NewsInfoBean entries and a list of
 * IFSubscriptionBean entries. Each sits in a public field that also has a getter and setter pair.
 */
package com.synero.module.information.model;

import com.synero.module.framework.bean.MetaBean;

import java.io.Serializable;
import java.util.ArrayList;

public class IFSubscriptionHPMetaBean implements Serializable {

    public MetaBean _meta;
    /**
     * The lists are typed as ArrayList rather than List, so the setters accept only that concrete
     * type.
     */
    public ArrayList<NewsInfoBean> items;
    public ArrayList<IFSubscriptionBean> city_subscribe_items;

    public MetaBean get_meta() {
        return _meta;
    }

    public void set_meta(MetaBean _meta) {
        this._meta = _meta;
    }

    public ArrayList<NewsInfoBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<NewsInfoBean> items) {
        this.items = items;
    }

    public ArrayList<IFSubscriptionBean> getCity_subscribe_items() {
        return city_subscribe_items;
    }

    public void setCity_subscribe_items(ArrayList<IFSubscriptionBean> city_subscribe_items) {
        this.city_subscribe_items = city_subscribe_items;
    }
}
