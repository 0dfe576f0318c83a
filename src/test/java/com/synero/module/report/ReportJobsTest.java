/*
 * Tests the content-report screen opened through a native dispatcher route, once signed in and
 * once signed out. The backend holds one user whose password is stored the way
 * PasswordUtil.encrypt produces it, so logging in with the plain password matches. openReport
 * dispatches the route with a JSON detail naming the reported object, and then takes the report
 * activity that was started. The signed-in test checks the stored report record and the success
 * toast. The signed-out test expects a login prompt and no record.
 */
package com.synero.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private Backend backend;
    /**
     * Receives the "response" value each dispatch callback hands back.
     */
    private final List<Object> backs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}],"
                + "users:[{uid:'7',mobile:'13800000001',nick_name:'小王',password:'" + PasswordUtil.encrypt("pw123") + "'}]}");
    }

    @After
    public void tearDown() {
        // UserUtils.INSTANCE is a singleton that lives across tests, so a login left over here
        // would turn the signed-out test into a signed-in one.
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    private Activity openReport(Activity from) {
        // The detail holds appid 42600, object thread and entity id 88, and the signed-in test
        // finds these same values again in the stored report.
        Dispatcher.dispatch("native://report/?act=index&detail=" + Uri.encode("{\"appid\":\"42600\",\"object_name\":\"thread\",\"object_entity_id\":\"88\"}"),
                from, (result, context) -> backs.add(result.get("response")));
        return AppRun.next(BaseFragmentLoadActivity.class);
    }

    @Test
    public void reportsContentWithThePickedReasonAndTellsTheCaller() {
        Activity main = AppRun.startApp();
        AppRun.logIn("13800000001", "pw123");
        Activity report = openReport(main);
        String shown = AppRun.texts(report);
        assertTrue(shown, shown.contains("举报") && shown.contains("垃圾广告") && shown.contains("其他"));
        RecyclerView reasons = report.findViewById(R.id.ptr_view);
        // Adapter position 3 is the fourth reason row, and the stored record is expected to carry
        // tag_id "4" for it.
        reasons.findViewHolderForAdapterPosition(3).itemView.performClick();
        report.findViewById(R.id.btnSubmit).performClick();
        // The report is stored before the screen finishes, so the wait covers both.
        AppRun.waitFor(() -> !backend.coll("reports").isEmpty() && report.isFinishing());
        JsonObject record = backend.coll("reports").get(0);
        assertEquals("4", record.get("tag_id").getAsString());
        assertEquals("88", record.get("object_entity_id").getAsString());
        assertEquals("42600", record.get("appid").getAsString());
        assertEquals("7", record.get("uid").getAsString());
        // The toast can show up after the record is written, so it gets a wait of its own.
        AppRun.waitFor(() -> "举报成功".equals(AppRun.toastText()));
        assertEquals("举报成功", AppRun.toastText());
        assertTrue(report.isFinishing());
    }

    @Test
    public void signedOutUserIsSentToLoginAndNothingIsReported() {
        Activity report = openReport(AppRun.startApp());
        report.findViewById(R.id.btnSubmit).performClick();
        AppRun.settle();
        // With no login, submitting shows the login prompt dialog instead of sending anything.
        assertTrue(AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("您还没有登录，请登录后继续"));
        assertTrue(backend.coll("reports").isEmpty());
    }
}
