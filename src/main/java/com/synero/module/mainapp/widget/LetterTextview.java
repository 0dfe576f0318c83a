/*
 * Button that paints a vertical column of 22 labels, a hot label followed by letters, centred
 * horizontally on every draw. gaodu and kuandu must be set through their setters before drawing,
 * since both start at zero.
 */
package com.synero.module.mainapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.synero.module.mainapp.R;

public class LetterTextview extends Button {
    String[] allletters = {
            "热门", "A", "B", "C", "D", "F", "G", "H", "J", "K", "L",
            "M", "N", "O", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    Paint paint;
    private int gaodu;
    private int kuandu;
    private int letter_size;

    public LetterTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint = this.getPaint();
        paint.setColor(getResources().getColor(R.color.StandardBlue));
        paint.setTextAlign(Paint.Align.CENTER);
        // Each row is gaodu divided by 33 (22 * 3 / 2). For example, gaodu 660 gives 20px rows,
        // text size 12, a first baseline at 13 and each later label 20 lower. Below 33 the row
        // height is 0, so every label stacks at y 0.
        letter_size = gaodu / ((allletters.length * 3 / 2));
        paint.setTextSize(letter_size * 3 / 5);
        for (int i = 0; i < allletters.length; i++) {
            canvas.drawText(allletters[i],
                    (kuandu / 2) + 2, letter_size * 2 / 3 + i * letter_size, paint);
        }

        super.onDraw(canvas);
    }

    public int getGaodu() {
        return gaodu;
    }

    public void setGaodu(int gaodu) {
        this.gaodu = gaodu;
    }

    public void setKuandu(int kuandu) {
        this.kuandu = kuandu;
    }
}
