package com.synero.module.shaibar.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid of the thread cards; the same view as the bbs one.
 */
public class MyNewGridView extends com.synero.module.bbs.widget.MyNewGridView {

    public MyNewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNewGridView(Context context) {
        super(context);
    }

    public MyNewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
