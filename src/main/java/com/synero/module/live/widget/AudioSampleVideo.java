/*
 * Adapts the video player to audio by giving it an ImageView as the thumbnail view; loadCoverImage
 * then loads a picture into that view.
 */
package com.synero.module.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.synero.module.library.util.ImageUtil;

/**
 * 广播播放器：没有画面，显示封面图
 */
public class AudioSampleVideo extends VideoSampleVideo {

    ImageView mCoverImage;

    public AudioSampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public AudioSampleVideo(Context context) {
        super(context);
    }

    public AudioSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The cover view becomes the player's thumbnail, so loadCoverImage needs init to have run
        // first, or mCoverImage is still null.
        mCoverImage = new ImageView(context);
        mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(mCoverImage);
    }

    /**
     * 加载封面图
     */
    public void loadCoverImage(String url, int defaultRes) {
        ImageUtil.getInstance().displayImage(getContext(), mCoverImage, url, defaultRes);
    }
}
