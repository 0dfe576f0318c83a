package com.synero.module.library.base;

/**
 * Actions a screen offers to its widgets: go back, reload, load the next page.
 */
public interface IView {
    void viewBack();

    void viewRefresh();

    void viewLoadMore();
}
