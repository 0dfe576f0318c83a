package com.synero.module.mainapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.mainapp.R;
import com.synero.module.mainapp.bean.LevelData;
import com.synero.module.mainapp.service.PersonPageApi;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.http.HttpPersonPageService;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PersonPageLYOnlineFragment extends BaseFragment {
    private TextView tv_nickname;
    private TextView tv_invitation_code;
    private TextView tv_credit_number;
    /**
     * Identity badges: the unverified icon opens the verification flow, and the code toggles the
     * two so that at most one of them is visible.
     */
    private ImageView ll_id_uncheck;
    private ImageView ll_id_check;
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private LinearLayout ll_icon_4;
    private LinearLayout ll_icon_5;
    private LinearLayout ll_icon_6;
    private LinearLayout ll_icon_7;
    private LinearLayout ll_icon_8;
    private LinearLayout ll_icon_9;
    private LinearLayout ll_icon_10;
    private LinearLayout ll_icon_11;
    private LinearLayout ll_icon_12;
    private LinearLayout ll_icon_13;
    private LinearLayout ll_icon_14;
    private ImageView iv_user_avatar;
    private LinearLayout ll_invitation;
    /**
     * Container for the growth-level name; hidden while logged out and made visible only when the
     * level request succeeds.
     */
    private RelativeLayout vipLevel;
    private TextView levelNum,tvSignIn;

    /**
     * Attaches an empty Bundle, so no arguments are passed in.
     */
    public static PersonPageLYOnlineFragment newInstance() {
        PersonPageLYOnlineFragment fragment = new PersonPageLYOnlineFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findView methods run, because they look up every view
        // through getContentView().
        setContentView(R.layout.person_fragment_lyonline);

        findViewTop();
        findViewIcon();
    }


    private void findViewTop() {
        iv_user_avatar = (ImageView) getContentView().findViewById(R.id.iv_user_avatar);
        iv_user_avatar.setOnClickListener((View v) -> {
            // Rapid repeat taps return here before any navigation; the same guard opens every
            // click handler in this class.
            if (Util.isFastDoubleClick()) return;

            // Navigation runs only when isLogin() returns true; otherwise this handler does
            // nothing further.
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=personalData", getContext());
            }
        });

        tv_nickname = (TextView) getContentView().findViewById(R.id.tv_nickname);
        tv_nickname.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=personalData", getContext());
            }
        });

        tv_credit_number =  getContentView().findViewById(R.id.tv_credit_number);
        tv_credit_number.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        ll_invitation = getContentView().findViewById(R.id.ll_invitation);
        ll_invitation.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
            }
        });

        tv_invitation_code =  getContentView().findViewById(R.id.tv_invitation_code);

        ll_id_uncheck =  getContentView().findViewById(R.id.ll_id_uncheck);
        ll_id_uncheck =  getContentView().findViewById(R.id.ll_id_uncheck);
        // Unlike most entries, this handler has no isLogin() check; it opens verification and
        // waits for a result.
        ll_id_uncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) return;

                Dispatcher.dispatch("native://verify?act=index", getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> response, Context context) {
                        if (response.containsKey("response")) {
                            // The value is turned into a string by appending "", so a String "1"
                            // or an Integer 1 both match, while a Double 1.0 becomes "1.0" and
                            // does not, leaving the badges unchanged.
                            if (TextUtils.equals("1", response.get("response") + "")) {
                                ll_id_uncheck.setVisibility(View.GONE);
                                ll_id_check.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });

        ll_id_check =  getContentView().findViewById(R.id.ll_id_check);

        vipLevel =  getContentView().findViewById(R.id.vipLevel);

        levelNum =  getContentView().findViewById(R.id.levelNum);

        tvSignIn =  getContentView().findViewById(R.id.tvSignIn);

        tvSignIn.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                // The current time in milliseconds is appended as t, so every dispatched
                // growth-page URL is different.
                Dispatcher.dispatch(HostConstant.App_Host + "spa/growth-value/growth/index?t="+System.currentTimeMillis());
            }
        });
    }

    //初始化中间图标区域事件
    private void findViewIcon() {
        tv_icon_1 = (TextView) getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_2 =  getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=message", getContext());
            }
        });

        tv_icon_3 =  getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=myBill", getContext());
            }
        });

        ll_icon_4 =  getContentView().findViewById(R.id.ll_icon_4);
        ll_icon_4.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://news/?act=information", getContext());
            }
        });

        ll_icon_5 =  getContentView().findViewById(R.id.ll_icon_5);
        ll_icon_5.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://TV/?act=wddb", getContext());
            }
        });

        ll_icon_6 =  getContentView().findViewById(R.id.ll_icon_6);
        ll_icon_6.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://TV/?act=wdds", getContext());
            }
        });

        ll_icon_7 =  getContentView().findViewById(R.id.ll_icon_7);
        ll_icon_7.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://42600/?act=person", getContext());
            }
        });

        ll_icon_8 =  getContentView().findViewById(R.id.ll_icon_8);
        ll_icon_8.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://42200/?act=person", getContext());
            }
        });

        ll_icon_9 =  getContentView().findViewById(R.id.ll_icon_9);
        ll_icon_9.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://41300/?act=me", getContext());
            }
        });

        ll_icon_10 =  getContentView().findViewById(R.id.ll_icon_10);
        ll_icon_10.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://activity/?act=my", getContext());
            }
        });
        ll_icon_11 =  getContentView().findViewById(R.id.ll_icon_11);
        ll_icon_11.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=feedback", getContext());
            }
        });
        ll_icon_12 =  getContentView().findViewById(R.id.ll_icon_12);
        ll_icon_12.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
            }
        });
        ll_icon_13 =  getContentView().findViewById(R.id.ll_icon_13);
        ll_icon_13.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            // The settings entry has no isLogin() check, so it opens for logged-out users too.
            Dispatcher.dispatch("native://user/?act=setting", getContext());
        });

        ll_icon_14 =  getContentView().findViewById(R.id.ll_icon_14);
        ll_icon_14.setOnClickListener((View v) -> {
            if (Util.isFastDoubleClick()) return;

            // The target URL is the host config's "map" entry "TV" followed by a fixed path; this
            // entry also skips the isLogin() check.
            Map<String,Object> map = (Map<String, Object>) AppCenter.INSTANCE.hostConfig().get("map");
            Dispatcher.dispatch(map.get("TV").toString()+"wap/wenmingshijian/#/volunteer/my-demand");

        });

    }


    /**
     * Called from onResume and onHiddenChanged, so the header is refreshed each time the screen
     * becomes visible again.
     */
    private void resetView() {
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        }else {
            // When logged out, the identity badges and level are hidden, and placeholder text
            // replaces the nickname, points, invite code and sign-in label.
            ll_id_uncheck.setVisibility(View.GONE);
            ll_id_check.setVisibility(View.GONE);
            vipLevel.setVisibility(View.GONE);

            iv_user_avatar.setImageResource(R.drawable.personal_icon_user);
            tv_nickname.setText("登录/注册");
            tv_credit_number.setText("***积分");
            tv_invitation_code.setText("******");
            tvSignIn.setText("签到");
        }
    }

    private void setViewData() {
        setText(tv_nickname, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" shows the bundled placeholder drawable
        // instead of loading the image; any other value, including null, goes to
        // displayCircleImage with that placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            iv_user_avatar.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), iv_user_avatar, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }

        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * The three requests are started one after another, and none of them waits for the others'
     * results here; each callback updates its own part of the header.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
        getUserLevel();

    }
    private void getUserLevel(){
        HttpFactory.INSTANCE.getService(PersonPageApi.class)
                .getUserLevel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LevelData>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(LevelData levelData) {

                        // Level name and sign-in label come only from this response; is_day_sign
                        // of 1 shows "已签到" and any other value shows "签到".
                        vipLevel.setVisibility(View.VISIBLE);
                        levelNum.setText(levelData.getGrow_grade_level_name());

                        if(levelData.getIs_day_sign() == 1){
                            tvSignIn.setText("已签到");
                        }else{
                            tvSignIn.setText("签到");
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // The progress dialog opened in getUserData is also closed when this
                        // request fails, so it does not stay on screen.
                        PersonPageLYOnlineFragment.this.dismissDialog();
                    }

                });

    }

    /**
     * 获取用户详情
     */
    private void getUserData() {
        // This dialog is dismissed on this request's success or failure, and also when the status
        // or level request fails.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // The server fields are copied into a UserInfoBean, serialized to JSON and stored
                // through UserUtils.
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(data.getNick_name());
                userInfoBean.setAvatar(data.getAvatar());
                userInfoBean.setBirthday(data.getBirthday());
                userInfoBean.setGender(data.getGender());
                userInfoBean.setVocation_id(data.getVocation_id() + "");
                userInfoBean.setRealname(data.getReal_name());
                userInfoBean.setIdcard(data.getIdcard());

                userInfoBean.setInvite_code(data.getInvite_code());
                userInfoBean.setFrom_invite_code(data.getFrom_invite_code());
                userInfoBean.setHas_group(data.has_group);
                userInfoBean.setGroups(data.groups);

                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));

                // setViewData reads the nickname, avatar and invite code from UserUtils, so it
                // runs after updateInfo has stored the new profile.
                setViewData();

                // Points are shown as the number followed by " 积分", for example 120 becomes "120
                // 积分".
                setText(tv_credit_number, data.getCredit() + " 积分");
                dismissDialog();
                //是否实名认证
                try {
                    // Identity "1" shows the verified badge and any other value shows the
                    // unverified one; a null auth leaves both badges as they were and stores
                    // nothing.
                    if (data.getAuth() != null) {
                        UserUtils.INSTANCE.setIdentity(data.getAuth().getIdentity());
                        if ("1".equals(data.getAuth().getIdentity())) {
                            ll_id_uncheck.setVisibility(View.GONE);
                            ll_id_check.setVisibility(View.VISIBLE);
                        } else {
                            ll_id_uncheck.setVisibility(View.VISIBLE);
                            ll_id_check.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading auth is printed and swallowed, so the profile
                    // already applied above stays on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * 获取用户认证状态
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // A checked mobile (ischeck 1) stores the phone number and sets the flag to "1";
                // otherwise only the flag is set to "0" and the stored number is left untouched.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // This request never opens the dialog itself; the dismiss closes the one shown by
                // getUserData.
                dismissDialog();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refresh only when the fragment becomes visible; being hidden triggers nothing.
        if (!hidden) {
            resetView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetView();

        /* 埋点开始 */
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        // Sets the current dispatch route used in the visit-log record that onPause builds.
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
        /* 埋点结束 */

        if (UserUtils.INSTANCE.isLogin()) {
            // The daily-login credit event is sent on every resume while logged in, not just once
            // per day from this side.
            addCredit();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        /* 埋点开始 */
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);

        // The visit record carries unique_id, page id "21400", in, out and stay times, the
        // referring and current dispatch, and the title "个人中心"; the other fields are empty
        // strings.
        String detail = JSONUtils.toJson(new NativeStatVisitLogBean(
                "" + unique_id,
                "21400",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "0",
                "个人中心",
                "",
                "",
                "",
                "",
                ""));

        // The JSON is URL-encoded, so its quotes and braces can travel as the detail query
        // parameter.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detail));

        // The current dispatch is cleared only after the record above has read it.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
        /* 埋点结束 */

    }

    private void addCredit() {
        Dispatcher.dispatch(new StringBuilder()
                .append("native://user/?act=creditsevents")
                .append("&app_id=")
                .append("21400")
                .append("&event_code=")
                .append("dailyLogin")
                .append("&obj_id=")
                .append(UserUtils.INSTANCE.getUid()).toString(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                try {
                    // The result is read as a map under "response" with a Double score and a
                    // String note; a missing or differently typed value throws and is caught
                    // below.
                    Double score = (Double) ((Map)response.get("response")).get("score");
                    String note = (String) ((Map)response.get("response")).get("note");
                    // The score is truncated to an int, so 5.0 gives 5 and shows a popup with the
                    // note and "5", while 0.0 gives 0 and shows nothing.
                    int scores = Double.valueOf(score).intValue();
                    if(scores!=0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(scores));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
     }

}
