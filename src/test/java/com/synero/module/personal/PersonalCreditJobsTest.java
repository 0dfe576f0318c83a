/*
 * Robolectric tests that drive the personal-center screens of the app end to end against a stub
 * Backend seeded from the RECORDS JSON. Each test starts the app on MainTabActivity, usually signs
 * in as user 7, and opens a screen through a Dispatcher route. It then acts on views and checks
 * both what the screen shows and what the backend collections hold afterwards. The backend, the
 * signed-in user and the app config are shared singletons, so setUp and tearDown, and the finally
 * block in the city test, restore them around each test. Static helpers find, tap, tapRow and
 * toastIs locate views by the text they show and wait for the UI to settle.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalAddressActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCollectActivity;
import com.synero.module.personal.activity.PersonalCreditMallGoodsDetailActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderDetailActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLOrderDetailActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalHeBiMyScoreActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalMyCreditActivity;
import com.synero.module.personal.activity.PersonalMyScoreActivity;
import com.synero.module.personal.activity.PersonalMyScoreLogsActivity;
import com.synero.module.personal.activity.PersonalSelectAreaActivity;
import com.synero.module.personpage.activity.PersonPageAlzActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Several screens are reached only through Dispatcher routes, so a real application and main
 * looper are needed. Robolectric supplies them.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCreditJobsTest {
    /**
     * Current year and month, so one credit record always falls in the present month and is
     * grouped under the current-month header in the log test, whatever day the suite runs.
     */
    static final String MONTH = new SimpleDateFormat("yyyy-MM").format(new Date());
    /**
     * Seed data for the stub backend, one array per collection. User 7 starts with 500 credits and
     * balance 12.5. The stored password is PasswordUtil.encrypt of "pw123", which is the plain
     * text every logIn call passes. A second credit_details record belongs to uid 8, so tests can
     * check that other users' records are filtered out. Good 31 costs 100 credits with stock 3,
     * which the exchange tests use for their arithmetic.
     */
    public static final String RECORDS = "{configs:[{app:{name:'掌上城市'},index_config:{}}],"
            + "users:[{uid:'7',mobile:'13800000001',nick_name:'小王',gender:'1',credits:'500',balance:'12.5',password:'" + PasswordUtil.encrypt("pw123") + "'}],"
            + "areas:[{id:'1',name:'A区'},{id:'2',name:'B区'}],"
            + "credit_tasks:[{id:'1',name:'每日任务',desc:'每天可做',show_scores:'+5',items:[{name:'每日登录'}]}],"
            + "credit_details:[{uid:'7',event_note:'每日登录',scores:'20',create_at:'" + MONTH + "-01 08:00'},"
            + "{uid:'7',event_note:'赠送礼物',scores:'-30',create_at:'2020-05-01 10:00'},{uid:'8',event_note:'别人的',scores:'9',create_at:'2020-05-01'}],"
            + "credit_goods:[{id:'31',goods_name:'保温杯',imgs:['" + Backend.baseUrl() + "none.png'],credit_price:'100',market_price:'59',stock:'3',"
            + "description:'不锈钢杯',lingqu_note:'到社区领取',mianze_note:'解释权归平台'}],"
            + "credit_orders:[{id:'61',order_sn:'SN61',uid:'7',goods_name:'雨伞',goods_num:'1',total_credit:'80',status_text:'已领取',created_at:'2026-01-02 10:00'}],"
            + "yaoyaole_shots:[{id:'71',client_id:'1',uid:'7',goods_id:'81',order_sn:'YYL71',goods_num:'1',status_text:'待领取'}],"
            + "yaoyaole_prizes:[{id:'81',client_id:'1',goods_name:'摇一摇台灯'}],"
            + "news:[{id:'41',title:'收藏的新闻'},{id:'42',title:'另一条新闻'}],news_collections:[{uid:'7',news_id:'41'},{uid:'7',news_id:'42'}],"
            + "comments:[{id:'c1',news_id:'41',uid:'7',pid:'0',content:'我的看法'}],"
            + "vod_collects:[{id:'51',uid:'7',client_id:'1',title:'收藏的节目',created_at:'2026-01-01'}],"
            + "cards:[{uid:'7',card_no:'VIP001',card_name:'市民卡',expired_at:'2027-12-31',content:'公交九折'}],"
            + "bills:[{id:'91',uid:'7',title:'账户充值',amount:'+50.00',created_at:'2026-01-03 09:00'}],"
            + "addresses:[{id:'95',uid:'7',name:'王五',mobile:'13900000000',address:'人民路1号'}]}";

    /**
     * Stub server for the current test. Tests read and change its collections directly to set up
     * cases and to check what the app wrote.
     */
    private Backend backend;
    /**
     * Started main activity, used as the context for every Dispatcher route.
     */
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        // The backend is seeded before the app starts, so any request made during startup already
        // sees RECORDS.
        backend = AppRun.backend(RECORDS);
        Utils.init(RuntimeEnvironment.getApplication());
        // AppRun.startApp returns the launched activity. Utils.init runs first so it is ready
        // before the app starts.
        main = (MainTabActivity) AppRun.startApp();
    }

    @After
    public void tearDown() {
        // Signs the user out of the shared UserUtils singleton, so the next test starts signed out
        // unless it calls logIn itself.
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    /**
     * Dispatches the route from the main activity, then returns the activity of the given class
     * that AppRun reports as started next.
     */
    private Activity open(String route, Class<? extends Activity> screen) {
        Dispatcher.dispatch(route, main);
        return AppRun.next(screen);
    }

    /** Taps the visible view that shows this text. */
    static void tap(View root, String text) {
        // find searches only visible views, so a label inside a hidden container counts as missing
        // and fails the assertion.
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        // Lets the click's follow-up work run before the caller checks the result.
        AppRun.settle();
    }

    /** Taps the list row that shows this text. */
    static void tapRow(View root, String text) {
        View v = find(root, text);
        assertNotNull("no row shows " + text, v);
        // Climbs from the matched TextView to the view that is a direct child of a RecyclerView,
        // which is the row holding the click listener. The text must lie inside a RecyclerView
        // item.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.settle();
    }

    static boolean toastIs(String text) {
        // True when AppRun.waitFor sees the latest toast text equal to the given text.
        return AppRun.waitFor(() -> text.equals(AppRun.toastText()));
    }

    /**
     * Depth-first search in child order that returns the first visible TextView whose text equals
     * the given text. contentEquals compares the CharSequence, so styled text still matches. A
     * null or non-VISIBLE view ends its whole branch, so matches inside hidden subtrees are never
     * returned.
     */
    static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private JsonObject user() {
        // Live backend record of the seeded user. Edits made through it change what the server
        // returns later.
        return backend.find("users", "uid", "7");
    }

    @Test
    public void pickAreaAnswersTheChosenAreaToTheCaller() {
        Map<String, Object> answer = new HashMap<>();
        // The name and id in the route preselect area 1, and the callback gathers whatever the
        // area screen returns to its caller.
        Dispatcher.dispatch("native://user?act=selectarea&name=A区&id=1&from=reg", main, (data, ctx) -> answer.putAll(data));
        Activity screen = AppRun.next(PersonalSelectAreaActivity.class);
        ListView list = screen.findViewById(R.id.lv_area);
        AppRun.waitFor(() -> list.getCount() == 2);
        // Area id 1 is preselected, which is list position 0.
        assertEquals(0, list.getCheckedItemPosition());
        // Choosing position 1 must answer id "2" and name "B区", pass the from value "reg" back
        // unchanged, and finish the screen.
        list.performItemClick(null, 1, 1);
        assertEquals("2", answer.get("id"));
        assertEquals("B区", answer.get("name"));
        assertEquals("reg", answer.get("from"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void creditInfoShowsTheCreditAndTheTaskRules() {
        AppRun.logIn("13800000001", "pw123");
        Activity screen = open("native://user?act=scoreInfo", PersonalMyCreditActivity.class);
        // Waits until the task items have loaded before reading all texts, because the credit
        // total and the tasks may arrive separately.
        AppRun.waitFor(() -> AppRun.texts(screen).contains("每日登录"));
        String texts = AppRun.texts(screen);
        assertTrue(texts, texts.contains("当前金币\n500"));
        assertTrue(texts, texts.contains("每日任务\n每天可做"));
        assertTrue(texts, texts.contains("每日登录\n+5"));
    }

    @Test
    public void myCreditShowsTheMallAndLeadsToTheLog() {
        AppRun.logIn("13800000001", "pw123");
        Activity screen = open("native://user?act=myCredit", PersonalMyScoreActivity.class);
        // The stock label appears only once the mall goods have loaded, so the text check waits
        // for it.
        AppRun.waitFor(() -> AppRun.texts(screen).contains("库存3"));
        String texts = AppRun.texts(screen);
        assertTrue(texts, texts.contains("我的金币"));
        assertTrue(texts, texts.contains("500"));
        assertTrue(texts, texts.contains("保温杯"));
        tap(screen.getWindow().getDecorView(), "明细");
        assertNotNull(AppRun.next(PersonalMyScoreLogsActivity.class));
    }

    @Test
    public void myCreditOfTheHebiCityOpensItsOwnScreen() {
        // The city id lives in the shared AppCenter config. It is saved here and restored in
        // finally, so other tests keep the default myCredit screen.
        String city = AppCenter.INSTANCE.appConfig().getCityId();
        AppCenter.INSTANCE.appConfig().setCityId("410600");
        try {
            AppRun.logIn("13800000001", "pw123");
            // With this city id set, the same myCredit route must open PersonalHeBiMyScoreActivity
            // instead of PersonalMyScoreActivity.
            Activity screen = open("native://user?act=myCredit", PersonalHeBiMyScoreActivity.class);
            AppRun.waitFor(() -> AppRun.texts(screen).contains("500"));
            tap(screen.getWindow().getDecorView(), "规则");
            assertTrue(AppRun.texts(screen).contains("每日登录"));
        } finally {
            AppCenter.INSTANCE.appConfig().setCityId(city);
        }
    }

    @Test
    public void myCreditWhenSignedOutOpensTheLogin() {
        // No logIn call here, so the route must redirect to the login screen.
        Dispatcher.dispatch("native://user?act=myCredit", main);
        assertNotNull(AppRun.next(LoginActivity.class));
    }

    @Test
    public void creditLogGroupsByMonthAndFiltersByTab() {
        AppRun.logIn("13800000001", "pw123");
        Activity screen = open("native://user?act=myCredit", PersonalMyScoreActivity.class);
        tap(screen.getWindow().getDecorView(), "明细");
        Activity log = AppRun.next(PersonalMyScoreLogsActivity.class);
        AppRun.waitFor(() -> AppRun.texts(log).contains("赠送礼物"));
        String texts = AppRun.texts(log);
        // Records are grouped by month. The seeded MONTH record sits under "本月", and the 2020-05
        // record sits under its own month header. The uid 8 record must not appear.
        assertTrue(texts, texts.contains("本月\n每日登录"));
        assertTrue(texts, texts.contains("+20"));
        assertTrue(texts, texts.contains("2020-05\n赠送礼物"));
        assertFalse(texts, texts.contains("别人的"));
        ((TabLayout) log.findViewById(R.id.tabLayout)).getTabAt(2).select();
        ViewPager pager = log.findViewById(R.id.vPager);
        // The fragment at index 2 is fetched from the pager's adapter so the check reads that
        // tab's own view and not the whole screen.
        View used = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        AppRun.waitFor(() -> AppRun.texts(used).contains("-30"));
        assertFalse(AppRun.texts(used), AppRun.texts(used).contains("+20"));
    }

    @Test
    public void exchangingAGoodPaysCreditsAndOpensTheOrder() {
        AppRun.logIn("13800000001", "pw123");
        Activity screen = open("native://user?act=myCredit", PersonalMyScoreActivity.class);
        GridView grid = screen.findViewById(R.id.ptr_view_1);
        AppRun.waitFor(() -> grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        Activity detail = AppRun.next(PersonalCreditMallGoodsDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("保温杯"));
        assertTrue(AppRun.texts(detail).contains("库存3"));
        detail.findViewById(R.id.btn_exchange).performClick();
        // The exchange button opens a PopupWindow, not a dialog, so it is reached through the
        // application shadow's latest popup.
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // One tap on this control changes the total shown in tv_pop_22 from the unit price of 100
        // to 200, so two items are being exchanged.
        pop.getContentView().findViewById(R.id.iv_pop_1_3).performClick();
        assertEquals("200", ((TextView) pop.getContentView().findViewById(R.id.tv_pop_22)).getText().toString());
        pop.getContentView().findViewById(R.id.tv_pop_32).performClick();
        AlertDialog alert = (AlertDialog) AppRun.latestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a new dialog that is not the confirmation and that shows "查看订单", which signals
        // the exchange succeeded.
        AppRun.waitFor(() -> AppRun.latestDialog() != alert && find(AppRun.latestDialog().getWindow().getDecorView(), "查看订单") != null);
        Dialog done = AppRun.latestDialog();
        assertNotNull(find(done.getWindow().getDecorView(), "兑换成功"));
        tap(done.getWindow().getDecorView(), "查看订单");
        Activity order = AppRun.next(PersonalCreditMallOrderDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(order).contains("保温杯"));
        assertTrue(AppRun.texts(order).contains("消耗金币：200"));

        // Traced numbers: 500 credits minus 2 × 100 leaves 300, stock 3 minus 2 leaves 1, and one
        // credit_details entry of -200 is written under the good's exchange note.
        assertEquals("300", user().get("credits").getAsString());
        assertEquals("1", backend.find("credit_goods", "id", "31").get("stock").getAsString());
        assertEquals("-200", backend.filter("credit_details", "event_note", "兑换保温杯").get(0).get("scores").getAsString());
    }

    @Test
    public void goodsWithoutPicturesShowAndExchangeBeyondTheCreditsIsRefused() {
        AppRun.logIn("13800000001", "pw123");
        // Credits drop to 50, below the unit price of 100. An empty imgs array checks that the
        // detail screen still loads a good without pictures.
        user().addProperty("credits", "50");
        backend.find("credit_goods", "id", "31").add("imgs", new com.google.gson.JsonArray());
        Activity detail = openGoods();
        detail.findViewById(R.id.btn_exchange).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_32).performClick();
        ((AlertDialog) AppRun.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal must leave everything unchanged: stock stays 3 and no order for the good is
        // created.
        assertTrue(toastIs("您的积分不够"));
        assertEquals("3", backend.find("credit_goods", "id", "31").get("stock").getAsString());
        assertTrue(backend.filter("credit_orders", "goods_name", "保温杯").isEmpty());
    }

    /**
     * Opens the mall from myCredit, taps the only good and returns its detail screen once the name
     * has loaded. The caller must be signed in.
     */
    private Activity openGoods() {
        Activity screen = open("native://user?act=myCredit", PersonalMyScoreActivity.class);
        GridView grid = screen.findViewById(R.id.ptr_view_1);
        AppRun.waitFor(() -> grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        Activity detail = AppRun.next(PersonalCreditMallGoodsDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("保温杯"));
        return detail;
    }

    @Test
    public void exchangeOrdersListAndOpenTheDetail() {
        AppRun.logIn("13800000001", "pw123");
        Activity list = open("native://user?act=exchangeLog", PersonalCreditMallOrderActivity.class);
        AppRun.waitFor(() -> AppRun.texts(list).contains("雨伞"));
        assertTrue(AppRun.texts(list).contains("80金币"));
        // Order rows are clicked as whole rows, so tapRow is used instead of tap.
        tapRow(list.getWindow().getDecorView(), "雨伞");
        Activity detail = AppRun.next(PersonalCreditMallOrderDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("订单号：SN61"));
        assertTrue(AppRun.texts(detail).contains("已领取"));
    }

    @Test
    public void shakePrizeOrderShowsTheOrderAndItsPrize() {
        AppRun.logIn("13800000001", "pw123");
        // The orderid in the route is the yaoyaole_shots id. The prize name shown comes from
        // yaoyaole_prizes through the shot's goods_id 81.
        Activity detail = open("native://user?act=yylDetail&orderid=71", PersonalCreditMallYYLOrderDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("摇一摇台灯"));
        assertTrue(AppRun.texts(detail).contains("订单号：YYL71"));
    }

    @Test
    public void collectionsListArticlesAndVideosAndDeleteTheChecked() {
        AppRun.logIn("13800000001", "pw123");
        Activity screen = open("native://user?act=collect", PersonalCollectActivity.class);
        AppRun.waitFor(() -> AppRun.texts(screen).contains("另一条新闻"));
        assertTrue(AppRun.texts(screen).contains("收藏的新闻"));
        screen.findViewById(R.id.tv_edit).performClick();
        // Advances the main looper 50 ms so the edit-mode switch has run before rows are tapped to
        // check them.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        tapRow(screen.getWindow().getDecorView(), "另一条新闻");
        tapRow(screen.getWindow().getDecorView(), "收藏的新闻");
        screen.findViewById(R.id.btn_delete).performClick();
        // Both of user 7's news collections are checked, so the delete must leave none for that
        // user.
        AppRun.waitFor(() -> backend.filter("news_collections", "uid", "7").isEmpty());
        // The failure message includes the latest toast and the screen texts to help diagnose a
        // failed delete.
        assertEquals(AppRun.toastText() + AppRun.texts(screen), 0, backend.filter("news_collections", "uid", "7").size());
        screen.findViewById(R.id.tv_pop).performClick();
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppRun.waitFor(() -> AppRun.texts(screen).contains("收藏的节目"));
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.tv_all).performClick();
        screen.findViewById(R.id.btn_delete).performClick();
        // The filter with null field and value covers the whole vod_collects collection, and it
        // must end up empty.
        AppRun.waitFor(() -> backend.filter("vod_collects", null, null).isEmpty());
        assertTrue(backend.filter("vod_collects", null, null).isEmpty());
    }

    @Test
    public void privilegeCardShowsTheUsersCard() {
        AppRun.logIn("13800000001", "pw123");
        Activity screen = open("native://user?act=privilege", PersonalCardActivity.class);
        AppRun.waitFor(() -> AppRun.texts(screen).contains("市民卡"));
        assertTrue(AppRun.texts(screen).contains("卡号：VIP001"));
        assertTrue(AppRun.texts(screen).contains("有效期至：2027-12-31"));
    }

    @Test
    public void privilegeCardWithoutACardSaysSo() {
        // With no card records, the screen must show tv_empty and hide ll_card.
        backend.coll("cards").clear();
        AppRun.logIn("13800000001", "pw123");
        Activity screen = open("native://user?act=privilege", PersonalCardActivity.class);
        AppRun.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_card).getVisibility());
    }

    @Test
    public void balanceShowsTheMoneyAndLeadsToTheBill() {
        AppRun.logIn("13800000001", "pw123");
        Activity screen = open("native://user?act=recharge", PersonalMyBalanceActivity.class);
        // The stored balance 12.5 is shown with two decimals as "12.50".
        AppRun.waitFor(() -> AppRun.texts(screen).contains("12.50"));
        screen.findViewById(R.id.tv_bill).performClick();
        Activity bill = AppRun.next(PersonalMyBillActivity.class);
        AppRun.waitFor(() -> AppRun.texts(bill).contains("账户充值"));
        assertTrue(AppRun.texts(bill).contains("+50.00"));
    }

    @Test
    public void myBillOfASignedOutUserStaysEmpty() {
        // Opened while signed out. After settling, the seeded bill of user 7 must not be shown.
        Activity bill = open("native://user?act=myBill", PersonalMyBillActivity.class);
        AppRun.settle();
        assertFalse(AppRun.texts(bill).contains("账户充值"));
    }

    @Test
    public void personalDataIsSavedToTheServerAndTheCaller() {
        AppRun.logIn("13800000001", "pw123");
        Map<String, Object> answer = new HashMap<>();
        // The callback receives what the data screen returns to its caller. A successful save
        // answers response "1".
        Dispatcher.dispatch("native://user?act=personalData", main, (data, ctx) -> answer.putAll(data));
        Activity screen = AppRun.next(PersonalDetailDataActivity.class);
        EditText nick = screen.findViewById(R.id.et_nick_name);
        // The nick-name field is filled from the server asynchronously. Waiting avoids the loaded
        // value overwriting the edit that follows.
        AppRun.waitFor(() -> "小王".equals(nick.getText().toString()));
        nick.setText("老王");
        screen.findViewById(R.id.btn_save).performClick();
        AppRun.waitFor(() -> "1".equals(answer.get("response")));
        // A successful save updates both the backend record and the cached UserUtils nick name,
        // then finishes the screen.
        assertEquals("老王", user().get("nick_name").getAsString());
        assertEquals("老王", UserUtils.INSTANCE.getNickName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shippingAddressesListAndAddOne() {
        AppRun.logIn("13800000001", "pw123");
        Activity screen = open("native://user?act=address", PersonalAddressActivity.class);
        AppRun.waitFor(() -> AppRun.texts(screen).contains("人民路1号"));
        ((EditText) screen.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("123");
        ((EditText) screen.findViewById(R.id.et_address)).setText("解放路2号");
        screen.findViewById(R.id.btn_save).performClick();
        // A three-digit mobile number is refused with a toast, so nothing is added yet.
        assertTrue(toastIs("请输入正确的手机号码"));
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13911112222");
        screen.findViewById(R.id.btn_save).performClick();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // After the valid retry, the list grows from the one seeded address to 2, and the backend
        // stores the new mobile.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("13911112222", backend.find("addresses", "address", "解放路2号").get("mobile").getAsString());
    }

    @Test
    public void personPageShowsTheSignedInUserAndCredits() {
        AppRun.logIn("13800000001", "pw123");
        // The person page is built directly with Robolectric rather than through a route. Its ids
        // come from the personpage module's R class.
        Activity page = Robolectric.buildActivity(PersonPageAlzActivity.class).setup().get();
        AppRun.waitFor(() -> AppRun.texts(page).contains("500 金币"));
        assertTrue(AppRun.texts(page), AppRun.texts(page).contains("小王"));
        // When signed in, the signed-out block ll_home_nosign is hidden.
        assertEquals(View.GONE, page.findViewById(com.synero.module.personpage.R.id.ll_home_nosign).getVisibility());
        page.findViewById(com.synero.module.personpage.R.id.ll_home_jfsc).performClick();
        assertNotNull(AppRun.next(PersonalMyScoreActivity.class));
    }

    @Test
    public void myCommentsFromThePersonPageListMyNewsComments() {
        AppRun.logIn("13800000001", "pw123");
        Activity page = Robolectric.buildActivity(PersonPageAlzActivity.class).setup().get();
        page.findViewById(com.synero.module.personpage.R.id.tv_icon_3).performClick();
        // The seeded comment c1 by uid 7 on news 41 is expected on this screen.
        Activity mine = AppRun.next(com.synero.module.information.activity.IFMyInformationActivity.class);
        assertTrue(AppRun.texts(mine), AppRun.waitFor(() -> AppRun.texts(mine).contains("我的看法")));
    }

    @Test
    public void personPageSignedOutOffersTheLogin() {
        Activity page = Robolectric.buildActivity(PersonPageAlzActivity.class).setup().get();
        // When signed out, the signed-out block is visible, and its tv_goto_sign view must lead to
        // LoginActivity.
        assertEquals(View.VISIBLE, page.findViewById(com.synero.module.personpage.R.id.ll_home_nosign).getVisibility());
        page.findViewById(com.synero.module.personpage.R.id.tv_goto_sign).performClick();
        assertNotNull(AppRun.next(LoginActivity.class));
    }
}
