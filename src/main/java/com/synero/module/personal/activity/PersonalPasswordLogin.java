/*
 * Changes the login password. submit checks the three fields in order and stops at the first
 * failure with a toast. Only when all checks pass does it show the progress dialog and send the
 * old and new passwords, each run through PasswordUtil.encrypt, to changePassword. On success the
 * screen shows a toast and closes, and both callbacks dismiss the dialog.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 修改登录密码：原密码、新密码、确认新密码
 */
public class PersonalPasswordLogin extends BaseWiseActivity {

    private EditText etOld;
    private EditText etNew;
    private EditText etSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_password_change);
        setTitleView("修改登录密码");
        etOld = findViewById(R.id.et_old_password);
        etNew = findViewById(R.id.et_new_password);
        etSure = findViewById(R.id.et_sure_password);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // All three fields are trimmed, so leading or trailing spaces are never part of a password
        // that is sent or compared.
        String oldPwd = etOld.getText().toString().trim();
        String newPwd = etNew.getText().toString().trim();
        String surePwd = etSure.getText().toString().trim();
        // The old password is only checked for being non-empty; no format rule is applied to it
        // here.
        if (oldPwd.isEmpty()) {
            showToast("请输入原密码");
            return;
        }
        // Only the new password is checked against Util.isPassword. The confirmation only has to
        // equal it, which already implies that it passes the rule too.
        if (!Util.isPassword(newPwd)) {
            showToast("新密码不符合规范，请重新输入");
            return;
        }
        if (!newPwd.equals(surePwd)) {
            showToast("两次密码输入不一致，请重新输入");
            return;
        }
        showDialog();
        // Only the encrypted old and new values are passed; surePwd is used just for the local
        // comparison.
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).changePassword(PasswordUtil.encrypt(oldPwd), PasswordUtil.encrypt(newPwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        dismissDialog();
                        showToast("登录密码修改成功");
                        // No result code is set, so a caller that started this screen for a result
                        // receives RESULT_CANCELED.
                        finish();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }
}
