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
    static final String RECORDS = "{configs:[{app:{name:'掌上城市'},index_config:{}}]}";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(RECORDS);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startsFromTheLauncherToTheHomeTabAndAsksForPrivacyOnlyOnce() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog policy = AppRun.latestDialog();
        assertNotNull(policy);
        assertTrue(AppRun.texts(policy.getWindow().getDecorView()).contains("用户协议和隐私政策概要"));
        policy.findViewById(R.id.btn_right).performClick();
        assertEquals(2, PrivacyUtil.privacyResult(RuntimeEnvironment.getApplication()));

        MainTabActivity main = (MainTabActivity) AppRun.next(MainTabActivity.class);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("rbtn_1");
        assertTrue(home instanceof HomePageFragment);
        assertTrue(home.isVisible());

        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog shown = AppRun.latestDialog();
        assertFalse(shown != policy && shown != null && shown.findViewById(R.id.btn_right) != null);
        AppRun.next(MainTabActivity.class);
    }
}
