/*
 * An EditText that never offers the cut, copy, paste or select-all actions. Both constructors run
 * init, which blocks long-press and installs one callback for both the selection toolbar and the
 * insertion (cursor handle) toolbar.
 */
package com.synero.module.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 不弹出复制/粘贴菜单的输入框
 */
public class NoMenuEditText extends AppCompatEditText {

    public NoMenuEditText(Context context) {
        super(context);
        init();
    }

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Without long-press the user cannot start a text selection by holding a finger on the
        // text.
        setLongClickable(false);
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the system not to create the action mode, so the floating
                // toolbar never shows.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(callback);
        setCustomInsertionActionModeCallback(callback);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Any cut, copy, paste or select-all request that reaches this method is refused and does
        // nothing.
        return false;
    }
}
