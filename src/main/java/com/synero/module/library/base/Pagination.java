package com.synero.module.library.base;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The loaded rows of a paged list, the next page to ask for (from 1) and whether the last page
 * was reached.
 */
public class Pagination<T> {
    public ArrayList<T> list = new ArrayList<>();
    public int page = 1;
    public boolean end = false;

    public void add(T item) {
        list.add(item);
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            list.addAll(items);
        }
    }

    public void clear() {
        list.clear();
    }

    public void end() {
        end = true;
    }

    public void pageAdd() {
        page++;
    }

    /**
     * Back to page 1. The rows stay until the first page arrives.
     */
    public void reset() {
        page = 1;
        end = false;
    }
}
