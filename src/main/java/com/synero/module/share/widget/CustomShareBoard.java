/*
 * Shows a full-width share popup over an Activity and forwards taps on its four platform buttons
 * to UMShareUtil.performShare with the matching SHARE_MEDIA value. The constructor inflates and
 * wires the layout. A button tap, a tap on the root view or a tap on the cancel text each ends in
 * dismiss, and the dismiss listener resets the host window's alpha to 1.
 */
package com.synero.module.share.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.framework.R;
import com.synero.module.share.UMShareUtil;

/**
 * 分享面板
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;

    public CustomShareBoard(Context context) {
        super(context);
        // The cast requires the context to be an Activity, because backgroundAlpha needs the
        // Activity's window; any other Context throws ClassCastException here.
        this.mActivity = (Activity) context;
        initView(context);
    }

    private void initView(Context context) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.umeng_custom_board, null);
        menuView.findViewById(R.id.wechat).setOnClickListener(this);
        menuView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        menuView.findViewById(R.id.sina).setOnClickListener(this);
        menuView.findViewById(R.id.qq).setOnClickListener(this);
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // PopupWindow uses a non-null background to handle outside touches and the back key for
        // dismissal; the empty BitmapDrawable supplies one without drawing anything.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        // Taps on the root that no child consumes close the board, so the empty area around the
        // buttons acts like cancel.
        menuView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomShareBoard.this.dismiss();
            }
        });
        menuView.findViewById(R.id.tvCanel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomShareBoard.this.dismiss();
            }
        });
        // On every dismissal, whichever path caused it, the host window's alpha is put back to
        // fully opaque.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Changes the opacity of the whole Activity window, not of the popup. It also adds
     * FLAG_DIM_BEHIND on each call, so 1f restores opacity but leaves the flag set.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        onClickView(view);
    }

    public void onClickView(View view) {
        if (view.getId() == R.id.wechat) {
            UMShareUtil.performShare(SHARE_MEDIA.WEIXIN);
        } else if (view.getId() == R.id.wechat_circle) {
            UMShareUtil.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (view.getId() == R.id.sina) {
            UMShareUtil.performShare(SHARE_MEDIA.SINA);
        } else if (view.getId() == R.id.qq) {
            UMShareUtil.performShare(SHARE_MEDIA.QQ);
        }
        // Runs after every click routed here, including an id that matches no branch.
        dismiss();
    }
}
