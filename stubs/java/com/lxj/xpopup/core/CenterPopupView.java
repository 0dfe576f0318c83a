// Stand-in for XPopup (com.lxj.xpopup.core.CenterPopupView): content sits in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    int getContentGravity() {
        return Gravity.CENTER;
    }

    @Override
    int getContentWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
