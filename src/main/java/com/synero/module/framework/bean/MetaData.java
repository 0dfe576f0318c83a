/*
 * Paged list result that pairs a MetaBean of counters with the item list. Both are public fields,
 * reachable directly or through the getters and setters, and both start as null.
 */
package com.synero.module.framework.bean;

import java.util.List;

/**
 * 分页列表 {_meta, items}
 */
public class MetaData<T> extends BaseResult {

    public MetaBean _meta;

    public List<T> items;

    public MetaBean get_meta() {
        return _meta;
    }

    public void set_meta(MetaBean _meta) {
        this._meta = _meta;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
