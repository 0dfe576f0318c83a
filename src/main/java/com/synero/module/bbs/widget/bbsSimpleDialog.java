/*
 * Dialog with a title, a message, an optional text input and two buttons. It is built once from a
 * layout in init and then customised by setters before it is shown. The text setters ignore null
 * or empty input, so the layout's default text stays. The left button and the outer container
 * dismiss the dialog until a caller replaces the left listener, and the right button has no
 * listener until one is set. A global layout listener scrolls the root up while the soft keyboard
 * covers the bottom of the scroll area.
 */
package com.synero.module.bbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synero.module.bbs.R;

public class bbsSimpleDialog extends Dialog {
    /**
     * Kept so the two text-colour setters can read colour resources.
     */
    private Context mContext;

    private LinearLayout llMain;

    // 标题
    private TextView title;
    // 信息内容
    private TextView message;

    // 按钮
    private TextView btnLeft;
    private TextView btnRight;
    // 分割线
    LinearLayout llSplit;

    // 用于适配当前编辑框的view的滚动视图
    private ScrollView middleSc;//滚动视图
    private EditText inputEd;//编辑框

    public bbsSimpleDialog(Context context) {
        super(context, R.style.MybbsDialog);
        mContext = context;
        init(context);

    }

    public bbsSimpleDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init(context);
    }

    /**
     * Runs from both constructors, so every view field is set before any setter can be called. The
     * setters use these fields without null checks.
     */
    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.bbs_simple_dialog_layout, null);

        llMain = rootView.findViewById(R.id.llMain);

        // A tap that reaches the outer container, and is not consumed by one of its children,
        // closes the dialog.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        middleSc = rootView.findViewById(R.id.middleSc);
        // Needs middleSc, so this call must come after that lookup.
        controlKeyboardLayout(rootView, middleSc);
        inputEd = rootView.findViewById(R.id.inputEd);
        title = rootView.findViewById(R.id.title);
        message = rootView.findViewById(R.id.message);
        llSplit = rootView.findViewById(R.id.llSplit);
        btnRight = rootView.findViewById(R.id.btnRight);
        btnLeft = rootView.findViewById(R.id.btnLeft);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The content is given the full width and height of the default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams parent = new ViewGroup.LayoutParams(
                width, height);

        getWindow().setGravity(Gravity.CENTER);
        setContentView(rootView, parent);
    }


    /**
     * setOnClickListener replaces the default dismiss, so the new listener must close the dialog
     * itself if that is wanted. A null argument keeps the current listener.
     */
    public void setMybtnLeftOnClickListener(View.OnClickListener onClickListener) {

        if (onClickListener != null) {
            btnLeft.setOnClickListener(onClickListener);
        }
    }

    public void setMybtnRightOnClickListener(View.OnClickListener onClickListener) {

        if (onClickListener != null) {
            btnRight.setOnClickListener(onClickListener);
        }
    }


    public void addEditTextTextWatch(TextWatcher watcher) {
        if (watcher != null) {
            inputEd.addTextChangedListener(watcher);
        }
    }


    public void setMybtnLeftText(String btnLeftText) {

        if (btnLeftText != null && !btnLeftText.equals("")) {
            btnLeft.setText(btnLeftText);
        }
    }

    public void setMyRightText(String btnRightText) {

        if (btnRightText != null && !btnRightText.equals("")) {
            btnRight.setText(btnRightText);
        }
    }


    /**
     * Takes a colour resource id, not a colour value, and resolves it through mContext.
     */
    public void setMybtnLeftTextColor(int color) {
        btnLeft.setTextColor(mContext.getResources().getColor(color));
    }

    public void setMyRightTextColor(int color) {
        btnRight.setTextColor(mContext.getResources().getColor(color));
    }


    public void setMyTitle(String titleText) {
        if (titleText != null && !titleText.equals("")) {
            title.setText(titleText);
        }
    }


    public void setMyMessage(String msg) {
        if (msg != null && !msg.equals("")) {
            message.setText(msg);
        }
    }

    public void setMyMessage(SpannableString msg) {
        if (msg != null && !msg.equals("")) {
            message.setText(msg);
        }
    }


    /**
     * 当只需要一个确定按钮的时候，去掉取消按钮
     */
    public void setMyLeftVisibilityGone() {
        // The divider is hidden along with the left button, so the right button stands alone
        // without a stray separator line.
        btnLeft.setVisibility(View.GONE);
        llSplit.setVisibility(View.GONE);

    }

    public void setMyMessageVisibilityGone() {
        message.setVisibility(View.GONE);

    }


    /**
     * 获取编辑框内容
     */
    public String getEditTextContent() {
        return inputEd.getText().toString();
    }

    /**
     * 获取编辑框焦点
     */
    public void getEditTextFocus() {
        inputEd.requestFocus();
    }

    /**
     * 清除编辑框的输入
     */
    public void clearEditTextContent() {
        inputEd.setText("");
    }

    /**
     * 设置dialog能够全屏显示并且顶部不被键盘遮盖
     */

    private void controlKeyboardLayout(View root, final View scrollToView) {
        // Runs on every layout pass of the root, so the scroll follows the keyboard as it opens
        // and closes.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // 若不可视区域高度大于100，则说明root被其他View遮挡
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    // 获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    // 计算root滚动高度，使scrollToView在可见区域的底部
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    root.scrollTo(0, srollHeight);
                } else {
                    // 是键盘隐藏的时候，
                    root.scrollTo(0, 0);
                }
            }
        });
    }


}
