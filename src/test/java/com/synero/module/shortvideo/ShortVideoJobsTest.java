package com.synero.module.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.synero.module.AppRun.row;
import static com.synero.module.AppRun.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.shortvideo.activity.SVPersonActivity;
import com.synero.module.shortvideo.activity.SVThreadDetailActivity;
import com.synero.module.shortvideo.activity.SVThreadPushActivity;
import com.synero.module.shortvideo.fragment.SVMyCommentsFragment;
import com.synero.module.shortvideo.fragment.SVMyRepliesFragment;
import com.synero.module.shortvideo.fragment.SVMyThreadFragment;
import com.synero.stub.server.Backend;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {
    /**
     * Seed data with two users. Only user 7 has a mobile and a stored password, which is
     * PasswordUtil.encrypt of the pw123 the tests sign in with. There are two feeds: feed 1 is a
     * video feed (feed_type 2) by user 8 with no likes, and feed 2 is an image feed (feed_type 1)
     * by user 7 with two pictures, already liked with a count of 3. There are three comments,
     * where 12 quotes 11 and 13 sits on feed 2. There is one credit rule worth 2 for
     * zanPaikeThread. Tests count on 2 feeds and 3 comments.
     */
    private static final String RECORDS = "{configs:[{app:{name:'掌上城市'},index_config:{}}],"
            + "users:[{uid:'7',mobile:'13800000001',mobilecheck:'1',nick_name:'小王',password:'" + PasswordUtil.encrypt("pw123") + "'},"
            + "{uid:'8',nick_name:'老李'}],"
            + "paike_feeds:[{id:'1',uid:'8',content:'海边日落',feed_type:'2',video_url:'http://127.0.0.1:18080/v/1.mp4',liked:0,liked_ct:0,share_url:'http://s.test/1'},"
            + "{id:'2',uid:'7',content:'街角咖啡',feed_type:'1',image:{cover:'http://i.test/a.jpg',items:['http://i.test/a.jpg','http://i.test/b.jpg']},liked:1,liked_ct:3,created_at:'2026-12-01 10:00'}],"
            + "paike_comments:[{id:'11',feed_id:'1',uid:'7',content:'真美',time:'12-01 10:00'},{id:'12',feed_id:'1',uid:'8',content:'谢谢夸奖',quote_comment_id:'11',time:'12-01 11:00'},"
            + "{id:'13',feed_id:'2',uid:'8',content:'在哪里',time:'12-02 09:00'}],"
            + "credit_rules:[{app_id:'42600',event_code:'zanPaikeThread',score:2,note:'点赞拍客'}]}";
    /**
     * Replaced by a fresh server in the offline test, so tearDown stops whichever server is
     * current.
     */
    private Backend backend;
    /**
     * Main screen started in setUp; every dispatch in this class uses it as the context.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(RECORDS);
        main = AppRun.startApp();
    }

    @After
    public void tearDown() {
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    /**
     * Dispatches the route, takes the next started activity of the given type, and waits until its
     * list has at least one row, so callers can read rows at once. The screen must contain
     * R.id.ptr_view, or list() fails.
     */
    private Activity open(String route, Class<? extends Activity> screen) {
        Dispatcher.dispatch(route, main);
        Activity a = AppRun.next(screen);
        AppRun.waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getItemCount() > 0);
        return a;
    }

    /**
     * The rows sit inside a PullToRefreshRecycleView, and getRefreshableView returns its inner
     * RecyclerView. This overload serves fragment views; the Activity overload searches the decor
     * view.
     */
    private static RecyclerView list(View root) {
        return ((PullToRefreshRecycleView) root.findViewById(R.id.ptr_view)).getRefreshableView();
    }

    private static RecyclerView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /**
     * Runs pending main-looper work first, so a toast posted by a callback has been shown. Returns
     * the toast text plus the texts of its view, or an empty string when there is no toast, so
     * contains() checks never meet null.
     */
    private static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast() + AppRun.texts(ShadowToast.getLatestToast().getView());
    }

    /**
     * Content view of the most recent PopupWindow, or null when none has been shown.
     */
    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null ? null : p.getContentView();
    }

    /**
     * Looks up a backend record by its id field; the delete test waits for this to return null.
     */
    private JsonObject rec(String coll, String id) {
        return backend.find(coll, "id", id);
    }

    @Test
    public void routeOpensTheFeedScreenOrHandsBackTheFeedFragment() {
        // Without the fragment flag, the route opens a screen that hosts the feed.
        Activity feed = open("native://42600/?act=index", BaseFragmentLoadActivity.class);
        assertTrue(AppRun.texts(feed).contains("拍客"));
        HashMap<String, Object> back = new HashMap<>();
        // With fragment=1, the callback receives a Fragment under the key response.
        Dispatcher.dispatch("native://42600/?act=index&fragment=1", main, (result, c) -> back.putAll(result));
        AppRun.waitFor(() -> !back.isEmpty());
        assertTrue(back.get("response") instanceof Fragment);
    }

    @Test
    public void feedShowsThreadsAndLoadsTheNextPageAtTheEnd() {
        // Adds feeds 3 to 22, making 22 in all. The first page shows 20 of them, so the last two
        // appear only after the next page loads.
        for (int i = 3; i <= 22; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("id", String.valueOf(i));
            f.addProperty("uid", "8");
            f.addProperty("content", "帖子" + i);
            backend.coll("paike_feeds").add(f);
        }
        RecyclerView rv = list(open("native://42600/?act=index", BaseFragmentLoadActivity.class));
        assertEquals(20, rv.getAdapter().getItemCount());
        String first = AppRun.texts(row(rv, 0));
        // Row 0 is feed 1 by user 8; with a like count of 0, the count view shows the like word
        // instead of a number.
        assertTrue(first, first.contains("海边日落") && first.contains("老李") && first.contains("赞") && first.contains("2"));
        // Row 1 is feed 2, whose liked_ct of 3 is shown.
        assertTrue(AppRun.texts(row(rv, 1)).contains("3"));
        row(rv, 0);
        // Scrolling far past the end triggers the next-page load; waitFor returns whether the
        // count reached 22 in time.
        rv.scrollBy(0, 1000000);
        assertTrue(AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 22));
        assertTrue(AppRun.texts(row(rv, 21)).contains("帖子22"));
    }

    @Test
    public void offlineFeedShowsTheRetryPanelThatReloadsOnceOnline() throws Exception {
        // With the server stopped and no active network, the first load fails and the no-internet
        // panel is shown.
        backend.stop();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity feed = open("native://42600/?act=index", BaseFragmentLoadActivity.class);
        View panel = feed.findViewById(R.id.rlNoInternet);
        assertTrue(AppRun.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        // A fresh server is up, but the device still reports no network, so the first retry leaves
        // the panel visible.
        backend = AppRun.backend(RECORDS);
        feed.findViewById(R.id.reConnectButton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Once on Wi-Fi, a retry hides the panel and reloads the two seeded feeds.
        AppRun.onWifi();
        feed.findViewById(R.id.reConnectButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(AppRun.waitFor(() -> list(feed).getAdapter().getItemCount() == 2));
    }

    @Test
    public void likeAndUnlikeAThreadFromTheFeed() {
        RecyclerView rv = list(open("native://42600/?act=index", BaseFragmentLoadActivity.class));
        // Row 0's views are captured once, and the waits poll their text as each like result
        // arrives.
        View like = row(rv, 0).findViewById(R.id.ll_like);
        TextView count = row(rv, 0).findViewById(R.id.tv_like_num);
        like.performClick();
        assertTrue(AppRun.waitFor(() -> "1".contentEquals(count.getText())));
        // The backend record flips liked to 1. The second tap returns liked_ct to 0, and the count
        // goes back to the like word.
        assertEquals(1, rec("paike_feeds", "1").get("liked").getAsInt());
        like.performClick();
        assertTrue(AppRun.waitFor(() -> "赞".contentEquals(count.getText())));
        assertEquals(0, rec("paike_feeds", "1").get("liked_ct").getAsInt());
    }

    @Test
    public void likedVideoStaysLikedWhenItsRowIsShownAgain() {
        // Signed in here, unlike the anonymous like test above.
        AppRun.logIn("13800000001", "pw123");
        RecyclerView rv = list(open("native://42600/?act=index", BaseFragmentLoadActivity.class));
        TextView count = row(rv, 0).findViewById(R.id.tv_like_num);
        row(rv, 0).findViewById(R.id.ll_like).performClick();
        assertTrue(AppRun.waitFor(() -> "1".contentEquals(count.getText())));
        // Rebinding every row checks that the liked count survives a fresh bind rather than living
        // only in the view that was tapped.
        rv.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) row(rv, 0).findViewById(R.id.tv_like_num)).getText().toString());
    }

    @Test
    public void shareBoardSharesTheThreadLinkOrCopiesIt() {
        RecyclerView rv = list(open("native://42600/?act=index", BaseFragmentLoadActivity.class));
        // setUp here does not clear recorded shares, so indexes are taken relative to the count
        // before the tap.
        int before = ShareAction.sentShares().size();
        row(rv, 0).findViewById(R.id.iv_share).performClick();
        // The board's view ids belong to the share module's R class.
        popup().findViewById(com.synero.module.share.R.id.wechat).performClick();
        assertTrue(AppRun.waitFor(() -> ShareAction.sentShares().size() == before + 1));
        assertEquals("http://s.test/1", ShareAction.sentShares().get(before).getWeb().toUrl());
        assertEquals("海边日落", ShareAction.sentShares().get(before).getWeb().getTitle());
        // Each tap on iv_share shows a new board, so popup() is read again.
        row(rv, 0).findViewById(R.id.iv_share).performClick();
        popup().findViewById(com.synero.module.share.R.id.iv_copy).performClick();
        assertTrue(toast().contains("链接复制成功"));
        // The copied text is feed 1's share_url.
        assertEquals("http://s.test/1", ((android.content.ClipboardManager) main.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void threadDetailOpensFromTheFeedRow() {
        RecyclerView rv = list(open("native://42600/?act=index", BaseFragmentLoadActivity.class));
        // Row 1 is the image feed 2 by user 7.
        row(rv, 1).performClick();
        Activity detail = AppRun.next(SVThreadDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(detail).contains("街角咖啡")));
        String shown = AppRun.texts(detail);
        // The header counts the author's works and the thread's comments: user 7 has one feed, and
        // feed 2 has one comment (13).
        assertTrue(shown, shown.contains("小王") && shown.contains("作品1") && shown.contains("1条评论"));
    }

    @Test
    public void imageThreadShowsItsPicturesInAPager() {
        Activity detail = open("native://42600?act=detail&id=2", SVThreadDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.vp_photo);
        assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null));
        // Two pages, one for each entry of image.items; the video view stays hidden for an image
        // thread.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.vv_play).getVisibility());
        pager.setCurrentItem(1);
        AppRun.settle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void videoThreadPlaysPausesAndSeeks() {
        // Feed 1 is the video feed, so the VideoView is shown with its video_url.
        Activity detail = open("native://42600?act=detail&id=1", SVThreadDetailActivity.class);
        VideoView video = detail.findViewById(R.id.vv_play);
        assertTrue(AppRun.waitFor(() -> video.getVisibility() == View.VISIBLE));
        assertEquals("http://127.0.0.1:18080/v/1.mp4", shadowOf(video).getVideoURIString());
        // The 83000 ms duration goes to both the VideoView shadow and a MediaPlayer shadow,
        // because the prepared callback reads the player it receives.
        shadowOf(video).setDuration(83000);
        MediaPlayer player = new MediaPlayer();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1:18080/v/1.mp4"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(83000, 0));
        try {
            player.setDataSource("http://127.0.0.1:18080/v/1.mp4");
            player.prepare();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The prepared listener is invoked directly with the prepared player; 83000 ms formats as
        // 01:23 in minutes and seconds.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals("01:23", ((TextView) detail.findViewById(R.id.textViewTime)).getText().toString());
        View pause = detail.findViewById(R.id.iv_pause);
        // A touch toggles playback. The first touch starts the video and hides the pause icon; the
        // second pauses it and shows the icon.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, pause.getVisibility());
        SeekBar seek = detail.findViewById(R.id.seekBar);
        // Progress is in milliseconds, as 30000 becoming 00:30 shows. Releasing the thumb seeks,
        // and the 600 ms idle lets the position label update.
        seek.setProgress(30000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("00:30", ((TextView) detail.findViewById(R.id.textViewCurrentPosition)).getText().toString());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(!video.isPlaying() && pause.getVisibility() == View.VISIBLE);
    }

    @Test
    public void commentsShowWithTheCommentTheyQuote() {
        RecyclerView rv = list(open("native://42600?act=detail&id=1", SVThreadDetailActivity.class));
        // Feed 1 has two comments, 11 and 12.
        assertEquals(2, rv.getAdapter().getItemCount());
        String rows = rows(rv);
        // A row joins the name and time with a newline; comment 12 quotes 11, so row 1 also shows
        // the quoted text.
        assertTrue(rows, rows.contains("小王\n12-01 10:00") && rows.contains("谢谢夸奖") && rows.contains("老李"));
        assertTrue(AppRun.texts(row(rv, 1)).contains("真美"));
    }

    @Test
    public void signedInUserPostsACommentAndAReply() {
        // Signed in as user 7.
        AppRun.logIn("13800000001", "pw123");
        Activity detail = open("native://42600?act=detail&id=2", SVThreadDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("街角咖啡"));
        // The comment box is opened before the text is typed and sent.
        detail.findViewById(R.id.tv_goto_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_comment)).setText("咖啡好喝");
        detail.findViewById(R.id.tv_send_comment).performClick();
        assertTrue(AppRun.waitFor(() -> list(detail).getAdapter().getItemCount() == 2));
        assertTrue(rows(list(detail)).contains("咖啡好喝"));
        // After the post, the seeded comment 13 is at row 1. Long-pressing it and choosing reply
        // stores the reply with quote_comment_id 13.
        row(list(detail), 1).performLongClick();
        popup().findViewById(R.id.tv_reply).performClick();
        ((EditText) detail.findViewById(R.id.et_comment)).setText("就在街角");
        detail.findViewById(R.id.tv_send_comment).performClick();
        assertTrue(AppRun.waitFor(() -> list(detail).getAdapter().getItemCount() == 3));
        JsonObject reply = backend.find("paike_comments", "content", "就在街角");
        assertEquals("13", reply.get("quote_comment_id").getAsString());
        assertEquals("7", reply.get("uid").getAsString());
    }

    @Test
    public void emptyCommentIsRefusedWithAHint() {
        AppRun.logIn("13800000001", "pw123");
        Activity detail = open("native://42600?act=detail&id=2", SVThreadDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("街角咖啡"));
        detail.findViewById(R.id.tv_goto_comment).performClick();
        detail.findViewById(R.id.tv_send_comment).performClick();
        // Nothing is sent: the collection still holds only the three seeded comments.
        assertTrue(toast().contains("请输入内容"));
        assertEquals(3, backend.coll("paike_comments").size());
    }

    @Test
    public void commentByAGuestAsksToSignInFirst() {
        // No sign-in: sending shows a login dialog instead of posting.
        Activity detail = open("native://42600?act=detail&id=2", SVThreadDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("街角咖啡"));
        ((EditText) detail.findViewById(R.id.et_comment)).setText("路过");
        detail.findViewById(R.id.tv_send_comment).performClick();
        assertTrue(AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("您还没有登录"));
        assertEquals(3, backend.coll("paike_comments").size());
    }

    @Test
    public void likeAndUnlikeAComment() {
        // Comment 11 is row 0; its liked field goes to 1 and then back to 0.
        RecyclerView rv = list(open("native://42600?act=detail&id=1", SVThreadDetailActivity.class));
        TextView count = row(rv, 0).findViewById(R.id.tv_like_num);
        row(rv, 0).findViewById(R.id.ll_comment_like).performClick();
        assertTrue(AppRun.waitFor(() -> "1".contentEquals(count.getText())));
        assertEquals(1, rec("paike_comments", "11").get("liked").getAsInt());
        row(rv, 0).findViewById(R.id.ll_comment_like).performClick();
        assertTrue(AppRun.waitFor(() -> "赞".contentEquals(count.getText())));
        assertEquals(0, rec("paike_comments", "11").get("liked").getAsInt());
    }

    @Test
    public void reportACommentFromItsMenu() {
        AppRun.logIn("13800000001", "pw123");
        RecyclerView rv = list(open("native://42600?act=detail&id=1", SVThreadDetailActivity.class));
        // Long-pressing comment 11 and choosing report opens the report module's screen.
        row(rv, 0).performLongClick();
        popup().findViewById(R.id.tv_report).performClick();
        Activity report = AppRun.next(BaseFragmentLoadActivity.class);
        RecyclerView reasons = report.findViewById(com.synero.module.report.R.id.ptr_view);
        // Picks the first reason in the list.
        row(reasons, 0).performClick();
        report.findViewById(com.synero.module.report.R.id.btnSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> backend.coll("reports").size() == 1));
        JsonObject r = backend.coll("reports").get(0);
        // The report names app 42600, object paike_comment and entity 11, joined for a single
        // comparison.
        assertEquals("42600/paike_comment/11", r.get("appid").getAsString() + "/" + r.get("object_name").getAsString() + "/" + r.get("object_entity_id").getAsString());
    }

    /**
     * Signs in as user 7, opens the feed, taps the post button, and returns the post screen.
     */
    private Activity pushScreen() {
        AppRun.logIn("13800000001", "pw123");
        Activity feed = open("native://42600/?act=index", BaseFragmentLoadActivity.class);
        feed.findViewById(R.id.iv_push).performClick();
        return AppRun.next(SVThreadPushActivity.class);
    }

    /** Taps a pick button; the picker the app opens answers with the file, as it does once the user has chosen it. */
    private static void pick(View button, File file, String mime) throws InterruptedException {
        Thread.sleep(900); // the picker ignores a second tap within 800 ms
        // Thread.sleep moves only wall time, so the looper clock is advanced as well before the
        // next tap.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        button.performClick();
        // Checks that the tap launched the picture selector before answering it.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture.lib.PictureSelector"));
        // Answers through the selector's static result listener with a one-item mutable list.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media(file, mime))));
    }

    /**
     * Builds a LocalMedia with only its path, real path and mime type set.
     */
    private static LocalMedia media(File file, String mime) {
        LocalMedia m = new LocalMedia();
        m.setPath(file.getPath());
        m.setRealPath(file.getPath());
        m.setMimeType(mime);
        return m;
    }

    @Test
    public void postAThreadWithPickedImages() throws Exception {
        Activity push = pushScreen();
        // A temp file with known bytes, so the uploaded blob can be compared afterwards.
        File pic = File.createTempFile("pick", ".jpg");
        Files.write(pic.toPath(), "picture bytes".getBytes("UTF-8"));
        pick(push.findViewById(R.id.iv_photo), pic, "image/jpeg");
        ((EditText) push.findViewById(R.id.et_content)).setText("新开的面包店");
        push.findViewById(R.id.tv_finish).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.latestDialog() != null && AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("发布成功")));
        JsonObject posted = backend.find("paike_feeds", "content", "新开的面包店");
        // feed_type 1 marks a picture thread, as in the seed.
        assertEquals("1", posted.get("feed_type").getAsString());
        // Follows the stored image url to its files record, then compares the uploaded blob bytes.
        String url = posted.getAsJsonObject("image").getAsJsonArray("items").get(0).getAsString();
        JsonObject file = backend.find("files", "url", url);
        assertEquals("picture bytes", new String(backend.blobs.get(file.get("id").getAsString()), "UTF-8"));
    }

    @Test
    public void postAThreadWithOneVideo() throws Exception {
        Activity push = pushScreen();
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), "video bytes".getBytes("UTF-8"));
        // The width, height, duration and a frame at 500000 microseconds give the post screen a
        // size, a length and a cover frame for the clip.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        pick(push.findViewById(R.id.iv_video), clip, "video/mp4");
        ((EditText) push.findViewById(R.id.et_content)).setText("海浪");
        push.findViewById(R.id.tv_finish).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.latestDialog() != null && AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("发布成功")));
        JsonObject posted = backend.find("paike_feeds", "content", "海浪");
        // feed_type 2 marks a video thread.
        assertEquals("2", posted.get("feed_type").getAsString());
        JsonObject file = backend.find("files", "url", posted.get("video_url").getAsString());
        assertEquals("video bytes", new String(backend.blobs.get(file.get("id").getAsString()), "UTF-8"));
        // The cover taken from the clip is uploaded too and is referenced by image.cover.
        assertNotNull(backend.find("files", "url", posted.getAsJsonObject("image").get("cover").getAsString()));
    }

    @Test
    public void pickedPictureIsPreviewedAndPickedVideoPlays() throws Exception {
        Activity push = pushScreen();
        File pic = File.createTempFile("pick", ".jpg");
        pick(push.findViewById(R.id.iv_photo), pic, "image/jpeg");
        RecyclerView grid = push.findViewById(R.id.photo_recycler);
        Thread.sleep(900); // the selector ignores a second call within 800 ms
        row(grid, 0).performClick();
        Activity preview = AppRun.next(com.luck.picture.lib.PictureExternalPreviewActivity.class);
        // The preview shows position 1 of 1.
        assertTrue(AppRun.texts(preview), AppRun.texts(preview).contains("1/1"));
        // The picture is deleted before a video is picked.
        row(grid, 0).findViewById(com.synero.module.pictureselector.R.id.iv_del).performClick();
        File clip = File.createTempFile("clip", ".mp4");
        // Only a frame is registered for this clip, with no size or duration.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        pick(push.findViewById(R.id.iv_video), clip, "video/mp4");
        push.findViewById(R.id.iv_video_thumb).performClick();
        Activity player = AppRun.next(com.synero.module.ffmpeg.activity.VideoPlayerActivity.class);
        VideoView video = player.findViewById(com.synero.module.ffmpeg.R.id.video_view);
        // Tapping the thumbnail plays the local file path.
        assertEquals(clip.getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void pictureDeletedFromTheGridIsNotPublished() throws Exception {
        Activity push = pushScreen();
        File kept = File.createTempFile("pick", ".jpg");
        Files.write(kept.toPath(), "kept bytes".getBytes("UTF-8"));
        Thread.sleep(900); // the picker ignores a second tap within 800 ms
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        push.findViewById(R.id.iv_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Two pictures are picked at once, and the first is an empty temp file.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(java.util.Arrays.asList(
                media(File.createTempFile("pick", ".jpg"), "image/jpeg"), media(kept, "image/jpeg"))));
        // Deleting row 0 removes the first pick, leaving the kept file as the only item.
        row(push.findViewById(R.id.photo_recycler), 0).findViewById(com.synero.module.pictureselector.R.id.iv_del).performClick();
        ((EditText) push.findViewById(R.id.et_content)).setText("只留一张");
        push.findViewById(R.id.tv_finish).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.latestDialog() != null && AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("发布成功")));
        com.google.gson.JsonArray items = backend.find("paike_feeds", "content", "只留一张").getAsJsonObject("image").getAsJsonArray("items");
        assertEquals(1, items.size());
        JsonObject file = backend.find("files", "url", items.get(0).getAsString());
        assertEquals("kept bytes", new String(backend.blobs.get(file.get("id").getAsString()), "UTF-8"));
    }

    @Test
    public void postWithoutTextIsRefused() throws Exception {
        Activity push = pushScreen();
        File pic = File.createTempFile("pick", ".jpg");
        pick(push.findViewById(R.id.iv_photo), pic, "image/jpeg");
        // A picture but no text: a toast refuses the post, and the feed count stays at the two
        // seeded feeds.
        push.findViewById(R.id.tv_finish).performClick();
        assertTrue(toast().contains("请输入内容。"));
        assertEquals(2, backend.coll("paike_feeds").size());
    }


    /**
     * Selects the tab, settles, and returns the first attached fragment of the wanted type; fails
     * with that type's name if none is attached.
     */
    private Fragment tab(Activity person, int index, Class<? extends Fragment> type) {
        ((com.androidkun.xtablayout.XTabLayout) person.findViewById(R.id.tabLayout)).getTabAt(index).select();
        AppRun.settle();
        for (Fragment f : ((FragmentActivity) person).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void myCentreShowsMyThreadsAndDeletesOne() {
        AppRun.logIn("13800000001", "pw123");
        Dispatcher.dispatch("native://42600?act=person", main);
        Activity person = AppRun.next(SVPersonActivity.class);
        // Tab labels as joined by AppRun.texts, one per line.
        assertTrue(AppRun.texts(person).contains("发帖\n评论\n回复"));
        // Tab 0 lists user 7's threads, which is only feed 2.
        RecyclerView mine = list(tab(person, 0, SVMyThreadFragment.class).getView());
        assertTrue(AppRun.waitFor(() -> mine.getAdapter().getItemCount() == 1));
        assertTrue(AppRun.texts(row(mine, 0)).contains("街角咖啡"));
        row(mine, 0).performLongClick();
        Dialog ask = AppRun.latestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("删除帖子？"));
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The record leaves the backend before the success toast is checked.
        assertTrue(AppRun.waitFor(() -> rec("paike_feeds", "2") == null));
        assertTrue(AppRun.waitFor(() -> toast().contains("删除帖子成功")));
    }

    @Test
    public void myCentreListsMyCommentsAndRepliesToMe() {
        AppRun.logIn("13800000001", "pw123");
        Dispatcher.dispatch("native://42600?act=person", main);
        Activity person = AppRun.next(SVPersonActivity.class);
        // User 7 wrote one comment: 11, on feed 1.
        RecyclerView comments = list(tab(person, 1, SVMyCommentsFragment.class).getView());
        assertTrue(AppRun.waitFor(() -> comments.getAdapter().getItemCount() == 1));
        assertTrue(AppRun.texts(row(comments, 0)).contains("海边日落\n"));
        RecyclerView replies = list(tab(person, 2, SVMyRepliesFragment.class).getView());
        // Two replies reach user 7: comment 12, which quotes 11, and comment 13 on user 7's own
        // feed 2. The rows also show the quoted text.
        assertTrue(AppRun.waitFor(() -> replies.getAdapter().getItemCount() == 2));
        String shown = rows(replies);
        assertTrue(shown, shown.contains("谢谢夸奖") && shown.contains("真美") && shown.contains("在哪里"));
    }

    @Test
    public void likingAThreadEarnsTheCreditsTheServerGives() {
        AppRun.logIn("13800000001", "pw123");
        Activity detail = open("native://42600?act=detail&id=1", SVThreadDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("海边日落"));
        // Liking feed 1 matches the seeded rule worth 2, shown as +2 and stored on user 7, whose
        // record has no credits field at first.
        detail.findViewById(R.id.ll_like).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.latestDialog() != null && AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("+2")));
        assertEquals(2, backend.find("users", "uid", "7").get("credits").getAsInt());
    }

    @Test
    public void shareSheetSharesToWeChatAndHandsBackCollectAndReport() {
        // JSON carrying the share fields and the report target, URL-encoded into the route's
        // detail parameter.
        String detail = "{\"share_platform\":\"all\",\"share_title\":\"街角咖啡\",\"share_url\":\"http://s.test/2\",\"isCollect\":\"0\",\"isReport\":\"0\","
                + "\"report_appId\":\"42600\",\"report_object_name\":\"paike\",\"report_object_entity_id\":\"2\"}";
        List<Object> back = new java.util.ArrayList<>();
        // Each answer's response value is collected in arrival order.
        Dispatcher.dispatch("native://sharereport?act=index&detail=" + java.net.URLEncoder.encode(detail), main, (r, c) -> back.add(r.get("response")));
        AppRun.settle();
        View sheet = popup();
        int before = ShareAction.sentShares().size();
        // WeChat shares the link and answers with the detail echoed back.
        sheet.findViewById(R.id.wechat).performClick();
        assertTrue(AppRun.waitFor(() -> back.size() == 1));
        assertEquals("http://s.test/2", ShareAction.sentShares().get(before).getWeb().toUrl());
        assertTrue(String.valueOf(back.get(0)).contains("\"share_platform\":\"all\""));
        // Collect and report share nothing; they answer with action fav and action report, in tap
        // order.
        sheet.findViewById(R.id.collect).performClick();
        sheet.findViewById(R.id.report).performClick();
        assertTrue(AppRun.waitFor(() -> back.size() == 3));
        assertTrue(String.valueOf(back.get(1)).contains("\"action\":\"fav\""));
        assertTrue(String.valueOf(back.get(2)).contains("\"action\":\"report\""));
    }
}
