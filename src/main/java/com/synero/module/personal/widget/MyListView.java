/*
 * Adds only the two constructors to the library MyListView, so all measuring behaviour comes
 * unchanged from that class.
 */
package com.synero.module.personal.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按内容撑开高度的 ListView，即 library 的 MyListView
 */
public class MyListView extends com.synero.module.library.widget.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
