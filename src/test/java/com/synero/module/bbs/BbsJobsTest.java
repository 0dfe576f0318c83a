/*
 * Robolectric tests for the forum module. Each test starts the app from its splash screen against
 * a backend seeded with RECORDS, and drives screens through router URLs, taps and text lookups.
 * The static helpers find views by the text they show, tap list rows in the way each list type
 * expects, press dialog buttons and read toasts. Each helper waits through AppRun so that
 * background calls and main-looper work finish before the assertions run. The tests check both
 * what the screens show and what the backend's collections hold after a like, reply, collect,
 * report or post.
 */
package com.synero.module.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.synero.module.AppRun;
import com.synero.module.bbs.activity.bbsPersonActivity;
import com.synero.module.bbs.activity.bbsTieZiDetailActivity;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The tall screen qualifier lets more list rows be laid out at once so text lookups find them, and
 * SentBroadcasts replaces sendBroadcast for every context in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = BbsJobsTest.SentBroadcasts.class)
public class BbsJobsTest {
    /**
     * Android hands a broadcast over (parcels it) when it is sent, so the sender may reuse its Intent for the next
     * action; Robolectric keeps the sender's object until delivery. This sends a copy, as Android delivers one.
     */
    @org.robolectric.annotation.Implements(className = org.robolectric.shadows.ShadowContextImpl.CLASS_NAME)
    public static class SentBroadcasts extends org.robolectric.shadows.ShadowContextImpl {
        @Override
        @org.robolectric.annotation.Implementation
        protected void sendBroadcast(android.content.Intent intent) {
            // The copy is made before delivery, so a later change to the sender's Intent, such as
            // setting another action, does not reach the receivers of this send.
            super.sendBroadcast(new android.content.Intent(intent));
        }
    }

    /**
     * User 7 is the only user with a mobile and a password, so logIn always signs in as uid 7.
     * Thread 11 is pinned, and thread 12 is fine (is_fine) and written by user 7. Threads 14 to 16
     * have types 1, 2 and 3 with an image, a video and an audio clip. Post 22 by user 8 replies to
     * user 7's thread, which is what the reply notice and the replies list show. The credit rule
     * gives 2 points for viewing a thread.
     */
    static final String RECORDS = "{configs:[{app:{name:'掌上城市'},index_config:{}}],"
            + "users:[{uid:'7',mobile:'13800000001',nick_name:'小王',mobilecheck:'1',password:'" + PasswordUtil.encrypt("pw123") + "'},{uid:'8',nick_name:'老李'}],"
            + "ads:[{position:42202,items:[{title:'首页广告',images:[{url:'http://127.0.0.1:18080/a.png'}],url:'native://42200/?act=detail&id=11'}]},"
            + "{position:42201,items:[{title:'圈子广告',images:[{url:'http://127.0.0.1:18080/b.png'}],url:'native://42200/?act=detail&id=12'}]}],"
            + "bbs_categorys:[{id:'1',name:'亲子圈',image:'',avatar:''},{id:'2',name:'美食圈'}],"
            + "bbs_threads:[{id:'11',cate_id:'1',title:'周末去哪玩',content:'求推荐',author_id:'8',author:'老李',type:'1',released_at:'2026-12-01 10:00:00',views:'5',likes_ct:'2',is_top:'1'},"
            + "{id:'12',cate_id:'1',title:'亲子游泳',content:'哪里好',author_id:'7',author:'小王',type:'1',released_at:'2026-12-02 10:00:00',views:'1',likes_ct:'0',is_fine:'1'},"
            + "{id:'13',cate_id:'2',title:'好吃的面',content:'老街',author_id:'8',author:'老李',type:'1',released_at:'2026-12-03 10:00:00'},"
            + "{id:'14',cate_id:'2',title:'一张图',type:'1',author_id:'8',images:[{image:'http://127.0.0.1:18080/p.jpg',image_thumb:'http://127.0.0.1:18080/t.jpg',width:400,height:300}],released_at:'2026-11-03 10:00:00'},"
            + "{id:'15',cate_id:'2',title:'一段视频',type:'2',author_id:'8',media:'http://127.0.0.1:18080/v.mp4',media_thumb:'',released_at:'2026-11-02 10:00:00'},"
            + "{id:'16',cate_id:'2',title:'一段语音',type:'3',author_id:'8',media:'http://127.0.0.1:18080/a.mp3',media_len:'15',released_at:'2026-11-01 10:00:00'}],"
            + "credit_rules:[{app_id:'42200',event_code:'viewBbs',score:2,note:'浏览帖子'}],"
            + "bbs_posts:[{id:'21',thread_id:'11',pid:'0',author_id:'7',author:'小王',content:'去公园',released_at:'2026-12-01 11:00:00',like_ct:'0'},"
            + "{id:'22',thread_id:'12',pid:'0',author_id:'8',author:'老李',content:'游泳馆不错',released_at:'2026-12-02 11:00:00',like_ct:'1'}]}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(RECORDS);
    }

    @After
    public void tearDown() {
        // Clearing the profile set by logIn keeps a signed-in state from carrying over into later
        // tests.
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    /** The program from its launcher to the main screen. */
    public static MainTabActivity start() {
        // Set before the splash screen is built, so the app's startup work already sees a Wi-Fi
        // network.
        AppRun.onWifi();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Accepts the privacy dialog; unlike AppRun.startApp, this expects the dialog to be there
        // and throws if latestDialog returns null.
        AppRun.latestDialog().findViewById(com.synero.module.framework.R.id.btn_right).performClick();
        return (MainTabActivity) AppRun.next(MainTabActivity.class);
    }

    /** Signs in through the app's signed login POST and keeps the token as the app does. */
    public static void logIn() {
        // Same steps as AppRun.logIn, but with the fixed account of user 7 and without storing a
        // refresh token.
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        // The password goes through the same PasswordUtil.encrypt that built the seeded user
        // record, so both sides hold the same value.
        params.put("password", PasswordUtil.encrypt("pw123"));
        AtomicReference<DataResult<JsonObject>> out = new AtomicReference<>();
        NetworkUtils.POSTSignature("t", HostConstant.Api_Host + "v4/oauth/login", params, new PalauCallback<DataResult<JsonObject>>() {
            public void onSuccess(DataResult<JsonObject> response) {
                out.set(response);
            }

            public void onFailure(RespondBean error) {
            }
        });
        // waitFor gives up after 500 rounds. If the login fails, onFailure stores nothing, out
        // stays null and getData throws.
        AppRun.waitFor(() -> out.get() != null);
        JsonObject data = out.get().getData();
        AppCenter.INSTANCE.appConfig().setAccessToken(data.get("access_token").getAsString());
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.get("access_token_secret").getAsString());
        UserUtils.INSTANCE.updateInfo(data.get("profile").toString());
    }

    /**
     * Dispatches the route with the given activity as context, then returns the next started
     * screen of the expected class, built and set up by AppRun.next, which fails if that screen
     * never starts.
     */
    public static Activity open(Activity from, String url, Class<? extends Activity> screen) {
        Dispatcher.dispatch(url, from);
        return AppRun.next(screen);
    }

    /**
     * Polls until the text appears anywhere in the visible view tree and reports whether it did,
     * so tests can pass the full text dump as the assertion message.
     */
    public static boolean shows(Activity a, String text) {
        return AppRun.waitFor(() -> AppRun.texts(a).contains(text));
    }


    /** The deepest list row (RecyclerView or AdapterView child) that shows the text. */
    public static View row(View root, String text) {
        View found = null;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                // Only direct children of a RecyclerView or AdapterView count as rows, and
                // AppRun.texts skips views that are not VISIBLE.
                if ((g instanceof RecyclerView || g instanceof AdapterView) && AppRun.texts(child).contains(text)) {
                    found = child;
                }
                // The recursion runs after the check, so a match found deeper, such as a row of a
                // nested list, replaces the outer row. Later siblings also overwrite earlier ones,
                // so when two rows match, the last one is returned.
                View inner = row(child, text);
                if (inner != null) {
                    found = inner;
                }
            }
        }
        return found;
    }

    public static View row(Activity a, String text) {
        // Rows arrive after network responses, hence the wait. The tree is searched again because
        // the lambda's result is not kept, and on failure the message dumps all screen text.
        AppRun.waitFor(() -> row(a.getWindow().getDecorView(), text) != null);
        View r = row(a.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text + " in\n" + AppRun.texts(a), r);
        return r;
    }

    /** The row of a screen under another one, laid out as when the user comes back to it. */
    public static View relaid(Activity a, String text) {
        // Laying out first makes a screen that sat under another activity rebuild its rows from
        // their current data before the lookup.
        layOut(a);
        return row(a, text);
    }

    public static void layOut(Activity a) {
        View d = a.getWindow().getDecorView();
        // EXACTLY specs with the current size keep the decor view's bounds unchanged and only lay
        // its children out again.
        d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
        d.layout(d.getLeft(), d.getTop(), d.getRight(), d.getBottom());
    }

    /** Taps a list row as the user does. */
    public static void tap(View row) {
        // Rows of an AdapterView respond through the list's item-click listener rather than their
        // own click, so they are clicked through performItemClick with their position and id;
        // RecyclerView rows take a plain click.
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        } else {
            row.performClick();
        }
        AppRun.settle();
    }

    public static void click(View parent, int id) {
        View v = parent.findViewById(id);
        assertNotNull(v);
        v.performClick();
        AppRun.settle();
    }

    /** The window shown last (a popup or a dialog). */
    public static View topWindow() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        // The last root name is taken as the window added most recently, the popup or dialog on
        // top; at least one window must exist.
        return g.getRootView(names[names.length - 1]);
    }

    /** Presses the positive button of the alert shown last. */
    public static void confirm() {
        Dialog d = AppRun.latestDialog();
        // The positive button is looked up on whichever AlertDialog class, AndroidX or platform,
        // built the dialog.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppRun.settle();
    }

    public static String dialogText() {
        Dialog d = AppRun.latestDialog();
        // Returns an empty string rather than null when no dialog is showing, so callers can call
        // contains on the result directly.
        return d == null || !d.isShowing() ? "" : AppRun.texts(d.getWindow().getDecorView());
    }

    public static boolean toastIs(String text) {
        // Calling equals on the expected text means a null lastToast never throws; polling goes on
        // until that exact text is the latest toast.
        return AppRun.waitFor(() -> text.equals(lastToast()));
    }

    /** The text of the toast shown last (plain or with its own view, as ToastUtils shows it). */
    public static String lastToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String s = ShadowToast.getTextOfLatestToast();
        // Prefers the toast's plain text. Only when that is null or empty does it read the texts
        // of the toast's own view, trimmed of the trailing newline.
        return s != null && !s.isEmpty() ? s : t.getView() == null ? null : AppRun.texts(t.getView()).trim();
    }

    @Test
    public void homeTabOpensTheCommunityHomeWithCirclesAndThreads() {
        Activity home = open(start(), "native://42200?act=tabBarHome", BaseFragmentLoadActivity.class);
        // Waits for a thread of circle 2, then expects the circle strip and thread 11's view count
        // of 5 followed by the read label.
        assertTrue(AppRun.texts(home), shows(home, "好吃的面"));
        String texts = AppRun.texts(home);
        assertTrue(texts, texts.contains("亲子圈"));
        assertTrue(texts, texts.contains("5阅读"));
    }

    @Test
    public void circleRouteListsThatCirclesThreadsWithPinnedOnes() {
        Activity circle = open(start(), "native://42200/?act=circle&id=1&title=亲子圈", BaseFragmentLoadActivity.class);
        assertTrue(AppRun.texts(circle), shows(circle, "亲子游泳"));
        String texts = AppRun.texts(circle);
        assertTrue(texts, texts.contains("周末去哪玩"));
        // Circle 1 holds only threads 11 and 12, so a thread of circle 2 must not be listed.
        assertTrue(texts, !texts.contains("好吃的面"));
    }

    @Test
    public void detailRouteShowsTheThreadAndItsFloors() {
        Activity detail = open(start(), "native://42200/?act=detail&id=11", bbsTieZiDetailActivity.class);
        assertTrue(AppRun.texts(detail), shows(detail, "去公园"));
        assertTrue(AppRun.texts(detail).contains("帖子详情"));
        // Opening the detail is expected to raise thread 11's views on the backend from 5 to 6.
        assertEquals("6", backend.find("bbs_threads", "id", "11").get("views").getAsString());
    }

    @Test
    public void personRouteOpensMyForumCentreWithMyThreads() {
        MainTabActivity main = start();
        // Signing in first is needed because the forum centre lists the signed-in user's threads,
        // here user 7's thread 12.
        logIn();
        Activity person = open(main, "native://42200/?act=person", bbsPersonActivity.class);
        assertTrue(AppRun.texts(person), shows(person, "亲子游泳"));
        assertTrue(AppRun.texts(person).contains("我的同城"));
    }

    @Test
    public void repliesRouteListsRepliesToMe() {
        MainTabActivity main = start();
        logIn();
        Activity replies = open(main, "native://42200/?act=replies", BaseFragmentLoadActivity.class);
        // Post 22 by user 8 answers thread 12, which user 7 wrote, so it is the reply expected in
        // the replies list.
        assertTrue(AppRun.texts(replies), shows(replies, "游泳馆不错"));
    }

    private Activity circle(MainTabActivity main) {
        Activity circle = open(main, "native://42200/?act=circle&id=1&title=亲子圈", BaseFragmentLoadActivity.class);
        // The row lookup waits until thread 12 is listed, so callers get a circle whose list has
        // loaded.
        row(circle, "亲子游泳");
        return circle;
    }

    private Activity detail(String id) {
        Activity detail = open(start(), "native://42200/?act=detail&id=" + id, bbsTieZiDetailActivity.class);
        assertTrue(AppRun.texts(detail), shows(detail, "帖子详情"));
        // Settling after the title shows lets the remaining requests, such as the floors, land
        // before the test acts.
        AppRun.settle();
        return detail;
    }

    @Test
    public void homeCircleStripOpensTheCircle() {
        Activity home = open(start(), "native://42200?act=tabBarHome", BaseFragmentLoadActivity.class);
        // Taps the icon inside the strip entry of circle 2, which is expected to open that
        // circle's list.
        click(row(home, "美食圈"), R.id.iv_icon);
        Activity circle = AppRun.next(BaseFragmentLoadActivity.class);
        assertTrue(AppRun.texts(circle), shows(circle, "好吃的面"));
        assertTrue(!AppRun.texts(circle).contains("亲子游泳"));
    }

    @Test
    public void fineTabReloadsTheCircleWithFineThreadsOnly() {
        Activity circle = circle(start());
        click(circle.getWindow().getDecorView(), R.id.tv_tab_2);
        // The second tab shows fine threads only. Thread 11 is not fine, so its content must
        // disappear, while the fine thread 12 stays.
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(circle).contains("求推荐")));
        assertTrue(AppRun.texts(circle).contains("亲子游泳"));
    }

    @Test
    public void pinnedThreadRowOpensItsDetail() {
        Activity circle = circle(start());
        // listview_top is the list of pinned threads; at first only thread 11 is pinned.
        View top = circle.getWindow().getDecorView().findViewById(R.id.listview_top);
        tap(row(top, "周末去哪玩"));
        Activity detail = AppRun.next(bbsTieZiDetailActivity.class);
        assertEquals("11", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void pinnedListShowsANewPinAfterPullToRefresh() {
        Activity circle = circle(start());
        // Pinning thread 12 on the backend changes nothing on screen until the list reloads.
        backend.find("bbs_threads", "id", "12").addProperty("is_top", "1");
        View ptr = circle.findViewById(R.id.ptr_view);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            // A down, a move 1500 px lower and an up, fed straight to the pull-to-refresh view,
            // act as a long downward drag that should trigger a reload.
            ptr.onTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, action == android.view.MotionEvent.ACTION_DOWN ? 0 : 1500, 0));
        }
        assertTrue(AppRun.waitFor(() -> AppRun.texts(circle.findViewById(R.id.listview_top)).contains("亲子游泳")));
        tap(row(circle.findViewById(R.id.listview_top), "亲子游泳"));
        assertEquals("12", AppRun.next(bbsTieZiDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void circleAdOpensItsTarget() {
        Activity circle = circle(start());
        // The circle ad comes from position 42201, whose target route opens the detail of thread
        // 12.
        assertTrue(AppRun.waitFor(() -> circle.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE));
        click(circle.getWindow().getDecorView(), R.id.iv_ad);
        Activity detail = AppRun.next(bbsTieZiDetailActivity.class);
        assertEquals("12", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void newReplyNoticeIgnoredMarksRepliesSeen() {
        MainTabActivity main = start();
        logIn();
        circle(main);
        // With user 7 signed in, opening a circle is expected to bring up a notice of one new
        // comment.
        assertTrue(AppRun.waitFor(() -> dialogText().contains("你收到了1条新评论")));
        clickText(AppRun.latestDialog().getWindow().getDecorView(), "忽略");
        assertTrue(toastIs("已忽略"));
        // Ignoring is expected to store one seen entry for uid 7 in the backend's bbs_hints
        // collection.
        assertEquals(1, backend.find("bbs_hints", "uid", "7").getAsJsonArray("seen").size());
    }

    @Test
    public void newReplyNoticeViewOpensRepliesToMe() {
        MainTabActivity main = start();
        logIn();
        circle(main);
        assertTrue(AppRun.waitFor(() -> dialogText().contains("你收到了1条新评论")));
        // Choosing view in the same notice is expected to open the replies list instead.
        clickText(AppRun.latestDialog().getWindow().getDecorView(), "查看");
        Activity replies = AppRun.next(BaseFragmentLoadActivity.class);
        assertTrue(AppRun.texts(replies), shows(replies, "游泳馆不错"));
    }

    public static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
        AppRun.settle();
    }

    public static View find(View root, String text) {
        // Matches the whole text through contentEquals, not a substring, and returns the first hit
        // in depth-first order.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void cardCommentButtonOpensDetailWithTheReplyBoxOpen() {
        MainTabActivity main = start();
        logIn();
        Activity circle = circle(main);
        // After login the comment notice opens over the circle, so it is dismissed before the card
        // is tapped.
        dismissNotice();
        click(row(circle, "亲子游泳"), R.id.ll_comment);
        Activity detail = AppRun.next(bbsTieZiDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.llSendMessage).getVisibility() == View.VISIBLE));
    }

    public static void dismissNotice() {
        Dialog d = AppRun.latestDialog();
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    private void send(Activity detail, String text) {
        ((android.widget.EditText) detail.findViewById(R.id.et_feedback_content)).setText(text);
        // The reply box must already have been opened by a reply button, since send only fills the
        // field and taps send.
        click(detail.getWindow().getDecorView(), R.id.tvSend);
    }

    @Test
    public void replyToTheThreadAddsAFloorOnTop() {
        Activity detail = detail("11");
        logIn();
        click(detail.findViewById(R.id.llBottom), R.id.llRely);
        send(detail, "我也想去");
        assertTrue(toastIs("评论成功"));
        JsonObject post = backend.find("bbs_posts", "content", "我也想去");
        // pid 0 marks a reply to the thread itself rather than to a floor, and author_id 7 shows
        // the post was sent as the signed-in user.
        assertEquals("0", post.get("pid").getAsString());
        assertEquals("7", post.get("author_id").getAsString());
        assertTrue(AppRun.texts(detail), shows(detail, "我也想去"));
    }

    @Test
    public void replyToAFloorAndToItsReplyGoesUnderThatFloor() {
        Activity detail = detail("11");
        logIn();
        click(row(detail, "去公园"), R.id.llRely);
        send(detail, "哪个公园");
        assertTrue(toastIs("评论成功"));
        // A reply to floor 21 takes 21 as its pid.
        assertEquals("21", backend.find("bbs_posts", "content", "哪个公园").get("pid").getAsString());
        assertTrue(AppRun.texts(detail), shows(detail, "哪个公园"));

        click(row(detail, "哪个公园"), R.id.llRely);
        send(detail, "人民公园");
        assertTrue(AppRun.waitFor(() -> backend.find("bbs_posts", "content", "人民公园") != null));
        JsonObject nested = backend.find("bbs_posts", "content", "人民公园");
        // A reply to a reply takes that reply's id as pid and keeps floor 21 as top_pid, so it
        // stays listed under that floor.
        assertEquals(backend.find("bbs_posts", "content", "哪个公园").get("id").getAsString(), nested.get("pid").getAsString());
        assertEquals("21", nested.get("top_pid").getAsString());
    }

    @Test
    public void likeInTheDetailBarCountsOnceOnTheServer() {
        Activity detail = detail("11");
        logIn();
        click(detail.findViewById(R.id.llBottom), R.id.llLike);
        assertTrue(toastIs("点赞成功"));
        // Likes go from 2 to 3 on the server, and the like button must no longer be clickable so a
        // second like cannot be sent from the bar.
        assertEquals("3", backend.find("bbs_threads", "id", "11").get("likes_ct").getAsString());
        assertTrue(!detail.findViewById(R.id.llBottom).findViewById(R.id.llLike).isClickable());
    }

    @Test
    public void likeOnACardShowsTheNewCountAndRefusesASecondLike() {
        Activity circle = circle(start());
        click(row(circle, "周末去哪玩"), R.id.ll_like);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(row(circle, "周末去哪玩")).contains("赞3")));
        assertEquals("3", backend.find("bbs_threads", "id", "11").get("likes_ct").getAsString());
        click(row(circle, "周末去哪玩"), R.id.ll_like);
        // The second like on the card is refused with a toast, and the server count stays at 3.
        assertTrue(toastIs("该帖子您已点过赞"));
        assertEquals("3", backend.find("bbs_threads", "id", "11").get("likes_ct").getAsString());
    }

    @Test
    public void likeAFloorRaisesItsCount() {
        Activity detail = detail("12");
        click(row(detail, "游泳馆不错"), R.id.llLike);
        // Floor 22 starts at 1 like, so one tap should store 2 on the backend and show 2 in its
        // row.
        assertTrue(AppRun.waitFor(() -> "2".equals(backend.find("bbs_posts", "id", "22").get("like_ct").getAsString())));
        assertTrue(AppRun.texts(row(detail, "游泳馆不错")).contains("2"));
    }

    @Test
    public void likedNestedReplyKeepsItsCountWhenShownAgain() {
        // Adds nested reply 23 under floor 22 with 4 likes before the detail loads, so the list
        // shows it from the start.
        backend.coll("bbs_posts").add(Backend.GSON.fromJson("{id:'23',thread_id:'12',pid:'22',top_pid:'22',author_id:'8',author:'老李',"
                + "content:'哪家游泳馆',released_at:'2026-12-02 12:00:00',like_ct:'4'}", JsonObject.class));
        Activity detail = detail("12");
        logIn();
        click(row(detail, "哪家游泳馆"), R.id.llLike);
        // Waits until the row's own like count reads 5, one more than the seeded 4.
        assertTrue(AppRun.waitFor(() -> "5".contentEquals(((android.widget.TextView) row(detail, "哪家游泳馆").findViewById(R.id.tvLikes)).getText())));

        ((RecyclerView) row(detail, "哪家游泳馆").getParent()).getAdapter().notifyDataSetChanged();
        // notifyDataSetChanged rebinds every row from the adapter's data, so the count stays at 5
        // only if the like was written into that data and not just into the view.
        AppRun.settle();
        layOut(detail);
        assertEquals("5", ((android.widget.TextView) row(detail, "哪家游泳馆").findViewById(R.id.tvLikes)).getText().toString());
    }

    @Test
    public void collectTogglesOnTheServer() {
        Activity detail = detail("11");
        logIn();
        click(detail.getWindow().getDecorView(), R.id.llCollect);
        assertTrue(toastIs("收藏成功"));
        // The first tap adds a record for thread 11 and the second removes it, so collecting
        // toggles.
        assertNotNull(backend.find("bbs_collects", "thread_id", "11"));
        click(detail.getWindow().getDecorView(), R.id.llCollect);
        assertTrue(toastIs("已取消收藏"));
        assertEquals(null, backend.find("bbs_collects", "thread_id", "11"));
    }

    @Test
    public void shareInDetailCopiesTheLink() {
        // The share link is set before the detail opens, so the detail loads it with the thread.
        backend.find("bbs_threads", "id", "11").addProperty("share_link", "http://share.test/11");
        Activity detail = detail("11");
        click(detail.getWindow().getDecorView(), R.id.llShare);
        // topWindow is the share board the share button opened, and iv_copy is expected to put the
        // thread's share link on the clipboard.
        click(topWindow(), com.synero.module.share.R.id.iv_copy);
        assertTrue(toastIs("链接复制成功"));
        android.content.ClipboardManager cm = (android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.test/11", cm.getText().toString());
    }

    @Test
    public void shareOnACardOpensTheShareBoard() {
        Activity circle = circle(start());
        // The window on top is captured first, so the assertion proves that a new window was
        // added.
        View before = topWindow();
        click(row(circle, "周末去哪玩"), R.id.ll_share);
        assertTrue(topWindow() != before);
        assertNotNull(topWindow().findViewById(com.synero.module.share.R.id.wechat));
    }

    @Test
    public void reportAFloorFromItsLongPressPopup() {
        Activity detail = detail("11");
        logIn();
        // A long press on floor 21 opens a popup whose report entry leads to the report screen.
        row(detail, "去公园").findViewById(R.id.llMain).performLongClick();
        AppRun.settle();
        click(topWindow(), R.id.bbs_data_pop_report);
        Activity report = AppRun.next(BaseFragmentLoadActivity.class);
        tap(row(report, "政治敏感"));
        click(report.getWindow().getDecorView(), com.synero.module.shaibar.R.id.btnSubmit);
        assertTrue(toastIs("举报成功"));
        JsonObject r = backend.find("bbs_reports", "post_id", "21");
        // The chosen reason is expected to be stored with reason code 2 against post 21.
        assertEquals("2", r.get("reason").getAsString());
    }

    private Activity foodCircle() {
        // Route act index with id 2 opens circle 2, and the wait for thread 16 means the media
        // threads 14 to 16 are listed.
        Activity circle = open(start(), "native://42200/?act=index&id=2", BaseFragmentLoadActivity.class);
        row(circle, "一段语音");
        return circle;
    }

    @Test
    public void singleImageOnACardOpensTheFullImage() {
        Activity circle = foodCircle();
        click(row(circle, "一张图"), R.id.iv_big_pic);
        Activity viewer = AppRun.next(com.synero.module.imageviewer.ImageviewerActivity.class);
        // The viewer must get the full image, not the thumbnail, as the first entry of its url
        // array.
        assertEquals("http://127.0.0.1:18080/p.jpg", viewer.getIntent().getStringArrayExtra("url")[0]);
    }

    @Test
    public void videoCardIsSetUpWithItsMedia() {
        Activity circle = foodCircle();
        cn.jzvd.JzvdStd player = row(circle, "一段视频").findViewById(R.id.jz_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The video player is expected to be visible and set up with thread 15's media.
        assertEquals("http://127.0.0.1:18080/v.mp4", player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void audioCardShowsItsLengthAndStartsOnTap() {
        Activity circle = foodCircle();
        View card = row(circle, "一段语音");
        // The audio length is shown as 15 followed by a double quote.
        assertTrue(AppRun.texts(card), AppRun.texts(card).contains("15\""));
        com.synero.module.bbs.widget.JZRadioPlayer audio = card.findViewById(R.id.jz_audio);
        assertEquals("http://127.0.0.1:18080/a.mp3", audio.jzDataSource.getCurrentUrl().toString());
        click(card, R.id.ll_Audio);
        // The state leaves STATE_NORMAL once the tap has started playback.
        assertTrue(audio.state != cn.jzvd.Jzvd.STATE_NORMAL);
    }

    private Activity editor(MainTabActivity main) {
        logIn();
        Activity circle = circle(main);
        dismissNotice();
        // Login, circle 1, the dismissed notice and then the release button; the editor is
        // expected to show the name of the circle it was opened from.
        click(circle.getWindow().getDecorView(), R.id.release_Btn);
        Activity editor = AppRun.next(com.synero.module.bbs.activity.bbsFaTieActivity.class);
        assertTrue(AppRun.texts(editor).contains("亲子圈"));
        ((android.widget.EditText) editor.findViewById(R.id.et_title)).setText("新帖子");
        // The fixed title lets publish find the new thread on the backend.
        return editor;
    }

    private JsonObject publish(Activity editor) {
        // Taps finish and waits for the success dialog; confirming it is expected to close the
        // editor, and the thread is then looked up by its title.
        click(editor.getWindow().getDecorView(), R.id.tv_finish);
        assertTrue(AppRun.waitFor(() -> dialogText().contains("发布成功")));
        confirm();
        assertTrue(editor.isFinishing());
        return backend.find("bbs_threads", "title", "新帖子");
    }

    @Test
    public void textPostIsPublishedInTheCircle() {
        Activity editor = editor(start());
        ((android.widget.EditText) editor.findViewById(R.id.et_content)).setText("  正文内容 ");
        JsonObject t = publish(editor);
        assertEquals("1", t.get("cate_id").getAsString());
        // The content was typed with spaces around it, and the server is expected to receive it
        // trimmed, in circle 1, by user 7.
        assertEquals("正文内容", t.get("content").getAsString());
        assertEquals("7", t.get("author_id").getAsString());
    }

    @Test
    public void textPostWithoutContentIsRefused() {
        Activity editor = editor(start());
        ((android.widget.EditText) editor.findViewById(R.id.et_content)).setText("x");
        ((android.widget.EditText) editor.findViewById(R.id.et_content)).setText("");
        // The content is typed and then cleared, as a user deleting text would, so the field's
        // change handling sees an edit to empty.
        editor.findViewById(R.id.tv_finish).performClick();
        AppRun.settle();
        // A refused post must create no thread with the title.
        assertEquals(null, backend.find("bbs_threads", "title", "新帖子"));
    }

    @Test
    public void insertedTopicGoesIntoTheBody() {
        Activity editor = editor(start());
        com.synero.module.bbs.activity.bbsFaTieActivity.addTextContentAndId("亲子", "5");
        // The static call inserts a topic, which is expected to show in the body wrapped in hash
        // marks and to be posted with the content.
        assertTrue(AppRun.texts(editor), AppRun.texts(editor).contains("#亲子#"));
        JsonObject t = publish(editor);
        assertTrue(t.get("content").getAsString(), t.get("content").getAsString().contains("#亲子#"));
    }

    public static java.io.File tempFile(String name) throws Exception {
        // A real file with a little content is needed so uploads send bytes that can be compared
        // with what the backend stored.
        java.io.File f = java.io.File.createTempFile("media", name);
        java.nio.file.Files.write(f.toPath(), ("bytes of " + name).getBytes("UTF-8"));
        return f;
    }

    @Test
    public void recordedAudioIsUploadedAndPosted() throws Exception {
        Activity editor = editor(start());
        click(editor.getWindow().getDecorView(), R.id.iv_audio);
        // The started-for-result record gives back the same intent, which receiveResult needs to
        // deliver the recorder's answer.
        android.content.Intent rec = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(com.synero.module.ffmpeg.activity.AudioRecordActivity.class.getName(), rec.getComponent().getClassName());
        // audiopath and audiotime are the extras the editor reads from the recorder's result.
        android.content.Intent result = new android.content.Intent().putExtra("audiopath", tempFile(".mp3").getPath()).putExtra("audiotime", "5");
        org.robolectric.Shadows.shadowOf(editor).receiveResult(rec, Activity.RESULT_OK, result);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_aduio).getVisibility());
        // The recorded length is shown as 5 followed by two single quotes.
        assertTrue(AppRun.texts(editor).contains("5''"));
        JsonObject t = publish(editor);
        // An audio post is type 3, takes its length from audiotime and stores the uploaded file's
        // address as media.
        assertEquals("3", t.get("type").getAsString());
        assertEquals("5", t.get("media_len").getAsString());
        assertTrue(t.get("media").getAsString().startsWith("http"));
    }

    public static com.luck.picture.lib.entity.LocalMedia picked(String path, String mime) {
        com.luck.picture.lib.entity.LocalMedia m = new com.luck.picture.lib.entity.LocalMedia();
        // The same path serves as both path and real path, so whichever one the editor reads
        // points to the temp file.
        m.setPath(path);
        m.setRealPath(path);
        m.setMimeType(mime);
        m.setWidth(40);
        m.setHeight(30);
        return m;
    }


    /** Picks media in the picker the editor's button opens (the picker hands its selection to the editor's callback). */
    public static void pick(Activity editor, com.luck.picture.lib.entity.LocalMedia... media) {
        click(editor.getWindow().getDecorView(), R.id.iv_photo);
        // Calls the picker's static result listener directly with a copied ArrayList, as the
        // picker would on a confirmed selection.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(new java.util.ArrayList<>(java.util.Arrays.asList(media)));
        AppRun.settle();
        // Laying out the editor makes the photo grid create its rows, so tests can find the delete
        // buttons.
        layOut(editor);
    }

    @Test
    public void imageRemovedFromTheGridIsNotPosted() throws Exception {
        Activity editor = editor(start());
        java.io.File kept = tempFile(".png");
        pick(editor, picked(tempFile(".jpg").getPath(), "image/jpeg"), picked(kept.getPath(), "image/png"));
        RecyclerView grid = editor.findViewById(R.id.photo_recycler);
        // Grid child 0 is the first picked image, the jpg, so deleting it leaves the png.
        click(grid.getChildAt(0), com.synero.module.pictureselector.R.id.iv_del);
        JsonObject t = publish(editor);
        assertEquals(1, t.getAsJsonArray("images").size());
        assertEquals(1, backend.coll("files").size());
        // Only one file is uploaded, and its stored bytes must match the kept png.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(kept.toPath()),
                backend.blobs.get(backend.coll("files").get(0).get("id").getAsString()));
    }

    @Test
    public void imageDeletedInThePreviewLeavesATextPost() throws Exception {
        Activity editor = editor(start());
        ((android.widget.EditText) editor.findViewById(R.id.et_content)).setText("正文内容");
        // Text is set first, so the post is still valid once its only image is gone.
        pick(editor, picked(tempFile(".jpg").getPath(), "image/jpeg"));
        android.os.Bundle deleted = new android.os.Bundle();
        deleted.putInt(com.luck.picture.lib.config.PictureConfig.EXTRA_PREVIEW_DELETE_POSITION, 0);
        // Sends the picker's preview-deletion broadcast for position 0, as its preview screen
        // does; the SentBroadcasts shadow delivers a copy of the intent.
        com.luck.picture.lib.broadcast.BroadcastManager.getInstance(editor)
                .action(com.luck.picture.lib.broadcast.BroadcastAction.ACTION_DELETE_PREVIEW_POSITION).extras(deleted).broadcast();
        AppRun.settle();
        JsonObject t = publish(editor);
        assertEquals("正文内容", t.get("content").getAsString());
        // No file is uploaded after the only image was deleted, and the post keeps just its text.
        assertEquals(0, backend.coll("files").size());
    }

    @Test
    public void likeInTheDetailShowsOnTheCircleList() {
        Activity circle = circle(start());
        click(row(circle, "周末去哪玩"), R.id.llMain);
        Activity detail = AppRun.next(bbsTieZiDetailActivity.class);
        assertTrue(shows(detail, "去公园"));
        click(detail.findViewById(R.id.llBottom), R.id.llLike);
        assertTrue(toastIs("点赞成功"));
        // The circle sits under the detail screen, so relaid lays it out again before the card's
        // new count of 3 is read.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(relaid(circle, "周末去哪玩")).contains("赞3")));
    }

    private Activity person() {
        MainTabActivity main = start();
        logIn();
        Activity person = open(main, "native://42200/?act=person", bbsPersonActivity.class);
        row(person, "亲子游泳");
        return person;
    }

    private static void tab(Activity person, int i) {
        ((androidx.viewpager.widget.ViewPager) person.findViewById(R.id.vPager)).setCurrentItem(i);
        // The forum centre's pager shows my threads at 0, my comments at 1 and my collections at
        // 2.
        AppRun.settle();
    }

    @Test
    public void myThreadsOpenTheirDetail() {
        Activity person = person();
        tap(row(person, "亲子游泳"));
        assertEquals("12", AppRun.next(bbsTieZiDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void myCommentsListWhatIWroteAndOpenTheThread() {
        Activity person = person();
        tab(person, 1);
        tap(row(person, "去公园"));
        assertEquals("11", AppRun.next(bbsTieZiDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void myCollectionRemovedOnLongPress() {
        JsonObject f = new JsonObject();
        f.addProperty("thread_id", "13");
        f.addProperty("uid", "7");
        // Seeds a collection of thread 13 for user 7 before login, so it appears in the
        // collections tab.
        backend.coll("bbs_collects").add(f);
        Activity person = person();
        tab(person, 2);
        row(person, "好吃的面").performLongClick();
        AppRun.settle();
        // The long press asks for confirmation first, and only confirm removes the record on the
        // backend and the row on screen.
        assertTrue(dialogText().contains("取消收藏？"));
        confirm();
        assertTrue(AppRun.waitFor(() -> backend.find("bbs_collects", "thread_id", "13") == null));
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(person).contains("好吃的面")));
    }

    @Test
    public void viewingAThreadEarnsTheViewCredit() {
        MainTabActivity main = start();
        logIn();
        open(main, "native://42200/?act=detail&id=11", bbsTieZiDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> backend.find("users", "uid", "7").has("credits")));
        // The credit rule for viewing a thread gives 2 points, stored on user 7's record.
        assertEquals(2, backend.find("users", "uid", "7").get("credits").getAsInt());
    }


    @Test
    public void collectWithoutSignInAsksToLogIn() {
        Activity detail = detail("11");
        detail.findViewById(R.id.llCollect).performClick();
        AppRun.settle();
        // Without login, collecting is expected to show the login prompt and store nothing.
        assertTrue(dialogText().contains("您还没有登录"));
        assertTrue(backend.coll("bbs_collects").isEmpty());
    }

    @Test
    public void missingThreadShowsTheServerMessage() {
        Activity detail = detail("99");
        // Thread 99 does not exist, so the backend's error message is expected as the toast.
        assertTrue(toastIs("帖子不存在"));
    }

    @Test
    public void emptyCircleShowsNoCards() {
        backend.coll("bbs_threads").clear();
        Activity circle = open(start(), "native://42200/?act=circle&id=1&title=亲子圈", BaseFragmentLoadActivity.class);
        assertTrue(shows(circle, "0个话题"));
        // With every thread cleared, the circle is expected to report 0 topics and show no card
        // comment labels.
        assertTrue(!AppRun.texts(circle).contains("评论"));
    }
}
