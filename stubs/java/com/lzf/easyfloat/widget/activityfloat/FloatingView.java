// Stand-in for EasyFloat (com.lzf.easyfloat.widget.activityfloat.FloatingView): a plain FrameLayout placed from
// layouts; no dragging.
package com.lzf.easyfloat.widget.activityfloat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatingView extends FrameLayout {

    public FloatingView(Context context) {
        super(context);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
