/*
 * Feeds push messages to MyPushIntentService as JSON in a body extra and reads the resulting
 * notifications from the NotificationManager shadow. One test follows a notification's tap intent
 * through UMPushDetailActivity to the web page named in the message. The other toggles push from
 * the settings screen and checks that messages stop and then come back.
 */
package com.synero.module.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.synero.module.AppRun;
import com.synero.module.library.app.Constant;
import com.synero.module.upush.activity.UMPushDetailActivity;
import com.synero.module.web.activity.PalauWebActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}]}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void registeredAppShowsAPushedMessageAndOpensItsLink() {
        AppRun.startApp();
        // A non-empty device token after start shows that registration took place.
        assertTrue(Constant.deviceToken.length() > 0);
        // The title and text under body become the notification's title and text; extra.link names
        // the page to open.
        String body = "{\"body\":{\"title\":\"突发新闻\",\"text\":\"城区今晚停水\",\"url\":\"\"},\"extra\":{\"link\":\"" + Backend.baseUrl() + "notice.html\"}}";
        // startCommand(0, 1) hands the intent to the created service with start id 1.
        Robolectric.buildService(MyPushIntentService.class, new Intent().putExtra("body", body)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("突发新闻", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("城区今晚停水", n.extras.getString(Notification.EXTRA_TEXT));

        // The tap intent is the one saved inside the notification's PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UMPushDetailActivity.class.getName(), tap.getComponent().getClassName());
        // Starting the tap target by hand should forward to the web screen, with the link as its
        // url extra.
        Robolectric.buildActivity(UMPushDetailActivity.class, tap).setup();
        PalauWebActivity page = (PalauWebActivity) AppRun.next(PalauWebActivity.class);
        assertEquals(Backend.baseUrl() + "notice.html", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void pushSwitchedOffInSettingsStopsMessagesAndOnBringsThemBack() {
        AppRun.onWifi();
        com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://user/?act=setting", AppRun.startApp());
        android.app.Activity settings = AppRun.next(com.synero.module.personal.activity.PersonalMoreActivity.class);
        android.view.View push = settings.findViewById(com.synero.module.personal.R.id.push_switch);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first click switches push off, which the empty check after the message relies on.
        push.performClick();
        AppRun.settle();
        pushMessage("停水通知");
        AppRun.settle();
        // A fixed settle, not a wait, is used because the check is for the absence of a
        // notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        push.performClick();
        AppRun.settle();
        pushMessage("恢复供水");
        AppRun.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("恢复供水", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** A message the push channel hands to the app's push service. */
    private static void pushMessage(String title) {
        // The extra section is empty, so this message carries no link.
        String body = "{\"body\":{\"title\":\"" + title + "\",\"text\":\"城区\",\"url\":\"\"},\"extra\":{}}";
        Robolectric.buildService(MyPushIntentService.class, new Intent().putExtra("body", body)).create().startCommand(0, 1);
    }
}
