/*
 * CountDownTimer that shows a countdown on a text view and animates a speaker icon while running.
 * Each tick disables the view, writes the remaining seconds with a suffix and sets the animated
 * drawable. onFinish writes the finish text, re-enables the view and sets the static drawable.
 * Callers also invoke onFinish directly to reset the display after cancelling.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.shaibar.R;

public class ShaiBarCountTime extends CountDownTimer {
    private View view;
    private int count;
    private Context mContext;
    private long countDownInterval;
    private long millisInFuture;


    private boolean isCountTime;

    private String finishStr;
    private String ingGoStr;

    private String[] strs;
    private int betweenTime = 1;
    private ImageView imageView;

    /**
     * This constructor binds no view or image, so ticks and finish change nothing on screen.
     */
    public ShaiBarCountTime(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        count = 0;
        isCountTime = false;
        betweenTime = 1;
    }

    public ShaiBarCountTime(Context context, long millisInFuture, long countDownInterval, View view, String finishStr, String ingGoStr, String[] strs, boolean isCountTime, ImageView imageView) {
        super(millisInFuture, countDownInterval);
        count = 0;
        betweenTime = 1;
        mContext = context;
        this.countDownInterval = countDownInterval;
        this.millisInFuture = millisInFuture;
        this.view = view;
        this.finishStr = finishStr;
        this.ingGoStr = ingGoStr;
        this.strs = strs;
        this.isCountTime = isCountTime;
        this.imageView = imageView;
    }

    public int getWaitTime() {
        return count;
    }

    public void setBetweenTime(int n) {
        betweenTime = n;
    }

    @Override
    public void onFinish() {
        instanceView(view, finishStr);
        if (view != null) {
            view.setEnabled(true);
        }
        if (imageView != null) {
            imageView.setImageResource(R.drawable.shaibar_audio_player_laba);
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (view != null) {
            view.setEnabled(false);
        }
        // One second is subtracted after whole-second truncation. For example, 10000 ms left shows
        // 9, and 9500 ms left shows 8.
        long time = millisUntilFinished / 1000 -1;
        instanceView(view, time + ingGoStr);
        if (imageView != null && mContext != null) {
            try {
                imageView.setImageResource(R.drawable.shaibar_audio_player_ani);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void instanceView(View v, String txt) {
        // Null text is shown as empty. A null view, or a view that is not a TextView, is left
        // unchanged.
        if (txt == null) {
            txt = "";
        }

        if (v instanceof TextView) {
            ((TextView) v).setText(txt);
        } else if (v instanceof Button) {
            ((Button) v).setText(txt);
        }
    }
}
