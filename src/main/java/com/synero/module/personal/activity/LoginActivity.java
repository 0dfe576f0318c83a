/*
 * Logs in with a mobile number and an encrypted password, or opens registration and waits for its
 * result. Both success paths answer "1", and onDestroy answers "0". The answered flag lets only
 * the first answer reach the listener registered under the intent's callBackId. saveLogin is
 * static and needs no activity instance. It stores the tokens, a JSON copy of the profile, the
 * phone number and any extra data, then sets loginType to 0 and notifies the application's login
 * listener.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 手机号 + 密码登录；没有账号时进入注册。登录或注册成功后回调 {"response": "1"}
 */
public class LoginActivity extends BaseWiseActivity {

    private static final int REQUEST_REGISTER = 1;

    private EditText etMobile;
    private EditText etPwd;
    /**
     * Guards answer, so onDestroy's "0" cannot follow a "1" that was already sent.
     */
    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_login_activity);
        setTitleView("登录");
        etMobile = findViewById(R.id.et_mobile);
        etPwd = findViewById(R.id.et_pwd);
        Button btnLogin = findViewById(R.id.btn_login);
        TextView tvRegister = findViewById(R.id.tv_register);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is started for a result, so a successful registration can close this
                // screen as well.
                startActivityForResult(new Intent(getContext(), CCRegisterActivity.class), REQUEST_REGISTER);
            }
        });
    }

    private void login() {
        String mobile = etMobile.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // Both fields are trimmed, so input of only spaces counts as empty.
        if (mobile.isEmpty()) {
            showToast("请输入手机号");
            return;
        }
        if (pwd.isEmpty()) {
            showToast("请输入密码");
            return;
        }
        showDialog("正在登录...");
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).login(mobile, PasswordUtil.encrypt(pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginData>(getContext()) {
                    @Override
                    protected void onHandleSuccess(LoginData data) {
                        dismissDialog();
                        saveLogin(data);
                        showToast("登录成功");
                        // answer runs before finish, so the "1" is recorded before onDestroy tries
                        // to send "0".
                        answer("1");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // On failure the screen stays open, and nothing is sent to the listener
                        // until the user leaves.
                        dismissDialog();
                    }
                });
    }

    /**
     * 保存令牌与用户信息（登录、注册成功后）
     */
    public static void saveLogin(LoginData data) {
        AppCenter.INSTANCE.appConfig().setAccessToken(data.access_token);
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.access_token_secret);
        AppCenter.INSTANCE.appConfig().setRefreshToken(data.refresh_token);

        UserInfo info = new UserInfo();
        info.setOpenid(data.profile.openid);
        info.setNickName(data.profile.nick_name);
        info.setMobile(data.profile.mobile);
        // mobilecheck is turned into text by concatenating an empty string.
        info.setMobilecheck(data.profile.mobilecheck + "");
        info.setUid(data.profile.uid);
        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));
        UserUtils.INSTANCE.setPhoneNumber(data.profile.mobile);
        // Extra data is saved only when present, so an absent extra leaves the stored value as it
        // was.
        if (data.extra != null) {
            UserUtils.INSTANCE.setExtra(data.extra);
        }
        Constant.loginType = 0;
        // The application-wide listener is optional; when set, it is told 0, matching loginType.
        if (PalauApplication.getmPalauApplication().mLoginListener != null) {
            PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功即已登录
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            // A successful registration counts as a login here, and the register screen's result
            // data is passed on unchanged.
            answer("1");
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未登录就离开
        answer("0");
    }

    /**
     * 只回调一次
     */
    private void answer(String response) {
        if (answered) {
            return;
        }
        answered = true;
        // The listener is looked up by the id that LoginDispatch put into the launching intent; if
        // none is found, nothing is sent.
        Dispatcher.OnBackListener listener = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        if (listener != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("response", response);
            listener.onBack(result, this);
        }
    }
}
