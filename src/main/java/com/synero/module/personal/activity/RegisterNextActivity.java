package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 注册第二步：设置密码和昵称（手机号、验证码、邀请码来自第一步）。注册成功即登录，返回 RESULT_OK
 */
public class RegisterNextActivity extends BaseWiseActivity {

    private HttpPersonalService service = new HttpPersonalService();
    /**
     * Set from this instance's toString in onCreate and sent with the register request.
     */
    private String tag;
    private EditText etPwd;
    private EditText etNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.toString();
        setContentView(R.layout.personal_register_next);
        setTitleView("注册");
        etPwd = findViewById(R.id.et_pwd);
        etNickName = findViewById(R.id.et_nickname);
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        final String pwd = etPwd.getText().toString().trim();
        String nickName = etNickName.getText().toString().trim();
        // The same Util.isPassword rule that the login-password change screen applies to new
        // passwords.
        if (!Util.isPassword(pwd)) {
            showToast("密码不符合规范，请重新输入");
            return;
        }
        if (nickName.isEmpty()) {
            showToast("请输入昵称");
            return;
        }
        // The extras are read when the button is tapped, not in onCreate; a missing extra reaches
        // registerUser as null.
        final String mobile = getIntent().getStringExtra("et_mobile");
        showDialog("正在为您注册，请稍候...");
        service.registerUser(tag, getIntent().getStringExtra("et_username"), mobile, pwd, nickName,
                getIntent().getStringExtra("verifycode"), getIntent().getStringExtra("yaoqingcode"), new CallBack<LoginData>() {
                    @Override
                    public void onSuccess(LoginData data) {
                        dismissDialog();
                        showToast("注册成功");
                        // These steps run only after the server has accepted the registration, in
                        // the order shown, and all of them run before the result is set and the
                        // screen closes.
                        PalauApplication.privacyChecked(true);
                        BindDeviceUtil.postBindDevice();
                        LoginActivity.saveLogin(data);
                        Dispatcher.dispatch("native://nativestat/?act=reglog", getActivity());
                        Intent intent = new Intent();
                        // The caller receives "isRegist" = true together with RESULT_OK in the
                        // result intent.
                        intent.putExtra("isRegist", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        dismissDialog();
                        showToast(error.msg);
                    }
                });
    }
}
