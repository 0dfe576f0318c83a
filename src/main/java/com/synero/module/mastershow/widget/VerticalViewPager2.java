/*
 * Makes ViewPager page vertically in two parts. A page transformer cancels the default horizontal
 * slide and moves each page vertically instead. The touch overrides rescale X and Y across each
 * other, so the base class reads a vertical drag as a horizontal one.
 */
package com.synero.module.mastershow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 竖向滑动的ViewPager：页面按竖直方向排布，触摸坐标横竖互换后交给ViewPager处理
 */
public class VerticalViewPager2 extends ViewPager {

    public VerticalViewPager2(Context context) {
        this(context, null);
    }

    public VerticalViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // A page more than one page away from the current one is made transparent instead of
            // moved.
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // 抵消默认的横向移动，再按页面高度竖向移动
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is scaled by the other's size. On a 1080 by 1920 view, a touch at y 960
        // becomes x 540, and a touch at x 540 becomes y 960.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Applying the swap a second time gives back the original coordinates, so children get the
        // event as it was.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
