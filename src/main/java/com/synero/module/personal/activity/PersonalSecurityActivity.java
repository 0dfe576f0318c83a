package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.bean.UserStatus;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;
import java.util.Map;

public class PersonalSecurityActivity extends BaseWiseActivity {
    /**
     * Instance service used only for getUserStatus; getUserInfo is called statically on the class
     * instead.
     */
    public HttpPersonalService service = new HttpPersonalService();
    /**
     * Payment-password flag from the last status response: 1 means a password exists, any other
     * value is treated as none. Starts at 2, which counts as none, and is overwritten on each
     * successful status fetch.
     */
    private int mSwitchState = 2;
    private RelativeLayout mPersonalInfo;
    private RelativeLayout mPersonalBund;
    private RelativeLayout mLoginPassword;//登录密码
    private RelativeLayout mPayPassword;//开通支付密码
    private RelativeLayout mPayPasswordChange;//修改支付密码
    private RelativeLayout mPayPasswordFind;//找回支付密码
    /**
     * Container for every payment-password row. person.json decides its visibility, while
     * getUserStatus only toggles the rows inside it.
     */
    private LinearLayout llPayFunction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG comes from the base activity and is passed to both HTTP calls below.
        TAG = this.toString();
        setContentView(R.layout.personal_security);
        setTitleView("账户与安全");
        // findView must run before initView, because initView attaches listeners to the row fields
        // that findView assigns.
        findView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the payment rows reflect a password just set or
        // changed in the screens opened from here. Logged-out users send no request and keep the
        // layout's default row visibility.
        if (UserUtils.INSTANCE.isLogin()) getUserStatus();
    }

    private void findView() {
        mLoginPassword = findViewById(R.id.security_flow_control);
        mPayPasswordChange = findViewById(R.id.security_change_password);
        mPayPassword = findViewById(R.id.security_push_control);
        mPayPasswordFind = findViewById(R.id.security_find_password);
        mPersonalInfo = findViewById(R.id.personal_info);
        mPersonalBund = findViewById(R.id.personal_bund);
        Button logout = findViewById(R.id.setting_out_login);
        ImageView logout_line1 = findViewById(R.id.logout_line1);
        ImageView logout_line2 = findViewById(R.id.logout_line2);
        Button delete = findViewById(R.id.delete_account);
        ImageView delete_line1 = findViewById(R.id.delete_line1);
        ImageView delete_line2 = findViewById(R.id.delete_line2);
        // Login state is checked once, at creation; the buttons stay hidden if the user logs in
        // while this activity is still alive.
        if (!UserUtils.INSTANCE.isLogin()) {
            logout.setVisibility(View.GONE);
            logout_line1.setVisibility(View.GONE);
            logout_line2.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            delete_line1.setVisibility(View.GONE);
            delete_line2.setVisibility(View.GONE);
        }
        llPayFunction = findViewById(R.id.ll_pay_function);
        try {
            // If reading or parsing throws, including a null config dereference, the catch hides
            // the whole payment block, so payment functions default to hidden.
            PersonConfig config = JSONUtils.fromJson(FileUtils.readAssetFile("person.json"), PersonConfig.class);
            llPayFunction.setVisibility(config.isPayFunction() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            llPayFunction.setVisibility(View.GONE);
            e.printStackTrace();
        }

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only confirm acts; cancel does nothing beyond closing the dialog.
                DialogHelper.showAlert(getActivity(), "确定退出登录吗？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        thirdLogOut();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion itself is handled by whatever the dispatcher routes this URL to; this
                // screen only reacts to the result map passed back.
                String url = "native://login/?act=deleteaccount";
                Dispatcher.dispatch(url, getActivity(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        // Success needs a "response" key whose value, stringified by
                        // concatenation, is exactly "1"; a null value becomes "null" and fails.
                        // Any other result leaves the user logged in and the screen open.
                        if (result.containsKey("response") && TextUtils.equals("1", result.get("response") + "")) {
                            // -1 marks no login type and is reset before user info is cleared, the
                            // same order as in thirdLogOut.
                            Constant.loginType = -1;
                            UserUtils.INSTANCE.clearInfo();
                            try {
                                // person.json is read again here. A read or parse failure skips
                                // all OAuth revocation but still reaches setResult and finish.
                                PersonConfig config = JSONUtils.fromJson(FileUtils.readAssetFile("person.json"), PersonConfig.class);
                                if (config.isOtherLogin_qq()) {//qq第三方授权
                                    deleteOauth(SHARE_MEDIA.QQ);
                                }

                                if (config.isOtherLogin_sina()) {//微博第三方授权
                                    deleteOauth(SHARE_MEDIA.SINA);
                                }

                                if (config.isOtherLogin_wx()) {//微信第三方授权
                                    deleteOauth(SHARE_MEDIA.WEIXIN);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Result code 10 tells the caller the account is gone. Unlike logout,
                            // this path sends no USER_LOGIN_STATUS_CHANGED broadcast.
                            setResult(10);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出登录
     */
    private void thirdLogOut() {
        String url = "native://login/?act=apilogout";
        // The application context is passed instead of the activity, unlike the delete path. The
        // callback still calls setResult and finish on this activity.
        Dispatcher.dispatch(url, PalauApplication.getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> result, Context context) {
                // Same success test and cleanup sequence as account deletion, with a broadcast
                // added before finishing.
                if (result.containsKey("response") && TextUtils.equals("1", result.get("response") + "")) {
                    Constant.loginType = -1;
                    UserUtils.INSTANCE.clearInfo();
                    try {
                        PersonConfig config = JSONUtils.fromJson(FileUtils.readAssetFile("person.json"), PersonConfig.class);
                        if (config.isOtherLogin_qq()) {//qq第三方授权
                            deleteOauth(SHARE_MEDIA.QQ);
                        }

                        if (config.isOtherLogin_sina()) {//微博第三方授权
                            deleteOauth(SHARE_MEDIA.SINA);
                        }

                        if (config.isOtherLogin_wx()) {//微信第三方授权
                            deleteOauth(SHARE_MEDIA.WEIXIN);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //退出发送广播位置
                    setResult(10);
                    // The broadcast goes out after local user info is cleared, so receivers that
                    // read login state see the logged-out user.
                    Intent intent = new Intent();
                    intent.setAction("USER_LOGIN_STATUS_CHANGED");
                    sendBroadcast(intent);

                    finish();

                }
            }
        });

    }

    //第三方授权取消
    private void deleteOauth(SHARE_MEDIA oauth) {
        // Revocation runs asynchronously and its result is not awaited, so finish may already have
        // run when it completes. Only onComplete logs; onStart, onError and onCancel do nothing.
        UMShareAPI.get(this).deleteOauth(this, oauth, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                LogUtils.i(TAG, "onComplete: 取消第三方授权完成" + platform);

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    private void initView() {
        mPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a true isLogin() from the base activity opens the profile screen.
                if (!isLogin()) return;
                Intent intentPDD = new Intent(getContext(), PersonalDetailDataActivity.class);
                // Request code 13 is matched in onActivityResult to reload user data.
                startActivityForResult(intentPDD, 13);
            }
        });

        mPersonalBund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account-binding row opens without any login check here.
                Intent intent = new Intent(getContext(), PersonalUserBundActivity.class);
                startActivity(intent);
            }
        });

        //登录密码
        mLoginPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login-password row requires login, but the three payment rows below have no
                // check and rely on llPayFunction visibility instead.
                if (UserUtils.INSTANCE.isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(PersonalSecurityActivity.this, PersonalPasswordLogin.class);
                    startActivity(intent);
                }

            }
        });

        //支付密码开通
        mPayPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PersonalSecurityActivity.this, PersonalPasswordPay.class);
                startActivity(intent);
            }
        });

        //支付密码修改
        mPayPasswordChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PersonalSecurityActivity.this, PersonalPasswordPayChange.class);
                startActivity(intent);
            }
        });

        //支付密码找回
        mPayPasswordFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PersonalSecurityActivity.this, PersonalPasswordPayFind.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 13:
                // -1 is Activity.RESULT_OK; any other result code skips the reload.
                if (resultCode == -1) {
                    getUserData();
                }
                break;
        }
    }

    /**
     * 获取个人资料
     */
    private void getUserData() {
        // The progress dialog is dismissed in both callbacks.
        showDialog();
        HttpPersonalService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Builds a new UserInfo from selected response fields, serialises it with
                // JSONUtils and passes the JSON to UserUtils.updateInfo. Vocation id is
                // stringified by concatenation, so a numeric 5 is stored as "5".
                UserInfo od_ui = new UserInfo();
                od_ui.setNickName(userData.getNick_name());
                od_ui.setAvatar(userData.getAvatar());
                od_ui.setBirthday(userData.getBirthday());
                od_ui.setGender(userData.getGender());
                od_ui.setVocation_id(userData.getVocation_id() + "");
                od_ui.setRealname(userData.getReal_name());
                od_ui.setIdcard(userData.getIdcard());
                od_ui.setInvite_code(userData.getInvite_code());
                od_ui.setFrom_invite_code(userData.getFrom_invite_code());
                od_ui.setHas_group(userData.has_group);
                od_ui.setGroups(userData.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(od_ui));
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * 获取用户支付密码的状态
     */
    private void getUserStatus() {

        showDialog();
        service.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                dismissDialog();
                mSwitchState = userStatus.paypassword.getHas();
                // Has value 1 hides the open row and shows change and find. Any other value, for
                // example 0, shows only the open row.
                if (mSwitchState == 1) {
                    mPayPassword.setVisibility(View.GONE);
                    mPayPasswordFind.setVisibility(View.VISIBLE);
                    mPayPasswordChange.setVisibility(View.VISIBLE);
                } else {
                    mPayPassword.setVisibility(View.VISIBLE);
                    mPayPasswordFind.setVisibility(View.GONE);
                    mPayPasswordChange.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }
}
