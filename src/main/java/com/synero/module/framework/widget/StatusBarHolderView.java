/*
 * A transparent spacer whose height becomes the status bar height once it is attached, so content
 * below it sits clear of an immersive status bar.
 */
package com.synero.module.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.synero.module.framework.R;

/**
 * @desc   :状态占位view；
 */
public class StatusBarHolderView extends View {
    public StatusBarHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //设置透明背景，以供沉浸式状态栏使用
        setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //设置容器的高度为状态栏的目标高度
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        Activity activity = ActivityUtils.getTopActivity();
        // The height comes from the top activity found through ActivityUtils, not from the view's
        // own context; with no top activity, the height set by the layout stays.
        if (activity != null) {
            int statusBarHeight = ImmersionBar.getStatusBarHeight(activity);
            layoutParams.height = statusBarHeight;
            setLayoutParams(layoutParams);
        }
    }
}
