/*
 * Starts the app against a stub backend whose versions collection each test supplies, then finds
 * the update tips among the shown dialogs. The tests check which version the tips show, that a
 * forced update hides the ignore button and survives a back press, and that an optional update
 * closes when ignored.
 */
package com.synero.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.synero.module.AppRun;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private Backend backend;

    private Dialog startWith(String versions) throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}],versions:" + versions + "}");
        AppRun.startApp();
        // The wait's result is ignored, so startWith returns null when no tips appear. The
        // empty-versions case relies on this.
        AppRun.waitFor(() -> tips() != null);
        return tips();
    }

    /** The update tips among the dialogs shown. */
    private static Dialog tips() {
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Tips are recognised as a showing dialog that contains tvVersionCode.
            if (d.isShowing() && d.findViewById(R.id.tvVersionCode) != null) {
                return d;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newerVersionShowsTheTipsAndAForcedOneCannotBeWavedAway() throws Exception {
        // Of the two records, the tips must show 2.1.0, the one marked forced_update 1.
        Dialog tips = startWith("[{version:'2.0.1',description:'旧版'},{version:'2.1.0',description:'修复若干问题',url:'http://dl.test/app.apk',forced_update:1}]");
        String shown = AppRun.texts(tips.getWindow().getDecorView());
        assertTrue(shown, shown.contains("V2.1.0"));
        assertTrue(shown.contains("修复若干问题"));
        assertEquals(View.GONE, tips.findViewById(R.id.umeng_update_id_ignore).getVisibility());
        // A back press must leave a forced update's tips open.
        tips.onBackPressed();
        assertTrue(tips.isShowing());
    }

    @Test
    public void optionalUpdateCanBeIgnoredAndNoRecordShowsNothing() throws Exception {
        Dialog tips = startWith("[{version:'2.1.0',description:'新功能'}]");
        tips.findViewById(R.id.umeng_update_id_ignore).performClick();
        AppRun.settle();
        assertFalse(tips.isShowing());
        // The first backend is stopped before startWith creates a second one with no version
        // records.
        backend.stop();
        assertEquals(null, startWith("[]"));
    }
}
