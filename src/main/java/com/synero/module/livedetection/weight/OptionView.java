/*
 * A LinearLayout with constructors for code and for XML inflation. Its Callback hands a listener
 * the option, its new value and a name, and takes back a boolean.
 */
package com.synero.module.livedetection.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 相机设置项的视图；值改变时通知 Callback
 */
public class OptionView extends LinearLayout {

    public interface Callback {
        <T> boolean onValueChanged(Option<T> option, T value, String name);
    }

    public OptionView(Context context) {
        super(context);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
