/*
 * Reuses the ShaiBar topic editor and sends its two finish-button callbacks to the static methods
 * of bbsFaTieActivity, passing the context through unchanged.
 */
package com.synero.module.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.synero.module.bbs.activity.bbsFaTieActivity;

/**
 * The "#topic#" editor of the ShaiBar post screen, switching the finish button of bbsFaTieActivity.
 */
public class REditText extends com.synero.module.shaibar.widget.REditText {

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The enable and disable hooks are overridden as a pair so that both button states reach the
     * same screen.
     */
    @Override
    protected void changeFinishEnable(Context context) {
        bbsFaTieActivity.changeFinishEnable(context);
    }

    @Override
    protected void changeFinishUnable(Context context) {
        bbsFaTieActivity.changeFinishUnable(context);
    }
}
