package com.synero.module.shaibar.bean;

/**
 * One row of ShaiBarListAdapter: show_type "3" a thread of the user's lists, "4" the thread of the
 * detail screen, "5" a reply floor.
 */
public class ShaiBarItem {

    public String show_type;

    public ShaiBarDetailListItemBean shaiBarDetailListItemBean;

    public ShaiBarListItemBean shaiBarListItemBean;

    public String isFromPerson;
}
