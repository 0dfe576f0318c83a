/*
 * Vertical scroller that leaves touch gestures to its children until one move step travels farther
 * vertically than horizontally, then takes the gesture so it can scroll.
 */
package com.synero.module.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 纵向滑动距离大于横向时拦截触摸事件的 ScrollView
 */
public class ScrollInterceptScrollView extends ScrollView {
    private float mlastxintercept = 0;
    private float mlastyintercept = 0;

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean intercepted = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The base class still sees DOWN so it can start its own drag tracking, but its
                // answer is dropped, so DOWN is never intercepted.
                super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float xdistance = x - mlastxintercept;
                float ydistance = y - mlastyintercept;
                // Distances are measured from the previous event, not from the press point: dx=12
                // and dy=-30 give 12 < 30, so the gesture is intercepted, while equal distances
                // stay with the child.
                if (Math.abs(xdistance) < Math.abs(ydistance)) {
                    intercepted = true;
                }
        }
        mlastxintercept = x;
        mlastyintercept = y;
        return intercepted;
    }
}
