package com.synero.module.personal.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.SPUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.InviteCodeBean;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.setting.SettingQuestionActivity;
import com.synero.module.personal.utils.GlideCacheUtil;
import com.synero.module.personal.widget.SimpleDialog;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Acts as the shared click listener for the feedback, help, about, cache and text-size rows; every
 * other row gets its own anonymous listener.
 */
public class PersonalMoreActivity extends BaseWiseActivity implements View.OnClickListener {

    /**
     * Label of the current text size, written by setText at startup and by onActivityResult after
     * the size screen returns.
     */
    private TextView mTextView;
    /**
     * Shows the Glide cache size, computed at startup and again after clearing.
     */
    private TextView mTextViewCache;
    /**
     * Mirrors the "setting_push" preference, which defaults to true.
     */
    private SwitchCompat pushSwitch;

    private LinearLayout llSpecialInviteCode;
    private TextView specialInvitationCode;
    /**
     * Created once in findView and reused by every showInviteDialog call.
     */
    private SimpleDialog simpleDialog;

    private LinearLayout llMoreQxkg, llMoreYszc, llMoreYhxy;
    /**
     * Assigned only when the package-name check in findView passes; otherwise they stay null.
     */
    private LinearLayout llInfoCollection, llSDKCollection;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because every findViewById there depends on it.
        setContentView(R.layout.personal_more_activity);

        setTitleView("设置");
        findView();
    }

    private void findView() {
        simpleDialog = new SimpleDialog(getContext());

        llSpecialInviteCode = (LinearLayout) findViewById(R.id.llSpecialInviteCode);
        specialInvitationCode = (TextView) findViewById(R.id.special_invitation_code);

        RelativeLayout rl_tjhy = (RelativeLayout) findViewById(R.id.setting_feedback);
        RelativeLayout rl_version = (RelativeLayout) findViewById(R.id.setting_about);
        RelativeLayout rl_flow_control = (RelativeLayout) findViewById(R.id.setting_flow_control);
        RelativeLayout rl_questin_and_answer = (RelativeLayout) findViewById(R.id.setting_questin_and_answer);
        RelativeLayout rl_push_setting = (RelativeLayout) findViewById(R.id.setting_push);
        RelativeLayout rl_text_size = (RelativeLayout) findViewById(R.id.setting_textSize);

        // For the two listed city IDs the help row is hidden; every other ID keeps the layout's
        // default visibility.
        String appid = AppCenter.INSTANCE.appConfig().getCityId();
        switch (appid) {
            case "441400":
            case "320684":
                rl_questin_and_answer.setVisibility(View.GONE);
                break;
        }

        pushSwitch = (SwitchCompat) findViewById(R.id.push_switch);

        // Hides the push row only when the lower-cased device manufacturer contains the given
        // string and Constant.push_channel is "2"; in every other case the row is shown.
        if (DeviceUtils.deviceInfo().getDeviceFactory().toLowerCase().contains("meizu") &&
                "2".equals(Constant.push_channel)
        ) {
            rl_push_setting.setVisibility(View.GONE);
        } else {
            rl_push_setting.setVisibility(View.VISIBLE);
        }

        // The default of true means a device with no stored value starts with push on.
        boolean isPushOn = PreferenceUtil.getBoolean(getContext(), "setting_push", true);
        if (isPushOn) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggles from the stored preference, not from the argument b. For example, a
                // stored true becomes false, the switch is unchecked and the act=close route is
                // dispatched, so preference, switch and push state all move together.
                boolean isPushOn = PreferenceUtil.getBoolean(getContext(), "setting_push", true);
                if (isPushOn) {
                    PreferenceUtil.putBoolean(getContext(), "setting_push", false);
                    pushSwitch.setChecked(false);
                    Dispatcher.dispatch("native://push/?act=close", getContext());
                } else {
                    PreferenceUtil.putBoolean(getContext(), "setting_push", true);
                    pushSwitch.setChecked(true);
                    Dispatcher.dispatch("native://push/?act=open", getContext());
                }
            }
        });

        //意见反馈
        rl_tjhy.setOnClickListener(this);
        //常见问题
        rl_questin_and_answer.setOnClickListener(this);
        //关于我们
        rl_version.setOnClickListener(this);
        //清除缓存
        rl_flow_control.setOnClickListener(this);

        rl_text_size.setOnClickListener(this);
        mTextView = (TextView) findViewById(R.id.tv_size);
        mTextViewCache = (TextView) findViewById(R.id.tv_cache_size);
        // Reads the stored size once so the row shows the current setting before the user opens
        // the size screen.
        setText(mTextView);
        // The cache size is computed synchronously here on the main thread as the screen is built.
        mTextViewCache.setText(GlideCacheUtil.getInstance().getCacheSize(this));


        //黑名单
        RelativeLayout setting_blackopenid = (RelativeLayout) findViewById(R.id.setting_blackopenid);
        setting_blackopenid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blacklist route is dispatched only when isLogin() returns true; otherwise
                // the click does nothing more here.
                if (isLogin()) {
                    //跳到黑名单页面
                    Dispatcher.dispatch("native://user/?act=blackopenid", getContext());
                }
            }
        });

        // The blacklist row is visible for one city ID only and hidden for all others.
        if ("410600".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            setting_blackopenid.setVisibility(View.VISIBLE);
        } else {
            setting_blackopenid.setVisibility(View.GONE);
        }

        ((RelativeLayout) findViewById(R.id.setting_tjhy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(PersonalMoreActivity.this, PersonalRecommendActivity.class);
                    startActivity(intent);
                }
            }
        });
        ((RelativeLayout) findViewById(R.id.setting_pingfen)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store page for this app's own package; see goToMarket for the no-store
                // case.
                goToMarket(PersonalMoreActivity.this, AppCenter.INSTANCE.packageName());
            }
        });
        // For example, version name 1.2.3 and build 45 produce "当前版本：V1.2.3(45)".
        setText((TextView) findViewById(R.id.tv_versionname), "当前版本：V" + AppCenter.INSTANCE.appVersionName() + "(" + AppCenter.INSTANCE.appBuild() + ")");


        // Any exception here, whether from a missing asset, unparsable JSON or a null config,
        // lands in the catch block and hides the invite row. The network fetch only runs when the
        // flag is true.
        try {
            String jsonStr = FileUtils.readAssetFile("person.json");
            PersonConfig personConfig = JSONUtils.fromJson(jsonStr, PersonConfig.class);
            llSpecialInviteCode.setVisibility(personConfig.isSpecialInviteCode() ? View.VISIBLE : View.GONE);
            if (personConfig.isSpecialInviteCode()) {
                getInviteCode();
            }
        } catch (Exception e) {
            llSpecialInviteCode.setVisibility(View.GONE);
            e.printStackTrace();
        }


        llMoreQxkg = findViewById(R.id.ll_more_qxkg);
        llMoreQxkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system application-details settings screen for this app's package.
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(localIntent);
            }
        });


        llMoreYszc = findViewById(R.id.ll_more_yszc);
        llMoreYszc.setVisibility(View.VISIBLE);
        llMoreYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Privacy policy page, served from App_Host.
                Dispatcher.dispatch(HostConstant.App_Host + "spa/system/privacy", getContext());
            }
        });


        llMoreYhxy = findViewById(R.id.ll_more_yhxy);
        llMoreYhxy.setVisibility(View.VISIBLE);
        llMoreYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // User agreement page, served from the same host as the privacy page.
                Dispatcher.dispatch(HostConstant.App_Host + "spa/system/user-agreement", getContext());
            }
        });


        // Both collection-list rows are made visible and clickable only when the app's package
        // name equals this one value.
        if (AppUtils.getAppPackageName().equals("com.linyionline.app")) {
            //隐私用户个人信息收集清单
            llInfoCollection = findViewById(R.id.llInfoCollection);
            llInfoCollection.setVisibility(View.VISIBLE);
            llInfoCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLogin()) {
                        ActivityUtils.startActivity(new Intent(getActivity(), PrivacyInfoActivity.class));
                    }
                }
            });

            //第三方SDK共享信息清单
            llSDKCollection = findViewById(R.id.llSDKCollection);
            llSDKCollection.setVisibility(View.VISIBLE);
            llSDKCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the other rows, this route is dispatched without a Context.
                    Dispatcher.dispatch(HostConstant.App_Host + "spa/system/third-share");
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id, so only the five rows registered with this listener reach here;
        // any other id falls through and does nothing.
        if (v.getId() == R.id.setting_flow_control) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
            builder.setMessage("您确定要清除缓存?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //清除缓存操作
                    Glide.get(getContext()).clearMemory();
                    new Thread() {
                        @Override
                        public void run() {
                            Glide.get(PersonalMoreActivity.this).clearDiskCache();
                        }
                    }.start();
                    showToast("清除完成");
                    mTextViewCache.setText(GlideCacheUtil.getInstance().getCacheSize(PersonalMoreActivity.this));
                }
            });
            // A null listener lets the negative button simply dismiss the dialog.
            builder.setNegativeButton("取消", null);
            builder.show();
        } else if (v.getId() == R.id.setting_questin_and_answer) {
            startActivity(new Intent(this, SettingQuestionActivity.class));
            // Custom enter/exit animations replace the default activity transition.
            overridePendingTransition(R.anim.personal_enter_left_in, R.anim.personal_enter_out);
        } else if (v.getId() == R.id.setting_feedback) {
            String appid = AppCenter.INSTANCE.appConfig().getCityId();
            // Both branches require login; one city ID gets the oldfeedback route, and every other
            // ID gets the feedback route.
            if ("320002".equals(appid)) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=oldfeedback", getContext());
                }
            } else {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }

        } else if (v.getId() == R.id.setting_about) {
            Dispatcher.dispatch(PersonalHostConstant.About_Host + "spa/system/about", getContext());
        } else if (v.getId() == R.id.setting_textSize) {
            // Request code 100 is the one onActivityResult checks for.
            startActivityForResult(new Intent(this, PersonalSettingTextSizeActivity.class), 100);
            overridePendingTransition(R.anim.personal_enter_left_in, R.anim.personal_enter_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request 100 is handled; everything else goes straight to
        // super.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String text;
            // Maps the stored size to a label: -1 to 小, 0 to 中, 1 to 大, 2 to 超大, 3 to 特大. Any
            // other value, such as 5, falls to the default and shows 中.
            int size = (int) SPUtils.get("text_sizes", 0);
            switch (size) {
                case -1:
                    text = "小";
                    break;
                case 0:
                default:
                    text = "中";
                    break;
                case 1:
                    text = "大";
                    break;
                case 2:
                    text = "超大";
                    break;
                case 3:
                    text = "特大";
                    break;
            }
            mTextView.setText(text);

            // Reports the raw size as a string rather than the label, e.g. size 2 is sent as "2".
            onFontSizeCallBack(String.valueOf(size));

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onFontSizeCallBack(String text) {

        // The callback id comes from the launching intent; if it is null or empty there is no one
        // to notify, so the method returns early.
        String callbackname = getIntent().getStringExtra("callBackId");
        if (callbackname == null || callbackname.equals("")) {
            return;
        }
        // If no listener is registered under that id, nothing is sent. Otherwise it receives a map
        // with the single key "fontSize".
        Dispatcher.OnBackListener onBackListener = Dispatcher.getCallBack(callbackname);
        if (onBackListener != null) {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("fontSize", text);
            onBackListener.onBack(maps, this);
        }
    }

    /**
     * Same mapping as onActivityResult but with no default. A stored value outside -1..3 leaves
     * the label as the layout's text.
     */
    private void setText(TextView textView) {
        int size = (int) SPUtils.get("text_sizes", 0);
        switch (size) {
            case -1:
                textView.setText("小");
                break;
            case 0:
                textView.setText("中");
                break;
            case 1:
                textView.setText("大");
                break;
            case 2:
                textView.setText("超大");
                break;
            case 3:
                textView.setText("特大");
                break;
        }
    }

    public static void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when person.json enables the invite row. Failures are ignored, so the row keeps
     * its layout text and gets no click listener.
     */
    private void getInviteCode() {
        HttpPersonalService.getInviteCode(TAG, new CallBack<InviteCodeBean>() {
            @Override
            public void onSuccess(InviteCodeBean inviteCodeBean) {
                // A null code means no invite code is bound yet, so the label becomes a button
                // that opens the input dialog. A non-null code is shown, and no listener is
                // attached.
                if (inviteCodeBean.getCode() == null) {
                    specialInvitationCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showInviteDialog();
                        }
                    });
                } else {
                    specialInvitationCode.setText(inviteCodeBean.getCode());
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {

            }
        });
    }


    /**
     * Reapplies the dialog texts and submit handler on each call; the same SimpleDialog instance
     * is reused.
     */
    private void showInviteDialog() {
        simpleDialog.setMybtnLeftText("取消");
        simpleDialog.setMyRightText("确认提交");
        simpleDialog.setMyTitle("请输入特邀码");
        simpleDialog.setMybtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, and the dialog stays open with no request sent.
                if (!TextUtils.isEmpty(simpleDialog.getEditTextContent())) {
                    showDialog();
                    // Binds the entered code with type "2" while a progress dialog is shown.
                    HttpPersonalService.bindInviteCode(TAG, "2", simpleDialog.getEditTextContent(), new CallBack<DataResult>() {
                        @Override
                        public void onSuccess(DataResult dataResult) {
                            // On success the progress dialog and input dialog are closed and the
                            // entered text becomes the row's label.
                            dismissDialog();
                            simpleDialog.dismiss();
                            showToast("特邀码绑定成功");
                            specialInvitationCode.setText(simpleDialog.getEditTextContent());
                        }

                        @Override
                        public void onFailure(ErrorMsg errorMsg) {
                            // On failure only the progress dialog closes, so the user can edit and
                            // resubmit; the server message is shown as a toast.
                            dismissDialog();
                            showToast(errorMsg.msg);
                        }
                    });
                }
            }
        });
        simpleDialog.moveLayout();
        simpleDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the entry time under TAG and this screen's route; onPause reads both back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://user?act=setting");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The out time must be set before the getters below read the out and stay times.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        NativeStatVisitLogBean log = new NativeStatVisitLogBean(
                "" + unique_id,
                "21900",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "0",
                "系统设置",
                "",
                "",
                "",
                "",
                ""
        );
        // The record is serialized to JSON and URL-encoded so it can travel as the detail query
        // parameter.
        String json = JSONUtils.toJson(log);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(json));
        // Clears the current route after the record is sent, so the next screen's visit starts
        // fresh.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
