/*
 * Exercises the app's start path under Robolectric against a stub backend that holds one app
 * config and one user whose stored password is the encrypted form of a known plain password. Each
 * test gets a fresh backend in setUp. In tearDown the signed-in user is cleared and the backend
 * stopped, so sign-in and data do not leak between tests. The cases are a first start with the
 * privacy prompt, a repeat start by a signed-in user, and a start from a package that carries a
 * signature but whose manifest metadata holds no expected one.
 */
package com.synero.module.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.synero.module.AppRun;
import com.synero.module.framework.R;
import com.synero.module.library.widget.PrivacyUtil;
import com.synero.module.mainapp.fragment.HomePageFragment;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The password is encrypted with the same utility the app uses, so signing in with mobile
     * 13800000001 and the plain text pw123 matches this record.
     */
    static final String RECORDS = "{configs:[{app:{name:'掌上城市'},index_config:{}}],users:[{uid:'7',mobile:'13800000001',nick_name:'小王',password:'"
            + com.synero.module.framework.utils.PasswordUtil.encrypt("pw123") + "'}]}";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Each test is a new start of the app's process, but Robolectric keeps static fields between tests: an
        // init flag left set would make the privacy "agree" skip storing the choice.
        com.synero.module.framework.PalauApplication.isInited = false;
        backend = AppRun.backend(RECORDS);
    }

    @After
    public void tearDown() {
        // UserUtils.INSTANCE is a single instance that outlives each test, so without clearing it
        // a sign-in from one test would make the next one start as signed in.
        com.synero.module.framework.utils.UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    @Test
    public void startsFromTheLauncherToTheHomeTabAndAsksForPrivacyOnlyOnce() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog policy = AppRun.latestDialog();
        assertNotNull(policy);
        assertTrue(AppRun.texts(policy.getWindow().getDecorView()).contains("用户协议和隐私政策概要"));
        policy.findViewById(R.id.btn_right).performClick();
        // The right button is the agree action, and a stored privacy result of 2 is what this test
        // takes as accepted.
        assertEquals(2, PrivacyUtil.privacyResult(RuntimeEnvironment.getApplication()));

        MainTabActivity main = (MainTabActivity) AppRun.next(MainTabActivity.class);
        // rbtn_1 is the tag of the first tab's fragment; it being a visible HomePageFragment shows
        // the start lands on the home tab.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("rbtn_1");
        assertTrue(home instanceof HomePageFragment);
        assertTrue(home.isVisible());

        // A second launcher start in the same process must not prompt again: the check passes when
        // there is no dialog, when it is the earlier dialog, or when the new one has no agree
        // button.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog shown = AppRun.latestDialog();
        assertFalse(shown != policy && shown != null && shown.findViewById(R.id.btn_right) != null);
        AppRun.next(MainTabActivity.class);
    }

    @Test
    public void aSignedInUserStartsAgainStraightToTheMainScreen() throws Exception {
        // startApp goes through a first start, so the launcher built afterwards is a repeat start
        // with user 7 signed in.
        AppRun.startApp();
        AppRun.logIn("13800000001", "pw123");
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainTabActivity main = (MainTabActivity) AppRun.next(MainTabActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rbtn_1").isVisible());
        assertTrue(com.synero.module.framework.utils.UserUtils.INSTANCE.isLogin());
    }

    /** The app installed from a signed package, as every APK is (Robolectric's package has no signing certificate). */
    public static class SignedApp extends com.synero.module.mainapp.util.MyApplication {
        @Override
        public void onCreate() {
            // Robolectric's package has no signing info, so a shadowed SigningInfo is given one
            // signature before super.onCreate runs, and any check made during application start
            // already sees it.
            android.content.pm.SigningInfo signing = org.robolectric.shadow.api.Shadow.newInstanceOf(android.content.pm.SigningInfo.class);
            ((org.robolectric.shadows.ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(signing))
                    .setSignatures(new android.content.pm.Signature[]{new android.content.pm.Signature("3082010a0282010100")});
            // The shadow package manager hands out this package info, so setting signingInfo on it
            // changes what later package lookups report.
            org.robolectric.Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signingInfo = signing;
            super.onCreate();
        }
    }

    @Test
    @org.robolectric.annotation.Config(application = SignedApp.class)
    public void theSignatureCheckShowsItsExitDialogAndTheAppGoesOnBehindIt() throws Exception {
        android.content.pm.ApplicationInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
        // This test depends on the manifest metadata having no APP_SIGN_MD5 entry.
        assertFalse(info.metaData != null && info.metaData.containsKey("APP_SIGN_MD5"));
        MainTabActivity main = (MainTabActivity) AppRun.startApp();
        // Right after start the exit text is not on screen yet; it appears only after the main
        // looper is advanced.
        assertFalse(AppRun.texts(main).contains("非官方渠道"));
        // Advancing the main looper by 1100 ms runs the main-thread tasks posted with delays up to
        // that time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Dialog exit = AppRun.latestDialog();
        assertTrue(exit.isShowing());
        assertTrue(AppRun.texts(exit.getWindow().getDecorView()).contains("该APP非官方渠道下载，存在安全风险，请前往应用市场下载正式版本\n退出"));
        // The dialog's base context is the main tab activity, and that activity is not finishing
        // with its home tab still visible, so the app stays usable behind the dialog.
        assertTrue(((android.view.ContextThemeWrapper) exit.getContext()).getBaseContext() instanceof MainTabActivity);
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rbtn_1").isVisible());
    }
}
