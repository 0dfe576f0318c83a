/*
 * Result wrapper holding one generic list; getList returns null until setList is called.
 */
package com.synero.module.framework.bean;

import java.util.List;

public class ListData<T> extends BaseResult {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
