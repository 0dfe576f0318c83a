/*
 * Lets the user edit nickname, gender and birthday: on open it loads the current profile into the
 * form, and the save button sends the edited values to PersonalCenterApi.updateProfile. After a
 * successful save, the new values are written to the locally stored user info. Any Dispatcher
 * callback registered under the "callBackId" extra is then notified, and the screen finishes with
 * RESULT_OK. The avatar is only displayed, never sent.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 个人资料：昵称、性别（"1" 男 / "2" 女）、生日。保存成功后返回 RESULT_OK，
 * 并回调 {"response": "1"}（extra "callBackId"）
 */
public class PersonalDetailDataActivity extends BaseWiseActivity {

    private ImageView ivAvatar;
    private EditText etNickName;
    /**
     * Gender is held only as the checked button. The codes "1" and "2" map to rb_male and
     * rb_female when loading and when saving.
     */
    private RadioGroup rgGender;
    private EditText etBirthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_data_activity);
        setTitleView("个人资料");
        ivAvatar = findViewById(R.id.iv_avatar);
        etNickName = findViewById(R.id.et_nick_name);
        rgGender = findViewById(R.id.rg_gender);
        etBirthday = findViewById(R.id.et_birthday);
        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        getUserData();
    }

    private void getUserData() {
        showDialog();
        // Loads through HttpPersonalService with a CallBack, passing TAG with the request, unlike
        // the Rx observer used for saving.
        HttpPersonalService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                dismissDialog();
                ImageUtil.getInstance().displayCircleImage(getContext(), ivAvatar, data.getAvatar(), R.drawable.m_default_circle);
                setText(etNickName, data.getNick_name());
                setText(etBirthday, data.getBirthday());
                // Any gender other than "1" or "2" leaves the group as the layout set it, so
                // possibly no button is checked.
                if ("1".equals(data.getGender())) {
                    rgGender.check(R.id.rb_male);
                } else if ("2".equals(data.getGender())) {
                    rgGender.check(R.id.rb_female);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the dialog closes and the returned message is shown as a toast. The
                // form is left unfilled.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void save() {
        // Final so the success callback stores exactly the values that were sent.
        final String nickName = etNickName.getText().toString().trim();
        final String birthday = etBirthday.getText().toString().trim();
        // Only the nickname is required. The birthday may be empty and is sent as typed, with no
        // format check.
        if (nickName.isEmpty()) {
            showToast("请输入昵称");
            return;
        }
        int checked = rgGender.getCheckedRadioButtonId();
        // When no button is checked, RadioGroup returns -1, which maps to an empty string. Saving
        // without choosing a gender therefore sends "" instead of a code.
        final String gender = checked == R.id.rb_male ? "1" : checked == R.id.rb_female ? "2" : "";
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).updateProfile(nickName, gender, birthday)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        dismissDialog();
                        // Only the three edited fields are set on a new UserInfo, which is passed
                        // to updateInfo as JSON.
                        UserInfo info = new UserInfo();
                        info.setNickName(nickName);
                        info.setGender(gender);
                        info.setBirthday(birthday);
                        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));
                        showToast("保存成功");

                        // A screen opened through Dispatcher may have registered a callback under
                        // this id. If none is found, only setResult reports the save.
                        Dispatcher.OnBackListener listener = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
                        if (listener != null) {
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("response", "1");
                            listener.onBack(data, getContext());
                        }
                        // The result is set before finish, so an activity that started this one
                        // for a result receives RESULT_OK.
                        setResult(RESULT_OK);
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
