package com.synero.module.shaibar.widget;

import android.content.Context;

import com.synero.module.bbs.widget.bbsSimpleDialog;

/**
 * Two-button notice dialog of the ShaiBar home; the same dialog as the bbs one.
 */
public class SimpleDialog extends bbsSimpleDialog {

    public SimpleDialog(Context context) {
        super(context);
    }
}
