/*
 * Collects three security questions with their answers and submits them, together with two pay
 * passwords, to turn on the pay password. On creation it reads the request type from the intent
 * and, for the open request, the two passwords. It then binds the views and loads the question
 * list from the service into result. Each question label opens a bottom popup picker whose chosen
 * id is stored for that slot. The confirm button maps those ids to items in the loaded list and
 * sends everything through setPayPasswordTask, so the question list must have arrived before a
 * submit can resolve its ids.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.widget.QuestionPicker;

import java.util.ArrayList;

public class PersonalPasswordPayQuestion extends BaseWiseActivity {

    /**
     * Value of the "requesttype" extra that makes confirm submit; with any other value, including
     * the default -1, confirm validates and then sends nothing.
     */
    public static final int REQUEST_TYPE_OPEN = 1;
    private Context mContext;
    private EditText mAnswer1, mAnswer2, mAnswer3;
    private Button mConfirm;
    /**
     * 1-based question ids chosen in the picker, one per slot; each stays 0 until its slot is
     * confirmed in the popup.
     */
    private int mPosition1, mPosition2, mPosition3;
    private String mAn1, mAn2, mAn3;
    public String tag;
    public static String[] curs;
    public SecretQaData result = new SecretQaData();
    /**
     * Static, so it is shared by every instance and replaced whenever a question list arrives.
     */
    public static ArrayList<SecretQaData.Secret> dataList;
    private Animation shake;
    private TextView mSpinner1, mSpinner2, mSpinner3;
    private String mPw1, mPw2;
    private String mid1, mid2, mid3;
    private int requestType = -1;
    private HttpPersonalService service = new HttpPersonalService();

    private String question1;
    private int questionId;
    private TextView finish, sure;
    private QuestionPicker questionPicker;
    private PopupWindow mShowDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance's string form is passed as the tag argument of every service call from this
        // screen.
        tag = this.toString();
        setContentView(R.layout.personal_pay_password_question);
        setTitleView("密保问题设置");
        // Default result, so leaving by back reports cancelled; only a successful submit replaces
        // it with RESULT_OK.
        setResult(RESULT_CANCELED);
        mContext = this;
        // Missing extra yields -1, which never matches REQUEST_TYPE_OPEN, so the passwords stay
        // null.
        requestType = getIntent().getIntExtra("requesttype", -1);
        if (requestType == REQUEST_TYPE_OPEN) {
            mPw1 = getIntent().getStringExtra("Password1"); // 开启支付密码
            mPw2 = getIntent().getStringExtra("Password2"); // 开启支付密码
        }
        findView();
        initView();

    }

    private void findView() {
        mAnswer1 = (EditText) findViewById(R.id.personal_pay_password_anwser1);
        mAnswer2 = (EditText) findViewById(R.id.personal_pay_password_anwser2);
        mAnswer3 = (EditText) findViewById(R.id.personal_pay_password_anwser3);
        mConfirm = (Button) findViewById(R.id.personal_pay_button);
        shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake);

        mSpinner1 = (TextView) findViewById(R.id.personal_pay_spinner1);
        mSpinner2 = (TextView) findViewById(R.id.personal_pay_spinner2);
        mSpinner3 = (TextView) findViewById(R.id.personal_pay_spinner3);
    }

    private void initView() {
        // The fetch runs asynchronously, so the labels and the confirm button are live before
        // result holds the server's list.
        getQuestion();
        mSpinner1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopPicker(v);
            }
        });

        mSpinner2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopPicker(v);
            }
        });

        mSpinner3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopPicker(v);
            }
        });


        mAnswer1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks only while this field has text; the button is enabled when all three
                // answers are non-empty, otherwise disabled.
                if (s.length() > 0) {
                    if (s.length() > 0 && mAnswer2.length() > 0 && mAnswer3.length() > 0) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAnswer2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.length() > 0 && mAnswer1.length() > 0 && mAnswer3.length() > 0) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAnswer3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.length() > 0 && mAnswer1.length() > 0 && mAnswer2.length() > 0) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label's text is only set when its picker is confirmed, so this blocks a submit
                // with any slot still unchosen.
                if (TextUtils.isEmpty(mSpinner1.getText()) || TextUtils.isEmpty(mSpinner2.getText()) || TextUtils.isEmpty(mSpinner3.getText())) {
                    showToast("请选择问题");
                    return;
                }
                mAn1 = mAnswer1.getText().toString().trim();
                mAn2 = mAnswer2.getText().toString().trim();
                mAn3 = mAnswer3.getText().toString().trim();
                // Answers are trimmed first, so whitespace-only input counts as empty.
                if ("".equals(mAn1) || "".equals(mAn2) || "".equals(mAn3)) {
                    showToast("请填写答案");
                    return;
                }

                // Picker ids are used as 1-based positions in the loaded list: id 3 reads
                // items.get(2), and that item's own id becomes the string sent to the server.
                mid1 = result.getItems().get(mPosition1 - 1).getId() + "";
                mid2 = result.getItems().get(mPosition2 - 1).getId() + "";
                mid3 = result.getItems().get(mPosition3 - 1).getId() + "";
                if (requestType == REQUEST_TYPE_OPEN) {
                    setPayPasswordTask();
                }
            }
        });
    }

    /**
     * @description 配置自定义的picker
     */
    private void showPopPicker(final View anchor) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.personal_question_select, null);
        // A fresh full-screen, focusable popup is built on every tap and replaces mShowDialog;
        // tapping the content background dismisses it.
        mShowDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        questionPicker = (QuestionPicker) contentView.findViewById(R.id.questionpicker);
        finish = (TextView) contentView.findViewById(R.id.finish);
        sure = (TextView) contentView.findViewById(R.id.sure);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the picker's current selection; its id must be a numeric string or
                // parseInt throws.
                question1 = questionPicker.getQuestionString();
                questionId = Integer.parseInt(questionPicker.getQuestionId());
                // The tapped label's id decides which slot receives the choice, so each label
                // changes only its own text and position.
                int i = anchor.getId();
                if (i == R.id.personal_pay_spinner1) {
                    mSpinner1.setText(question1);
                    mPosition1 = questionId;
                } else if (i == R.id.personal_pay_spinner2) {
                    mSpinner2.setText(question1);
                    mPosition2 = questionId;
                } else if (i == R.id.personal_pay_spinner3) {
                    mSpinner3.setText(question1);
                    mPosition3 = questionId;
                }
                mShowDialog.dismiss();
            }
        });
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        // Always shown at the bottom of the window whichever label was tapped; mSpinner1 only
        // supplies the window to attach to.
        mShowDialog.showAtLocation(mSpinner1, Gravity.BOTTOM, 0, 0);

    }

    // 获取密保问题
    private void getQuestion() {
        // The progress dialog is closed in both the success and failure callbacks.
        showDialog();
        service.getSecretQa(tag, "0", new CallBack<SecretQaData>() {
            @Override
            public void onSuccess(SecretQaData result) {
                // Keeps the response as the source for confirm's id lookup and also publishes its
                // items through the static list.
                PersonalPasswordPayQuestion.this.result = result;
                dataList = PersonalPasswordPayQuestion.this.result.getItems();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    private void setPayPasswordTask() {
        showDialog();
        // Arguments go as the two passwords, then each slot's question id followed by its answer.
        service.setPayPsw(tag, mPw1, mPw2, mid1, mAn1, mid2, mAn2, mid3, mAn3, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("支付密码开启成功");
                // RESULT_OK is set before finish so the caller sees the pay password was turned
                // on.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

}
