/*
 * Radio button that forces its top compound drawable to a 40dp square near the top of a 50dp bar
 * by rewriting the drawable's bounds before each draw.
 */
package com.synero.module.mainapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.blankj.utilcode.util.ConvertUtils;

public class DrawableCenterRadioButton extends AppCompatRadioButton {

    private float barHeight = ConvertUtils.dp2px(50);
    private int imgHeightPx = ConvertUtils.dp2px(40);
    private int imgWidthPx = imgHeightPx;
    /**
     * top is (50dp - 40dp)/2 - 5dp, e.g. at 2x density (100 - 80)/2 - 10 = 0, so the icon starts
     * at the top edge.
     */
    private int top = (int) (barHeight - imgWidthPx)/2 - ConvertUtils.dp2px(5);

    public DrawableCenterRadioButton(Context context) {
        super(context);
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {

            // Index 1 of getCompoundDrawables is the top drawable; its bounds are set before
            // super.onDraw so the parent draws it at this size.
            Drawable d = drawables[1];
            if (d != null) {
                //设置上方图标大小，宽高均为40dp
                d.setBounds(0, top, imgWidthPx, top + imgHeightPx);
            }
        }
        super.onDraw(canvas);
    }

}
