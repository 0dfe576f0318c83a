/*
 * Audio-style player view that extends JzvdRaidoStd with its own radio layout and runs a
 * bbsCountTime countdown alongside playback. setImageView builds the countdown and startVideo
 * starts it. The pause, error, auto-complete and completion callbacks each cancel it and call
 * onFinish directly, so the bound view and image return to their idle state at once.
 */
package com.synero.module.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.framework.R;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.videoplayer.JzvdRaidoStd;

public class JZRadioPlayer extends JzvdRaidoStd {
    public static final String TAG = "JZRadioPlayer";
    /**
     * Created by setImageView. startVideo and the state callbacks use it without a null check, so
     * setImageView must run before playback starts.
     */
    private bbsCountTime timer;
    private Context mContext;
    ImageView imageView;

    public JZRadioPlayer(Context context) {
        super(context);
        this.mContext = context;
    }

    public JZRadioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }


    /**
     * Any earlier countdown is cancelled before it is replaced, so only one runs at a time. The
     * timer receives context, the two durations, view, finishStr and imageView. Its suffix is
     * always a double-quote, with no label array and false. Each tick shows the seconds left minus
     * one plus that quote, so 5000 ms left shows 4".
     */
    public void setImageView(Context context, long millisInFuture, long countDownInterval, View view, String finishStr, String ingGoStr, String[] strs, boolean isCountTime, ImageView imageView) {
        this.imageView = imageView;
        if (timer != null) {
            timer.cancel();
        }
        timer = new bbsCountTime(context, millisInFuture, countDownInterval, view, finishStr, "\"", null, false, imageView);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std_radio;
        
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void startVideo() {
        super.startVideo();

        LogUtils.d(TAG, "startVideo: ");
        this.timer.start();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // cancel alone only stops further ticks. The explicit onFinish restores finishStr,
        // re-enables the view and sets the idle image.
        timer.cancel();
        timer.onFinish();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        LogUtils.d(TAG, "onStateError: ");
        timer.cancel();
        timer.onFinish();

    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        LogUtils.d(TAG, "onStateAutoComplete: ");
        timer.cancel();
        timer.onFinish();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        timer.cancel();
        timer.onFinish();
    }
}
