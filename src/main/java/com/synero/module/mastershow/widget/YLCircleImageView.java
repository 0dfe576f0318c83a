/*
 * Draws the image clipped to the largest circle centred in the view, so a non-square view shows a
 * circle as wide as its shorter side.
 */
package com.synero.module.mastershow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片
 */
public class YLCircleImageView extends AppCompatImageView {
    private final Path path = new Path();

    public YLCircleImageView(Context context) {
        super(context);
    }

    public YLCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YLCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // For a 200 by 100 view, the circle is centred at 100,50 with a radius of 50.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring the canvas removes the clip, so later drawing on the same canvas is not cut
        // off.
        canvas.restore();
    }
}
