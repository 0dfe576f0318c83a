/*
 * Counts down on CountDownTimer, writing the remaining seconds plus a suffix into a view on each
 * tick and a final text when the timer ends. The view is disabled during ticks and enabled again
 * on finish; when the view is null, no view is enabled, disabled or given text.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 倒计时
 */
public class PersonalCountTime extends CountDownTimer {
    private long countDownInterval;
    private long millisInFuture;
    private Context mContext;
    private View view = null;
    private String finishStr;//字符串
    private String ingGoStr;
    private String[] strs;

    private int count = 0;
    private boolean isCountTime = false;

    public int getWaitTime() {
        return count;
    }

    /**
     * With this constructor view stays null, so neither ticks nor finish change any view.
     */
    public PersonalCountTime(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    /**
     * onTick and onFinish enable or disable view when it is non-null.
     */
    public PersonalCountTime(Context context, long millisInFuture, long countDownInterval, View view,
                             String finishStr, String ingGoStr, String[] strs, boolean isCountTime) {
        super(millisInFuture, countDownInterval);
        this.countDownInterval = countDownInterval;
        this.millisInFuture = millisInFuture;
        this.mContext = context;

        this.view = view;
        this.finishStr = finishStr;
        this.ingGoStr = ingGoStr;
        this.strs = strs;
        this.isCountTime = isCountTime;
    }

    @Override
    public void onFinish() {
        instanceView(view, finishStr);
        if (view != null) {
            view.setEnabled(true);
        }


    }

    private int betweenTime = 1;

    public void setBetweenTime(int betweenTime) {
        this.betweenTime = betweenTime;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (view != null) {
            view.setEnabled(false);
        }
        // Seconds are truncated: 59500 ms left gives "59s后" followed by ingGoStr.
        instanceView(view, millisUntilFinished / 1000 + "s后" + ingGoStr);
    }

    private void instanceView(View view, String finishStr) {
        // A null text becomes empty; the tick text is never null because it is built by
        // concatenation.
        finishStr = finishStr == null ? "" : finishStr;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(finishStr);
        } else if (view instanceof Button) {
            Button textView = (Button) view;
            textView.setText(finishStr);
        }

    }

}
