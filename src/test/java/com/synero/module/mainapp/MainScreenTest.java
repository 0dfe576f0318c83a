/*
 * Tests the main tab screen and its routes against a stub backend seeded with one user. start
 * builds the backend from the shared config and user plus the test's own records, launches the
 * splash screen (optionally with a url extra), agrees to the privacy dialog and returns the
 * MainTabActivity it starts. logIn sends a signed POST to the login endpoint and stores the token
 * pair and the profile the way the app does, so screens opened afterwards see a signed-in user.
 * The private helpers press tabs, advance the fake main-looper clock, read and consume the
 * started-activity queue, and find shown dialogs and popup windows by text or view id.
 */
package com.synero.module.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.synero.module.AppRun;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.mainapp.fragment.PersonPageLYOnlineFragment;
import com.synero.module.mainapp.fragment.PersonalMyScoreFragment;
import com.synero.module.mainapp.fragment.VideoTabFragment;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.PalauWebSolutionActivity;
import com.synero.module.mainapp.mainPage.SettingHelpActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.module.mastershow.fragment.MasterMainListFragment;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalMyScoreLogsActivity;
import com.synero.module.qrcode.activity.CustomScanActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Ends with a comma because start appends BASE directly after it.
     */
    static final String CONFIG = "configs:[{app:{name:'掌上城市'},index_config:{}}],";
    /**
     * A single user, uid 7, with mobile check "1", 120 credits, 150 growth scores and identity
     * auth "1". The password is stored encrypted by the same PasswordUtil the app uses when it
     * sends one.
     */
    static final String BASE = "users:[{uid:'7',mobile:'13800000001',mobilecheck:'1',nick_name:'小王',invite_code:'K8Q2',credits:120,"
            + "grow_scores:150,auth:{identity:'1'},password:'" + PasswordUtil.encrypt("pw123") + "'}]";
    private Backend backend;

    /**
     * backend stays null only if a test failed before starting one, and then there is nothing to
     * clear or stop.
     */
    @After
    public void tearDown() {
        if (backend != null) {
            UserUtils.INSTANCE.clearInfo();
            backend.stop();
        }
    }

    /** Starts the backend with the base records plus the test's, then the app from its launcher. */
    private MainTabActivity start(String records, String url) throws Exception {
        // For example, start("", null) gives {CONFIG users:[...]}, while non-empty records are
        // added after a comma. Records that contain configs: replace CONFIG, so the test's own
        // config record is the only one.
        backend = AppRun.backend("{" + (records.contains("configs:") ? "" : CONFIG) + BASE + (records.isEmpty() ? "" : "," + records) + "}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Agreeing in the privacy dialog is what lets the splash screen go on to the main screen.
        AppRun.latestDialog().findViewById(com.synero.module.framework.R.id.btn_right).performClick();
        return (MainTabActivity) AppRun.next(MainTabActivity.class);
    }

    /** Logs in through the app's signed POST and keeps the token as the app does. */
    private static void logIn() {
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", PasswordUtil.encrypt("pw123"));
        // The login result arrives asynchronously, so it is kept in an AtomicReference and polled
        // until it is set.
        AtomicReference<DataResult<JsonObject>> out = new AtomicReference<>();
        // Posts the encrypted password to v4/oauth/login on the app's API host.
        NetworkUtils.POSTSignature("t", HostConstant.Api_Host + "v4/oauth/login", params, new PalauCallback<DataResult<JsonObject>>() {
            public void onSuccess(DataResult<JsonObject> response) {
                out.set(response);
            }

            public void onFailure(RespondBean error) {
            }
        });
        AppRun.waitFor(() -> out.get() != null);
        // The response data carries access_token, access_token_secret and profile; storing them in
        // AppCenter and UserUtils makes later requests signed in.
        JsonObject data = out.get().getData();
        AppCenter.INSTANCE.appConfig().setAccessToken(data.get("access_token").getAsString());
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.get("access_token_secret").getAsString());
        UserUtils.INSTANCE.updateInfo(data.get("profile").toString());
    }

    /** Taps a bottom tab as the user does and returns the fragment it shows. */
    private static Fragment tab(MainTabActivity main, int n) {
        // Looks up rbtn_1 to rbtn_5 by resource name, so n must be between 1 and 5. The fragment
        // tag is the same name, e.g. n=4 looks up tag rbtn_4, which is null when the tab refused
        // to open.
        int id = main.getResources().getIdentifier("rbtn_" + n, "id", main.getPackageName());
        main.findViewById(id).performClick();
        AppRun.settle();
        return main.getSupportFragmentManager().findFragmentByTag("rbtn_" + n);
    }

    private static RadioButton button(MainTabActivity main, int id) {
        return main.findViewById(id);
    }

    /** Runs the main looper on past a delay the app posts (fake clock), then lets the calls answer. */
    private static void after(long ms) {
        // idleFor advances Robolectric's paused main-looper clock and runs the delayed posts that
        // fall due, such as the 2000 ms ones the tests wait for. settle then lets the network
        // calls they start finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppRun.settle();
    }

    /** The name of the screen the app started last, or null. */
    private static String started() {
        // Removes one intent from the queue. An intent without a component yields its action, e.g.
        // Settings.ACTION_WIRELESS_SETTINGS; an empty queue yields null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? intent == null ? null : intent.getAction()
                : intent.getComponent().getClassName();
    }

    /** A dialog on screen whose texts contain the text (the signature check's dialog may be on top), or null. */
    private static Dialog shown(String text) {
        // Checks every dialog that Robolectric recorded as shown, skips those dismissed since, and
        // matches on a substring of the window's joined texts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** The root of a shown window (popup) holding the view id, or null. */
    private static View window(int id) {
        // Popups are separate windows outside the activity's view tree, so every root the window
        // manager holds is searched, and the first one that is shown and contains the id is
        // returned.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && root.isShown() && root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheirScreensWithNamesAndIconsFromTheConfig() throws Exception {
        // These records start with configs:, so start leaves out CONFIG and this config with five
        // show names is the only one.
        MainTabActivity main = start("configs:[{index_config:{index_bottom_icon_content:[{show_name:'要闻'},"
                + "{show_name:'看视频'},{show_name:'直播'},{show_name:'积分'},{show_name:'我的'}]}}]", null);
        assertEquals("要闻", button(main, R.id.rbtn_1).getText().toString());
        assertEquals("看视频", button(main, R.id.rbtn_2).getText().toString());
        // The third tab shows no label, even though the config names it.
        assertEquals("", button(main, R.id.rbtn_3).getText().toString());

        Fragment video = tab(main, 2);
        assertTrue(video instanceof VideoTabFragment && video.isVisible());
        // Only one tab's fragment is visible at a time; the first tab's fragment stays added but
        // hidden.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("rbtn_1").isVisible());
        ViewPager pages = video.getView().findViewById(R.id.vPager);
        // The three page titles are joined and compared as one string.
        assertEquals("拍客电视回放视频点播", "" + pages.getAdapter().getPageTitle(0) + pages.getAdapter().getPageTitle(1) + pages.getAdapter().getPageTitle(2));

        Fragment rooms = tab(main, 3);
        assertTrue(rooms instanceof MasterMainListFragment && rooms.isVisible());
        Fragment me = tab(main, 5);
        assertTrue(me instanceof PersonPageLYOnlineFragment && me.isVisible());
        String texts = AppRun.texts(me.getView());
        // When signed out, the personal page shows placeholders: masked credits, a masked invite
        // code and a sign-in button.
        assertTrue(texts, texts.contains("登录/注册\n***积分\n邀请码：\n******\n签到"));
        assertTrue(tab(main, 1).isVisible());
    }

    @Test
    public void creditsTabAsksToLogInAndKeepsThePreviousTab() throws Exception {
        MainTabActivity main = start("", null);
        tab(main, 2);
        // tab returns null because the credits fragment is never added while signed out; the
        // previous tab stays checked, and the login screen starts instead.
        assertNull(tab(main, 4));
        assertTrue(button(main, R.id.rbtn_2).isChecked());
        assertFalse(button(main, R.id.rbtn_4).isChecked());
        AppRun.next(LoginActivity.class);
    }

    @Test
    public void creditsTabShowsCreditGoodsRulesAndTheLog() throws Exception {
        // Two goods and one task group with two items; for this group the rules list later holds
        // three rows.
        MainTabActivity main = start("credit_goods:[{id:'1',goods_name:'雨伞',credit_price:'50',stock:3},{id:'2',goods_name:'水杯',credit_price:'80',stock:1}],"
                + "credit_tasks:[{id:'1',name:'每日任务',desc:'每天可得',show_scores:'+5',items:[{name:'登录'},{name:'分享'}]}]", null);
        logIn();
        Fragment credits = tab(main, 4);
        assertTrue(credits instanceof PersonalMyScoreFragment && credits.isVisible());
        View view = credits.getView();
        // The total credit loads asynchronously, so the test waits for text before comparing it
        // with the user's 120 credits.
        AppRun.waitFor(() -> ((TextView) view.findViewById(R.id.tv_all_credit)).getText().length() > 0);
        assertEquals("120", ((TextView) view.findViewById(R.id.tv_all_credit)).getText().toString());
        assertTrue(AppRun.texts(view).contains("我的金币"));
        GridView goods = view.findViewById(R.id.ptr_view_1);
        assertEquals(2, goods.getAdapter().getCount());
        assertTrue(AppRun.texts(goods.getAdapter().getView(0, null, goods)).contains("雨伞"));

        // btn_2 switches from the goods grid to the rules list.
        view.findViewById(R.id.btn_2).performClick();
        assertEquals(View.GONE, goods.getVisibility());
        RecyclerView rules = ((com.synero.module.pulltorefresh.PullToRefreshRecycleView) view.findViewById(R.id.ptr_view_2)).getRefreshableView();
        assertEquals(3, rules.getAdapter().getItemCount());

        // findText accepts only shown views, so it finds the visible 明细 action rather than a
        // hidden copy.
        TextView right = findText(main.getWindow().getDecorView(), "明细");
        right.performClick();
        AppRun.next(PersonalMyScoreLogsActivity.class);
    }

    /**
     * Searches depth first and returns the first match. It compares with contentEquals, which also
     * works on spanned text, and accepts only views that are shown.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void creditsTabWithoutGoodsShowsOnlyTheRules() throws Exception {
        MainTabActivity main = start("", null);
        logIn();
        View view = tab(main, 4).getView();
        // With no credit_goods, the tab strip is hidden and only the rules list stays visible.
        AppRun.waitFor(() -> view.findViewById(R.id.ll_tab).getVisibility() == View.GONE);
        assertEquals(View.GONE, view.findViewById(R.id.ptr_view_1).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ptr_view_2).getVisibility());
    }

    @Test
    public void searchEntryOpensTheNewsSearch() throws Exception {
        MainTabActivity main = start("", null);
        main.findViewById(R.id.tv_search).performClick();
        AppRun.next(IFSearchActivity.class);
    }

    @Test
    public void homeAdsGiveTheSearchTextAndTargetAndThePopUp() throws Exception {
        // The asserts show that position 1002 supplies the search box text and its target, and
        // position 1003 supplies the two pop-up ads.
        MainTabActivity main = start("ads:[{position:1002,items:[{title:'搜索城市新闻',url:'native://news?act=index'}]},"
                + "{position:1003,items:[{adinfo_id:'9',title:'活动',duration:5,images:[]},{adinfo_id:'10',title:'活动2',duration:5,images:[]}]}]", null);
        TextView search = main.findViewById(R.id.tv_search);
        // Until the delayed work runs, the search box keeps its default text.
        assertEquals("搜索", search.getText().toString());
        after(2000);
        assertEquals("搜索城市新闻", search.getText().toString());
        View popup = window(com.synero.module.ad.R.id.ad_vpg_pop);
        assertNotNull(popup);
        assertEquals(2, ((ViewPager) popup.findViewById(com.synero.module.ad.R.id.ad_vpg_pop)).getAdapter().getCount());

        search.performClick();
        Activity opened = AppRun.next(IFSearchActivity.class);
        // The search screen receives the ad's title as keyword and its url as dispatch.
        assertEquals("搜索城市新闻", opened.getIntent().getStringExtra("keyword"));
        assertEquals("native://news?act=index", opened.getIntent().getStringExtra("dispatch"));
    }

    @Test
    public void publishMenuOpensCommunitySupervisionDeskAndShortVideo() throws Exception {
        MainTabActivity main = start("", null);
        // All three menu entries start the same fragment host, so only the class name is compared.
        String[] expected = {BaseFragmentLoadActivity.class.getName(), BaseFragmentLoadActivity.class.getName(), BaseFragmentLoadActivity.class.getName()};
        int[] entries = {R.id.tv_pop_1, R.id.tv_pop_2, R.id.tv_pop_3};
        for (int i = 0; i < 3; i++) {
            // The publish menu is a popup; it is reopened each round because choosing an entry
            // closes it.
            main.findViewById(R.id.tv_top_fabu).performClick();
            View menu = window(entries[i]);
            assertNotNull(menu);
            // Compares the texts of the three entries with the newlines removed.
            assertEquals("社区监督台拍客", AppRun.texts(menu).replace("\n", ""));
            menu.findViewById(entries[i]).performClick();
            AppRun.settle();
            assertNull(window(entries[i]));
            assertEquals(expected[i], started());
        }
    }

    @Test
    public void qrButtonOpensTheScanner() throws Exception {
        MainTabActivity main = start("", null);
        main.findViewById(R.id.iv_qrcode).performClick();
        assertEquals(CustomScanActivity.class.getName(), started());
    }

    @Test
    public void homePageRouteOpensTheMainScreen() throws Exception {
        MainTabActivity main = start("", null);
        AtomicReference<Object> back = new AtomicReference<>();
        // channel=2 selects the third tab, and the callback receives response "1".
        Dispatcher.dispatch("native://homePage?act=index&channel=2", main, (data, ctx) -> back.set(data.get("response")));
        MainTabActivity opened = (MainTabActivity) AppRun.next(MainTabActivity.class);
        assertEquals("1", back.get());
        assertTrue(button(opened, R.id.rbtn_3).isChecked());
        Fragment rooms = opened.getSupportFragmentManager().findFragmentByTag("rbtn_3");
        assertTrue(rooms instanceof MasterMainListFragment && rooms.isVisible());

        // channel=3 asks for the credits tab. Signed out, the first tab stays checked, no credits
        // fragment exists and the login screen starts.
        Dispatcher.dispatch("native://homePage?act=index&channel=3", main);
        MainTabActivity credits = (MainTabActivity) AppRun.next(MainTabActivity.class);
        assertTrue(button(credits, R.id.rbtn_1).isChecked());
        assertNull(credits.getSupportFragmentManager().findFragmentByTag("rbtn_4"));
        AppRun.next(LoginActivity.class);
    }

    @Test
    public void homePageRouteWithoutAContextOpensTheMainScreen() throws Exception {
        start("", null);
        // Even without a context, dispatching this route still starts the main screen.
        Dispatcher.dispatch("native://homePage?act=index&channel=2");
        MainTabActivity opened = (MainTabActivity) AppRun.next(MainTabActivity.class);
        assertTrue(button(opened, R.id.rbtn_3).isChecked());
    }

    @Test
    public void launcherTargetOpensOnTopOfTheMainScreen() throws Exception {
        // The url extra on the launcher intent is opened on top of the main screen; here it is the
        // solution page.
        start("", "native://launch?act=solution");
        Activity solution = AppRun.next(PalauWebSolutionActivity.class);
        assertTrue(AppRun.texts(solution).contains("解决方案"));
        solution.findViewById(R.id.tv_goto_setting).performClick();
        // The settings button starts an intent with an action and no component, which started()
        // reports by its action.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started());
    }

    @Test
    public void guidePagesShowFourImagesAndTheLastTapCloses() throws Exception {
        MainTabActivity main = start("", null);
        Dispatcher.dispatch("native://launch?act=intro", main);
        Activity guide = AppRun.next(SettingHelpActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps straight to the last of the four guide pages.
        pager.setCurrentItem(3);
        AppRun.settle();
        // Tapping the view at child index 0 does not close the guide.
        pager.getChildAt(0).performClick();
        assertFalse(guide.isFinishing());
        View last = null;
        // Keeps the last child that has a click listener; with the pager on the last page, that
        // child's tap finishes the guide.
        for (int i = 0; i < pager.getChildCount(); i++) {
            last = pager.getChildAt(i).hasOnClickListeners() ? pager.getChildAt(i) : last;
        }
        last.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void personalCentreShowsProfileCreditsInviteLevelAndSignIn() throws Exception {
        // Grades are score thresholds: with 150 growth scores the user is past 达人 (100) but short
        // of 专家 (500), so 达人 is shown. The sign-in record dated today makes the button read as
        // already signed in.
        MainTabActivity main = start("grow_grades:[{grade:'1',name:'新手',scores:0},{grade:'2',name:'达人',scores:100},{grade:'3',name:'专家',scores:500}],"
                + "sign_ins:[{uid:'7',date:'" + LocalDate.now() + "'}]", null);
        logIn();
        View me = tab(main, 5).getView();
        AppRun.waitFor(() -> AppRun.texts(me).contains("已签到"));
        String texts = AppRun.texts(me);
        assertTrue(texts, texts.contains("小王\n达人\n120 积分\n邀请码：\nK8Q2\n已签到"));
        // Identity auth "1" shows the verified row and hides the unverified one.
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_id_check).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_id_uncheck).getVisibility());
        assertEquals("1", UserUtils.INSTANCE.getMobileCheck());
    }

    @Test
    public void personalCentreEntriesOpenTheirScreens() throws Exception {
        MainTabActivity main = start("", null);
        logIn();
        View me = tab(main, 5).getView();
        StringBuilder opened = new StringBuilder();
        for (String name : new String[]{"tv_nickname", "tv_credit_number", "ll_invitation", "tv_icon_2", "tv_icon_3", "ll_icon_4",
                "ll_icon_5", "ll_icon_10", "ll_icon_11", "ll_icon_12", "ll_icon_13", "ll_icon_14", "tvSignIn"}) {
            // Empties the started-activity queue, so the next started() returns only what this
            // click starts.
            while (started() != null) {
            }
            AppRun.settle();
            me.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName())).performClick();
            AppRun.settle();
            // Keeps only the simple class name, e.g. a.b.PalauWebActivity becomes
            // PalauWebActivity.
            opened.append(started().replaceAll(".*\\.", "")).append(',');
        }
        // The last two entries open the same web screen.
        assertEquals("PersonalDetailDataActivity,PersonalMyScoreActivity,PersonalRecommendActivity,PersonalMessageActivity,"
                + "PersonalMyBillActivity,IFMyInformationActivity,TVMyPersonActivity,ActivityMyActivity,PersonalFeedbackActivity,"
                + "PersonalSecurityActivity,PersonalMoreActivity,PalauWebActivity,PalauWebActivity,", opened.toString());
    }

    @Test
    public void personalCentreSignedOutAsksToLogInFirst() throws Exception {
        MainTabActivity main = start("", null);
        View me = tab(main, 5).getView();
        // When signed out, an entry asks for login in a dialog and starts no screen.
        me.findViewById(R.id.tv_icon_2).performClick();
        assertNotNull(shown("您还没有登录，请登录后继续"));
        assertNull(started());
    }

    @Test
    public void personalCentreWithADroppedTokenSignsOut() throws Exception {
        MainTabActivity main = start("", null);
        logIn();
        // Deleting every stored token makes the next profile request fail its token check, and the
        // test expects that failure to sign the app out.
        backend.coll("tokens").clear();
        View me = tab(main, 5).getView();
        AppRun.waitFor(() -> !UserUtils.INSTANCE.isLogin());
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertTrue(AppRun.texts(me).startsWith("登录/注册\n***积分"));
    }

    @Test
    public void dailyLoginGivesItsCreditsOnceADay() throws Exception {
        // The dailyLogin rule gives 5 credits, so the first home visit takes 120 + 5 = 125.
        MainTabActivity main = start("credit_rules:[{app_id:'21400',event_code:'dailyLogin',score:5,note:'每日登录'}]", null);
        logIn();
        Dispatcher.dispatch("native://homePage?act=index", main);
        AppRun.next(MainTabActivity.class);
        AppRun.waitFor(() -> shown("+5") != null);
        Dialog pop = shown("+5");
        assertTrue(AppRun.texts(pop.getWindow().getDecorView()).contains("+5\n每日登录"));
        assertEquals("125", Users_credits());
        pop.dismiss();

        Dispatcher.dispatch("native://homePage?act=index", main);
        AppRun.next(MainTabActivity.class);
        // The second visit still records an event, bringing the count to 2, but no pop-up appears
        // and the credits stay at 125.
        AppRun.waitFor(() -> backend.coll("credit_events").size() == 2);
        AppRun.settle();
        assertNull(shown("+"));
        assertEquals("125", Users_credits());
    }

    /**
     * Reads the user's credits from the backend's record rather than from the app.
     */
    private String Users_credits() {
        return backend.find("users", "uid", "7").get("credits").getAsString();
    }

    @Test
    public void bindsTheDeviceTwoSecondsAfterStart() throws Exception {
        start("", null);
        // No device is bound at start; the record appears only after the main looper is advanced
        // 2000 ms.
        assertTrue(backend.coll("devices").isEmpty());
        after(2000);
        AppRun.waitFor(() -> !backend.coll("devices").isEmpty());
        JsonObject device = backend.coll("devices").get(0);
        assertEquals("android", device.get("platform").getAsString());
        assertEquals("1", device.get("type").getAsString());
        assertFalse(device.get("device_id").getAsString().isEmpty());
    }

    @Test
    public void backReturnsHomeThenExitsOnTheSecondPress() throws Exception {
        MainTabActivity main = start("", null);
        tab(main, 2);
        // The first back press on a non-home tab returns to the first tab without the exit toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.settle();
        assertTrue(button(main, R.id.rbtn_1).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rbtn_1").isVisible());
        assertFalse("再按一次退出程序".equals(ShadowToast.getTextOfLatestToast()));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press only shows a warning; the third press kills the process rather than
        // finishing the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void bottomBarHidesInLandscape() throws Exception {
        // Starts the main screen by hand from the splash screen's intent, so the controller can
        // deliver configuration changes to it.
        backend = AppRun.backend("{" + CONFIG + BASE + "}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRun.latestDialog().findViewById(com.synero.module.framework.R.id.btn_right).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        View bar = controller.get().findViewById(R.id.layout_bottom);
        // setQualifiers changes the resources' configuration and configurationChange passes it to
        // the activity, which hides the bottom bar in landscape and shows it again in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        assertEquals(View.GONE, bar.getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void vodListRouteShowsTheProgrammes() throws Exception {
        // Two videos are in category 5 and one in category 6; the route's id=5 selects the list.
        MainTabActivity main = start("vod_videos:[{id:'1',cid:'5',tpe:'2',title:'城市访谈 第一期'},{id:'2',cid:'5',tpe:'2',title:'城市访谈 第二期'},"
                + "{id:'3',cid:'6',tpe:'2',title:'别的节目'}]", null);
        Dispatcher.dispatch("native://vod?act=list&id=5&title=城市访谈", main);
        Activity list = AppRun.next(BaseFragmentLoadActivity.class);
        AppRun.waitFor(() -> AppRun.texts(list).contains("第二期"));
        String texts = AppRun.texts(list);
        // The title from the route parameter appears as a line of its own, either at the start or
        // between other lines.
        assertTrue(texts, texts.startsWith("城市访谈\n") || texts.contains("\n城市访谈\n"));
        assertTrue(texts, texts.contains("城市访谈 第一期"));
        assertFalse(texts, texts.contains("别的节目"));
    }
}
