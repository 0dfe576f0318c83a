/*
 * ViewPager whose swipe paging stays off until setScroll(true) is called, since isScroll starts
 * false.
 */
package com.synero.module.mainapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private boolean isScroll;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false means no touch is taken from child views while scrolling is off.
        if (isScroll){
            return super.onInterceptTouchEvent(event);
        }else {
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll){
            return super.onTouchEvent(ev);
        }else {
            // Returning true consumes the event without paging, so it is not passed on to the
            // parent either.
            return true;
        }
    }
    public void setScroll(boolean isScroll){
        this.isScroll = isScroll;
    }
}
