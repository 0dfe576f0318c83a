/*
 * Phone-number registration screen: the user enters a mobile number, SMS code, password, nickname
 * and an optional invitation code, and must tick the agreement checkbox. Text watchers keep the
 * next button enabled only while the four required fields are non-empty, and the code button only
 * for an 11-character number. Submitting runs local checks, then verifyCode on the server, and
 * only on a zero result registerUser. Success stores tokens and profile, notifies the app login
 * listener and finishes with a result. The code button sends an SMS request and starts a 60-second
 * countdown, which onDestroy cancels.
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

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 注册流程，包含验证码和邀请码
 */
public class CCRegisterActivity extends BaseWiseActivity {

    /**
     * Loaded in onCreate and played on whichever field fails validation in attemptRegister.
     */
    private Animation shake;

    private CheckBox mCheckBox;
    private NoMenuEditText etMobile, etCode, etPwd, etNickName, etYaoqing;
    private Button btnCode, btnNext;
    /**
     * Filled from the inputs by registerBtnEnable, attemptRegister and getCheckCode. doRegister
     * reads them, so it depends on attemptRegister having run earlier in the same submit.
     */
    private String mobileStr, verifycodeStr, yaoqingStr, usernameStr;

    private TextView tvRegistUser, tvRegistPrivacy;

    /**
     * Set after a successful sendCode and cancelled in onDestroy.
     */
    private PersonalCountTime mMyCountTime = null;

    private Context mContext = this;
    private HttpPersonalService service = new HttpPersonalService();
    public String tag;

    @Override   
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instance-specific string passed as tag to every HttpPersonalService call this screen
        // makes.
        tag = toString();
        setContentView(R.layout.cc_register_activity);
        setTitleView("注册");

        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);

        // initView must run after setContentView, because it looks up views from that layout.
        initView();
    }

    private void initView() {
        tvRegistPrivacy = findViewById(R.id.tv_regist_privacy);
        tvRegistUser = findViewById(R.id.tv_regist_user);

        ImageView iconMoible = findViewById(R.id.icon_mobile);
        ImageView iconCode = findViewById(R.id.icon_code);
        ImageView iconYaoqing = findViewById(R.id.icon_yaoqing);

        etMobile = findViewById(R.id.et_mobile);
        btnCode = findViewById(R.id.btn_code);
        etCode = findViewById(R.id.et_code);
        etYaoqing = findViewById(R.id.et_yaoqing);
        btnNext = findViewById(R.id.btn_next);
        etPwd = findViewById(R.id.et_pwd);
        etNickName = findViewById(R.id.et_nickname);

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The code button is enabled only at exactly 11 characters, and only while its
                // text does not contain "重试", one of the labels passed to PersonalCountTime;
                // typing therefore cannot re-enable it while that label shows. Example: 10 digits
                // leaves it disabled, 11 digits enables it unless that label is showing.
                if (charSequence.length() > 0) {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_black);
                    if (charSequence.length() == 11 && !btnCode.getText().toString().contains("重试")) {
                        btnCode.setEnabled(true);
                    } else {
                        btnCode.setEnabled(false);
                    }
                    // The next button is recomputed on every change to mobile, code, password or
                    // nickname; the invitation field is optional and never affects it.
                    btnNext.setEnabled(registerBtnEnable());
                } else {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                btnNext.setEnabled(registerBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                btnNext.setEnabled(registerBtnEnable());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                btnNext.setEnabled(registerBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etYaoqing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the icon reacts to the invitation code; it is not required anywhere.
                if (charSequence.length() > 0) {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing);
                } else {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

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
            public void onClick(View view) {
                bindUrlRules();
            }
        });

        tvRegistUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindUrlUserRules();
            }
        });

    }

    // 检查控件填写是否正确
    private boolean registerBtnEnable() {
        // Besides returning true only when mobile, code, password and nickname are all non-empty
        // after trimming, this stores the trimmed mobile and code in the shared fields.
        mobileStr = etMobile.getText().toString().trim();
        verifycodeStr = etCode.getText().toString().trim();
        String pwdStr = etPwd.getText().toString().trim();
        String nickNameStr = etNickName.getText().toString().trim();
        if (mobileStr ==null||mobileStr.isEmpty() || verifycodeStr ==null|| verifycodeStr.isEmpty() || pwdStr ==null|| pwdStr.isEmpty() || nickNameStr ==null||nickNameStr.isEmpty()) {
            return false;
        }
        return true;
    }

    private void attemptRegister() {
        // The username sent to the server is the mobile number itself.
        usernameStr = etMobile.getText().toString().trim();
        mobileStr = etMobile.getText().toString().trim();
        verifycodeStr = etCode.getText().toString().trim();
        yaoqingStr = etYaoqing.getText().toString().trim();
        // Checks run in order: mobile format, code present, password rule, agreement checkbox. The
        // first failure shows a message and stops, so later fields are not checked; for example, a
        // valid number with an empty code only shakes the code field.
        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            etMobile.requestFocus();
            etMobile.startAnimation(shake);
            return;
        } else if (TextUtils.isEmpty(verifycodeStr)) {
            showToast("请输入正确的验证码");
            etCode.requestFocus();
            etCode.startAnimation(shake);
            return;
        } else if (!Util.isPassword(etPwd.getText().toString().trim())) {
            // The password field's hint text is shown as the error, so the hint doubles as the
            // description of the password rule.
            showToast(etPwd.getHint().toString());
            etPwd.requestFocus();
            etPwd.startAnimation(shake);
            return;
        } else if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
            return;
        }

        // Registration takes two server steps: verifyCode first, then doRegister only if that
        // succeeds.
        requestServer();

    }

    // 请求服务端注册
    private void doRegister() {
        // Password, nickname and invitation code are read fresh from the fields here. Username,
        // mobile and code come from the fields set in attemptRegister.
        String pwdStr = etPwd.getText().toString().trim();
        String yaoqingCode = etYaoqing.getText().toString().trim();
        String nickNameStr = etNickName.getText().toString().trim();

        service.registerUser(tag, usernameStr, mobileStr, pwdStr, nickNameStr, verifycodeStr, yaoqingCode, new CallBack<LoginData>() {
            @Override
            public void onSuccess(LoginData data) {
                showToast("注册成功");
                dismissDialog();
                // The privacy agreement is recorded and device binding is requested before the
                // session is saved.
                PalauApplication.privacyChecked(true);//同意过隐私政策
                BindDeviceUtil.postBindDevice();

                UserInfo info = new UserInfo();
                info.setOpenid(data.profile.openid);
                info.setNickName(data.profile.nick_name);
                info.setMobile(data.profile.mobile);
                // Concatenating with "" stores mobilecheck as text.
                info.setMobilecheck(data.profile.mobilecheck + "");
                info.setUid(data.profile.uid);

                // Tokens go into the app config and the profile into UserUtils as JSON. The phone
                // number saved is the one typed here, not the one in the response.
                AppCenter.INSTANCE.appConfig().setAccessToken(data.access_token);
                AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.access_token_secret);
                AppCenter.INSTANCE.appConfig().setRefreshToken(data.refresh_token);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));

                UserUtils.INSTANCE.setPhoneNumber(mobileStr);
                if (data.extra != null) {
                    UserUtils.INSTANCE.setExtra(data.extra);
                }
                // When the app-wide login listener is set, it gets 0 on successful registration
                // and 1 when registerUser fails.
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(0);
                }

                Dispatcher.dispatch("native://nativestat/?act=reglog", getActivity());
                // setResult must come before finish, so the screen that started this one for a
                // result sees RESULT_OK with isRegist true.
                Intent intent = new Intent();
                intent.putExtra("isRegist", true);
                setResult(RESULT_OK, intent);

                finish();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // Only a failed registerUser reports 1; a failed or rejected verifyCode does not
                // notify the listener.
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(1);
                }

                showToast(error.msg);
                dismissDialog();
            }
        });
    }

    // 跳转隐私权政策规则页面
    private void bindUrlRules() {
        Dispatcher.dispatch(HostConstant.App_Host + "spa/system/privacy", getContext());
    }

    // 跳转用户协议规则页面
    private void bindUrlUserRules() {
        Dispatcher.dispatch(HostConstant.App_Host + "spa/system/user-agreement", getContext());
    }

    private void requestServer() {
        // The progress dialog stays up through doRegister. It is dismissed by whichever callback
        // ends the flow: a rejected or failed verifyCode here, or doRegister's success or failure.
        showDialog("正在为您注册，请稍候...");
        service.verifyCode(tag, mobileStr, verifycodeStr, yaoqingStr, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // Only result code 0 continues to registration; any other code shows the server
                // message and ends the attempt.
                if (result.getCode() == 0) {
                    doRegister();
                } else {
                    showToast(result.getMessage());
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                showToast(error.msg);
                dismissDialog();
            }
        });
    }

    private void getCheckCode() {
        // The agreement is checked before the number, so no SMS is requested until the user has
        // agreed.
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
            return;
        }

        mobileStr = etMobile.getText().toString().trim();
        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            return;
        }

        // The button is disabled before the request so repeated taps cannot send several codes
        // while waiting. Each callback below either re-enables it or hands it to the countdown.
        btnCode.setEnabled(false);
        service.sendCode(tag, mobileStr, "1", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // For any non-zero code, the server message is shown and the button is re-enabled
                // without starting a countdown.
                if (result.getCode() != 0) {
                    showToast(result.getMessage());
                    btnCode.setEnabled(true);
                } else {
                    // Runs 60000 ms in total with a 100 ms tick, driving the code button with
                    // "重新获取" and "重试" as its labels.
                    mMyCountTime = new PersonalCountTime(mContext, 60000, 100,
                            btnCode, "重新获取", "重试", null, false);
                    mMyCountTime.start();

                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard, using the button's window token, once the code has
                    // been sent.
                    imm.hideSoftInputFromWindow(btnCode.getWindowToken(), 0);
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                if (btnCode != null) {
                    btnCode.setEnabled(true);
                }
                showToast(error.msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the countdown from updating the button after the activity is destroyed.
        // The field is null if no code was ever sent successfully.
        if (mMyCountTime != null) {
            mMyCountTime.cancel();
            mMyCountTime = null;
        }
        super.onDestroy();
    }
}
