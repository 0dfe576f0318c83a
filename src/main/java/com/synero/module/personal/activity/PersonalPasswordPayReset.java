/*
 * Takes a new pay password twice and sends it to reset the pay password, together with the
 * question ids, answers, mobile number and verification code handed over in the intent. findView
 * binds the two fields and wires watchers that switch their icons and enable confirm only when
 * both hold at least eight characters. On confirm the keyboard is hidden, the new password is
 * checked by Util.isPayPassword and then against the repeat. resetPwdTask then submits, and the
 * screen closes with RESULT_OK only when the reply has code 0 and an empty message.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

public class PersonalPasswordPayReset extends BaseWiseActivity {
    private Context mContext;
    private NoMenuEditText mNewPassword, mPasswordSure;
    private Button mConfrim;
    public String tag;
    public HttpPersonalService service = new HttpPersonalService();
    private String mNew;
    private String mSure;
    private Animation shake;
    private String mAn1, mAn2, mAn3;
    private String mid1, mid2, mid3;
    private String verifycode;
    private String mMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.toString();
        setContentView(R.layout.personal_pay_password_reset);
        setTitleView("重置支付密码");
        // Stays cancelled unless a reset is accepted, so backing out reports no change.
        setResult(RESULT_CANCELED);
        mContext = this;
        findView();
        initView();
    }

    private void findView() {
        mNewPassword = (NoMenuEditText) findViewById(R.id.personal_pay_password_change_new);
        mPasswordSure = (NoMenuEditText) findViewById(R.id.personal_pay_password_change_new_again);
        mConfrim = (Button) findViewById(R.id.personal_pay_password_change_button);
        shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake);

        // Declared final so the watcher callbacks below can swap these icons.
        final ImageView password1Icon = (ImageView) super.findViewById(R.id.password1_icon);
        final ImageView password2Icon = (ImageView) super.findViewById(R.id.password2_icon);
        mNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text darkens this field's icon; enabling needs both fields at eight or
                // more characters, so lengths 8 and 7 leave the button disabled. An empty field
                // only grays its icon.
                if (s.length() > 0) {
                    password1Icon.setImageResource(R.drawable.personal_icon_password_black);
                    if (s.length() >= 8 && mPasswordSure.length() >= 8) {
                        mConfrim.setEnabled(true);
                    } else {
                        mConfrim.setEnabled(false);
                    }
                } else {
                    password1Icon.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPasswordSure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the first watcher with the roles of the two fields swapped.
                if (s.length() > 0) {
                    password2Icon.setImageResource(R.drawable.personal_icon_password_black);
                    if (s.length() >= 8 && mNewPassword.length() >= 8) {
                        mConfrim.setEnabled(true);
                    } else {
                        mConfrim.setEnabled(false);
                    }
                } else {
                    password2Icon.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initView() {
        // getStringExtra yields null for any missing key, and these values are passed to
        // resetPayPsw unchanged.
        mAn1 = getIntent().getStringExtra("answer1");
        mAn2 = getIntent().getStringExtra("answer2");
        mAn3 = getIntent().getStringExtra("answer3");
        mid1 = getIntent().getStringExtra("question1");
        mid2 = getIntent().getStringExtra("question2");
        mid3 = getIntent().getStringExtra("question3");
        verifycode = getIntent().getStringExtra("verifycode");
        mMobile = getIntent().getStringExtra("mobile");
        mConfrim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) PersonalPasswordPayReset.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before any toast or shake so the feedback is not covered.
                if (mgr.isActive()) {
                    mgr.hideSoftInputFromWindow(mNewPassword.getWindowToken(), 0);
                }

                mNew = mNewPassword.getText().toString().trim();
                mSure = mPasswordSure.getText().toString().trim();
                // The format rule lives in Util.isPayPassword; on failure focus returns to the new
                // field and it shakes.
                if (!Util.isPayPassword(mNew)) {
                    showToast("新密码不符合规范，请重新输入");
                    mNewPassword.requestFocus();
                    mNewPassword.startAnimation(shake);
                    return;
                }
                // Both values were trimmed, so surrounding spaces alone never cause a mismatch.
                if (!mSure.equals(mNew)) {
                    showToast("两次密码输入不一致，请重新输入");
                    return;
                }
                // 重置
                resetPwdTask();
            }
        });
    }

    private void resetPwdTask() {
        showDialog();
        service.resetPayPsw(tag, mNew, mSure, mMobile, verifycode, mid1, mAn1, mid2, mAn2, mid3, mAn3,
                new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        dismissDialog();
                        // Reaching onSuccess is not enough: the reply must also carry code 0 and
                        // an empty message. Any other reply keeps the screen open and shows the
                        // server message in a one-button alert whose callbacks do nothing.
                        if (result.getCode() == 0 && "".equals(result.getMessage())) {
                            showToast("支付密码重置成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            DialogHelper.showAlertOneBtn(getActivity(),result.getMessage(),"确定",new DialogHelper.DialogHelperImp(){

                                @Override
                                public void confirm() {

                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg msg) {
                        // Transport or service errors only show their message; the screen stays
                        // open so the user can retry.
                        dismissDialog();
                        showToast(msg.msg);
                    }
                });
    }

}
