/*
 * First step of enabling a payment password. The two entries are checked locally and then handed
 * to PersonalPasswordPayQuestion in open mode. This screen waits for that screen's result and
 * reports RESULT_OK and closes only when it succeeds, so a success closes back through the chain
 * to whoever started this one.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;

/**
 * 开启支付密码：输入两次支付密码后进入密保问题设置
 */
public class PersonalPasswordPay extends BaseWiseActivity {

    /**
     * Matched in onActivityResult to recognise the result coming back from the question screen.
     */
    private static final int REQUEST_QUESTION = 1;

    private EditText etPassword;
    private EditText etPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_pay_password_open);
        setTitleView("开启支付密码");
        etPassword = findViewById(R.id.et_pay_password);
        etPasswordAgain = findViewById(R.id.et_pay_password_again);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void next() {
        String pw1 = etPassword.getText().toString().trim();
        String pw2 = etPasswordAgain.getText().toString().trim();
        if (!Util.isPayPassword(pw1)) {
            showToast("支付密码不符合规范，请重新输入");
            return;
        }
        if (!pw1.equals(pw2)) {
            showToast("两次密码输入不一致，请重新输入");
            return;
        }
        Intent intent = new Intent(getContext(), PersonalPasswordPayQuestion.class);
        intent.putExtra("requesttype", PersonalPasswordPayQuestion.REQUEST_TYPE_OPEN);
        // Both entries are passed as typed (after trimming) under "Password1" and "Password2"; no
        // encryption happens on this screen.
        intent.putExtra("Password1", pw1);
        intent.putExtra("Password2", pw2);
        startActivityForResult(intent, REQUEST_QUESTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a back press on the question screen, leaves this screen open
        // with its input so the user can continue.
        if (requestCode == REQUEST_QUESTION && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
