// Stand-in for XPopup (com.lxj.xpopup.core.BottomPopupView): content sits full-width at the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    int getContentGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    int getContentWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
