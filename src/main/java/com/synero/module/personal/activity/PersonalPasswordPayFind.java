/*
 * Recovers the payment password. The user requests an SMS code for the stored phone number, types
 * it in, and answers the three security questions loaded from the server. next only gathers and
 * checks this input and passes it, together with the question ids, to PersonalPasswordPayReset;
 * this screen makes no verification request itself. Requests go through HttpPersonalService tagged
 * with this instance's toString. A RESULT_OK from the reset screen is passed up before this screen
 * closes, and onDestroy cancels any countdown that is running.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 找回支付密码：短信验证码 + 回答自己设置的三个密保问题，然后进入重置支付密码
 */
public class PersonalPasswordPayFind extends BaseWiseActivity {

    private static final int REQUEST_RESET = 1;

    private HttpPersonalService service = new HttpPersonalService();
    /**
     * A tag for each instance, sent with every request made by this screen.
     */
    private String tag;
    private String mobile;
    private EditText etCode;
    private Button btnCode;
    /**
     * Fixed at three slots, so questions beyond the third are neither shown nor sent.
     */
    private TextView[] tvQuestions = new TextView[3];
    private EditText[] etAnswers = new EditText[3];
    /**
     * Null until getQuestions succeeds; next refuses to continue while it is null or holds fewer
     * than three items.
     */
    private SecretQaData questions;
    /**
     * Set only after a code is sent successfully, so it can still be null when onDestroy runs.
     */
    private PersonalCountTime mCountTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.toString();
        setContentView(R.layout.personal_pay_password_find);
        setTitleView("找回支付密码");
        mobile = UserUtils.INSTANCE.getPhoneNumber();
        // Keeps the first three and last four digits of an 11-digit number, so 12345678901 is
        // shown as 123****8901. A string with no run of 11 digits is shown unchanged.
        setText((TextView) findViewById(R.id.tv_mobile), mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        etCode = findViewById(R.id.et_code);
        btnCode = findViewById(R.id.btn_code);
        tvQuestions[0] = findViewById(R.id.tv_question1);
        tvQuestions[1] = findViewById(R.id.tv_question2);
        tvQuestions[2] = findViewById(R.id.tv_question3);
        etAnswers[0] = findViewById(R.id.et_answer1);
        etAnswers[1] = findViewById(R.id.et_answer2);
        etAnswers[2] = findViewById(R.id.et_answer3);

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        getQuestions();
    }

    /**
     * type "1"：当前用户设置的密保问题
     */
    private void getQuestions() {
        showDialog();
        service.getSecretQa(tag, "1", new CallBack<SecretQaData>() {
            @Override
            public void onSuccess(SecretQaData result) {
                dismissDialog();
                questions = result;
                // Fills at most three labels, and fewer if the server returns fewer items; the
                // bound keeps the index inside the fixed-size arrays.
                for (int i = 0; i < 3 && i < result.getItems().size(); i++) {
                    tvQuestions[i].setText(result.getItems().get(i).getQuestion());
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    private void sendCode() {
        // The button is disabled before the request so it cannot be tapped twice while waiting.
        // Both failure paths enable it again, and on success the countdown takes the button over.
        btnCode.setEnabled(false);
        service.sendCode(tag, mobile, "2", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // A response can reach onSuccess yet carry a non-zero code; that case is handled
                // as a failure and shows the server's message.
                if (result.getCode() == 0) {
                    // The timer is kept in mCountTime so that onDestroy can cancel it.
                    mCountTime = new PersonalCountTime(getContext(), 60000, 100, btnCode, "重新获取", "重试", null, false);
                    mCountTime.start();
                } else {
                    showToast(result.getMessage());
                    btnCode.setEnabled(true);
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                showToast(error.msg);
                btnCode.setEnabled(true);
            }
        });
    }

    private void next() {
        String code = etCode.getText().toString().trim();
        if (code.isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        // Checked before the answers, so the loop below can read items 0 to 2 without going out of
        // range.
        if (questions == null || questions.getItems().size() < 3) {
            showToast("未获取到密保问题");
            return;
        }
        Intent intent = new Intent(getContext(), PersonalPasswordPayReset.class);
        // The extras are filled while the answers are checked, so an empty answer returns before
        // the reset screen starts and the partly filled intent is dropped. Example: question ids
        // 4, 9 and 12 become question1 = "4", question2 = "9" and question3 = "12", each with its
        // matching answer extra.
        for (int i = 0; i < 3; i++) {
            String answer = etAnswers[i].getText().toString().trim();
            if (answer.isEmpty()) {
                showToast("请填写答案");
                return;
            }
            intent.putExtra("question" + (i + 1), questions.getItems().get(i).getId() + "");
            intent.putExtra("answer" + (i + 1), answer);
        }
        intent.putExtra("verifycode", code);
        intent.putExtra("mobile", mobile);
        startActivityForResult(intent, REQUEST_RESET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reset closes this screen; if the user backs out, the entered code and
        // answers stay in place.
        if (requestCode == REQUEST_RESET && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountTime != null) {
            mCountTime.cancel();
        }
    }
}
