/*
 * Robolectric test of the session log. It starts the app against a backend seeded with one app
 * config, then sends the UI-hidden trim-memory signal that Android sends when the user leaves. It
 * waits until the backend's stats collection holds a record, and checks that the first record
 * mentions logout, carries the session uuid and has appId palau.
 */
package com.app.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;

import com.synero.module.AppRun;
import com.synero.module.framework.PalauApplication;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}]}");
    }

    @After
    public void tearDown() {
        // Stops the backend started in setUp, so each test begins with only its own records.
        backend.stop();
    }

    @Test
    public void leavingTheAppUploadsTheSessionLogWithItsUuid() {
        AppRun.startApp();
        // The uuid is read after start and before leaving, which ties the uploaded log to this
        // session.
        String uuid = PalauApplication.uuid;
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        AppRun.waitFor(() -> !backend.coll("stats").isEmpty());
        String sent = backend.coll("stats").get(0).toString();
        assertTrue(sent, sent.contains("logout") && sent.contains(uuid));
        assertEquals("palau", backend.coll("stats").get(0).get("appId").getAsString());
    }
}
