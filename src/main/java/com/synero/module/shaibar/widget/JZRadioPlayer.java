/*
 * Audio player view that runs a countdown label and a speaker icon alongside playback.
 * setImageView builds a ShaiBarCountTime bound to the given view and image, and startVideo starts
 * it. Pause, error, completion and auto-complete reset it by calling its onFinish, and all of
 * these except auto-complete cancel it first. setImageView must run before startVideo or any of
 * those state callbacks, because they use the timer without a null check.
 */
package com.synero.module.shaibar.widget;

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
    private Context mContext;
    private ShaiBarCountTime timer;
    ImageView imageView;


    public JZRadioPlayer(Context context) {
        super(context);
        mContext = context;
    }

    public JZRadioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    public void setImageView(Context context, long millisInFuture, long countDownInterval, View view, String overStr, String goingStr, String[] totalStrs, boolean isTextView, ImageView img) {
        imageView = img;
        if (timer != null) {
            timer.cancel();
        }
        // Any earlier timer is cancelled above so only one counts down at a time. While running,
        // the new timer shows the remaining seconds followed by a double-quote mark, and it shows
        // overStr when reset.
        timer = new ShaiBarCountTime(context, millisInFuture, countDownInterval, view, overStr, "\"", null, false, img);//设置倒计时的布局、结束文字、倒计时时间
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
        timer.start();

    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        timer.cancel();
        // Calling onFinish right after cancel restores the finish text, re-enables the view and
        // shows the static icon without waiting for the countdown to run out.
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
        timer.onFinish();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        timer.cancel();
        timer.onFinish();
    }


}
