/*
 * Shows a share popup for web content with four social platforms plus refresh, copy and browser
 * actions; a constructor flag can hide the section with id llThird. Platform taps call
 * UMShareUtil.performShare. The three actions only build a result map and pass it to the
 * Dispatcher.OnBackListener given at construction. A routed tap, a tap on the root view or a tap
 * on the cancel text each dismisses the board, and dismissing sets the host window's alpha back to
 * 1.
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
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.share.UMShareUtil;

import java.util.HashMap;

/**
 * 分享面板
 */
public class CustomWebShareBoard extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Optional receiver for the refresh, copy and browser results; when it is null those buttons
     * just close the board.
     */
    private Dispatcher.OnBackListener callback;

    public CustomWebShareBoard(Context context, boolean isShowThird, Dispatcher.OnBackListener callback) {
        super(context);
        // A non-Activity context throws ClassCastException at this cast; the Activity's window is
        // later changed by backgroundAlpha.
        this.mActivity = (Activity) context;
        this.callback = callback;
        initView(context, isShowThird);
    }

    private void initView(Context context, boolean isShowThird) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.umeng_custom_web_board, null);
        // GONE, unlike INVISIBLE, removes llThird from layout, so with isShowThird false the
        // WRAP_CONTENT board shrinks. Buttons inside it still get listeners below but cannot be
        // tapped.
        if (isShowThird) {
            menuView.findViewById(R.id.llThird).setVisibility(View.VISIBLE);
        } else {
            menuView.findViewById(R.id.llThird).setVisibility(View.GONE);
        }
        menuView.findViewById(R.id.wechat).setOnClickListener(this);
        menuView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        menuView.findViewById(R.id.sina).setOnClickListener(this);
        menuView.findViewById(R.id.qq).setOnClickListener(this);
        menuView.findViewById(R.id.iv_refresh).setOnClickListener(this);
        menuView.findViewById(R.id.iv_copy).setOnClickListener(this);
        menuView.findViewById(R.id.iv_browser).setOnClickListener(this);
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A non-null background lets the popup react to outside touches and the back key; the
        // empty BitmapDrawable draws nothing.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        // Clicks on the root that no button consumes close the board as if cancel had been tapped.
        menuView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomWebShareBoard.this.dismiss();
            }
        });
        menuView.findViewById(R.id.tvCanel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomWebShareBoard.this.dismiss();
            }
        });
        // Each dismissal, from any listener, returns the host window to full opacity.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Applies bgAlpha to the Activity's window attributes and adds FLAG_DIM_BEHIND on every call;
     * passing 1f restores opacity but does not clear the flag.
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
        } else if (view.getId() == R.id.iv_refresh) {
            // The listener tells the three actions apart by "platform" alone. "code" is the string
            // "200", and the second onBack argument is null.
            HashMap<String, Object> back = new HashMap<>();
            back.put("platform", "SHARE_MEDIA.REFRESH");
            back.put("code", "200");
            if (null != callback){
                callback.onBack(back,null);
            }
        } else if (view.getId() == R.id.iv_copy) {
            HashMap<String, Object> back = new HashMap<>();
            back.put("platform", "SHARE_MEDIA.COPY");
            back.put("code", "200");
            if (null != callback){
                callback.onBack(back,null);
            }
        } else if (view.getId() == R.id.iv_browser) {
            HashMap<String, Object> back = new HashMap<>();
            back.put("platform", "SHARE_MEDIA.BROWSER");
            back.put("code", "200");
            if (null != callback){
                callback.onBack(back,null);
            }
        }
        // Reached after every branch, including unmatched ids, so the board always closes once a
        // routed click has been handled.
        dismiss();
    }
}
