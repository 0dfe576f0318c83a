/*
 * Tests the first-launch privacy dialog that the splash screen shows. The test follows the first
 * clickable link in the dialog's full-title text to the web agreement screen and checks that
 * nothing is agreed and no device token exists yet. It then taps the agree button and waits for
 * push registration to produce a token. setUp prepares the utility library and a stub backend
 * before each test, and tearDown stops that backend.
 */
package com.synero.module.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.synero.module.AppRun;
import com.synero.module.framework.R;
import com.synero.module.framework.web.NativeWebViewActivity;
import com.synero.module.library.app.Constant;
import com.synero.module.library.widget.PrivacyUtil;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The utility library needs the application context before any app code calls into it, so
        // it is set up before the backend and the splash screen.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}]}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void privacyDialogLinksTheAgreementAndAgreeingStartsTheSdks() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog policy = AppRun.latestDialog();
        TextView full = policy.findViewById(R.id.tv_full_title);
        ClickableSpan[] links = ((Spanned) full.getText()).getSpans(0, full.getText().length(), ClickableSpan.class);
        // Calling the span directly stands in for a tap on the linked text; the asserts that
        // follow show that the first span leads to the user agreement.
        links[0].onClick(full);
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("spa/system/user-agreement?palau_share=0"));
        // Before either button is pressed, privacyResult reports 0 and no device token exists, so
        // the SDKs have not started yet.
        assertEquals(0, PrivacyUtil.privacyResult(RuntimeEnvironment.getApplication()));
        assertTrue(Constant.deviceToken == null || Constant.deviceToken.isEmpty());

        policy.findViewById(R.id.btn_right).performClick();
        assertEquals(2, PrivacyUtil.privacyResult(RuntimeEnvironment.getApplication()));
        // Token registration finishes asynchronously, so the test polls for a non-empty token
        // instead of asserting at once.
        AppRun.waitFor(() -> Constant.deviceToken != null && !Constant.deviceToken.isEmpty());
        assertEquals("4", Constant.push_channel);
        assertFalse(policy.isShowing());
    }
}
