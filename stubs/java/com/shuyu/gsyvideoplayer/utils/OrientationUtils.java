// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.OrientationUtils): turns the activity between portrait
// and landscape on request; no sensor-driven auto rotation (setEnable only records the switch).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;
    private boolean mEnable = true;
    private int mScreenType;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer gsyVideoPlayer) {
        mActivity = activity;
        mVideoPlayer = gsyVideoPlayer;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void resolveByClick() {
        if (mScreenType == 0) {
            mScreenType = 1;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mScreenType = 0;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public int backToProtVideo() {
        if (mScreenType > 0) {
            mScreenType = 0;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 500;
        }
        return 0;
    }
}
