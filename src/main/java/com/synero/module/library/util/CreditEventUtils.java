/*
 * Shows a short-lived centred dialog with an earned score and an optional note. Each showPop call
 * builds its own dialog and schedules its own dismissal on the main looper after SHOW_TIME.
 * Overlapping calls therefore show stacked dialogs that close independently.
 */
package com.synero.module.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.synero.module.library.R;

/**
 * The "+N" popup shown when the user earned credits.
 */
public enum CreditEventUtils {
    /**
     * The single enum constant serves as the shared instance.
     */
    INSTANCE;

    private static final long SHOW_TIME = 2000;

    /**
     * @param type  kind of the event; 0 is the plain popup
     * @param note  what the credits were given for
     * @param score credits earned
     */
    public void showPop(Context context, long type, String note, String score) {
        if (context == null) {
            return;
        }
        // Skips a finishing activity, because a dialog cannot be shown on a window that is going
        // away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.credit_event_pop);
        TextView tvScore = dialog.findViewById(R.id.tv_credit_score);
        TextView tvNote = dialog.findViewById(R.id.tv_credit_note);
        tvScore.setText("+" + score);
        // An empty or null note hides the note view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(note)) {
            tvNote.setVisibility(View.GONE);
        } else {
            tvNote.setText(note);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes the dialog 2000 ms after show. The isShowing check skips a dialog that is
                // already closed, and any exception from dismissing is only logged.
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, SHOW_TIME);
    }
}
