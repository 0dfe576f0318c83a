/*
 * A dialog with a title, one text input and two buttons, built in the constructor from a single
 * inflated layout. The left button dismisses on its own. The caller sets texts and the right
 * button's action through the setters, reads the input with getEditTextContent, and may call
 * moveLayout to bring up the keyboard.
 */
package com.synero.module.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.personal.R;

/**
 * 带标题、输入框和左右两个按钮的对话框；左按钮默认关闭对话框
 */
public class SimpleDialog extends Dialog {

    private TextView title;
    private EditText inputEd;
    private TextView btnLeft;
    private TextView btnRight;

    public SimpleDialog(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.personal_simple_dialog, null);
        title = rootView.findViewById(R.id.title);
        inputEd = rootView.findViewById(R.id.inputEd);
        btnLeft = rootView.findViewById(R.id.btnLeft);
        btnRight = rootView.findViewById(R.id.btnRight);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(rootView);
    }

    public void setMybtnLeftText(String text) {
        // Null or empty text is ignored and the layout's default label stays. The title and
        // right-button setters follow the same rule.
        if (text != null && !text.equals("")) {
            btnLeft.setText(text);
        }
    }

    public void setMyRightText(String text) {
        if (text != null && !text.equals("")) {
            btnRight.setText(text);
        }
    }

    public void setMyTitle(String text) {
        if (text != null && !text.equals("")) {
            title.setText(text);
        }
    }

    public void setMybtnRightOnClickListener(View.OnClickListener onClickListener) {
        // A null listener is ignored, so an action set earlier stays in place.
        if (onClickListener != null) {
            btnRight.setOnClickListener(onClickListener);
        }
    }

    public String getEditTextContent() {
        return inputEd.getText().toString();
    }

    /**
     * 输入框获得焦点并弹出键盘，窗口随键盘上移
     */
    public void moveLayout() {
        // ADJUST_RESIZE shrinks the window above the keyboard, and STATE_VISIBLE asks for the
        // keyboard to show when the window has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputEd.requestFocus();
    }
}
