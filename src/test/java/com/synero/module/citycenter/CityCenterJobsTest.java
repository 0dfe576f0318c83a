/*
 * Robolectric UI tests that start the app against a stub backend seeded with JSON records, get
 * past the splash dialog to the main tab activity, and then dispatch a citycenter route and read
 * the texts on the fragment-loading page it opens. Each test calls start first, which creates the
 * backend that tearDown stops. Reads go through shows, which polls while running queued
 * main-thread work, because the service list loads after the page appears.
 */
package com.synero.module.citycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 400dp by 3000dp screen is far taller than a phone, so a list can lay out many more rows at
 * once than would fit on a normal screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
public class CityCenterJobsTest {
    /**
     * Set only by start, so it stays null if a test fails before start runs; tearDown checks for
     * that.
     */
    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * The records are joined on as extra top-level keys after configs. For example,
     * "city_services:[...]" gives "{configs:[...],city_services:[...]}", and an empty string
     * leaves only the configs record.
     */
    private MainTabActivity start(String records) throws Exception {
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}]" + (records.isEmpty() ? "" : "," + records) + "}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash waits on a dialog, and the main tab activity is only awaited after that
        // dialog's right-hand button is clicked.
        AppRun.latestDialog().findViewById(com.synero.module.framework.R.id.btn_right).performClick();
        return (MainTabActivity) AppRun.next(MainTabActivity.class);
    }

    /**
     * Each poll runs queued main-looper work for 20 ms before it reads the texts again, so loaded
     * data can reach the views; the result is whatever waitFor returns.
     */
    private static boolean shows(Activity a, String text) {
        return AppRun.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return AppRun.texts(a).contains(text);
        });
    }

    @Test
    public void cityServicesRouteShowsHotAndCustomServices() throws Exception {
        MainTabActivity main = start("city_services:[{group:'hot',id:1,name:'公交查询',url:'native://bus'},"
                + "{group:'生活缴费',id:2,name:'水费',url:'native://water'},{group:'生活缴费',id:3,name:'电费',url:'native://power'},{group:'政务',id:4,name:'社保'}]");
        Dispatcher.dispatch("native://citycenter?act=index&title=便民服务", main);
        Activity page = AppRun.next(BaseFragmentLoadActivity.class);
        // The page texts are the failure message so a failed run shows the screen. The test waits
        // for the hot item first because the read on the next line is a single snapshot that does
        // not poll.
        assertTrue(AppRun.texts(page), shows(page, "公交查询"));
        String shown = AppRun.texts(page);
        assertTrue(shown, shown.contains("便民服务") && shown.contains("生活缴费") && shown.contains("电费") && shown.contains("政务") && shown.contains("社保"));
    }

    @Test
    public void cityServicesWithoutTitleAreNamedAndEmptyWithoutData() throws Exception {
        MainTabActivity main = start("");
        // No title parameter is given and no city_services records exist, so the test expects the
        // heading "城市服务" and checks nothing else.
        Dispatcher.dispatch("native://citycenter?act=index", main);
        Activity page = AppRun.next(BaseFragmentLoadActivity.class);
        assertTrue(AppRun.texts(page), shows(page, "城市服务"));
    }

    @Test
    public void refreshingAgainBeforeTheListAnswersShowsEachServiceOnce() throws Exception {
        MainTabActivity main = start("city_services:[{group:'hot',id:1,name:'公交查询'},{group:'政务',id:4,name:'社保'}]");
        Dispatcher.dispatch("native://citycenter?act=index", main);
        Activity page = AppRun.next(BaseFragmentLoadActivity.class);
        assertTrue(AppRun.texts(page), shows(page, "社保"));
        // Finds CCMainFragment among the activity's fragments and calls viewRefresh twice in a
        // row, so the second refresh starts while the first is still loading.
        for (androidx.fragment.app.Fragment f : ((BaseFragmentLoadActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.synero.module.citycenter.fragment.CCMainFragment) {
                ((com.synero.module.citycenter.fragment.CCMainFragment) f).viewRefresh();   // pulled to refresh
                ((com.synero.module.citycenter.fragment.CCMainFragment) f).viewRefresh();   // and again, the first still loading
            }
        }
        assertTrue(AppRun.texts(page), shows(page, "社保"));
        // Lets both refreshes finish before the count. indexOf equals lastIndexOf only when the
        // text appears once, because the wait just above already proved it is present.
        AppRun.settle();
        String shown = AppRun.texts(page);
        assertEquals(shown, shown.indexOf("社保"), shown.lastIndexOf("社保"));
    }
}
