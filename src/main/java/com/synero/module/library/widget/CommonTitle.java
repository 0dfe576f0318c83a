/*
 * Inflates a vertical title bar into itself and routes clicks on its back image, right text and
 * second right image to one TitleClickListener. The setters change the text, colour, images and
 * visibility of these child views directly. useStatusBar sizes the top strip to the status bar
 * height read through ImmersionBar.
 */
package com.synero.module.library.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.synero.module.library.R;

/**
 * Title bar: back image on the left, title in the middle, a text button and an image button on
 * the right. An optional strip on top keeps it below the status bar.
 */
public class CommonTitle extends LinearLayout implements View.OnClickListener {
    private final View statusBarView;
    private final ImageView leftImage;
    private final TextView titleView;
    private final TextView rightText;
    private final ImageView rightButton2;
    private TitleClickListener titleClickListener;

    public CommonTitle(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // attachToRoot true adds the layout's views as children of this bar, which is why
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.common_title, this, true);
        statusBarView = findViewById(R.id.v_title_status_bar);
        leftImage = findViewById(R.id.iv_title_left);
        titleView = findViewById(R.id.tv_title_text);
        rightText = findViewById(R.id.tv_title_right);
        rightButton2 = findViewById(R.id.iv_title_right2);

        leftImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightButton2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set, and the clicked view is matched by identity.
        if (titleClickListener == null) {
            return;
        }
        if (v == leftImage) {
            titleClickListener.onLeftClicked(this, v);
        } else if (v == rightText) {
            titleClickListener.onRightClicked(this, v);
        } else if (v == rightButton2) {
            titleClickListener.onRight2Clicked(this, v);
        }
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * @param colorRes a colour resource id
     */
    public void setTitleTextColor(int colorRes) {
        // Takes a resource id and resolves it; a colour int that is already resolved would be
        // looked up as an id.
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public void setLeftImageBg(int drawableRes) {
        leftImage.setImageResource(drawableRes);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // Empty or null text hides the button, so it takes no space and cannot be clicked.
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public View getRightButton2() {
        return rightButton2;
    }

    public void setRight2Bg(int drawableRes) {
        rightButton2.setImageResource(drawableRes);
    }

    public void setRight2Visibility(int visibility) {
        rightButton2.setVisibility(visibility);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hidden() {
        // GONE, so the bar also gives up its layout space.
        setVisibility(GONE);
    }

    /**
     * With true, a strip as high as the status bar is put above the bar.
     */
    public void useStatusBar(boolean useStatusBar) {
        if (useStatusBar && getContext() instanceof Activity) {
            // The height is written into the existing layout params, which is why requestLayout
            // follows.
            statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight((Activity) getContext());
            statusBarView.setVisibility(VISIBLE);
        } else {
            // A non-Activity context hides the strip even when true is passed.
            statusBarView.setVisibility(GONE);
        }
        statusBarView.requestLayout();
    }

    /**
     * Each method receives the bar and the clicked view, and all three must be implemented even if
     * a button is not used.
     */
    public interface TitleClickListener {
        void onLeftClicked(CommonTitle commonTitle, View leftView);

        void onRightClicked(CommonTitle commonTitle, View rightView);

        void onRight2Clicked(CommonTitle commonTitle, View rightView);
    }
}
