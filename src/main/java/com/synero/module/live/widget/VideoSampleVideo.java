/*
 * Video player built on the GSY StandardGSYVideoPlayer with the video_layout_cover layout, adding
 * switches to hide its top and bottom bars, block seeking, and drop the lock button. init looks up
 * the seek bar and lock button, so changeProgressBar and clearlockScreen rely on it having run.
 * Each UI state change first lets the base class lay out its controls, then hides whichever bars
 * the flags select. Going full screen yields a player cast to this class, which gets its lock
 * button hidden and its full-screen animation setting copied through cloneParams.
 */
package com.synero.module.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.synero.module.live.R;

/**
 * 视频播放器
 */

public class VideoSampleVideo extends StandardGSYVideoPlayer {

    ImageView lockScreen;
    SeekBar seekBar;

    public VideoSampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoSampleVideo(Context context) {
        super(context);
    }

    public VideoSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Both lookups search the layout from getLayoutId, and an id missing there leaves the
        // field null.
        seekBar = (SeekBar) findViewById(R.id.progress);

        lockScreen = (ImageView) findViewById(R.id.lock_screen);

    }

    /**
     * 禁止滑动
     */
    public void changeProgressBar(){
        // Disabling instead of hiding keeps the progress visible while stopping taps and drags
        // from seeking.
        seekBar.setClickable(false);
        seekBar.setEnabled(false);
        seekBar.setSelected(false);
        seekBar.setFocusable(false);
    }

    /**
     * 隐藏左侧锁屏键
     */
    public void clearlockScreen(){
        lockScreen.setVisibility(GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    /**
     * 全屏时隐藏全屏播放器的锁屏键
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast holds only if the base class builds the full-screen player as this same class,
        // and the lock button is hidden on that new player, not on this view.
        VideoSampleVideo sampleCoverVideo = (VideoSampleVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        sampleCoverVideo.clearlockScreen();
        return sampleCoverVideo;
    }

    /**
     * 全屏时禁用触摸调节进度、音量和亮度
     */
    @Override
    protected void touchSurfaceMoveFullLogic(float deltaX, float deltaY) {
        super.touchSurfaceMoveFullLogic(deltaX, deltaY);
        // The base logic runs first and may pick a seek gesture, and clearing the flag after it
        // cancels that choice, so full-screen drags don't seek.
        mChangePosition = false;

        //不给触摸调节音量
        mChangeVolume = false;

        //不给触摸调节亮度
        mBrightness = false;
    }


    /**
     * 复制播放器参数时同步全屏动画设置
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        VideoSampleVideo sf = (VideoSampleVideo) from;
        VideoSampleVideo st = (VideoSampleVideo) to;
        // Without this copy the target player keeps its own full-screen animation setting.
        st.mShowFullAnimation = sf.mShowFullAnimation;
    }

    /**
     * By default the bottom bar stays visible and the top bar is hidden.
     */
    Boolean isNeedHideBottom = false;
    Boolean isNeedHideHeader = true;

    /**
     * 设置是否隐藏底部
     */
    public void isNeedHideBottomLayout(boolean isNeedHideBottom){
        // The flag is read only in the changeUiTo overrides below, so it takes effect at the next
        // state change.
        this.isNeedHideBottom = isNeedHideBottom;
    }

    /**
     * 设置是否隐藏顶部
     */
    public void isNeedHideHeaderLayout(boolean isNeedHideHeader){
        this.isNeedHideHeader = isNeedHideHeader;
    }
    /**
     * 各状态切换后按设置隐藏顶部、底部布局
     */

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        if(isNeedHideBottom){
            // INVISIBLE hides the bar but keeps its space in the layout.
            setViewShowState(mBottomContainer, View.INVISIBLE);
        }
        if(isNeedHideHeader){
            setViewShowState(mTopContainer, View.INVISIBLE);
        }

    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        if(isNeedHideBottom){
            setViewShowState(mBottomContainer, View.INVISIBLE);
        }
        if(isNeedHideHeader){
            setViewShowState(mTopContainer, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if(isNeedHideBottom){
            setViewShowState(mBottomContainer, View.INVISIBLE);
        }
        if(isNeedHideHeader){
            setViewShowState(mTopContainer, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if(isNeedHideBottom){
            setViewShowState(mBottomContainer, View.INVISIBLE);
        }
        if(isNeedHideHeader){
            setViewShowState(mTopContainer, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if(isNeedHideBottom){
            setViewShowState(mBottomContainer, View.INVISIBLE);
        }
        if(isNeedHideHeader){
            setViewShowState(mTopContainer, View.INVISIBLE);
        }
    }

    /**
     * Each state override repeats the same check after its base call, so the flags apply in
     * whichever state the player lands.
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if(isNeedHideBottom){
            setViewShowState(mBottomContainer, View.INVISIBLE);
        }
        if(isNeedHideHeader){
            setViewShowState(mTopContainer, View.INVISIBLE);
        }
    }

}
