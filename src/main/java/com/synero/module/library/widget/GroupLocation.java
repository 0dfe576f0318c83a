/*
 * Builds a centred row of indicator dots and marks one as selected. init must run first to set the
 * drawables and create the dots; showIndex then repaints every dot and stores the index.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of page dots; the dot of the shown page uses the selected drawable.
 */
public class GroupLocation extends LinearLayout {
    private int selectedRes;
    private int normalRes;
    private int index = -1;

    public GroupLocation(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public GroupLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void init(int count, int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        removeAllViews();
        // 3 dp on each side, so neighbouring dots are 6 dp apart.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            dot.setImageResource(normalRes);
            addView(dot, lp);
        }
        // -1 means that no dot is selected after a rebuild.
        index = -1;
    }

    public void showIndex(int index) {
        // An index outside 0 to count-1 leaves every dot normal but is still stored and returned
        // by getIndex.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? selectedRes : normalRes);
        }
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
