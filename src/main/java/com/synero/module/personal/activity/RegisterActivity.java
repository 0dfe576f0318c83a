/*
 * Collects a phone number, an SMS code and an optional invitation code, then checks the code with
 * the server before opening RegisterNextActivity. Text watchers switch the field icons and enable
 * the code and next buttons as input grows. Both button actions check the agreement checkbox and
 * the number again. Tapping the code button sends a code and starts a 60-second PersonalCountTime
 * on the button, which onDestroy cancels. attemptRegister fills the four string fields that
 * requestServer forwards as extras, and when the next screen returns RESULT_OK this screen also
 * returns RESULT_OK with isRegist set and closes.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

public class RegisterActivity extends BaseWiseActivity {

    private NoMenuEditText etMobile;
    private NoMenuEditText etCode;
    private NoMenuEditText etYaoqing;
    private Button btnCode;
    private Button btnNext;
    /**
     * Created only after a send request returns code 0, and kept here so onDestroy can cancel it.
     */
    private PersonalCountTime mMyCountTime = null;
    /**
     * Used inside the callbacks as the Context for the timer and for the input method service.
     */
    private Context mContext = this;
    /**
     * Set by attemptRegister and getCheckCode, and read by requestServer when it builds the next
     * screen's extras.
     */
    private String mobileStr;
    private String verifycodeStr;
    private String usernameStr;
    private String yaoqingStr;
    private CheckBox mCheckBox;
    private TextView tvRegistPrivacy;
    private TextView tvRegistUser;
    private Animation shake;
    private HttpPersonalService service = new HttpPersonalService();

    public String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance's toString value is passed as the first argument of both service calls.
        tag = toString();
        setContentView(R.layout.register_activity);
        setTitleView("注册");
        // Played on whichever field fails validation in attemptRegister.
        shake = AnimationUtils.loadAnimation(this,R.anim.personal_shake);
        initView();
    }

    private void initView() {
        tvRegistPrivacy = findViewById(R.id.tv_regist_privacy);
        tvRegistUser = findViewById(R.id.tv_regist_user);
        final ImageView icon_moible = (ImageView) findViewById(R.id.icon_mobile);
        final ImageView icon_code = (ImageView) findViewById(R.id.icon_code);
        final ImageView icon_yaoqing = (ImageView) findViewById(R.id.icon_yaoqing);
        etMobile = (NoMenuEditText) findViewById(R.id.et_mobile);
        btnCode = (Button) findViewById(R.id.btn_code);
        etCode = (NoMenuEditText) findViewById(R.id.et_code);
        etYaoqing = (NoMenuEditText) findViewById(R.id.et_yaoqing);
        btnNext = (Button) findViewById(R.id.btn_next);
        etMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    icon_moible.setImageResource(R.drawable.personal_icon_phone_black);
                    // Both buttons are enabled only at exactly 11 characters, and only while the
                    // code button's label does not contain 重试, one of the labels handed to
                    // PersonalCountTime; 10 or 12 characters disable both.
                    if (s.length() == 11 && !btnCode.getText().toString().contains("重试")) {
                        btnCode.setEnabled(true);
                        btnNext.setEnabled(true);
                    } else {
                        btnCode.setEnabled(false);
                        btnNext.setEnabled(false);
                    }
                } else
                {
                    icon_moible.setImageResource(R.drawable.personal_icon_phone_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    icon_code.setImageResource(R.drawable.personal_icon_verification_code_black);
                    // Next needs at least four code characters and an 11-character number, so a
                    // code of 123 keeps it off. The mobile watcher can still enable it with no
                    // code typed, and attemptRegister then rejects the empty code.
                    if (s.length() >= 4 && etMobile.getText().length() == 11) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                } else
                {
                    icon_code.setImageResource(R.drawable.personal_icon_verification_code_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etYaoqing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    icon_yaoqing.setImageResource(R.drawable.personal_icon_yaoqing);
                } else
                {
                    icon_yaoqing.setImageResource(R.drawable.personal_icon_yaoqing_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 注册
        mCheckBox = findViewById(R.id.bind_checkbox);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCheckCode();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });
        tvRegistPrivacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindUrlRules();
            }
        });
        tvRegistUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindUrlUserRules();
            }
        });
    }

    private void attemptRegister()
    {
        // The username passed to the next screen is the same trimmed phone number.
        usernameStr = etMobile.getText().toString().trim();
        mobileStr = etMobile.getText().toString().trim();
        verifycodeStr = etCode.getText().toString().trim();
        yaoqingStr = etYaoqing.getText().toString().trim();

        // The checks run in the order number, code, agreement, and only the first failure is
        // reported. The code is checked only for emptiness, not for length.
        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            etMobile.requestFocus();
            etMobile.startAnimation(shake);
        } else if (TextUtils.isEmpty(verifycodeStr)) {
            showToast("请输入正确的验证码");
            etCode.requestFocus();
            etCode.startAnimation(shake);
        } else if(!(mCheckBox.isChecked())) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
        } else {
            requestServer();
        }
    }

    private void bindUrlRules() {
        // 隐私政策
        Dispatcher.dispatch(HostConstant.App_Host + "spa/system/privacy", getContext());
    }

    private void bindUrlUserRules() {
        // 用户协议
        Dispatcher.dispatch(HostConstant.App_Host + "spa/system/user-agreement", getContext());
    }

    /**
     * A result code other than 0 shows the server message. The success branch, the error branch
     * and the failure path all dismiss the dialog opened here.
     */
    private void requestServer() {
        showDialog();
        service.verifyCode(tag, mobileStr,verifycodeStr,yaoqingStr, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result.getCode() == 0) {
                    Intent intent = new Intent(getContext(), RegisterNextActivity.class);
                    intent.putExtra("et_username", usernameStr);
                    intent.putExtra("et_mobile", mobileStr);
                    intent.putExtra("verifycode", verifycodeStr);
                    intent.putExtra("yaoqingcode", yaoqingStr);
                    // onActivityResult does not check request code 1; it reacts only to the result
                    // code.
                    startActivityForResult(intent, 1);
                    dismissDialog();
                } else {
                    showToast(result.getMessage());
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                showToast(msg.msg);
                dismissDialog();
            }
        });
    }

    private void getCheckCode() {
        // The agreement is checked before the number, so with the box unchecked a bad number is
        // never reported.
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
            return;
        }
        String mobile = etMobile.getText().toString().trim();
        // mobileStr is stored even when the number then fails validation.
        mobileStr = mobile;
        if (!Util.isMobileValid(mobile)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes. It is re-enabled
        // on a non-zero code or on failure; otherwise the countdown holds it.
        btnCode.setEnabled(false);
        service.sendCode(tag, mobile, "1", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // Any non-zero code is treated as a refusal. Only code 0 starts the countdown.
                if (result.getCode() != 0) {
                    showToast(result.getMessage());
                    btnCode.setEnabled(true);
                } else {
                    // 60000 ms in total with a 100 ms interval gives up to 600 ticks over one
                    // minute. The button and both labels are handed to the timer.
                    mMyCountTime = new PersonalCountTime(mContext, 60000L, 100L, btnCode, "重新获取", "重试", null, false);
                    mMyCountTime.start();
                    ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(btnCode.getWindowToken(),0);
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                if (btnCode != null) {
                    btnCode.setEnabled(true);
                }
                showToast(msg.msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode, data);
        // Any request code ends up here. On RESULT_OK the caller receives isRegist true and this
        // screen finishes; other results leave it open.
        switch (resultCode){
            case RESULT_OK:
                Intent intent = new Intent();
                intent.putExtra("isRegist", true);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown started in getCheckCode so that it does not outlive the screen.
        // Nulling the field lets a repeat call skip the cancel.
        if (mMyCountTime != null) {
            mMyCountTime.cancel();
            mMyCountTime = null;
        }
        super.onDestroy();
    }
}
