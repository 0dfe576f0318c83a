/*
 * Sends feedback text and optional contact details to PersonalCenterApi.postFeedback and closes
 * the screen once the server accepts them. Only the content is checked before sending. A failed
 * request leaves the screen open with the typed text kept, so the user can submit again.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 意见反馈：内容 + 联系方式
 */
public class PersonalFeedbackActivity extends BaseWiseActivity {

    private EditText etContent;
    private EditText etContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_feedback_activity);
        setTitleView("意见反馈");
        etContent = findViewById(R.id.et_content);
        etContact = findViewById(R.id.et_contact);
        Button btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = etContent.getText().toString().trim();
        String contact = etContact.getText().toString().trim();
        // Both fields are trimmed first, so content made only of spaces counts as empty. It is
        // rejected with a toast before the dialog opens.
        if (content.isEmpty()) {
            showToast("请输入反馈内容");
            return;
        }
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).postFeedback(content, contact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        dismissDialog();
                        showToast("提交成功，感谢您的反馈");
                        // The screen closes only on success. Nothing here clears the fields,
                        // because the whole activity goes away.
                        finish();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The base observer handles the error first, then the dialog closes and
                        // the input stays for a retry.
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }
}
