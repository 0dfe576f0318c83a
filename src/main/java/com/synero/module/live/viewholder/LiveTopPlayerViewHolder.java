/*
 * Binds the top player row, which plays the stream of itemData.topPlayerBean in one of two views
 * sharing the same slot: a video player or an audio player. updateView picks the player engine,
 * sizes both views to a 16:9 box across the screen width, then shows one view by the bean's type.
 * Type "0" or "1" goes to initVideo and "2" to initRadio; any other type leaves both views'
 * visibility as it was. The players and an OrientationUtils live in fields that later callbacks
 * and the fullscreen button read, so those only work after initVideo has run.
 */
package com.synero.module.live.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.live.R;
import com.synero.module.live.bean.ChannelBean;
import com.synero.module.live.bean.LiveItem;
import com.synero.module.live.widget.AudioSampleVideo;
import com.synero.module.live.widget.VideoSampleVideo;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 电台直播，电视直播，节目直播
 */
public class LiveTopPlayerViewHolder extends EfficientViewHolder<LiveItem> {

    private int portraitHeight;
    private VideoSampleVideo mPlayer;
    /**
     * Set only in initVideo, so it stays null until a video bean is bound, which is why the
     * callbacks check it first.
     */
    private OrientationUtils orientationUtils;
    private AudioSampleVideo mRadioPlayer;

    public LiveTopPlayerViewHolder(View itemView) {
        super(itemView);
    }

    protected void updateView(final Context context, final LiveItem itemData) {
        mPlayer = findViewByIdEfficient(R.id.videoPlayer);
        mRadioPlayer = findViewByIdEfficient(R.id.radioplayer);


        // PlayerFactory.setPlayManager is a static setting, so this choice applies to any player
        // started afterwards, not just this row: city id "620100" uses the Exo engine and all
        // others use ijkplayer.
        if (AppCenter.INSTANCE.appConfig().getCityId().equals("620100")) {
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        } else {
            PlayerFactory.setPlayManager(IjkPlayerManager.class);
        }
        // Multiplying before dividing keeps integer precision, e.g. a width of 1080 gives 1080 * 9
        // / 16 = 607 after truncating 607.5.
        portraitHeight = DensityUtil.getWidth(getContext()) * 9 / 16;
        // Both views are sized before the null check, so the slot keeps its height even when there
        // is no bean.
        mRadioPlayer.getLayoutParams().height = portraitHeight;
        mPlayer.getLayoutParams().height = portraitHeight;
        final ChannelBean topPlayerBean = itemData.topPlayerBean;
        if (topPlayerBean == null)
            return;
        // Putting the literal first means a null type falls through both branches without an
        // exception.
        if ("1".equals(topPlayerBean.getType()) || "0".equals(topPlayerBean.getType())) {
            mPlayer.setVisibility(View.VISIBLE);
            mRadioPlayer.setVisibility(View.GONE);
            initVideo(topPlayerBean);
        } else if ("2".equals(topPlayerBean.getType())) {
            mPlayer.setVisibility(View.GONE);
            mRadioPlayer.setVisibility(View.VISIBLE);
            //设置收音机播放
            initRadio(topPlayerBean);
        }
    }

    private void initVideo(final ChannelBean item) {
        // The cast requires the holder's context to be an Activity; rotation starts disabled and
        // only the lock listener turns it back on.
        orientationUtils = new OrientationUtils((Activity) getContext(), mPlayer);
        orientationUtils.setEnable(false);//设置旋转
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // frame(1000000) asks Glide for the frame one second (1,000,000 microseconds) in when
        // bottom_image is a video, and the application context keeps the request off the activity
        // lifecycle.
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions()
                        .frame(1000000)
                        .centerCrop()
                        .error(R.drawable.m_default_4b3)
                        .placeholder(R.drawable.m_default_4b3)).load(item.getBottom_image())
                .into(imageView);
        mPlayer.setThumbImageView(imageView);
        mPlayer.changeProgressBar();
        // The video path turns off touch gestures, auto-rotation, full-screen locking and caching
        // while playing.
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        builder.setIsTouchWiget(false)//设置播放过程中的控件是否可触摸
                .setRotateViewAuto(false)//是否开启自动旋转
                .setLockLand(false)//是否锁屏
                .setAutoFullWithSize(false)//自动全屏宽高
                .setShowFullAnimation(false)//开启动画
                .setNeedLockFull(false)//是否需要全屏锁定屏幕功能
                .setUrl(item.getPlay_url())
                .setCacheWithPlay(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Rotation is switched off again once the stream is prepared, so tilting
                        // the device does not flip to landscape right after start.
                        orientationUtils.setEnable(false);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            // Leaving fullscreen returns the screen to portrait through the same
                            // OrientationUtils that rotated it.
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        // Locking the controls disables rotation and unlocking enables it, the
                        // only place rotation is turned on.
                        if (orientationUtils != null) {
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    }
                }).build(mPlayer);
        // The fullscreen button is made visible here even though the builder turned fullscreen
        // locking off.
        mPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        mPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                VideoSampleVideo videoSampleVideo = (VideoSampleVideo) mPlayer.startWindowFullscreen(getContext(), true, true);
                videoSampleVideo.changeProgressBar();
            }
        });
        mPlayer.isNeedHideBottomLayout(true);

    }


    /**
     * Sets up audio playback on the radio view, loading the cover through the player itself rather
     * than a separate thumbnail view.
     */
    private void initRadio(final ChannelBean item) {
        mRadioPlayer.loadCoverImage(item.getBottom_image(), R.drawable.m_default_4b3);
        mRadioPlayer.changeProgressBar();
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        builder.setIsTouchWiget(false)//设置播放过程中的控件是否可触摸
                .setRotateViewAuto(false)//是否开启自动旋转
                .setLockLand(false)//是否锁屏
                .setAutoFullWithSize(false)//自动全屏宽高
                .setShowFullAnimation(false)//开启动画
                .setNeedLockFull(true)//是否需要全屏锁定屏幕功能
                .setUrl(item.getPlay_url())
                .setCacheWithPlay(true)
                .setVideoTitle("")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                    }
                })
                .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    }
                }).build(mRadioPlayer);
        // Hiding the fullscreen button keeps audio playback inside the inline view.
        mRadioPlayer.getFullscreenButton().setVisibility(View.GONE);
        mRadioPlayer.isNeedHideBottomLayout(true);

    }
}
