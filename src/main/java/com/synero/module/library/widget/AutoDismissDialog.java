/*
 * A dialog with one line of text that schedules its own dismissal on the main looper each time
 * show is called.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.synero.module.library.R;

/**
 * A text tip that closes itself after the given time.
 */
public class AutoDismissDialog extends Dialog {
    private final int millis;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AutoDismissDialog(Context context, int millis, String text) {
        super(context, R.style.AlertDialogStyle);
        this.millis = millis;
        setContentView(R.layout.view_auto_dismiss_dialog);
        TextView tvText = findViewById(R.id.tv_auto_dismiss_text);
        tvText.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // Clearing pending callbacks first means a repeated show restarts the full delay, so an
        // earlier timer cannot close the dialog early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips a dialog that is already closed; exceptions from dismiss are only logged.
                if (isShowing()) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, millis);
    }
}
