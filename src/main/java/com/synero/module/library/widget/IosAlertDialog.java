/*
 * Builds a styled dialog step by step: builder inflates the layout and creates the dialog, each
 * setter reveals its part, and show displays it. builder must be called before any setter or show,
 * since they use the views and the dialog it creates.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synero.module.library.R;

/**
 * Alert in the iOS look: title, message and one button that closes it.
 */
public class IosAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_pos;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    public IosAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ios_alertdialog, null);
        txt_title = view.findViewById(R.id.txt_title);
        // Every part starts hidden, so any part whose setter is never called stays out of the
        // dialog.
        txt_title.setVisibility(View.GONE);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        // An empty or null title falls back to a default title text.
        txt_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        txt_msg.setVisibility(View.VISIBLE);
        txt_msg.setText(msg);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setVisibility(View.VISIBLE);
        btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes, and a null listener only closes it.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
