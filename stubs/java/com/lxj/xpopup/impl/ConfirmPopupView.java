// Stand-in for XPopup (com.lxj.xpopup.impl.ConfirmPopupView): a centred card with title, content and
// cancel/confirm buttons, built in code. Either button dismisses the popup, then calls its listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private CharSequence title;
    private CharSequence content;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private boolean isHideCancel;

    public ConfirmPopupView(@NonNull Context context) {
        super(context);
    }

    public void setTitleContent(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
    }

    public void setButtons(CharSequence cancelText, CharSequence confirmText, boolean isHideCancel) {
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.isHideCancel = isHideCancel;
    }

    public void setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        int pad = dp(20);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, dp(10));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        card.setBackground(bg);
        card.setClickable(true);

        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(0xFF222222);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        card.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvContent = new TextView(context);
        tvContent.setTextColor(0xFF555555);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvContent.setPadding(0, dp(12), 0, dp(12));
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        card.addView(tvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);

        TextView tvCancel = new TextView(context);
        tvCancel.setTextColor(0xFF666666);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvCancel.setPadding(pad, dp(10), pad, dp(10));
        tvCancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        tvCancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before onCancel() runs here; XPopup calls onCancel()
                // first and dismisses afterwards.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        buttons.addView(tvCancel);

        TextView tvConfirm = new TextView(context);
        tvConfirm.setTextColor(0xFF1E88E5);
        tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvConfirm.setPadding(pad, dp(10), pad, dp(10));
        tvConfirm.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always dismisses here, before onConfirm() runs. XPopup calls onConfirm()
                // first and then dismisses only when its autoDismiss setting is on, which it is by
                // default.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        buttons.addView(tvConfirm);

        card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        addView(card, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
