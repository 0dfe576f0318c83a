/*
 * Builds the root of a screen: a vertical LinearLayout with a title FrameLayout on top and the
 * inflated body layout below it. build must run before setTitleView, setBackgroundColor or the
 * getters, because they work on the views it creates.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The root of a screen: a title slot on top and the body layout below it.
 */
public class ViewContainer {
    private final Context mContext;
    private final int layoutRes;
    private LinearLayout contentView;
    private FrameLayout titleContainer;
    private View bodyView;

    public ViewContainer(Context context, int layoutRes) {
        this.mContext = context;
        this.layoutRes = layoutRes;
    }

    /**
     * Builds the root. An activity owner gets it as its content view.
     */
    public View build(Object owner) {
        contentView = new LinearLayout(mContext);
        contentView.setOrientation(LinearLayout.VERTICAL);

        titleContainer = new FrameLayout(mContext);
        contentView.addView(titleContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The body is inflated against contentView so it gets that parent's layout params, but it
        // is not attached here. It is then added with height 0 and weight 1, so it fills all the
        // height left under the title.
        bodyView = LayoutInflater.from(mContext).inflate(layoutRes, contentView, false);
        contentView.addView(bodyView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Any other owner gets only the returned view and must attach it itself.
        if (owner instanceof Activity) {
            ((Activity) owner).setContentView(contentView);
        }
        return contentView;
    }

    public void setTitleView(View view) {
        // A new title replaces the old one; passing null leaves the title slot empty.
        titleContainer.removeAllViews();
        if (view != null) {
            titleContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setBackgroundColor(int color) {
        contentView.setBackgroundColor(color);
    }

    public View getContentView() {
        return contentView;
    }

    public View getBodyView() {
        return bodyView;
    }
}
