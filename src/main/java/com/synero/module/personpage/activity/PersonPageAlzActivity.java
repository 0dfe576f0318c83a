/*
 * Personal-center screen: onCreate inflates the layout and wires click listeners to the entries,
 * most of which dispatch a native route only when isLogin() is true. Each onResume switches
 * between the signed-in and signed-out blocks. For a logged-in user it then fetches profile and
 * account status in parallel and posts the daily-login credits event. Profile data is written to
 * UserUtils first and the header is then filled from UserUtils, so that singleton is the state
 * shared between the network callbacks and the views. Key presses go to the parent activity when
 * there is one.
 */
package com.synero.module.personpage.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.util.HashMap;
import java.util.Map;

public class PersonPageAlzActivity extends BaseWiseActivity {

    private TextView tvGotoSign;
    /**
     * llHomeNosign and llHomeSign are alternatives: resetView shows exactly one and hides the
     * other with GONE.
     */
    private LinearLayout llHomeNosign;
    private LinearLayout llHomeSign;
    private TextView tvInvitationCode;
    private TextView tvCredit;
    private TextView tvSignedOn;
    private ImageView personalMainPic;
    private TextView tvNickName;
    private LinearLayout llYqm;
    private TextView tvIcon1;
    private TextView tvIcon2;
    private TextView tvIcon3;
    private LinearLayout llHomeJfsc;
    private LinearLayout llHomeXxzx;
    private LinearLayout llHomeWbht;
    private LinearLayout llHomeWdbl;
    private LinearLayout llHomeWdhd;
    private LinearLayout llHomeYjfk;
    private LinearLayout llHomeZhaq;
    private LinearLayout llHomeXtsz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_alz);
        setTitleView("个人中心");
        // Views are looked up and listeners attached once here, while data is filled in onResume,
        // so the screen refreshes each time it returns to the foreground, for example after
        // logging in.
        findViewAndLinsten();
    }

    private void findViewAndLinsten() {
        llHomeNosign = (LinearLayout) findViewById(R.id.ll_home_nosign);
        llHomeSign = (LinearLayout) findViewById(R.id.ll_home_sign);
        tvInvitationCode = (TextView) findViewById(R.id.tv_invitation_code);
        tvCredit = (TextView) findViewById(R.id.tv_credit);
        tvSignedOn = (TextView) findViewById(R.id.tv_signed_on);
        // Only toasts the already-signed text; no request is sent.
        tvSignedOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });
        tvGotoSign = (TextView) findViewById(R.id.tv_goto_sign);
        tvGotoSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login flow; coming back to this screen runs onResume, which re-reads
                // the login state.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        personalMainPic = (ImageView) findViewById(R.id.personal_main_pic);
        personalMainPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like most entries below, the route is dispatched only when isLogin() is true;
                // otherwise nothing is dispatched from this tap.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        llYqm = (LinearLayout) findViewById(R.id.ll_yqm);
        llYqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });
        // Unlike the credits row further down, this opens the same myCredit route without an
        // isLogin() check.
        tvCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });
        tvIcon1 = (TextView) findViewById(R.id.tv_icon_1);
        tvIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });
        tvIcon2 = (TextView) findViewById(R.id.tv_icon_2);
        tvIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=collect", getContext());
                }
            }
        });
        tvIcon3 = (TextView) findViewById(R.id.tv_icon_3);
        tvIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });
        llHomeJfsc = (LinearLayout) findViewById(R.id.ll_home_jfsc);
        llHomeJfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });
        llHomeXxzx = (LinearLayout) findViewById(R.id.ll_home_xxzx);
        llHomeXxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=oldmessage", getContext());
                }
            }
        });
        llHomeWbht = (LinearLayout) findViewById(R.id.ll_home_wbht);
        llHomeWbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });
        llHomeWdbl = (LinearLayout) findViewById(R.id.ll_home_wdbl);
        llHomeWdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });
        llHomeWdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);
        llHomeWdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });
        llHomeYjfk = (LinearLayout) findViewById(R.id.ll_home_yjfk);
        llHomeYjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        llHomeZhaq = (LinearLayout) findViewById(R.id.ll_home_zhaq);
        llHomeZhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        llHomeXtsz = (LinearLayout) findViewById(R.id.ll_home_xtsz);
        // Settings, like the credit text, is reachable without an isLogin() check.
        llHomeXtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resetView runs first so the right block is visible before requests start; it and the
        // check below each read UserUtils.INSTANCE.isLogin() on their own.
        resetView();
        if (UserUtils.INSTANCE.isLogin()) {
            // Posted on every resume while logged in; only a non-zero score in the reply shows a
            // popup.
            addCredit();
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // The two requests are started back to back and are not ordered against each other; only
        // getUserData shows the progress dialog.
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // Dismissed in both callbacks below, and also by getUserState's failure handler, which may
        // close it while this request is still running.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData response) {
                UserInfoBean infoBean = new UserInfoBean();
                infoBean.setNickName(response.getNick_name());
                infoBean.setAvatar(response.getAvatar());
                infoBean.setBirthday(response.getBirthday());
                infoBean.setGender(response.getGender());
                // The vocation id is turned into text by concatenation with an empty string, so 3
                // becomes "3".
                infoBean.setVocation_id(response.getVocation_id() + "");
                infoBean.setRealname(response.getReal_name());
                infoBean.setIdcard(response.getIdcard());
                infoBean.setInvite_code(response.getInvite_code());
                infoBean.setFrom_invite_code(response.getFrom_invite_code());
                infoBean.setHas_group(response.has_group);
                infoBean.setGroups(response.groups);
                // Must come before setViewData, which reads the nickname, avatar and invite code
                // back from UserUtils rather than from the response.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(infoBean));

                setViewData();
                // Credit is not kept in UserInfoBean; it goes straight to the view, so 120 shows
                // as "120 金币".
                setText(tvCredit, response.getCredit() + " 金币");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus response) {
                // Only ischeck == 1 counts as verified, and then the phone number is stored too;
                // any other value sets the flag to "0" and leaves the stored number unchanged.
                if (response.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(response.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");

                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // Closes the dialog opened by getUserData even though this request never showed
                // it.
                dismissDialog();
            }
        });
    }

    private void setViewData() {
        setText(tvNickName, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing noavatar_default is replaced by the bundled user icon rather
        // than loaded. A null avatar skips this test and goes to the image loader, with that same
        // icon passed as the default.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personalMainPic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personalMainPic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tvInvitationCode, UserUtils.INSTANCE.getInviteCode());
    }

    private void resetView() {
        if (UserUtils.INSTANCE.isLogin()) {
            // Starts the fetch before toggling visibility; the requests report back through
            // callbacks, so the blocks switch at once and the texts fill in when the responses
            // arrive.
            getUserInfo();
            llHomeSign.setVisibility(View.VISIBLE);
            llHomeNosign.setVisibility(View.GONE);
        } else {
            llHomeNosign.setVisibility(View.VISIBLE);
            llHomeSign.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity runs as a child inside another activity, getParent() is non-null and
        // the parent decides what the key does, such as how Back is handled; otherwise the default
        // handling applies.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 每日登录加分
     */
    private void addCredit() {
        // app_id and event_code are fixed in the route, and obj_id carries the current uid.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> result, Context context) {
                try {
                    // The score is cast to Double from the response map. A null result, a missing
                    // response or score, or a different number type throws and is caught below, so
                    // no popup is shown.
                    Double dou = (Double) ((Map) result.get("response")).get("score");
                    String note = (String) ((Map) result.get("response")).get("note");
                    // Fractions are truncated: 5.0 gives 5, while 0.9 gives 0 and so shows
                    // nothing.
                    int score = Double.valueOf(dou).intValue();
                    if (score != 0) {
                        // The popup gets the note and the whole-number score as text, such as "5".
                        CreditEventUtils.INSTANCE.showPop(PersonPageAlzActivity.this, 0L, note, String.valueOf(score));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
