/*
 * Drives the television screens end to end under Robolectric, from the main tab screen into
 * programme, list and personal screens, reached through dispatched native routes or clicks. Each
 * test seeds a stub backend with BASE plus its own collections and starts the app. It then checks
 * visible text, intent extras, and the records the backend holds afterwards. The helpers poll
 * through AppRun.waitFor because screens fill in asynchronously. Every test reaches start,
 * directly or through detail, before tearDown clears the signed-in user and stops that backend.
 */
package com.synero.module.television;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.television.activity.TVDetailActivity;
import com.synero.module.television.activity.TVMyPersonActivity;
import com.synero.module.television.activity.TVProgramListActivity;
import com.synero.stub.server.Backend;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
public class TelevisionJobsTest {
    /**
     * Left open with a trailing comma so start can append a test's own collections before closing
     * the braces. It holds one user whose stored password is PasswordUtil.encrypt of the same
     * plain password logIn uses. There are four categories, two with tpe 1 and two with tpe 2, and
     * three videos: 101 and 102 share category 21, and 201 is in 22. The single comment is on
     * video 101 and comes from uid 8, not from the seeded user 7.
     */
    static final String BASE = "configs:[{app:{name:'掌上城市'},index_config:{}}],"
            + "users:[{uid:'7',mobile:'13800000001',nick_name:'小王',mobilecheck:'1',password:'" + PasswordUtil.encrypt("pw123") + "'}],"
            + "vod_categories:[{id:'11',tpe:'1',title:'新闻回看'},{id:'12',tpe:'1',title:'综艺回看'},{id:'21',tpe:'2',title:'纪录片'},{id:'22',tpe:'2',title:'少儿'}],"
            + "vod_videos:[{id:'101',cid:'21',tpe:'2',title:'大河之源',description:'一部纪录片',released_at:'2026-12-01',"
            + "play_url:'http://127.0.0.1:18080/v101.mp4',share_link:'http://share.test/101'},{id:'102',cid:'21',title:'长江之歌'},{id:'201',cid:'22',title:'小猪佩奇'}],"
            + "vod_comments:[{id:'c1',obj_id:'101',tpe:'2',uid:'8',nick_name:'老李',content:'拍得真好',time_str:'2026-12-02'}],";
    private Backend backend;

    @After
    public void tearDown() {
        // Clearing the stored user keeps a sign-in from one test out of the next test's signed-out
        // checks.
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    private MainTabActivity start(String records) throws Exception {
        // The regex drops only the final comma before the closing brace. With records "" the seed
        // ends at the vod_comments array. With records "vod_favs:[...]," the favourites follow
        // BASE and their own trailing comma is removed.
        backend = AppRun.backend(("{" + BASE + records).replaceAll(",$", "") + "}");
        return (MainTabActivity) AppRun.startApp();
    }

    /**
     * The route is resolved against the given activity, and the started screen is then taken as
     * the expected class.
     */
    private static Activity open(Activity from, String url, Class<? extends Activity> screen) {
        Dispatcher.dispatch(url, from);
        return AppRun.next(screen);
    }

    /**
     * Sign-in happens before the route is dispatched, so the detail screen opens already signed
     * in. Waiting for the title means video 101 with tpe 2 has loaded before the caller acts.
     */
    private Activity detail(boolean signedIn) throws Exception {
        MainTabActivity main = start("");
        if (signedIn) {
            AppRun.logIn("13800000001", "pw123");
        }
        Activity detail = open(main, "native://TV?act=detail&id=101&tpe=2", TVDetailActivity.class);
        assertTrue(shows(detail, "大河之源"));
        return detail;
    }

    /** Scrolls the programme page down to its first comment and waits for the text there. */
    static boolean scrolledTo(Activity detail, String text) {
        // The pull-to-refresh wrapper holds the real RecyclerView, reached through
        // getRefreshableView.
        RecyclerView rv = ((PullToRefreshRecycleView) detail.findViewById(R.id.detailListRecycleView)).getRefreshableView();
        return AppRun.waitFor(() -> {
            // The scroll is repeated on every poll rather than done once, so it still lands after
            // rows arrive late.
            rv.scrollToPosition(1);
            return AppRun.texts(detail).contains(text);
        });
    }

    static boolean shows(Activity a, String text) {
        return AppRun.waitFor(() -> AppRun.texts(a).contains(text));
    }

    static boolean toastIs(String text) {
        return AppRun.waitFor(() -> text.equals(AppRun.toastText()));
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals text, or null;
     * partial matches do not count. When several views match, the earliest in child-index order is
     * returned.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Checking instanceof in the loop condition ends the loop on leaf views before any cast to
        // ViewGroup.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The main screen's video tab, moved to one of its pages. */
    private static Fragment videoPage(MainTabActivity main, int page) {
        main.findViewById(com.synero.module.mainapp.R.id.rbtn_2).performClick();
        // Settling lets the tab's fragment transaction finish, so the lookup by tag can find it.
        AppRun.settle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("rbtn_2");
        ((ViewPager) tab.getView().findViewById(com.synero.module.mainapp.R.id.vPager)).setCurrentItem(page);
        AppRun.settle();
        // Page 1 must hold a TVPlaybackFragment and any other page a VideoDemandFragment. If none
        // is attached, the method throws AssertionError.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (page == 1 ? f instanceof com.synero.module.television.fragment.TVPlaybackFragment
                    : f instanceof com.synero.module.television.fragment.VideoDemandFragment) {
                return f;
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * Tests pass uid 7, the seeded user, so an empty list means nothing was stored for that user.
     */
    private List<JsonObject> records(String coll, String uid) {
        return backend.filter(coll, "uid", uid);
    }

    @Test
    public void programmeRouteShowsDetailPlayerRelatedAndComments() throws Exception {
        Activity detail = detail(false);
        String texts = AppRun.texts(detail);
        // The released date and description come from video 101's seed record.
        assertTrue(texts.contains("大河之源") && texts.contains("2026-12-01") && texts.contains("一部纪录片"));
        assertTrue(texts.contains("长江之歌"));
        // Video 102 shares category 21 with 101 and is listed, while 201 from category 22 is not.
        assertFalse(texts.contains("小猪佩奇"));
        // The count is 1 because the seed holds one comment on 101.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tvCommentNum)).getText().toString());
        assertTrue(scrolledTo(detail, "拍得真好"));
        assertTrue(AppRun.texts(detail).contains("老李"));
        JzvdStd player = detail.findViewById(R.id.player);
        // The player is given the play_url of video 101.
        assertEquals("http://127.0.0.1:18080/v101.mp4", player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void commentingAddsTheCommentUnderTheProgramme() throws Exception {
        Activity detail = detail(true);
        // Signed in, tapping the input row opens the llComment panel; signed out, it asks to log
        // in instead.
        detail.findViewById(R.id.content_edt).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llComment).getVisibility());
        ((EditText) detail.findViewById(R.id.edContent)).setText("好片");
        detail.findViewById(R.id.send_btn).performClick();
        assertTrue(toastIs("评论成功!"));
        assertTrue(scrolledTo(detail, "好片"));
        // The seeded comment belongs to uid 8, so the only uid 7 record is the one just sent. It
        // must carry the route's id and tpe.
        JsonObject saved = records("vod_comments", "7").get(0);
        assertEquals("101", saved.get("obj_id").getAsString());
        assertEquals("2", saved.get("tpe").getAsString());
        assertEquals("好片", saved.get("content").getAsString());
    }

    @Test
    public void favouriteThenUnfavourite() throws Exception {
        Activity detail = detail(true);
        // One button toggles the favourite. The first click stores a uid 7 record for 101, and the
        // second removes it.
        detail.findViewById(R.id.image_collect).performClick();
        assertTrue(toastIs("收藏成功"));
        assertEquals("101", records("vod_favs", "7").get(0).get("obj_id").getAsString());
        detail.findViewById(R.id.image_collect).performClick();
        assertTrue(toastIs("取消收藏成功"));
        assertTrue(records("vod_favs", "7").isEmpty());
    }

    @Test
    public void shareOffersTheBoardAndSharesTheProgrammeLink() throws Exception {
        Activity detail = detail(false);
        // Emptying the recorded shares first makes get(0) below the share sent by this click.
        ShareAction.clearSentShares();
        detail.findViewById(R.id.image_share).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.getContentView().findViewById(com.synero.module.framework.R.id.wechat).performClick();
        AppRun.settle();
        ShareAction sent = ShareAction.sentShares().get(0);
        // The shared link and title come from video 101's share_link and title.
        assertEquals("http://share.test/101", sent.getWeb().toUrl());
        assertEquals("大河之源", sent.getWeb().getTitle());
    }

    @Test
    public void reportingACommentOnlyThanks() throws Exception {
        Activity detail = detail(false);
        assertTrue(scrolledTo(detail, "拍得真好"));
        View row = withText(detail.getWindow().getDecorView(), "拍得真好");
        // Walks up from the comment text to the first ancestor holding llReport, which is that
        // comment's row.
        while (row.findViewById(R.id.llReport) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.llReport).performClick();
        // Only the toast is checked; no backend record is read.
        assertTrue(toastIs("举报成功!"));
    }

    @Test
    public void replayTabShowsTheChannelGridAndOpensAChannel() throws Exception {
        MainTabActivity main = start("");
        Fragment replay = videoPage(main, 1);
        // The replay page lists only the tpe 1 categories, so the tpe 2 title must be absent.
        AppRun.waitFor(() -> AppRun.texts(replay.getView()).contains("综艺回看"));
        assertTrue(AppRun.texts(replay.getView()).contains("新闻回看"));
        assertFalse(AppRun.texts(replay.getView()).contains("纪录片"));
        ((View) withText(replay.getView(), "综艺回看").getParent()).performClick();
        Activity list = AppRun.next(TVProgramListActivity.class);
        assertTrue(AppRun.texts(list).contains("综艺回看"));
        // The list screen receives the chosen category's tpe.
        assertEquals("1", list.getIntent().getStringExtra("tpe"));
    }

    @Test
    public void categoryListLoadsTwentyAtATimeAndOpensTheProgramme() throws Exception {
        StringBuilder videos = new StringBuilder("vod_videos:[");
        for (int i = 1; i <= 25; i++) {
            // Builds 25 videos in category 11 with ids '9' followed by i. For example, i=1 gives
            // '91' and i=10 gives '910'; their titles run 新闻1 to 新闻25.
            videos.append(i > 1 ? "," : "").append("{id:'9").append(i).append("',cid:'11',title:'新闻").append(i).append("'}");
        }
        MainTabActivity main = start(videos + "],");
        Fragment replay = videoPage(main, 1);
        AppRun.waitFor(() -> AppRun.texts(replay.getView()).contains("新闻回看"));
        ((View) withText(replay.getView(), "新闻回看").getParent()).performClick();
        Activity list = AppRun.next(TVProgramListActivity.class);
        RecyclerView rv = ((PullToRefreshRecycleView) list.findViewById(R.id.rvProgramData)).getRefreshableView();
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() >= 20);
        // The first load stops at exactly 20 of the 25.
        assertEquals(20, rv.getAdapter().getItemCount());
        // Scrolling far past the end asks for the next page, and the remaining 5 bring the total
        // to 25.
        rv.scrollBy(0, 100000);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() > 20);
        assertEquals(25, rv.getAdapter().getItemCount());
        // Back at the top, the 新闻1 row is laid out again so withText can find it.
        rv.scrollToPosition(0);
        AppRun.settle();
        ((View) withText(list.getWindow().getDecorView(), "新闻1").getParent().getParent()).performClick();
        Activity detail = AppRun.next(TVDetailActivity.class);
        // Id 91 is the i=1 video, and tpe comes from category 11.
        assertEquals("91", detail.getIntent().getStringExtra("id"));
        assertEquals("1", detail.getIntent().getStringExtra("tpe"));
    }

    @Test
    public void videoOnDemandTabsSwitchTheProgrammeList() throws Exception {
        MainTabActivity main = start("");
        Fragment vod = videoPage(main, 2);
        AppRun.waitFor(() -> AppRun.texts(vod.getView()).contains("长江之歌"));
        // The demand page opens on the documentary tab, showing 102 but not 201 from category 22.
        assertTrue(withText(vod.getView(), "纪录片").isSelected());
        assertFalse(AppRun.texts(vod.getView()).contains("小猪佩奇"));
        // Clicking the other tab replaces the list and moves the selection.
        withText(vod.getView(), "少儿").performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(vod.getView()).contains("小猪佩奇")));
        assertFalse(AppRun.texts(vod.getView()).contains("长江之歌"));
        assertTrue(withText(vod.getView(), "少儿").isSelected());
        ((View) withText(vod.getView(), "小猪佩奇").getParent().getParent()).performClick();
        Activity detail = AppRun.next(TVDetailActivity.class);
        assertEquals("201", detail.getIntent().getStringExtra("id"));
        assertEquals("2", detail.getIntent().getStringExtra("tpe"));
    }

    @Test
    public void demandTabsStillSwitchAfterTheScreenIsRecreated() throws Exception {
        MainTabActivity main = start("");
        Fragment before = videoPage(main, 2);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(before.getView()).contains("少儿")));
        // The ActivityController is read from the shadow's private controller field so the same
        // activity can be recreated.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(main), "controller");
        MainTabActivity again = (MainTabActivity) screen.recreate().get();
        // The video tab comes back with its saved state, the restored demand page inside it.
        Fragment vod = again.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof com.synero.module.television.fragment.VideoDemandFragment).findFirst().get();
        // The restored page must load its tabs again before one can be clicked.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(vod.getView()).contains("少儿")));
        withText(vod.getView(), "少儿").performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(vod.getView()).contains("小猪佩奇")));
        withText(vod.getView(), "纪录片").performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(vod.getView()).contains("长江之歌")));
        // Switching back must clear the previous tab's videos, not add to them.
        assertFalse(AppRun.texts(vod.getView()).contains("小猪佩奇"));
    }

    @Test
    public void myFavouritesAndCommentsAndLongPressRemovesAFavourite() throws Exception {
        // Seeds one uid 7 favourite on 101 and one uid 7 comment on 102. The personal screen
        // should show 101's title under favourites and 102's title beside the comment.
        MainTabActivity main = start("vod_favs:[{obj_id:'101',tpe:'2',uid:'7',created_at:'2026-12-03'}],"
                + "vod_comments:[{id:'c2',obj_id:'102',tpe:'2',uid:'7',nick_name:'小王',content:'我的评论',time_str:'2026-12-04'}],");
        AppRun.logIn("13800000001", "pw123");
        Activity mine = open(main, "native://TV/?act=wddb", TVMyPersonActivity.class);
        assertTrue(shows(mine, "大河之源"));
        assertTrue(AppRun.texts(mine).contains("2026-12-03"));
        ViewPager pager = mine.findViewById(R.id.vPager);
        // Page 1 of the personal pager is the comments list.
        pager.setCurrentItem(1);
        assertTrue(shows(mine, "我的评论"));
        assertTrue(AppRun.texts(mine).contains("长江之歌"));
        pager.setCurrentItem(0);
        // Returning to page 0 and settling lays the favourite row out before the long press.
        AppRun.settle();

        ((View) withText(mine.getWindow().getDecorView(), "大河之源").getParent().getParent()).performLongClick();
        Dialog ask = AppRun.latestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("取消收藏？"));
        ((android.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toastIs("取消收藏成功"));
        assertTrue(records("vod_favs", "7").isEmpty());
    }

    @Test
    public void tvIndexRouteOpensNothing() throws Exception {
        MainTabActivity main = start("");
        Dispatcher.dispatch("native://TV?act=index", main);
        AppRun.settle();
        // No further started activity is queued after the index route.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void commentingSignedOutAsksToLogInFirst() throws Exception {
        Activity detail = detail(false);
        detail.findViewById(R.id.content_edt).performClick();
        assertTrue(AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("您还没有登录，请登录后继续"));
        // The panel stays hidden while the login prompt is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.llComment).getVisibility());
    }

    @Test
    public void emptyCommentIsRefusedWithoutARequest() throws Exception {
        Activity detail = detail(true);
        detail.findViewById(R.id.content_edt).performClick();
        // Sends with the edit box left empty.
        detail.findViewById(R.id.send_btn).performClick();
        assertTrue(toastIs("评论内容不能为空!"));
        // Settling lets any request finish before checking that no uid 7 comment was stored.
        AppRun.settle();
        assertTrue(records("vod_comments", "7").isEmpty());
    }
}
