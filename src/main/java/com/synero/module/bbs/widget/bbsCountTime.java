package com.synero.module.bbs.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.bbs.R;

/**
 * Countdown that disables the view and shows the remaining seconds while running, then shows
 * finishStr and enables the view again when done.
 */
public class bbsCountTime extends CountDownTimer {

    private View view = null;
    private int count = 0;
    private boolean isCountTime = false;
    private int betweenTime = 1;
    private String[] strs;
    private Context mContext;
    private ImageView imageView;

    private long millisInFuture;
    private long countDownInterval;
    private String finishStr;
    private String ingGoStr;


    /**
     * @param millisInFuture    /消逝时间
     * @param countDownInterval /频率
     */
    public bbsCountTime(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * * 计时器
     * @param millisInFuture    /消逝时间
     * @param countDownInterval /频率
     * @param view              展示的view
     * @param finishStr         完成之后显示的字符串
     * @param ingGoStr          进行之中显示的具体的时间
     * @param isCountTime       是否当前时间显示在点前面 eg(20:00美食展)
     * @param strs              显示的具体字符
     * @param imageView
     */
    public bbsCountTime(Context mContext, long millisInFuture, long countDownInterval, View view, String finishStr, String ingGoStr, String[] strs, boolean isCountTime, ImageView imageView) {
        super(millisInFuture, countDownInterval);
        this.countDownInterval = countDownInterval;
        this.millisInFuture = millisInFuture;
        this.mContext = mContext;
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

    /**
     * 设置每隔多少间隔时间显示
     *
     * @param betweenTime
     */
    public void setBetweenTime(int betweenTime) {
        this.betweenTime = betweenTime;
    }

    /**
     * 处理完成
     */
    @Override
    public void onFinish() {
        // The player also calls this directly to reset the view at once. A null view (the
        // two-argument constructor) is skipped.
        instanceView(view, finishStr);
        if (view != null)
            view.setEnabled(true);
        if (imageView != null)
            imageView.setImageResource(R.drawable.bbs_audio_player_laba);

    }

    /**
     * 处理过程
     *
     * @param millisUntilFinished
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (view != null)
            view.setEnabled(false);
        // Whole seconds left minus one, with ingGoStr appended. For example, 5000 ms gives 4 and
        // 4999 ms gives 3. The arithmetic runs before the concatenation, and a null ingGoStr
        // appends the text "null" because instanceView's null check sees the joined string.
        instanceView(view, millisUntilFinished / 1000 - 1 + ingGoStr);

        // The animated icon is set only when a Context was supplied.
        if (imageView != null && mContext != null)
            imageView.setImageResource(R.drawable.bbs_audio_player_ani);


    }


    /**
     * 设置视图显示的文字
     */
    private void instanceView(View view, String goStr) {
        if (goStr == null) {
            goStr = "";
        }
        // Views that are not TextView or Button are left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setText(goStr);

        } else if (view instanceof Button) {
            ((Button) view).setText(goStr);
        }
    }

}
