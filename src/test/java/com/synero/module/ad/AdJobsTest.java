/*
 * Robolectric tests for ads, run against a backend seeded with one pop-up ad at position 1003 and
 * two banner items at position 1005. The pop-up test starts the app, waits for the home page's
 * delayed ad request and taps the control that stops the ad showing again. It then restarts twice:
 * once with the record unchanged and once after changing modified_at. The banner test adds
 * ADBannerWidget views to the main screen and checks the slide count and the screen a tap opens.
 * It also checks that a position with no ads hides its slides.
 */
package com.synero.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.synero.module.AppRun;
import com.synero.module.ad.utils.AdPopWindow;
import com.synero.module.framework.widget.ADBannerWidget;
import com.synero.module.web.activity.PalauWebActivity;
import com.synero.stub.server.Backend;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Lenient JSON parsed by AppRun.backend. The pop-up item's modified_at is the field the first
     * test changes later so that the same item is served with new data.
     */
    private static final String RECORDS = "{configs:[{app:{name:'掌上城市'},index_config:{}}],ads:["
            + "{position:1003,width:600,height:800,items:[{adinfo_id:'a1',modified_at:'100',duration:3,title:'春节活动',url:'http://ad.test/1',images:[{url:'http://ad.test/1.png'}]}]},"
            + "{position:1005,items:[{adinfo_id:'b1',title:'横幅一',url:'http://ad.test/b1',images:[{url:'http://ad.test/b1.png'}]},{adinfo_id:'b2',title:'横幅二',url:'http://ad.test/b2',images:[{url:'http://ad.test/b2.png'}]}]}]}";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        backend = AppRun.backend(RECORDS);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The home page asks for its ads 2 s after it opens. */
    private static PopupWindow popUpAfterStart() {
        AppRun.startApp();
        // Moves the main looper's clock ahead by two seconds so the delayed ad request runs
        // without a real wait; waitFor then lets the response arrive and the window show.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRun.waitFor(() -> latestPopup() instanceof AdPopWindow && latestPopup().isShowing());
        return latestPopup();
    }

    @Test
    public void popUpAdShowsOnTheHomePageUntilTheUserSaysDontShowAgain() {
        PopupWindow pop = popUpAfterStart();
        assertTrue(pop instanceof AdPopWindow && pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_no_show).performClick();
        assertTrue(!pop.isShowing());

        PopupWindow again = popUpAfterStart();
        // assertSame passes only if the second start created no new popup window, so the choice
        // not to show the ad again held across the restart.
        assertSame(pop, again);

        // Editing the record in place changes what the backend serves on the next start, and the
        // test expects the new modified_at to bring a new popup window although adinfo_id is
        // unchanged.
        backend.find("ads", "position", "1003").getAsJsonArray("items").get(0).getAsJsonObject().addProperty("modified_at", "101");
        assertNotSame(pop, popUpAfterStart());
    }

    /** The slide on screen. */
    private static View shown(Banner slides) {
        // Banner wraps a ViewPager2 whose first child is its RecyclerView. The holder at
        // getCurrentItem is the page on screen, and it is null until that page has been laid out.
        androidx.recyclerview.widget.RecyclerView pages = (androidx.recyclerview.widget.RecyclerView) slides.getViewPager2().getChildAt(0);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(slides.getCurrentItem());
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void bannerInAPageShowsItsPositionsAdsAndOpensTheTappedOne() {
        Activity main = AppRun.startApp();
        ADBannerWidget banner = new ADBannerWidget(main);
        banner.setAdPos("1005");
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(banner);
        // Position 1005 is seeded with two items, so getRealCount is expected to be 2 once the
        // slides become visible.
        Banner slides = (Banner) banner.getChildAt(0);
        AppRun.waitFor(() -> slides.getVisibility() == View.VISIBLE);
        assertEquals(2, slides.getRealCount());
        AppRun.waitFor(() -> shown(slides) != null);
        // The slide first on screen is expected to be item b1, so its url must reach
        // PalauWebActivity through the web route's url extra.
        shown(slides).performClick();
        PalauWebActivity web = (PalauWebActivity) AppRun.next(PalauWebActivity.class);
        assertEquals("http://ad.test/b1", web.getIntent().getStringExtra("url"));

        ADBannerWidget empty = new ADBannerWidget(main);
        empty.setAdPos("1010");
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(empty);
        // Position 1010 has no record, so there is no condition to wait on; settle gives the
        // request time to answer before the slides are expected to be GONE.
        AppRun.settle();
        assertEquals(View.GONE, empty.getChildAt(0).getVisibility());
    }
}
