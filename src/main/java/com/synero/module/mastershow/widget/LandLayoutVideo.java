/*
 * Extends the GSY standard player so its bottom control bar can be kept hidden. The base class can
 * show the bottom container again on each UI state change, so every changeUiTo override calls
 * hideBottom after the base method. cloneParams copies the flag when the player is copied into
 * another instance, such as the full-screen one.
 */
package com.synero.module.mastershow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 直播间播放器：回放显示底部进度栏，直播不显示
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    /**
     * Defaults to true, so the bar behaves as in the base player until this is set to false.
     */
    private boolean isShowBottom = true;

    public LandLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LandLayoutVideo(Context context) {
        super(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否显示底部进度栏
     */
    public void setLayoutBottomVisibility(boolean isShowBottom) {
        this.isShowBottom = isShowBottom;
        // Hides the bar at once when the flag is false. Passing true only stops later hiding; it
        // does not show the bar again.
        hideBottom();
    }

    private void hideBottom() {
        if (!isShowBottom) {
            setViewShowState(mBottomContainer, View.INVISIBLE);
        }
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        ((LandLayoutVideo) to).isShowBottom = ((LandLayoutVideo) from).isShowBottom;
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        hideBottom();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        hideBottom();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        hideBottom();
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        hideBottom();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        hideBottom();
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        hideBottom();
    }
}
