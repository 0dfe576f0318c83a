package com.synero.module.mastershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.synero.module.AppRun.row;
import static com.synero.module.AppRun.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.mastershow.activity.LiveStreamShoppingActivity;
import com.synero.module.mastershow.activity.MasterShowListActivity;
import com.synero.module.mastershow.activity.ReviewStreamShoppingActivity;
import com.synero.module.mastershow.fragment.LiveItemFragment;
import com.synero.module.pay.views.PayActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.pushflowzbtlalivc.activity.PushFlowMainZBTLAlivcActivity;
import com.synero.stub.server.Backend;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MasterShowJobsTest {
    /**
     * Room 31 is live (state 1) with a pull stream, views 5, ups 2, two chat messages and two
     * goods, of which 61 is explaining; room 32 is a replay (state 2) with two replay streams;
     * room 33 has state 0. User 7 holds 10 credits and an apply of state 2, and the gift prices
     * are 5 credits, 9.9 cash and 50 credits, so with 10 credits only the first is affordable by
     * credits. The host and port point the room socket at the local stub.
     */
    private static final String RECORDS = "{configs:[{app:{name:'掌上城市'},index_config:{},zhuboxiu_config:{zhuboxiu_host:'127.0.0.1',zhuboxiu_port:'18081'}}],"
            + "users:[{uid:'7',mobile:'13800000001',mobilecheck:'1',nick_name:'小王',credits:10,password:'" + PasswordUtil.encrypt("pw123") + "'}],"
            + "zhuboxiu_rooms:[{id:'31',name:'秋季上新',anchor_uid:'8',anchor_name:'主播阿花',state:1,stream_state:0,views:5,ups:2,comments:1,is_comment:1,show_comment:1,"
            + "share_dispatch:'http://s.test/room/31',default_image:'http://i.test/31.jpg',seat:{pull_stream:'rtmp://127.0.0.1/live/31'},begin_at:'12-17 08:00'},"
            + "{id:'32',name:'茶叶专场',anchor_name:'主播老陈',state:2,views:9,ups:4,comments:0,is_comment:1,show_comment:1},"
            + "{id:'33',name:'明日预告',anchor_name:'主播小林',state:0}],"
            + "zhuboxiu_replays:[{id:'41',room_id:'32',replay_stream:'http://v.test/32a.mp4'},{id:'42',room_id:'32',replay_stream:'http://v.test/32b.mp4'}],"
            + "zhuboxiu_msgs:[{id:'51',room_id:'31',uid:'8',nick_name:'老李',content:'来了'},{id:'52',room_id:'31',uid:'8',nick_name:'老李',content:'鲜花',imageUrl:'http://i.test/f.png'}],"
            + "zhuboxiu_goods:[{room_id:'31',goods_id:'61',goods_name:'羊毛围巾',goods_price:'99.00',goods_url:'http://shop.test/goods/61',explaining:1},"
            + "{room_id:'31',goods_id:'62',goods_name:'皮手套',goods_price:'59.00',goods_url:'http://shop.test/goods/62'}],"
            + "reward_prizes:[{id:'71',app_id:'41800',title:'鲜花',credit_price:'5',cash_price:'0',original_img:'http://i.test/f.png'},"
            + "{id:'72',app_id:'41800',title:'游艇',credit_price:'0',cash_price:'9.9',original_img:'http://i.test/y.png'},"
            + "{id:'73',app_id:'41800',title:'火箭',credit_price:'50',cash_price:'0'}],"
            + "zhuboxiu_applies:[{uid:'7',state:2}]}";
    private Backend backend;
    /**
     * The main screen reached by startApp; every route is dispatched with it as the context.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(RECORDS);
        for (String url : new String[]{"rtmp://127.0.0.1/live/31", "http://v.test/32a.mp4", "http://v.test/32b.mp4"}) {
            // Robolectric's media player fails on data sources it has no info for; registering
            // each url with a 60000 ms duration and no preparation delay lets players of these
            // urls prepare and start.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        main = AppRun.startApp();
    }

    @After
    public void tearDown() {
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    private static RecyclerView list(View root, int id) {
        // The ids name pull-to-refresh wrappers whose inner RecyclerView is the refreshable view;
        // the cast throws if the id points at any other kind of view.
        return ((PullToRefreshRecycleView) root.findViewById(id)).getRefreshableView();
    }

    private static View popup() {
        // Robolectric keeps only the latest popup window, so this returns whichever popup opened
        // last, or null if none did.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null ? null : p.getContentView();
    }

    private static String toast() {
        // Idling first lets toasts posted to the main looper appear before reading; the result
        // joins the toast's text with the texts of its custom view, and is empty rather than null
        // when no toast was shown.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast() + AppRun.texts(ShadowToast.getLatestToast().getView());
    }

    /** The url of the next screen the app starts (the web page a good opens). */
    private static String startedUrl() {
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // Each poll takes one recorded started intent, so the first non-null one is returned
        // whatever screen it targets, and its url extra may be null.
        AppRun.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0].getStringExtra("url");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Activity roomList() {
        // Without the fragment flag the route opens the list in a fragment host activity; the
        // helper returns only after the first page has at least one row.
        Dispatcher.dispatch("native://master?act=index", main);
        Activity a = AppRun.next(BaseFragmentLoadActivity.class);
        AppRun.waitFor(() -> list(a.getWindow().getDecorView(), R.id.mainListRecycleView).getAdapter().getItemCount() > 0);
        return a;
    }

    private Activity liveRoom(String id) {
        Dispatcher.dispatch("native://master?act=show&state=1&roomID=" + id, main);
        Activity room = AppRun.next(LiveStreamShoppingActivity.class);
        // A non-empty title is the sign that the room's details have loaded.
        AppRun.waitFor(() -> text(room, R.id.tvTitle).length() > 0);
        return room;
    }

    /** Lets the room socket connect and sign in to the room (the screen waits a second before it does). */
    private static void joined() {
        // Three one-second steps, each followed by settle, give the delayed connect, the sign-in
        // and their replies time to run on the main looper.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppRun.settle();
        }
    }

    @Test
    public void routeOpensTheRoomListOrHandsBackItsFragment() {
        Activity rooms = roomList();
        assertTrue(AppRun.texts(rooms).contains("示例家园"));
        HashMap<String, Object> back = new HashMap<>();
        // With fragment=1 the route hands back a fragment through the callback under the response
        // key instead of opening a screen.
        Dispatcher.dispatch("native://master?act=index&fragment=1", main, (r, c) -> back.putAll(r));
        AppRun.waitFor(() -> !back.isEmpty());
        assertTrue(back.get("response") instanceof Fragment);
    }

    @Test
    public void roomListShowsEachRoomWithItsStateAndPages() {
        // Adds 13 rooms with ids 34 to 46 and state 3, making 16 in all; the first load shows 15,
        // so one room is left for the next page.
        for (int i = 34; i <= 46; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(i));
            r.addProperty("name", "房间" + i);
            r.addProperty("state", 3);
            backend.coll("zhuboxiu_rooms").add(r);
        }
        RecyclerView rv = list(roomList().getWindow().getDecorView(), R.id.mainListRecycleView);
        assertEquals(15, rv.getAdapter().getItemCount());
        String shown = AppRun.texts(row(rv, 0)) + AppRun.texts(row(rv, 1)) + AppRun.texts(row(rv, 2));
        assertTrue(shown, shown.contains("秋季上新") && shown.contains("主播阿花") && shown.contains("直播中") && shown.contains("回看") && shown.contains("预告"));
        // tvPlay holds room 31's views, 5 as seeded.
        assertEquals("5", ((TextView) row(rv, 0).findViewById(R.id.tvPlay)).getText().toString());
        row(rv, 0);
        // Scrolling far past the end makes the list load the next page; 16 rows means it brought
        // exactly the one remaining room.
        rv.scrollBy(0, 1000000);
        assertTrue(AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 16));
        // Row 15 is room 46, the last one added, shown with the status text expected for state 3.
        assertEquals("房间46 已关闭", ((TextView) row(rv, 15).findViewById(R.id.tvTitle)).getText() + " " + ((TextView) row(rv, 15).findViewById(R.id.tvStatus)).getText());
    }

    @Test
    public void roomListOfflineShowsTheRetryPanel() throws Exception {
        // Stopping the backend before the route makes the first load fail, which is what shows the
        // retry panel.
        backend.stop();
        Dispatcher.dispatch("native://master?act=index", main);
        Activity rooms = AppRun.next(BaseFragmentLoadActivity.class);
        View panel = rooms.findViewById(R.id.rlNoInternet);
        assertTrue(AppRun.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        // A new backend from the same records serves the retry; the panel hides as soon as the
        // button is clicked, and the list then fills with the three seeded rooms.
        backend = AppRun.backend(RECORDS);
        rooms.findViewById(R.id.reConnectButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(AppRun.waitFor(() -> list(rooms.getWindow().getDecorView(), R.id.mainListRecycleView).getAdapter().getItemCount() == 3));
    }

    @Test
    public void shareFromARoomCardOpensTheShareBoard() {
        RecyclerView rv = list(roomList().getWindow().getDecorView(), R.id.mainListRecycleView);
        // Shares are counted from the size before the tap, so entries already in the list do not
        // affect the check.
        int before = ShareAction.sentShares().size();
        row(rv, 0).findViewById(R.id.ivShare).performClick();
        // The share board opens as a popup, and its wechat button sends one share.
        popup().findViewById(com.synero.module.share.R.id.wechat).performClick();
        assertTrue(AppRun.waitFor(() -> ShareAction.sentShares().size() == before + 1));
    }

    @Test
    public void approvedUserStartsLiveFromTheList() {
        AppRun.logIn("13800000001", "pw123");
        roomList().findViewById(R.id.startLive).performClick();
        // User 7's apply of state 2 lets the start button open the anchor's push-flow screen.
        AppRun.next(PushFlowMainZBTLAlivcActivity.class);
    }

    @Test
    public void pendingApplicationIsToldToWait() {
        // Setting the seeded apply to state 1 before signing in makes the start button show the
        // review dialog instead.
        backend.coll("zhuboxiu_applies").get(0).addProperty("state", 1);
        AppRun.logIn("13800000001", "pw123");
        roomList().findViewById(R.id.startLive).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.latestDialog() != null && AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("正在审核中")));
    }

    @Test
    public void guestIsAskedToSignInBeforeGoingLive() {
        // With no one signed in, the start button shows the sign-in dialog without any wait.
        roomList().findViewById(R.id.startLive).performClick();
        assertTrue(AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("您还没有登录"));
    }

    @Test
    public void tappingARoomOpensTheSwipeableRooms() {
        RecyclerView rv = list(roomList().getWindow().getDecorView(), R.id.mainListRecycleView);
        row(rv, 0).performClick();
        Activity pager = AppRun.next(MasterShowListActivity.class);
        ViewPager vp = pager.findViewById(R.id.liveViewpager);
        // The pager holds one page for each of the three seeded rooms.
        assertEquals(3, vp.getAdapter().getCount());
        AppRun.waitFor(() -> AppRun.texts(pager).contains("秋季上新"));
        // Moving to page 1 makes its LiveItemFragment the one with the user-visible hint; once it
        // shows room 32, the shared video manager should be playing room 32's first replay url.
        vp.setCurrentItem(1);
        assertTrue(AppRun.waitFor(() -> {
            for (Fragment f : ((FragmentActivity) pager).getSupportFragmentManager().getFragments()) {
                if (f instanceof LiveItemFragment && f.getUserVisibleHint() && AppRun.texts(f.getView()).contains("茶叶专场")) {
                    return true;
                }
            }
            return false;
        }));
        assertEquals("http://v.test/32a.mp4", GSYVideoManager.instance().getPlayUrl());
    }

    @Test
    public void liveRoomShowsItsStreamCountersAndCountsTheView() {
        Activity room = liveRoom("31");
        assertEquals("秋季上新", text(room, R.id.tvTitle));
        assertTrue(AppRun.waitFor(() -> "rtmp://127.0.0.1/live/31".equals(GSYVideoManager.instance().getPlayUrl())));
        // Opening room 31 raises its stored views from 5 to 6.
        assertEquals(6, backend.find("zhuboxiu_rooms", "id", "31").get("views").getAsInt());
    }

    @Test
    public void replayRoomPlaysItsReplayAndAnotherCanBePicked() {
        // auto_play=1 makes the replay screen start playing room 32's first replay as soon as it
        // opens.
        Dispatcher.dispatch("native://master?act=show&state=2&roomID=32&auto_play=1", main);
        Activity room = AppRun.next(ReviewStreamShoppingActivity.class);
        assertTrue(AppRun.waitFor(() -> "http://v.test/32a.mp4".equals(GSYVideoManager.instance().getPlayUrl())));
        room.findViewById(R.id.ivHuiKan).performClick();
        View panel = room.findViewById(R.id.ll_dialog_main_port);
        RecyclerView replays = list(panel, R.id.ptr_view_dialog);
        assertTrue(AppRun.waitFor(() -> replays.getAdapter().getItemCount() == 2));
        // Picking the second row hides the replay panel and switches playback to the 32b stream.
        row(replays, 1).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(AppRun.waitFor(() -> "http://v.test/32b.mp4".equals(GSYVideoManager.instance().getPlayUrl())));
    }

    @Test
    public void signedInViewerChatsAndSeesTheHistoryAndTheEcho() {
        AppRun.logIn("13800000001", "pw123");
        Activity room = liveRoom("31");
        RecyclerView chat = list(room.getWindow().getDecorView(), R.id.ptr_view);
        // The two seeded messages of room 31 load as history before the room is joined.
        assertTrue(AppRun.waitFor(() -> chat.getAdapter().getItemCount() == 2));
        assertTrue(rows(chat).contains("来了"));
        // The send waits until the socket has joined; the message then comes back as a third row
        // and is stored with uid 7, the signed-in user.
        joined();
        room.findViewById(R.id.tvSendMessage).performClick();
        View pop = popup();
        ((EditText) pop.findViewById(R.id.pop_content_edt)).setText("围巾还有吗");
        pop.findViewById(R.id.pop_send_btn).performClick();
        assertTrue(AppRun.waitFor(() -> chat.getAdapter().getItemCount() == 3));
        assertTrue(AppRun.texts(row(chat, 2)).contains("围巾还有吗"));
        assertEquals("7", backend.find("zhuboxiu_msgs", "content", "围巾还有吗").get("uid").getAsString());
    }

    @Test
    public void emptyChatIsRefused() {
        AppRun.logIn("13800000001", "pw123");
        Activity room = liveRoom("31");
        room.findViewById(R.id.tvSendMessage).performClick();
        // The popup's text field is left empty, so the send is refused with a toast.
        popup().findViewById(R.id.pop_send_btn).performClick();
        assertTrue(toast().contains("评论不能为空!"));
    }

    @Test
    public void appSocketJoinsTheRoomAndRefreshesTheCounters() {
        Activity room = liveRoom("31");
        // The views change to 120 in the backend only after the room has loaded with 5, so seeing
        // 120 shows the counters were refreshed after joining.
        backend.find("zhuboxiu_rooms", "id", "31").addProperty("views", 120);
        joined();
        assertTrue(AppRun.waitFor(() -> "120".equals(text(room, R.id.tvPlay))));
    }

    @Test
    public void likingARoomRaisesItsLikeCount() {
        Activity room = liveRoom("31");
        joined();
        View like = room.findViewById(R.id.ivBlackLike);
        // A down and up pair goes through the view's touch handling instead of performClick; ups
        // goes from 2 to 3 both on screen and in the backend.
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(AppRun.waitFor(() -> "3".equals(text(room, R.id.tvLike))));
        assertEquals(3, backend.find("zhuboxiu_rooms", "id", "31").get("ups").getAsInt());
    }

    @Test
    public void giftForCreditsIsPaidFromTheBalanceAndShownInTheChat() {
        AppRun.logIn("13800000001", "pw123");
        Activity room = liveRoom("31");
        joined();
        room.findViewById(R.id.ivSendGift).performClick();
        View pop = popup();
        TextView balance = pop.findViewById(R.id.tvIntegral);
        // The balance shows the user's 10 credits once it has loaded.
        assertTrue(AppRun.waitFor(() -> "10".contentEquals(balance.getText())));
        RecyclerView gifts = pop.findViewById(R.id.giftRecyclerView);
        String prices = rows(gifts);
        assertTrue(prices, prices.contains("5积分") && prices.contains("￥9.9") && prices.contains("50积分"));
        // Row 2 is the 50-credit gift, more than the 10 held, so it is refused with a toast; row 0
        // costs 5 and is sent, leaving 5 credits and adding a third chat row.
        row(gifts, 2).performClick();
        pop.findViewById(R.id.tvSendGift).performClick();
        assertTrue(toast().contains("您的积分不够"));
        row(gifts, 0).performClick();
        pop.findViewById(R.id.tvSendGift).performClick();
        RecyclerView chat = list(room.getWindow().getDecorView(), R.id.ptr_view);
        assertTrue(AppRun.waitFor(() -> chat.getAdapter().getItemCount() == 3));
        assertTrue(AppRun.texts(row(chat, 2)).contains("鲜花"));
        assertEquals(5, backend.find("users", "uid", "7").get("credits").getAsInt());
    }

    @Test
    public void paidGiftGoesToPaymentAndIsNotSentUnpaid() {
        AppRun.logIn("13800000001", "pw123");
        Activity room = liveRoom("31");
        room.findViewById(R.id.ivSendGift).performClick();
        RecyclerView gifts = popup().findViewById(R.id.giftRecyclerView);
        AppRun.waitFor(() -> gifts.getAdapter().getItemCount() == 3);
        // Row 1 is the 9.9 cash gift, so sending it goes to payment instead of the chat.
        row(gifts, 1).performClick();
        popup().findViewById(R.id.tvSendGift).performClick();
        Intent pay = null;
        // Polls up to 100 times, settling between polls and skipping other started intents, until
        // one for PayActivity appears.
        for (int i = 0; i < 100 && (pay == null || !PayActivity.class.getName().equals(pay.getComponent().getClassName())); i++) {
            AppRun.settle();
            pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The first pay order in the backend must carry the pay_sn handed to the payment screen
        // and stay unpaid, while the chat keeps only its two seeded rows.
        JsonObject order = backend.coll("pay_orders").get(0);
        assertEquals(order.get("pay_sn").getAsString(), pay.getStringExtra("pay_sn"));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(2, list(room.getWindow().getDecorView(), R.id.ptr_view).getAdapter().getItemCount());
    }

    @Test
    public void explainedGoodAndGoodsListOpenTheGood() {
        Activity room = liveRoom("31");
        View card = room.findViewById(R.id.rlInExplanationGood);
        // Good 61 is marked explaining, so the card appears once loaded, and tapping it starts a
        // screen whose url extra is that good's url.
        assertTrue(AppRun.waitFor(() -> card.getVisibility() == View.VISIBLE));
        assertEquals("羊毛围巾", text(room, R.id.goodName));
        card.performClick();
        assertEquals("http://shop.test/goods/61", startedUrl());
        room.findViewById(R.id.popGoodsList).performClick();
        RecyclerView goods = popup().findViewById(R.id.rvGoodsList);
        assertTrue(rows(goods).contains("皮手套"));
        // Row 1 in the goods popup is good 62, so its url is expected next.
        row(goods, 1).performClick();
        assertEquals("http://shop.test/goods/62", startedUrl());
    }

    @Test
    public void barrageSwitchHidesAndShowsTheChat() {
        Activity room = liveRoom("31");
        // The barrage button toggles: the first tap hides the chat list and the send button, and
        // the second shows the list again.
        room.findViewById(R.id.ivBarrage).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.ptr_view).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.tvSendMessage).getVisibility());
        room.findViewById(R.id.ivBarrage).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.ptr_view).getVisibility());
    }

    @Test
    public void shareARoomFromItsScreen() {
        Activity room = liveRoom("31");
        int before = ShareAction.sentShares().size();
        room.findViewById(R.id.ivShare).performClick();
        popup().findViewById(com.synero.module.share.R.id.wechat).performClick();
        assertTrue(AppRun.waitFor(() -> ShareAction.sentShares().size() == before + 1));
        // The share sent from the room screen carries room 31's share_dispatch url.
        assertEquals("http://s.test/room/31", ShareAction.sentShares().get(before).getWeb().toUrl());
    }

    @Test
    public void closeLeavesTheRoom() {
        Activity room = liveRoom("31");
        room.findViewById(R.id.ivClose).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void visitsOfAReplayRoomGoToTheStatistics() {
        Dispatcher.dispatch("native://master?act=show&state=2&roomID=32", main);
        Intent intent = null;
        // Keeps settling and reading recorded intents, skipping others, until the one for the
        // replay screen appears; it is then built by hand so pause and resume can be driven on it.
        while (intent == null || !intent.getComponent().getClassName().equals(ReviewStreamShoppingActivity.class.getName())) {
            AppRun.settle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ActivityController<ReviewStreamShoppingActivity> room = Robolectric.buildActivity(ReviewStreamShoppingActivity.class, intent).setup();
        // Each pause and resume gives the screen another chance to post its visit, and the rounds
        // stop, at most 20, once stats has an entry.
        for (int i = 0; i < 20 && backend.coll("stats").isEmpty(); i++) {
            room.pause().resume();
            AppRun.settle();
        }
        AppRun.waitFor(() -> !backend.coll("stats").isEmpty());
        // The stats are matched as JSON text, where & and = appear as unicode escapes, so
        // backslashes are removed and those escapes restored before looking for the detail route
        // of room 32 with app id 41800.
        String stats = backend.coll("stats").toString().replace("\\", "").replace("u0026", "&").replace("u003d", "=");
        assertTrue(stats, stats.contains("native://41800?act=detail&id=32") && stats.contains("41800"));
    }

    @Test
    public void anchorStartsAndStopsAStreamAndSeesTheRoomChat() {
        AppRun.logIn("13800000001", "pw123");
        Dispatcher.dispatch("native://pushflow?act=index", main);
        Activity anchor = AppRun.next(PushFlowMainZBTLAlivcActivity.class);
        TextView start = anchor.findViewById(com.synero.module.pushflowzbtlalivc.R.id.tvStartLive);
        // Starting the stream creates a room for anchor uid 7 in state 1, and the button switches
        // to its stop text.
        start.performClick();
        assertTrue(AppRun.waitFor(() -> "结束直播".contentEquals(start.getText())));
        // r is read again at the end without a new lookup, so the final state check relies on the
        // backend changing this same object.
        JsonObject r = backend.find("zhuboxiu_rooms", "anchor_uid", "7");
        assertEquals(1, r.get("state").getAsInt());
        joined();
        // The viewer opens the anchor's new room by its stored id, and joined runs on both sides
        // so each socket is in the room before the message is sent.
        Activity viewer = liveRoom(r.get("id").getAsString());
        joined();
        viewer.findViewById(R.id.tvSendMessage).performClick();
        ((EditText) popup().findViewById(R.id.pop_content_edt)).setText("主播好");
        popup().findViewById(R.id.pop_send_btn).performClick();
        RecyclerView chat = anchor.findViewById(com.synero.module.pushflowzbtlalivc.R.id.rvMessage);
        assertTrue(AppRun.waitFor(() -> chat.getAdapter().getItemCount() == 1));
        assertTrue(AppRun.texts(row(chat, 0)).contains("主播好"));
        // A second tap stops the stream, the button returns to its start text, and the room moves
        // to state 3.
        start.performClick();
        assertTrue(AppRun.waitFor(() -> "开始直播".contentEquals(start.getText())));
        assertEquals(3, r.get("state").getAsInt());
    }

    @Test
    public void anchorScreenClosesForAUserWithoutLiveRights() {
        // With all applies removed, user 7 has no live rights, so the anchor screen finishes
        // itself and shows a toast.
        backend.coll("zhuboxiu_applies").clear();
        AppRun.logIn("13800000001", "pw123");
        Dispatcher.dispatch("native://pushflow?act=index", main);
        Activity anchor = AppRun.next(PushFlowMainZBTLAlivcActivity.class);
        assertTrue(AppRun.waitFor(anchor::isFinishing));
        assertTrue(toast().contains("您还没有直播权限"));
    }
}
