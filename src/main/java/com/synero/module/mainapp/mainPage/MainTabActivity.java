/*
 * Hosts the app's main screen: a five-button bottom RadioGroup that swaps fragments in one
 * container through FragmentBaseController. Each tab's fragment is created the first time that tab
 * is chosen and is found again by its tag. onCreate builds the views and wires the tab listener in
 * findView, then applies an optional start tab and passes an optional url extra to Dispatcher. The
 * fourth tab needs a login: the previous tab is restored while the login page runs, and the tab
 * opens from the login callback. Back returns to the home tab before a two-press exit, and each
 * resume with a logged-in user requests the daily-login credit.
 */
package com.synero.module.mainapp.mainPage;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.config.util.AppTabBarUtil;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.FragmentBaseController;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mainapp.R;
import com.synero.module.mainapp.fragment.HomePageFragment;
import com.synero.module.mainapp.fragment.PersonPageLYOnlineFragment;
import com.synero.module.mainapp.fragment.PersonalMyScoreFragment;
import com.synero.module.mainapp.fragment.VideoTabFragment;
import com.synero.module.mainapp.util.ExitAppUtil;
import com.synero.module.mastershow.fragment.MasterMainListFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainTabActivity extends BaseWiseActivity {

    private RadioGroup mTabLayoutBottom;
    /**
     * Static, so every instance of this activity shares the double-press window; the first back
     * press sets it and a timer clears it 2000 ms later.
     */
    private static boolean isExit = false;

    private RadioButton rbtn2;
    private RadioButton rbtn3;
    private RadioButton rbtn4;
    private RadioButton rbtn5;
    /**
     * Public and static so other code can reach the home tab button; onDestroy clears it only
     * while it still points at this activity's view.
     */
    public static RadioButton rbtn1;

    /**
     * R.id of the last tab actually shown; the login-gated fourth tab uses it to put the selection
     * back when login is refused.
     */
    private int curBtnId;

    /**
     * Shows one fragment at a time in R.id.container, looked up by the tags rbtn_1 to rbtn_5.
     */
    private FragmentBaseController fControl;
    private LinearLayout mLayoutBottom;

    private static final String APP_VERSION = "version_code";


    /**
     * Built once in onCreate and attached to the third tab on its first selection, so that tab
     * keeps reusing this instance.
     */
    private BaseFragment fragment2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.show_Image_Gray = false;
        setContentView(R.layout.sbmain_tab_activity);
        fragment2 = MasterMainListFragment.newInstance(true, false);

        // Posts the device-binding call to run about 2000 ms after onCreate on the creating
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BindDeviceUtil.postBindDevice("1");
            }
        }, 2000);
        // Must run before the start-tab lookup below: it fills the rbtn fields read into tabs and
        // installs the listener that setChecked triggers.
        findView();
        // The "select" extra of native://homePage (channel N) opens tab N+1 through the tab listener.
        RadioButton[] tabs = {rbtn1, rbtn2, rbtn3, rbtn4, rbtn5};
        int select = getIntent().getIntExtra("select", 0);
        // Index 0 keeps the home tab that findView already shows, and values below 0 or of 5 and
        // above are ignored. Example: select = 2 checks rbtn3, whose listener adds fragment2 on
        // first use and shows it.
        if (select > 0 && select < tabs.length) {
            tabs[select].setChecked(true);
        }
        // Saves the current version name whenever the stored value differs, so the next launch
        // compares against this one.
        if (!PreferenceUtil.getString(getContext(), APP_VERSION).equals(AppCenter.INSTANCE.appVersionName())) {
            PreferenceUtil.putString(getContext(), APP_VERSION, AppCenter.INSTANCE.appVersionName());
        }

        gotoRegisterReceiver();

        // Dispatched last, once the tabs and the home fragment exist.
        if (getIntent().hasExtra("url")) {
            String url = getIntent().getStringExtra("url");
            Dispatcher.dispatch(url, getContext());
        }
    }

    public void gotoRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_Show_POP_to_tongcheng");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once per day, while a user is logged in; the server response
        // decides whether a popup appears.
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findView() {
        rbtn1 = findViewById(R.id.rbtn_1);
        rbtn2 = findViewById(R.id.rbtn_2);
        rbtn3 = findViewById(R.id.rbtn_3);
        rbtn4 = findViewById(R.id.rbtn_4);
        rbtn5 = findViewById(R.id.rbtn_5);
        mTabLayoutBottom = findViewById(R.id.tabLayout_bottom);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        fControl = FragmentBaseController.getInstance(R.id.container, this);

        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn1);
        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn2);
        // The third tab gets the 40, 40 size variant, matching the configured icon applied to it
        // below.
        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn3, 40, 40);
        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn4);
        AppTabBarUtil.setTabRadioButtonSelector(getActivity(), rbtn5);

        // Configured icons are applied by position, so entry k styles tab k+1. A list of three
        // entries leaves tabs 4 and 5 with the default selectors set above.
        if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content() != null) {
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 1) {
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn1, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(0));
            }

            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 2) {
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn2, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(1));
            }
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 3) {
                // Clears the third entry's show name in the shared config object before it is
                // applied, so tab 3 gets no configured label.
                ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(2).setShow_name("");
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn3, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(2), 40, 40);
            }

            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 4) {
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn4, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(3));
            }

            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size() >= 5) {
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(), rbtn5, ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(4));
            }
        }

        ImageUtil.getInstance().setGrayTextView(rbtn1);
        ImageUtil.getInstance().setGrayTextView(rbtn2);
        ImageUtil.getInstance().setGrayTextView(rbtn3);
        ImageUtil.getInstance().setGrayTextView(rbtn4);
        ImageUtil.getInstance().setGrayTextView(rbtn5);

        // Home is added and shown directly rather than by checking rbtn1, so the first display
        // logs no click event.
        HomePageFragment fHome = HomePageFragment.newInstance();
        fControl.addFragment(fHome, "rbtn_1");
        fControl.showFragment("rbtn_1");
        curBtnId = R.id.rbtn_1;

        // For each tab, the listener logs the click with the tab's label and zero-based position.
        // It adds the tab's fragment under its tag on first use, records curBtnId and shows the
        // fragment. It then releases all Jzvd players so video from the previous tab stops.
        mTabLayoutBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                if (id == R.id.rbtn_1) {
                    StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn1.getText().toString(), 0, "");

                    // Checking a button that is already checked fires no change, so this does not
                    // enter the listener again.
                    rbtn1.setChecked(true);
                    curBtnId = R.id.rbtn_1;
                    fControl.showFragment("rbtn_1");
                    Jzvd.releaseAllVideos();
                } else if (id == R.id.rbtn_2) {
                    StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn2.getText().toString(), 1, "");

                    if (!fControl.isAddByTag("rbtn_2")) {
                        VideoTabFragment fVideo = VideoTabFragment.newInstance();
                        fControl.addFragment(fVideo, "rbtn_2");
                    }
                    rbtn2.setChecked(true);
                    curBtnId = R.id.rbtn_2;
                    fControl.showFragment("rbtn_2");
                    Jzvd.releaseAllVideos();
                } else if (id == R.id.rbtn_3) {
                    StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn3.getText().toString(), 2, "");

                    if (!fControl.isAddByTag("rbtn_3")) {
                        fControl.addFragment(fragment2, "rbtn_3");
                    }
                    rbtn3.setChecked(true);
                    curBtnId = R.id.rbtn_3;
                    fControl.showFragment("rbtn_3");
                    Jzvd.releaseAllVideos();
                } else if (id == R.id.rbtn_4) {
                    if (!UserUtils.INSTANCE.isLogin()) {
                        // Not logged in: restore the previous tab and open the login page
                        rbtn4.setChecked(false);
                        // Checking the previous tab again fires this listener for that id, which
                        // logs its click and shows its fragment again. If curBtnId is rbtn_4, no
                        // case matches and no tab is checked.
                        switch (curBtnId) {
                            case R.id.rbtn_1:
                                rbtn1.setChecked(true);
                                break;
                            case R.id.rbtn_2:
                                rbtn2.setChecked(true);
                                break;
                            case R.id.rbtn_3:
                                rbtn3.setChecked(true);
                                break;
                            case R.id.rbtn_5:
                                rbtn5.setChecked(true);
                                break;
                        }

                        // Tab 4 opens only if the user is logged in when the login page returns;
                        // otherwise the restored tab stays selected.
                        Dispatcher.dispatch("native://login/?act=index", getContext(), new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> paramHashMap, Context context) {
                                if (UserUtils.INSTANCE.isLogin()) {
                                    // The tab 4 click is logged only after a successful login, not
                                    // on the refused attempt; checking rbtn4 below logs it through the listener.

                                    if (!fControl.isAddByTag("rbtn_4")) {
                                        PersonalMyScoreFragment fragment = PersonalMyScoreFragment.newInstance();
                                        fControl.addFragment(fragment, "rbtn_4");
                                    }
                                    rbtn4.setChecked(true);
                                    curBtnId = R.id.rbtn_4;
                                    fControl.showFragment("rbtn_4");
                                    Jzvd.releaseAllVideos();
                                }
                            }
                        });
                    } else {
                        StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn4.getText().toString(), 3, "");

                        if (!fControl.isAddByTag("rbtn_4")) {
                            PersonalMyScoreFragment fragment = PersonalMyScoreFragment.newInstance();
                            fControl.addFragment(fragment, "rbtn_4");
                        }
                        rbtn4.setChecked(true);
                        curBtnId = R.id.rbtn_4;
                        fControl.showFragment("rbtn_4");
                        Jzvd.releaseAllVideos();
                    }

                } else if (id == R.id.rbtn_5) {
                    StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn5.getText().toString(), 4, "");

                    if (!fControl.isAddByTag("rbtn_5")) {
                        PersonPageLYOnlineFragment fragment = PersonPageLYOnlineFragment.newInstance();
                        fControl.addFragment(fragment, "rbtn_5");
                    }
                    rbtn5.setChecked(true);
                    curBtnId = R.id.rbtn_5;
                    fControl.showFragment("rbtn_5");
                    Jzvd.releaseAllVideos();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the bottom tab bar in landscape and shows it again in any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // rbtn1 is static, and a newer instance may already have replaced it in its own findView.
        // It is cleared only while it still refers to this activity's button.
        if (rbtn1 == findViewById(R.id.rbtn_1)) {
            rbtn1 = null;
        }
        super.onDestroy();
        // Dispatches the uarmagent appdestory action after the activity's own teardown has run.
        Dispatcher.dispatch("native://uarmagent/?act=appdestory", getContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, back goes to the default handling instead of the tab logic.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return super.onKeyDown(keyCode, event);
            }
            // From any other tab, back returns to home. Checking rbtn1 also runs the tab listener,
            // which logs a home click and shows the home fragment again.
            if (!rbtn1.isChecked()) {
                fControl.showFragment("rbtn_1");
                rbtn1.setChecked(true);
            } else {
                exitBy2Click();
            }
            // In portrait, back is consumed in both branches, so the default back handling never
            // runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitBy2Click() {
        // Example: back at 0 ms shows the toast and sets isExit; back again at 1500 ms exits; a
        // press at 2500 ms only shows the toast again.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();

            // Each first press creates its own Timer, whose task resets isExit after 2000 ms.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        ExitAppUtil.exitApp();
    }

    private void addCredit() {
        // Requests the dailyLogin credit event for the current uid; the callback reads score and
        // note from the response map.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id="
                + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {

            @Override
            public void onBack(HashMap<String, Object> hashMap, Context paramContext) {
                try {
                    // score must arrive as a Double. A missing response, a missing key or another
                    // type throws and is caught below, so no popup appears.
                    Double sorce = (Double) ((Map) hashMap.get("response")).get("score");
                    String note = (String) ((Map) hashMap.get("response")).get("note");
                    // Truncates toward zero: 5.0 gives 5, while 0.9 gives 0 and then no popup is
                    // shown.
                    int score = Double.valueOf(sorce).intValue();
                    if (score != 0) {

                        CreditEventUtils.INSTANCE.showPop(MainTabActivity.this, 0L, note, String.valueOf(score));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

}
