/*
 * Tests the events module: the events home list with its ad, filter row and filter panel, the home
 * with no data, and the signed-in user's joined and collected tabs. RECORDS extends the
 * personal-credit fixture with ads, events, their states, areas and tags, and join and collect
 * records. setUp starts the backend before the app, and every screen is opened by dispatching a
 * native route from the kept MainTabActivity. tearDown clears the shared user singleton so no
 * login carries into the next test.
 */
package com.synero.module.saasactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.personal.PersonalCreditJobsTest;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.saasactivity.activity.ActivityMainActivity;
import com.synero.module.saasactivity.activity.ActivityMyActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    /**
     * Drops the last character of the shared fixture, which must be its closing brace, appends the
     * event collections and closes it again. User 7 joined event 3 and collected event 2, and
     * event 1 is collected only by user 8, so event 1 must never show in user 7's lists.
     */
    static final String RECORDS = PersonalCreditJobsTest.RECORDS.substring(0, PersonalCreditJobsTest.RECORDS.length() - 1)
            + ",ads:[{position:1201,items:[{title:'活动广告'}]}],"
            + "activities:[{id:'1',title:'亲子读书会',state_id:'1',state_name:'报名中',area_id:'2',tag_id:'3',start_time:'2026-01-01',end_time:'2026-01-02'},"
            + "{id:'2',title:'城市马拉松',state_id:'2',state_name:'已结束',area_id:'2',tag_id:'4',start_time:'2025-10-01',end_time:'2025-10-01'},"
            + "{id:'3',title:'社区义诊',state_id:'1',state_name:'报名中',area_id:'5',tag_id:'4',start_time:'2026-02-01',end_time:'2026-02-01'}],"
            + "activity_states:[{id:'1',name:'报名中'},{id:'2',name:'已结束'}],activity_areas:[{id:'2',name:'城东'},{id:'5',name:'城西'}],"
            + "activity_tags:[{id:'3',name:'亲子'},{id:'4',name:'公益'}],"
            + "activity_joins:[{uid:'7',activity_id:'3'}],activity_collects:[{uid:'7',activity_id:'2'},{uid:'8',activity_id:'1'}]}";

    private Backend backend;
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(RECORDS);
        Utils.init(RuntimeEnvironment.getApplication());
        main = (MainTabActivity) AppRun.startApp();
    }

    @After
    public void tearDown() {
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    /**
     * Dispatches the route from the main screen and returns the next started activity of the given
     * class.
     */
    private Activity open(String route, Class<? extends Activity> screen) {
        Dispatcher.dispatch(route, main);
        return AppRun.next(screen);
    }

    @Test
    public void eventsHomeShowsTheAdTheFilterAndFiltersTheList() {
        Activity home = open("native://activity?act=index", ActivityMainActivity.class);
        PullToRefreshRecycleView ptr = home.findViewById(R.id.ptr_view);
        RecyclerView list = ptr.getRefreshableView();
        // Loading is done once event 3 is listed and row 0 has view type 0. When there are no
        // events and no ads, the only row is of type 1, as the empty-list test shows.
        AppRun.waitFor(() -> AppRun.texts(list).contains("社区义诊") && list.getAdapter().getItemViewType(0) == 0);
        assertEquals(0, list.getAdapter().getItemViewType(0));
        String texts = AppRun.texts(list);
        // "热门" followed by a line break is the filter row's label before anything is chosen.
        assertTrue(texts, texts.contains("热门\n"));
        // Texts are joined with line breaks in view order, so the title, the date range and the
        // state must sit next to each other in this order.
        assertTrue(texts, texts.contains("亲子读书会\n2026-01-01 ~ 2026-01-02\n报名中"));
        assertTrue(texts, texts.contains("城市马拉松"));

        home.findViewById(R.id.conditionButton).performClick();
        View panel = home.findViewById(R.id.conditionView);
        // The area group has three buttons once both area records are loaded. Child 1 is area 2
        // ("城东"), and child 2 of the tag group is tag 4 ("公益").
        AppRun.waitFor(() -> ((RadioGroup) panel.findViewById(R.id.rg_area)).getChildCount() == 3);
        RadioGroup areas = panel.findViewById(R.id.rg_area);
        ((RadioButton) areas.getChildAt(1)).performClick();
        RadioGroup tags = panel.findViewById(R.id.rg_tag);
        ((RadioButton) tags.getChildAt(2)).performClick();
        panel.findViewById(R.id.btn_sure).performClick();
        // Each poll moves the main looper on by 20 ms so delayed posts from the filter change can
        // run. With area 2 and tag 4 chosen, only event 2 matches, since event 1 has tag 3 and
        // event 3 has area 5.
        AppRun.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return AppRun.texts(list).contains("热门 · 城东 · 公益");
        });
        texts = AppRun.texts(list);
        assertTrue(texts, texts.contains("热门 · 城东 · 公益"));
        assertTrue(texts, texts.contains("城市马拉松"));
        assertFalse(texts, texts.contains("亲子读书会"));
    }

    @Test
    public void eventsHomeWithoutEventsShowsOnlyTheFilter() {
        // Both collections are emptied so that neither the ad row nor any event row is built.
        backend.coll("activities").clear();
        backend.coll("ads").clear();
        Activity home = open("native://activity?act=index", ActivityMainActivity.class);
        RecyclerView list = ((PullToRefreshRecycleView) home.findViewById(R.id.ptr_view)).getRefreshableView();
        AppRun.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void myEventsAndCollectedEventsOfTheSignedInUser() {
        // The login comes before the route so the pages load user 7's records.
        AppRun.logIn("13800000001", "pw123");
        Activity my = open("native://activity?act=my", ActivityMyActivity.class);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) my.findViewById(R.id.vPager)).getAdapter();
        View joined = pages.getItem(0).getView();
        AppRun.waitFor(() -> AppRun.texts(joined).contains("社区义诊"));
        // User 7 collected event 2 but did not join it.
        assertFalse(AppRun.texts(joined).contains("城市马拉松"));
        ((TabLayout) my.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View collected = pages.getItem(1).getView();
        AppRun.waitFor(() -> AppRun.texts(collected).contains("城市马拉松"));
        assertFalse(AppRun.texts(collected).contains("亲子读书会"));
    }

    @Test
    public void myEventsSignedOutListNothing() {
        // Signed out, the joined page must not list user 7's event 3.
        Activity my = open("native://activity?act=my", ActivityMyActivity.class);
        AppRun.settle();
        assertFalse(AppRun.texts(my).contains("社区义诊"));
    }
}
