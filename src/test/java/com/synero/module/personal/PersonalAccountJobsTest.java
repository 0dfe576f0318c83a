package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.synero.module.AppRun;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.module.personal.activity.CCRegisterActivity;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalBlackOpenIdActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalFeedbackActivity;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalNoticeMessageActivity;
import com.synero.module.personal.activity.PersonalMessageMainActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalPasswordPay;
import com.synero.module.personal.activity.PersonalPasswordPayFind;
import com.synero.module.personal.activity.PersonalPasswordPayQuestion;
import com.synero.module.personal.activity.PersonalPasswordPayReset;
import com.synero.module.personal.activity.PersonalRecommendActivity;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.PersonalSettingTextSizeActivity;
import com.synero.module.personal.activity.PrivacyDeviceInfoActivity;
import com.synero.module.personal.activity.PrivacyInfoActivity;
import com.synero.module.personal.activity.PrivacyPersonInfoActivity;
import com.synero.module.personal.activity.RegisterActivity;
import com.synero.module.personal.activity.RegisterNextActivity;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.fragment.MessageNoticeFragment;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.personal.setting.SettingQuestionActivity;
import com.synero.module.personal.widget.QuestionPicker;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class PersonalAccountJobsTest {
    /**
     * The encrypted form of "pw123456". It is used both as user 7's stored password and as the
     * password sent by the direct login call in logIn.
     */
    private static final String PW = PasswordUtil.encrypt("pw123456");
    /**
     * Seed data: user 7 has a checked mobile, a password and invite code AB12, while users 8 and 9
     * have neither password nor checked mobile. There are three secret questions with ids 41 to
     * 43. Messages m1 and m2 belong to user 7, one plain and one system, both unread; m3 belongs
     * to user 8. User 7 already blocks op8, and a dailyLogin rule is worth 5 points.
     */
    private static final String RECORDS = "{users:["
            + "{uid:'7',openid:'op7',mobile:'13800000001',mobilecheck:'1',nick_name:'小王',invite_code:'AB12',password:'" + PW + "'},"
            + "{uid:'8',openid:'op8',mobile:'13800000002',nick_name:'老李'},{uid:'9',openid:'op9',nick_name:'阿九'}],"
            + "secret_questions:[{id:41,question:'母亲的名字？'},{id:42,question:'出生的城市？'},{id:43,question:'小学的校名？'}],"
            + "faqs:[{question:'怎样注册？',answer:'用手机号注册'}],invite_codes:[{code:'VIP8'}],"
            + "messages:[{id:'m1',uid:'7',title:'活动通知',content:'周末有活动',is_sys:0,is_read:0},"
            + "{id:'m2',uid:'7',title:'系统升级',content:'今晚升级',is_sys:1,is_read:0},{id:'m3',uid:'8',title:'别人的',is_sys:0}],"
            + "blacklist:[{uid:'7',block_openid:'op8'}],credit_rules:[{app_id:'21400',event_code:'dailyLogin',score:5,note:'每日登录'}]}";

    private Application app;
    private Backend backend;
    /**
     * The main tab screen, used as the caller context for every dispatched route.
     */
    private Activity main;

    /** The program from its launcher to the main screen; routes are opened from there. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must come before any app code that relies on the utilcode helpers.
        Utils.init(app); // 真机上由 utilcode 自己的 provider 在进程启动时完成
        backend = AppRun.backend(RECORDS);
        AppRun.onWifi();
        // The launcher shows a dialog that has to be accepted through its right button before the
        // main tab screen is started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRun.latestDialog().findViewById(com.synero.module.framework.R.id.btn_right).performClick();
        main = AppRun.next(MainTabActivity.class);
    }

    @After
    public void tearDown() {
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    // ---- helpers ----

    private JsonObject user(String uid) {
        // Looks up a stored user record by uid; returns whatever Backend.find gives when there is
        // no match.
        return backend.find("users", "uid", uid);
    }

    /** Signs in through the app's login call and keeps the login as LoginActivity does. */
    private void logIn(Map<String, String> changes) {
        // Applies each given field to user 7's record before the login call, so that the login
        // answer reflects those fields.
        JsonObject u = user("7");
        changes.forEach(u::addProperty);
        AtomicReference<DataResult<LoginData>> out = new AtomicReference<>();
        // The direct call sends the already encrypted password. Errors are swallowed, so a failed
        // login leaves out empty and the following assertion fails.
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).login("13800000001", PW)
                .subscribeOn(Schedulers.io()).subscribe(out::set, e -> { });
        assertTrue(AppRun.waitFor(() -> out.get() != null));
        // Stores the returned login data the way the login screen does, so UserUtils reports user
        // 7 as signed in.
        LoginActivity.saveLogin(out.get().getData());
    }

    private void logIn() {
        logIn(new HashMap<>());
    }

    /**
     * Dispatches the route from main and casts the next started activity to the expected type.
     */
    private <T extends Activity> T open(String route, Class<T> type) {
        Dispatcher.dispatch(route, main);
        return type.cast(AppRun.next(type));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap as a user makes it: only on a shown, enabled view. */
    private static void tap(View v) {
        // Only the view itself is checked; a hidden parent would not stop the click.
        assertEquals(View.VISIBLE, v.getVisibility());
        assertTrue(v.isEnabled());
        // AppRun.settle lets the work started by the click run before the caller asserts anything.
        v.performClick();
        AppRun.settle();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * The latest dialog must contain the message. android.R.id.button1 is the positive button of
     * an AlertDialog.
     */
    private static void confirm(String message) {
        Dialog dialog = AppRun.latestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.findViewById(android.R.id.button1).performClick();
        AppRun.settle();
    }

    /**
     * Plain toasts expose their text directly, but toasts built with a custom view do not, so the
     * view's texts are searched as well.
     */
    private static boolean toasted(String text) {
        return AppRun.waitFor(() -> {
            Toast t = ShadowToast.getLatestToast();
            String shown = ShadowToast.getTextOfLatestToast();
            return (shown != null && shown.contains(text)) || (t != null && t.getView() != null && AppRun.texts(t.getView()).contains(text));
        });
    }

    /**
     * Each getNextStartedActivity call takes one intent off the shadow application's queue.
     * Successive calls therefore see successive starts, and a start already consumed elsewhere is
     * not seen again.
     */
    private Intent nextIntent() {
        AtomicReference<Intent> out = new AtomicReference<>();
        AppRun.waitFor(() -> {
            out.set(shadowOf(app).getNextStartedActivity());
            return out.get() != null;
        });
        assertNotNull(out.get());
        return out.get();
    }

    /**
     * Delivers the child's result code and result intent to the parent's onActivityResult, matched
     * by the intent that started the child.
     */
    private static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.settle();
    }

    /**
     * Waits for the backend to record an SMS for the number and checks its type. The tests use "1"
     * for registration and "2" for finding the pay password. It then returns the first stored
     * code.
     */
    private String smsCode(String mobile, String type) {
        AppRun.waitFor(() -> !backend.filter("sms", "mobile", mobile).isEmpty());
        JsonObject sms = backend.filter("sms", "mobile", mobile).get(0);
        assertEquals(type, sms.get("type").getAsString());
        return sms.get("code").getAsString();
    }

    /**
     * Returns the whole result map, not only "response", so callers can read "code", "message" or
     * "data".
     */
    private HashMap<String, Object> answer(String route) {
        AtomicReference<HashMap<String, Object>> out = new AtomicReference<>();
        Dispatcher.dispatch(route, main, (result, c) -> out.set(result));
        assertTrue(route, AppRun.waitFor(() -> out.get() != null));
        return out.get();
    }

    // ---- jobs ----

    @Test
    public void loginRouteSignsInAndAnswersTheCaller() {
        // A successful login through the route must answer the caller with "1" and leave exactly
        // one token stored for user 7.
        AtomicReference<Object> response = new AtomicReference<>();
        Dispatcher.dispatch("native://login/?act=index", main, (result, c) -> response.set(result.get("response")));
        LoginActivity login = (LoginActivity) AppRun.next(LoginActivity.class);
        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_pwd, "pw123456");
        tap(login, R.id.btn_login);
        assertTrue(AppRun.waitFor(() -> "1".equals(response.get())));
        assertEquals("7", UserUtils.INSTANCE.getUid());
        assertEquals("小王", UserUtils.INSTANCE.getNickName());
        assertTrue(login.isFinishing());
        assertEquals(1, backend.filter("tokens", "uid", "7").size());
    }

    /**
     * A wrong password shows the server's message as a toast; no login is stored and the screen
     * stays open.
     */
    @Test
    public void wrongPasswordShowsTheServerMessageAndStaysSignedOut() {
        LoginActivity login = open("native://login/?act=index", LoginActivity.class);
        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_pwd, "wrong999");
        tap(login, R.id.btn_login);
        assertTrue(toasted("用户名或密码错误"));
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertFalse(login.isFinishing());
    }

    /**
     * Logging out must remove the token, finish the screen with result code 10 and broadcast the
     * login status change.
     */
    @Test
    public void logOutFromAccountAndSecurity() {
        logIn();
        PersonalSecurityActivity safe = open("native://user/?act=accountSafe", PersonalSecurityActivity.class);
        tap(safe, R.id.setting_out_login);
        confirm("确定退出登录吗？");
        assertTrue(AppRun.waitFor(() -> !UserUtils.INSTANCE.isLogin()));
        assertTrue(backend.filter("tokens", "uid", "7").isEmpty());
        assertTrue(safe.isFinishing());
        assertEquals(10, shadowOf(safe).getResultCode());
        boolean told = false;
        // Any one matching broadcast among all the recorded broadcasts is enough.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            told |= UserUtils.INSTANCE.USER_LOGIN_STATUS_CHANGED.equals(i.getAction());
        }
        assertTrue(told);
    }

    /**
     * After confirmation the user record itself is deleted, not only the login.
     */
    @Test
    public void deleteAccountAfterConfirming() {
        logIn();
        PersonalSecurityActivity safe = open("native://user/?act=accountSafe", PersonalSecurityActivity.class);
        tap(safe, R.id.delete_account);
        confirm("注销后账号的数据将无法恢复");
        assertTrue(AppRun.waitFor(() -> user("7") == null));
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertEquals(10, shadowOf(safe).getResultCode());
    }

    /**
     * With a pay password set, the entry for opening one is hidden, while change, find and logout
     * are shown. The wait covers the account state arriving asynchronously.
     */
    @Test
    public void accountAndSecurityShowsThePayPasswordState() {
        Map<String, String> pay = new HashMap<>();
        pay.put("pay_pwd", "x");
        logIn(pay);
        PersonalSecurityActivity safe = open("native://user/?act=accountSafe", PersonalSecurityActivity.class);
        assertTrue(AppRun.waitFor(() -> safe.findViewById(R.id.security_push_control).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, safe.findViewById(R.id.security_change_password).getVisibility());
        assertEquals(View.VISIBLE, safe.findViewById(R.id.security_find_password).getVisibility());
        assertEquals(View.VISIBLE, safe.findViewById(R.id.setting_out_login).getVisibility());
    }

    /**
     * Signed out, the logout and delete entries are hidden, and the personal info entry asks to
     * log in. Confirming that prompt opens the login screen.
     */
    @Test
    public void accountAndSecuritySignedOutHasNoLogoutOrDelete() {
        PersonalSecurityActivity safe = open("native://user/?act=accountSafe", PersonalSecurityActivity.class);
        assertEquals(View.GONE, safe.findViewById(R.id.setting_out_login).getVisibility());
        assertEquals(View.GONE, safe.findViewById(R.id.delete_account).getVisibility());
        safe.findViewById(R.id.personal_info).performClick();
        confirm("您还没有登录，请登录后继续");
        AppRun.next(LoginActivity.class);
    }

    /**
     * The agreement checkbox is ticked first. Step one verifies the SMS code and step two sets the
     * password and nickname. Registering also signs the new user in, and the first screen finishes
     * with isRegist true once it gets the second screen's result.
     */
    @Test
    public void registerInTwoStepsWithTheSmsCode() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((CheckBox) reg.findViewById(R.id.bind_checkbox)).setChecked(true);
        type(reg, R.id.et_mobile, "13900000009");
        tap(reg, R.id.btn_code);
        type(reg, R.id.et_code, smsCode("13900000009", "1"));
        tap(reg, R.id.btn_next);
        RegisterNextActivity next = (RegisterNextActivity) AppRun.next(RegisterNextActivity.class);
        type(next, R.id.et_pwd, "abc12345");
        type(next, R.id.et_nickname, "新人");
        tap(next, R.id.btn_register);
        assertTrue(AppRun.waitFor(next::isFinishing));
        JsonObject u = backend.find("users", "mobile", "13900000009");
        assertEquals("新人", u.get("nick_name").getAsString());
        assertEquals(PasswordUtil.encrypt("abc12345"), u.get("password").getAsString());
        assertEquals(u.get("uid").getAsString(), UserUtils.INSTANCE.getUid());
        returnResult(reg, next);
        assertTrue(reg.isFinishing());
        assertTrue(shadowOf(reg).getResultIntent().getBooleanExtra("isRegist", false));
    }

    /**
     * The single-screen form goes through the same SMS check. After sending, the code button shows
     * its retry countdown text.
     */
    @Test
    public void registerOnOneScreenFromTheLoginScreen() {
        LoginActivity login = open("native://login/?act=index", LoginActivity.class);
        tap(login, R.id.tv_register);
        CCRegisterActivity reg = (CCRegisterActivity) AppRun.next(CCRegisterActivity.class);
        ((CheckBox) reg.findViewById(R.id.bind_checkbox)).setChecked(true);
        type(reg, R.id.et_mobile, "13900000010");
        tap(reg, R.id.btn_code);
        assertTrue(((TextView) reg.findViewById(R.id.btn_code)).getText().toString().contains("重试"));
        type(reg, R.id.et_code, smsCode("13900000010", "1"));
        type(reg, R.id.et_pwd, "abc12345");
        type(reg, R.id.et_nickname, "一屏");
        tap(reg, R.id.btn_next);
        assertTrue(toasted("注册成功"));
        assertEquals("一屏", backend.find("users", "mobile", "13900000010").get("nick_name").getAsString());
        assertTrue(UserUtils.INSTANCE.isLogin());
        returnResult(login, reg);
        assertTrue(login.isFinishing());
    }

    /**
     * Asking for a code for an already registered number is refused. No SMS is stored and the
     * button becomes usable again.
     */
    @Test
    public void smsCodeForARegisteredNumberIsRefused() {
        CCRegisterActivity reg = Robolectric.buildActivity(CCRegisterActivity.class).setup().get();
        ((CheckBox) reg.findViewById(R.id.bind_checkbox)).setChecked(true);
        type(reg, R.id.et_mobile, "13800000001");
        tap(reg, R.id.btn_code);
        assertTrue(toasted("该手机号已注册"));
        assertTrue(reg.findViewById(R.id.btn_code).isEnabled());
        assertTrue(backend.filter("sms", "mobile", "13800000001").isEmpty());
    }

    /**
     * Opening a pay password first takes the password twice, then three secret questions with
     * answers.
     */
    @Test
    public void openPayPasswordWithThreeSecurityQuestions() {
        logIn();
        PersonalSecurityActivity safe = open("native://user/?act=accountSafe", PersonalSecurityActivity.class);
        tap(safe, R.id.security_push_control);
        PersonalPasswordPay pay = (PersonalPasswordPay) AppRun.next(PersonalPasswordPay.class);
        type(pay, R.id.et_pay_password, "pay12345");
        type(pay, R.id.et_pay_password_again, "pay12345");
        tap(pay, R.id.btn_next);
        PersonalPasswordPayQuestion q = (PersonalPasswordPayQuestion) AppRun.next(PersonalPasswordPayQuestion.class);
        int[] slots = {R.id.personal_pay_spinner1, R.id.personal_pay_spinner2, R.id.personal_pay_spinner3};
        int[] answers = {R.id.personal_pay_password_anwser1, R.id.personal_pay_password_anwser2, R.id.personal_pay_password_anwser3};
        for (int i = 0; i < 3; i++) {
            tap(q, slots[i]);
            // Each slot opens a popup picker; setValue(i) picks the i-th seeded question. Slot 2
            // therefore shows the second question, and slot 3 saves id 43 with answer "答2".
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            ((QuestionPicker) popup.getContentView().findViewById(R.id.questionpicker)).setValue(i);
            tap(popup.getContentView().findViewById(R.id.sure));
            type(q, answers[i], "答" + i);
        }
        assertEquals("出生的城市？", ((TextView) q.findViewById(R.id.personal_pay_spinner2)).getText().toString());
        tap(q, R.id.personal_pay_button);
        assertTrue(toasted("支付密码开启成功"));
        // The pay password is stored encrypted, and secret_qa keeps the chosen order.
        assertEquals(PasswordUtil.encrypt("pay12345"), user("7").get("pay_pwd").getAsString());
        JsonObject third = user("7").getAsJsonArray("secret_qa").get(2).getAsJsonObject();
        assertEquals("答2", third.get("answer").getAsString());
        assertEquals("43", third.get("id").getAsString());
        returnResult(pay, q);
        assertTrue(pay.isFinishing());
    }

    /**
     * Seeds an encrypted old pay password and three stored answers, then goes through find (SMS
     * type "2" plus three answers) and reset with a new password. Only answer3 varies between the
     * callers.
     */
    private PersonalPasswordPayReset findPayPassword(String answer3) {
        Map<String, String> pay = new HashMap<>();
        pay.put("pay_pwd", PasswordUtil.encrypt("old12345"));
        logIn(pay);
        user("7").add("secret_qa", com.google.gson.JsonParser.parseString("[{id:'41',answer:'张'},{id:'42',answer:'北京'},{id:'43',answer:'一小'}]"));
        PersonalSecurityActivity safe = open("native://user/?act=accountSafe", PersonalSecurityActivity.class);
        // The find entry appears only once the account state has loaded, so the tap has to wait
        // for it.
        AppRun.waitFor(() -> safe.findViewById(R.id.security_find_password).getVisibility() == View.VISIBLE);
        tap(safe, R.id.security_find_password);
        PersonalPasswordPayFind find = (PersonalPasswordPayFind) AppRun.next(PersonalPasswordPayFind.class);
        assertTrue(AppRun.texts(find).contains("出生的城市？"));
        tap(find, R.id.btn_code);
        type(find, R.id.et_code, smsCode("13800000001", "2"));
        type(find, R.id.et_answer1, "张");
        type(find, R.id.et_answer2, "北京");
        type(find, R.id.et_answer3, answer3);
        tap(find, R.id.btn_next);
        PersonalPasswordPayReset reset = (PersonalPasswordPayReset) AppRun.next(PersonalPasswordPayReset.class);
        type(reset, R.id.personal_pay_password_change_new, "new12345");
        type(reset, R.id.personal_pay_password_change_new_again, "new12345");
        tap(reset, R.id.personal_pay_password_change_button);
        return reset;
    }

    /**
     * With all three answers right, the new password replaces the old one and the reset screen
     * finishes.
     */
    @Test
    public void resetPayPasswordWithSmsCodeAndAnswers() {
        PersonalPasswordPayReset reset = findPayPassword("一小");
        assertTrue(toasted("支付密码重置成功"));
        assertEquals(PasswordUtil.encrypt("new12345"), user("7").get("pay_pwd").getAsString());
        assertTrue(reset.isFinishing());
    }

    /**
     * The wrong third answer still reaches the reset screen. It is rejected only when the reset is
     * submitted: the server message appears in a dialog and the old pay password stays stored.
     */
    @Test
    public void resetPayPasswordWithAWrongAnswerShowsTheServerMessage() {
        PersonalPasswordPayReset reset = findPayPassword("二小");
        assertTrue(AppRun.waitFor(() -> AppRun.latestDialog() != null && AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("密保问题回答错误")));
        assertEquals(PasswordUtil.encrypt("old12345"), user("7").get("pay_pwd").getAsString());
        assertFalse(reset.isFinishing());
    }

    /**
     * The settings page shows the version, a non-empty cache size and the default text size "中".
     * The blacklist entry is hidden there.
     */
    @Test
    public void settingsShowVersionCacheAndTextSize() {
        PersonalMoreActivity more = open("native://user/?act=setting", PersonalMoreActivity.class);
        String texts = AppRun.texts(more);
        assertTrue(texts, texts.contains("当前版本：V1.5.7(26)"));
        assertFalse(((TextView) more.findViewById(R.id.tv_cache_size)).getText().toString().isEmpty());
        assertEquals("中", ((TextView) more.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(View.GONE, more.findViewById(R.id.setting_blackopenid).getVisibility());
    }

    /**
     * The switch starts checked and writes "setting_push". Each check reads with the opposite
     * default, so only a real write can make it pass.
     */
    @Test
    public void pushSwitchTurnsPushOffAndOn() {
        PersonalMoreActivity more = open("native://user/?act=setting", PersonalMoreActivity.class);
        android.widget.CompoundButton push = more.findViewById(R.id.push_switch);
        assertTrue(push.isChecked());
        tap(push);
        assertFalse(push.isChecked());
        assertFalse(PreferenceUtil.getBoolean(more, "setting_push", true));
        tap(push);
        assertTrue(PreferenceUtil.getBoolean(more, "setting_push", false));
    }

    @Test
    public void clearCacheAsksFirst() {
        PersonalMoreActivity more = open("native://user/?act=setting", PersonalMoreActivity.class);
        tap(more, R.id.setting_flow_control);
        confirm("您确定要清除缓存?");
        assertTrue(toasted("清除完成"));
    }

    /**
     * Choosing list position 2 shows "大" on the settings page after the result comes back. The
     * settings route's caller receives fontSize "1".
     */
    @Test
    public void textSizeIsKeptShownAndToldToTheCaller() {
        AtomicReference<Object> font = new AtomicReference<>();
        Dispatcher.dispatch("native://user/?act=setting", main, (result, c) -> font.set(result.get("fontSize")));
        PersonalMoreActivity more = (PersonalMoreActivity) AppRun.next(PersonalMoreActivity.class);
        tap(more, R.id.setting_textSize);
        PersonalSettingTextSizeActivity size = (PersonalSettingTextSizeActivity) AppRun.next(PersonalSettingTextSizeActivity.class);
        ListView list = size.findViewById(R.id.lv_text_size);
        list.performItemClick(null, 2, 2);
        size.onBackPressed();
        returnResult(more, size);
        assertEquals("大", ((TextView) more.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("1", font.get());
    }

    /**
     * Feedback needs a login and is stored with its content and contact. The oldfeedback route
     * must open the older feedback screen.
     */
    @Test
    public void feedbackIsSentFromSettings() {
        logIn();
        PersonalMoreActivity more = open("native://user/?act=setting", PersonalMoreActivity.class);
        tap(more, R.id.setting_feedback);
        PersonalFeedbackActivity fb = (PersonalFeedbackActivity) AppRun.next(PersonalFeedbackActivity.class);
        type(fb, R.id.et_content, "字太小");
        type(fb, R.id.et_contact, "qq 123");
        tap(fb, R.id.btn_submit);
        assertTrue(toasted("提交成功"));
        JsonObject f = backend.filter("feedbacks", "uid", "7").get(0);
        assertEquals("字太小", f.get("content").getAsString());
        assertEquals("qq 123", f.get("contact").getAsString());
        open("native://user/?act=oldfeedback", SettingFeedbackActivity.class);
    }

    /**
     * Signed out, feedback asks to log in before opening anything.
     */
    @Test
    public void feedbackSignedOutAsksToLogIn() {
        PersonalMoreActivity more = open("native://user/?act=setting", PersonalMoreActivity.class);
        tap(more, R.id.setting_feedback);
        confirm("您还没有登录，请登录后继续");
        AppRun.next(LoginActivity.class);
    }

    /**
     * The FAQ page loads the seeded question. The about, rating and permission entries each start
     * an outside intent, which nextIntent reads in order.
     */
    @Test
    public void faqAboutRateAndSystemSettings() {
        PersonalMoreActivity more = open("native://user/?act=setting", PersonalMoreActivity.class);
        tap(more, R.id.setting_questin_and_answer);
        Activity faq = AppRun.next(SettingQuestionActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(faq).contains("怎样注册？")));
        tap(more, R.id.setting_about);
        assertTrue(nextIntent().getStringExtra("url").endsWith("spa/system/about"));
        tap(more, R.id.setting_pingfen);
        assertEquals("market://details?id=" + AppCenter.INSTANCE.packageName(), nextIntent().getDataString());
        tap(more, R.id.ll_more_qxkg);
        Intent system = nextIntent();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:" + more.getPackageName(), system.getDataString());
    }

    /**
     * Both entries start a page with the app host plus a fixed path.
     */
    @Test
    public void privacyPolicyAndUserAgreementOpenTheirPages() {
        PersonalMoreActivity more = open("native://user/?act=setting", PersonalMoreActivity.class);
        tap(more, R.id.ll_more_yszc);
        assertEquals(HostConstant.App_Host + "spa/system/privacy", nextIntent().getStringExtra("url"));
        tap(more, R.id.ll_more_yhxy);
        assertEquals(HostConstant.App_Host + "spa/system/user-agreement", nextIntent().getStringExtra("url"));
        // 个人信息和第三方SDK清单只在正式包名下出现
        assertEquals(View.GONE, more.findViewById(R.id.llSDKCollection).getVisibility());
    }

    /**
     * The invite code dialog binds "VIP8", which is one of the seeded codes. The code is stored on
     * user 7 and shown on the settings entry.
     */
    @Test
    public void specialInviteCodeIsBoundFromSettings() {
        logIn();
        PersonalMoreActivity more = open("native://user/?act=setting", PersonalMoreActivity.class);
        tap(more, R.id.special_invitation_code);
        Dialog ask = AppRun.latestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("请输入特邀码"));
        ((EditText) ask.findViewById(R.id.inputEd)).setText("VIP8");
        tap(ask.findViewById(R.id.btnRight));
        assertTrue(toasted("特邀码绑定成功"));
        assertEquals("VIP8", user("7").get("special_invite_code").getAsString());
        assertEquals("VIP8", ((TextView) more.findViewById(R.id.special_invitation_code)).getText().toString());
    }

    /**
     * The recommend page shows user 7's own invite code. Share only has to be visible and enabled.
     */
    @Test
    public void recommendFriendShowsMyInviteCodeAndShares() {
        logIn();
        PersonalMoreActivity more = open("native://user/?act=setting", PersonalMoreActivity.class);
        tap(more, R.id.setting_tjhy);
        PersonalRecommendActivity rec = (PersonalRecommendActivity) AppRun.next(PersonalRecommendActivity.class);
        assertTrue(AppRun.waitFor(() -> "AB12".equals(((TextView) rec.findViewById(R.id.tv_invite_code)).getText().toString())));
        tap(rec, R.id.btn_share);
    }

    /**
     * The saved nickname is written both to the backend and to UserUtils; female is stored as
     * gender "2".
     */
    @Test
    public void personalDataIsEditedAndKept() {
        logIn();
        PersonalDetailDataActivity data = open("native://user/?act=personalData", PersonalDetailDataActivity.class);
        assertTrue(AppRun.waitFor(() -> "小王".equals(((EditText) data.findViewById(R.id.et_nick_name)).getText().toString())));
        type(data, R.id.et_nick_name, "王二");
        // Clicked directly rather than through tap, so the radio button's visibility is not
        // checked.
        data.findViewById(R.id.rb_female).performClick();
        tap(data, R.id.btn_save);
        assertTrue(toasted("保存成功"));
        assertEquals("王二", user("7").get("nick_name").getAsString());
        assertEquals("2", user("7").get("gender").getAsString());
        assertEquals("王二", UserUtils.INSTANCE.getNickName());
        assertTrue(data.isFinishing());
    }

    /**
     * The route's intent is rebuilt under a controller so the test can drive the lifecycle. The
     * notice tab lists only user 7's non-system messages. Deleting removes m1 and leaves the other
     * user's m3. Once the page is destroyed, the system message m2 is expected to be marked read.
     */
    @Test
    public void messageCentreListsDeletesAndReadsAll() {
        logIn();
        ActivityController<PersonalMessageActivity> c = Robolectric.buildActivity(PersonalMessageActivity.class, open("native://user/?act=message"));
        PersonalMessageActivity page = c.setup().get();
        Fragment notice = fragment(page, MessageNoticeFragment.class);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(notice.getView()).contains("活动通知")));
        assertFalse(AppRun.texts(notice.getView()).contains("系统升级"));
        tap(page, R.id.tv_edit);
        CheckBox check = notice.getView().findViewById(R.id.cb_check);
        tap(check);
        // The delete label carries the count of checked rows: one checked row gives "删除(1)".
        assertEquals("删除(1)", ((TextView) page.findViewById(R.id.tvDeleteNum)).getText().toString());
        tap(page, R.id.tvDeleteNum);
        assertTrue(AppRun.waitFor(() -> backend.find("messages", "id", "m1") == null));
        assertNotNull(backend.find("messages", "id", "m3"));
        c.pause().stop().destroy();
        assertTrue(AppRun.waitFor(() -> backend.find("messages", "id", "m2").get("is_read").getAsInt() == 1));
    }

    /**
     * The older message centre uses a TabHost. Tab "1" is selected first, and btn_2 switches to
     * tab "2".
     */
    @Test
    public void oldMessageCentreSwitchesToTheSystemTabWhosePageListsSystemMessages() {
        logIn();
        PersonalMessageMainActivity tabs = Robolectric.buildActivity(PersonalMessageMainActivity.class, open("native://user/?act=oldmessage")).setup().get();
        org.robolectric.shadows.ShadowTabHost host = org.robolectric.Shadows.shadowOf(tabs.getTabHost());
        assertEquals("1", host.getCurrentTabSpec().getTag());
        tap(tabs, R.id.btn_2);
        assertEquals("2", host.getCurrentTabSpec().getTag());
        // the tab's page, started from the intent the tab holds, as the tab host starts it
        Intent content = org.robolectric.Shadows.shadowOf(host.getCurrentTabSpec()).getContentAsIntent();
        PersonalNoticeMessageActivity page = Robolectric.buildActivity(PersonalNoticeMessageActivity.class, content).setup().get();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("系统升级")));
        assertFalse(AppRun.texts(page).contains("活动通知"));
    }

    /**
     * Dispatched with no caller context, the route has to start the message centre in a new task.
     */
    @Test
    public void messageRouteWithoutACallerContextOpensTheMessageCentre() {
        Dispatcher.dispatch("native://user/?act=message");
        Intent intent = nextIntent();
        assertEquals(PersonalMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Matches the exact class only, so subclasses are skipped; returns null when no fragment
     * matches.
     */
    private static Fragment fragment(FragmentActivity page, Class<?> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the intent the route started without launching it, so a test can build the activity
     * under its own controller.
     */
    private Intent open(String route) {
        Dispatcher.dispatch(route, main);
        return nextIntent();
    }

    /**
     * Both unread messages of user 7 count, including the system one. The count arrives as a
     * Double, so 2.0 is expected.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void unreadMessageCheckCountsMyUnreadMessages() {
        logIn();
        Map<String, Object> response = (Map<String, Object>) answer("native://user/?act=hasnewmessage").get("response");
        assertEquals(2.0, response.get("count"));
    }

    /**
     * The first event for obj_id 7 adds the rule's 5 points and returns its note. A repeat of the
     * same event answers a score of 0, and the credits stay at 5.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void creditEventGivesItsScoreOncePerObject() {
        logIn();
        String route = "native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=7";
        Map<String, Object> first = (Map<String, Object>) answer(route).get("response");
        assertEquals(5.0, first.get("score"));
        assertEquals("每日登录", first.get("note"));
        assertEquals(5, user("7").get("credits").getAsInt());
        assertEquals(0.0, ((Map<String, Object>) answer(route).get("response")).get("score"));
        assertEquals(5, user("7").get("credits").getAsInt());
    }

    /**
     * With mobilecheck set to "0", the event must not create any credit_details row.
     */
    @Test
    public void creditEventNeedsACheckedMobile() {
        Map<String, String> unchecked = new HashMap<>();
        unchecked.put("mobilecheck", "0");
        logIn(unchecked);
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=7", main, (r, c) -> { });
        AppRun.settle();
        assertTrue(backend.filter("credit_details", "uid", "7").isEmpty());
    }

    /**
     * Adding op9 answers code "0", and a second add answers with the message that it is already
     * listed. The list then holds the seeded op8 plus op9, the second one named after user 9.
     * Deleting op9 leaves one row.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void blacklistAddListAndRemoveThroughTheRoutes() {
        logIn();
        assertEquals("0", answer("native://user/?act=addblackopenid&block_openid=op9").get("code"));
        HashMap<String, Object> again = answer("native://user/?act=addblackopenid&block_openid=op9");
        assertEquals("已在黑名单中", again.get("message"));
        ListData<com.synero.module.personal.bean.BlackOpenIdBean> list =
                (ListData<com.synero.module.personal.bean.BlackOpenIdBean>) answer("native://user/?act=getblackopenid&page=1").get("data");
        assertEquals(2, list.getList().size());
        assertEquals("阿九", list.getList().get(1).getNick_name());
        assertEquals("0", answer("native://user/?act=deleteblackopenid&block_openid=op9").get("code"));
        assertEquals(1, backend.filter("blacklist", "uid", "7").size());
    }

    /**
     * The seeded op8 row shows user 8's nickname. Removing it after confirmation empties user 7's
     * blacklist in the backend.
     */
    @Test
    public void blacklistScreenRemovesARowAfterConfirming() {
        logIn();
        PersonalBlackOpenIdActivity black = open("native://user/?act=blackopenid", PersonalBlackOpenIdActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(black).contains("老李")));
        tap(black, R.id.tv_delete);
        confirm("是否移除黑名单？");
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(black).contains("老李")));
        assertTrue(backend.filter("blacklist", "uid", "7").isEmpty());
    }

    /**
     * The personal info page shows the mobile with its middle four digits masked; the device info
     * page must not be empty.
     */
    @Test
    public void personalInfoCollectionLists() {
        logIn();
        PrivacyInfoActivity info = Robolectric.buildActivity(PrivacyInfoActivity.class).setup().get();
        tap(info, R.id.llPersonInfo);
        assertTrue(AppRun.texts(AppRun.next(PrivacyPersonInfoActivity.class)).contains("138****0001"));
        tap(info, R.id.llDeviceInfo);
        assertFalse(AppRun.texts(AppRun.next(PrivacyDeviceInfoActivity.class)).isEmpty());
    }

    /**
     * Pausing the settings page records the visit. The startup statistics route is then expected
     * to put rows with the 21900 code and the page's title into "stats".
     */
    @Test
    public void settingsVisitIsLoggedToStatistics() {
        ActivityController<PersonalMoreActivity> c = Robolectric.buildActivity(PersonalMoreActivity.class, open("native://user/?act=setting"));
        c.setup();
        c.pause();
        Dispatcher.dispatch("native://nativestat/?act=startup&detail=1&uuid=u1", main);
        assertTrue(AppRun.waitFor(() -> backend.filter("stats", null, null).toString().contains("21900")));
        String stats = backend.filter("stats", null, null).toString();
        assertTrue(stats, stats.contains("系统设置"));
    }
}
