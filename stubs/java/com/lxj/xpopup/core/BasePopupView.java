// Stand-in for XPopup (com.lxj.xpopup.core.BasePopupView): a full-screen dimmed FrameLayout shown in a plain
// Dialog. On first show the layout of getImplLayoutId() is inflated and onCreate() runs; a tap outside it or
// Back dismisses it when popupInfo allows; onDestroy() runs when the host activity is destroyed. No animations.
// Its window work runs on the main thread whatever thread builds or shows it (a page's script, for one).
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();

    private Dialog dialog;
    private View implView;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // The dim colour is fixed here; XPopup lets the builder turn the shadow background off or
        // change it, which this stub does not read.
        setBackgroundColor(0x80000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
                    dismiss();
                }
            }
        });
        if (context instanceof LifecycleOwner) {
            onMain(() -> ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        onDestroy();
                    }
                }
            }));
        }
    }

    private static void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            new Handler(Looper.getMainLooper()).post(work);
        }
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Gravity of the content inside the full-screen popup. */
    abstract int getContentGravity();

    abstract int getContentWidth();

    protected void onCreate() {
    }

    public void onDestroy() {
    }

    protected View getPopupImplView() {
        return implView;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            onMain(this::show);
            return this;
        }
        if (dialog != null && dialog.isShowing()) {
            return this;
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    if (Boolean.TRUE.equals(popupInfo.isDismissOnBackPressed)) {
                        BasePopupView.this.dismiss();
                    }
                }
            };
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() > 0) {
                implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                addImplView(implView);
            }
            onCreate();
        }
        dialog.show();
        return this;
    }

    void addImplView(View view) {
        implView = view;
        // Taps on the content itself must not count as taps outside.
        view.setClickable(true);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = getContentWidth();
        if (lp != null && width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = lp.width;
        }
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(view, new FrameLayout.LayoutParams(width, height, getContentGravity()));
    }

    /**
     * Only the dialog is hidden: no dismiss animation runs, and there is no onDismiss() hook,
     * which XPopup's BasePopupView calls on each dismissal.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
