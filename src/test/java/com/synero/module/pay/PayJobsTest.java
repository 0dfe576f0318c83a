package com.synero.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.pay.views.PayActivity;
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
public class PayJobsTest {
    private Backend backend;
    /**
     * Every "response" value the pay callbacks deliver, in arrival order, so the last entry is the
     * final answer.
     */
    private final List<Object> backs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // The password is stored encrypted so that logging in with "pw123" matches; the 5.00
        // balance is below the 20.00 order amount.
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}],orders:[{pay_sn:'P1',title:'活动报名费',amount:'20.00',uid:'7'}],"
                + "users:[{uid:'7',mobile:'13800000001',balance:'5.00',password:'" + PasswordUtil.encrypt("pw123") + "'}]}");
    }

    @After
    public void tearDown() {
        // UserUtils.INSTANCE outlives a single test, so its login is cleared before the next test
        // starts.
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    @Test
    public void payingAnOrderStaysUnpaidAndTheScreenSaysSo() {
        Activity main = AppRun.startApp();
        AppRun.logIn("13800000001", "pw123");
        Dispatcher.dispatch("native://pay/?act=index&no=P1", main, (result, context) -> backs.add(result.get("response")));
        PayActivity pay = (PayActivity) AppRun.next(PayActivity.class);
        AppRun.waitFor(() -> AppRun.texts(pay).contains("微信支付"));
        String shown = AppRun.texts(pay);
        assertTrue(shown, shown.contains("活动报名费") && shown.contains("￥20.00") && shown.contains("余额：￥5.00"));
        LinearLayout channels = pay.findViewById(R.id.ll_pay_channels);
        // Taps the first channel; the test expects only the install prompt toast, with the pay
        // screen left open.
        channels.getChildAt(0).performClick();
        AppRun.waitFor(() -> "请先安装微信".equals(AppRun.toastText()));
        assertEquals("请先安装微信", AppRun.toastText());
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(pay);
        // Backing out and destroying the screen must answer "0" and drop the callback registered
        // under the intent's callBackId.
        assertEquals("0", backs.get(backs.size() - 1));
        assertNull(Dispatcher.getCallBack(pay.getIntent().getStringExtra("callBackId")));
    }

    @Test
    public void orderWithoutANumberAnswersAtOnce() {
        Dispatcher.dispatch("native://pay/?act=index&no=", AppRun.startApp(), (result, context) -> backs.add(result.get("response")));
        // Read without waiting, so an empty "no" must be answered with "3" during the dispatch
        // call itself.
        assertEquals("3", backs.get(0));
    }
}
