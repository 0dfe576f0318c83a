/*
 * Tests the thread module reached by the 41300 routes: the home in its default and bbs variants,
 * categories, topics, the post editor, the thread detail with its floors, and the personal pages.
 * Each test seeds the backend from RECORDS, drives screens through dispatched routes and clicks
 * with the shared BbsJobsTest helpers, and checks both the shown texts and the backend
 * collections. The private helpers build on each other. home opens the default home, detail opens
 * a thread, and editor logs in, opens home, clears the notice and taps release. publish submits
 * and returns the stored thread, while person and tab reach the user's own lists. tearDown clears
 * the user singleton and stops the backend.
 */
package com.synero.module.shaibar;

import static com.synero.module.bbs.BbsJobsTest.click;
import static com.synero.module.bbs.BbsJobsTest.clickText;
import static com.synero.module.bbs.BbsJobsTest.confirm;
import static com.synero.module.bbs.BbsJobsTest.dialogText;
import static com.synero.module.bbs.BbsJobsTest.dismissNotice;
import static com.synero.module.bbs.BbsJobsTest.logIn;
import static com.synero.module.bbs.BbsJobsTest.open;
import static com.synero.module.bbs.BbsJobsTest.relaid;
import static com.synero.module.bbs.BbsJobsTest.pick;
import static com.synero.module.bbs.BbsJobsTest.picked;
import static com.synero.module.bbs.BbsJobsTest.row;
import static com.synero.module.bbs.BbsJobsTest.shows;
import static com.synero.module.bbs.BbsJobsTest.start;
import static com.synero.module.bbs.BbsJobsTest.tap;
import static com.synero.module.bbs.BbsJobsTest.tempFile;
import static com.synero.module.bbs.BbsJobsTest.toastIs;
import static com.synero.module.bbs.BbsJobsTest.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synero.module.AppRun;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.shaibar.activity.ShaiBarCategoryActivity;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.activity.ShaiBarPersonActivity;
import com.synero.module.shaibar.activity.ShaiBarRewardDetailActivity;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The tall screen qualifier lets more list rows be laid out at once, and the broadcast shadow
 * comes from BbsJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = com.synero.module.bbs.BbsJobsTest.SentBroadcasts.class)
public class ShaiBarJobsTest {
    /**
     * Threads 31 to 35 are split between category 1 (thread 31) and category 2, and their type
     * values are 1 for text or image, 2 for video and 3 for audio. Post 42 is the only post by
     * another user on a thread of user 7, which matches the single new comment the notice tests
     * expect. The credit rule gives 3 points for viewThread in app 41300.
     */
    static final String RECORDS = "{configs:[{app:{name:'掌上城市'},index_config:{}}],"
            + "users:[{uid:'7',mobile:'13800000001',nick_name:'小王',mobilecheck:'1',password:'" + PasswordUtil.encrypt("pw123") + "'},{uid:'8',nick_name:'老李'}],"
            + "ads:[{position:41301,items:[{title:'监督台广告',images:[{url:'http://127.0.0.1:18080/a.png'}],url:'native://41300/?act=detail&id=32'}]}],"
            + "baoliao_categorys:[{id:'1',name:'城建',default_choose:'1'},{id:'2',name:'交通'}],"
            + "baoliao_topics:[{id:'5',title:'路灯不亮',content:'说说你家门口',cover:'',html_url:''}],"
            + "baoliao_threads:[{id:'31',cate_id:'1',content:'路灯坏了三天',author_id:'8',author:'老李',topic_ids:'5',type:'1',released_at:'2026-12-01 10:00:00',likes_ct:'1'},"
            + "{id:'32',cate_id:'2',content:'公交改线',author_id:'7',author:'小王',type:'1',released_at:'2026-12-02 10:00:00',likes_ct:'0'},"
            + "{id:'33',cate_id:'2',content:'一张现场图',author_id:'8',type:'1',images:[{image:'http://127.0.0.1:18080/p.jpg',image_thumb:'http://127.0.0.1:18080/t.jpg',width:400,height:300}],released_at:'2026-11-03 10:00:00'},"
            + "{id:'34',cate_id:'2',content:'一段视频',author_id:'8',type:'2',media:'http://127.0.0.1:18080/v.mp4',released_at:'2026-11-02 10:00:00'},"
            + "{id:'35',cate_id:'2',content:'一段语音',author_id:'8',type:'3',media:'http://127.0.0.1:18080/a.mp3',media_len:'12',released_at:'2026-11-01 10:00:00'}],"
            + "baoliao_posts:[{id:'41',thread_id:'31',pid:'0',author_id:'7',author:'小王',content:'我家也是',released_at:'2026-12-01 11:00:00',like_ct:'0'},"
            + "{id:'42',thread_id:'32',pid:'0',author_id:'8',author:'老李',content:'支持改线',released_at:'2026-12-02 11:00:00',like_ct:'0'}],"
            + "asking:[{title:'问吧一问',top_pic:'',url:'native://41300/?act=detail&id=31'}],"
            + "rewards:[{app_id:'41300',obj_id:'31',nickname:'热心人',avatar:'',money:'5',created_at:'2026-12-01 12:00:00'}],"
            + "credit_rules:[{app_id:'41300',event_code:'viewThread',score:3,note:'浏览爆料'}],"
            + "bbs_quanzi:[{title:'热门圈子'}],bbs_categorys:[{id:'1',name:'亲子圈'},{id:'2',name:'美食圈'}]}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(RECORDS);
    }

    @After
    public void tearDown() {
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    /**
     * Looks up the row of thread 32 before handing the screen back.
     */
    private Activity home(MainTabActivity main) {
        Activity home = open(main, "native://41300/?act=index&title=监督台", BaseFragmentLoadActivity.class);
        row(home, "公交改线");
        return home;
    }

    /**
     * The detail is opened signed out. Tests that need a user call logIn after it.
     */
    private Activity detail(String id) {
        Activity detail = open(start(), "native://41300/?act=detail&id=" + id, ShaiBarTieZiDetailActivity.class);
        assertTrue(shows(detail, "帖子详情"));
        AppRun.settle();
        return detail;
    }

    /**
     * The reply box has to be open already, through an llRely click or the popup, before this
     * fills it and taps send.
     */
    private static void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_feedback_content)).setText(text);
        click(detail.getWindow().getDecorView(), R.id.tvSend);
    }

    @Test
    public void indexRouteOpensTheDefaultHome() {
        Activity home = home(start());
        String texts = AppRun.texts(home);
        assertTrue(texts, texts.contains("监督台"));
        assertTrue(texts, texts.contains("交通"));
        assertTrue(texts, texts.contains("路灯不亮"));
        assertTrue(texts, texts.contains("路灯坏了三天"));
        // The top ad comes from the position 41301 record and shows once that has loaded.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE));
    }

    @Test
    public void bbsVariantShowsAskingCirclesAndTheSortBar() {
        // The bbs=1 variant adds the asking pager, the circle cards and the sort tabs.
        Activity home = open(start(), "native://41300/?act=index&bbs=1", BaseFragmentLoadActivity.class);
        row(home, "公交改线");
        String texts = AppRun.texts(home);
        assertTrue(texts, texts.contains("亲子圈"));
        assertTrue(texts, texts.contains("热门圈子"));
        assertTrue(texts, texts.contains("最新"));
        assertNotNull(home.findViewById(R.id.vpg_asking));
    }

    @Test
    public void newestTabReordersTheBbsVariant() {
        // Thread 31 is moved to a later release time and thread 32 gets an extra post. The default
        // order still has 32 first, and after the tab tap thread 31 must come first.
        backend.find("baoliao_threads", "id", "31").addProperty("released_at", "2026-12-09 10:00:00");
        JsonObject p = new JsonObject();
        p.addProperty("id", "43");
        p.addProperty("thread_id", "32");
        p.addProperty("pid", "0");
        p.addProperty("content", "再顶");
        backend.coll("baoliao_posts").add(p);
        Activity home = open(start(), "native://41300/?act=index&bbs=1", BaseFragmentLoadActivity.class);
        row(home, "公交改线");
        assertTrue(AppRun.texts(home).indexOf("公交改线") < AppRun.texts(home).indexOf("路灯坏了三天"));
        click(home.getWindow().getDecorView(), R.id.tv_tab_1);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(home).indexOf("路灯坏了三天") >= 0
                && AppRun.texts(home).indexOf("路灯坏了三天") < AppRun.texts(home).indexOf("公交改线")));
    }

    @Test
    public void newCommentsNoticeIgnoredAndViewed() {
        MainTabActivity main = start();
        logIn();
        home(main);
        assertTrue(AppRun.waitFor(() -> dialogText().contains("你收到了1条新评论")));
        clickText(AppRun.latestDialog().getWindow().getDecorView(), "查看");
        // "查看" opens the replies screen, which lists post 42.
        Activity replies = AppRun.next(BaseFragmentLoadActivity.class);
        assertTrue(AppRun.texts(replies), shows(replies, "支持改线"));
    }

    @Test
    public void newCommentsNoticeIgnoreClearsIt() {
        MainTabActivity main = start();
        logIn();
        home(main);
        assertTrue(AppRun.waitFor(() -> dialogText().contains("你收到了1条新评论")));
        clickText(AppRun.latestDialog().getWindow().getDecorView(), "忽略");
        assertTrue(toastIs("已忽略"));
        // Ignoring stores one entry in the seen list of user 7's baoliao_hints record.
        assertEquals(1, backend.find("baoliao_hints", "uid", "7").getAsJsonArray("seen").size());
    }

    @Test
    public void categoryStripOpensTheCategoryThreads() {
        Activity home = home(start());
        click(row(home, "交通"), R.id.iv_quanzi);
        Activity cate = AppRun.next(ShaiBarCategoryActivity.class);
        assertTrue(AppRun.texts(cate), shows(cate, "公交改线"));
        // Thread 31 is in category 1, so the category 2 screen must leave it out.
        assertTrue(!AppRun.texts(cate).contains("路灯坏了三天"));
    }

    @Test
    public void circleCardOfTheBbsVariantOpensTheForumCircle() {
        Activity home = open(start(), "native://41300/?act=index&bbs=1", BaseFragmentLoadActivity.class);
        click(row(home, "亲子圈"), R.id.iv_1);
        Activity circle = AppRun.next(BaseFragmentLoadActivity.class);
        // The circle for the first forum category has no topics in the fixture.
        assertTrue(AppRun.texts(circle), shows(circle, "0个话题"));
    }


    /**
     * Logging in before home is what makes the new-comment notice appear, and it has to be
     * dismissed before the release button is tapped.
     */
    private Activity editor(MainTabActivity main) {
        logIn();
        Activity home = home(main);
        dismissNotice();
        click(home.getWindow().getDecorView(), R.id.release_Btn);
        return AppRun.next(ShaiBarFaTieActivity.class);
    }

    /**
     * Returns the stored thread whose content equals the given text, and the caller reads its
     * fields. The editor must already be finishing after the success dialog is confirmed.
     */
    private JsonObject publish(Activity editor, String content) {
        click(editor.getWindow().getDecorView(), R.id.tv_finish);
        assertTrue(dialogText(), AppRun.waitFor(() -> dialogText().contains("发布成功")));
        confirm();
        assertTrue(editor.isFinishing());
        return backend.find("baoliao_threads", "content", content);
    }

    @Test
    public void textPostGoesToTheDefaultCategory() {
        Activity editor = editor(start());
        // Category 1 is marked default_choose, so the editor starts with "城建".
        assertTrue(AppRun.texts(editor).contains("城建"));
        ((EditText) editor.findViewById(R.id.et_content)).setText("井盖丢了");
        JsonObject t = publish(editor, "井盖丢了");
        assertEquals("1", t.get("cate_id").getAsString());
        assertEquals("7", t.get("author_id").getAsString());
    }

    @Test
    public void chosenCircleIsTheCategoryPosted() {
        Activity editor = editor(start());
        click(editor.getWindow().getDecorView(), R.id.tv_quanzi);
        tap(row(topWindow(), "交通"));
        assertTrue(AppRun.texts(editor).contains("交通"));
        ((EditText) editor.findViewById(R.id.et_content)).setText("红绿灯太短");
        assertEquals("2", publish(editor, "红绿灯太短").get("cate_id").getAsString());
    }

    @Test
    public void insertedTopicIsPostedAsTopicId() {
        Activity editor = editor(start());
        // Tapping the topic row puts "#路灯不亮#" into the content, and the appended text keeps that
        // tag.
        tap(row(editor, "#路灯不亮#"));
        ((EditText) editor.findViewById(R.id.et_content)).append("门口");
        String text = ((EditText) editor.findViewById(R.id.et_content)).getText().toString();
        assertTrue(text, text.contains("#路灯不亮#"));
        click(editor.getWindow().getDecorView(), R.id.tv_finish);
        assertTrue(AppRun.waitFor(() -> dialogText().contains("发布成功")));
        // This waits for any thread of user 7 tagged with topic 5, not for the exact content.
        assertTrue(AppRun.waitFor(() -> backend.filter("baoliao_threads", "topic_ids", "5").stream()
                .anyMatch(t -> "7".equals(t.get("author_id").getAsString()))));
    }

    @Test
    public void overtypedTopicIsNotPosted() {
        Activity editor = editor(start());
        tap(row(editor, "#路灯不亮#"));
        ((EditText) editor.findViewById(R.id.et_content)).setText("灯修好了");
        assertEquals("", publish(editor, "灯修好了").get("topic_ids").getAsString());
    }

    @Test
    public void recordedAudioPlaysInTheEditorAndIsPosted() throws Exception {
        Activity editor = editor(start());
        click(editor.getWindow().getDecorView(), R.id.iv_audio);
        Intent rec = Shadows.shadowOf(editor).getNextStartedActivityForResult().intent;
        String path = tempFile(".mp3").getPath();
        // The path is registered with the shadow media player, 4000 ms long, so it accepts the
        // file when the editor plays it. The 4 seconds match the "audiotime" extra.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
        Intent result = new Intent().putExtra("audiopath", path).putExtra("audiotime", "4");
        // The recorder screen is never run, so its result is delivered by hand with the audio path
        // and length.
        Shadows.shadowOf(editor).receiveResult(rec, Activity.RESULT_OK, result);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_aduio).getVisibility());
        click(editor.getWindow().getDecorView(), R.id.rl_audio);
        ((EditText) editor.findViewById(R.id.et_content)).setText("噪音扰民");
        JsonObject t = publish(editor, "噪音扰民");
        // Type 3 marks an audio thread, and media_len is taken from the "audiotime" extra.
        assertEquals("3", t.get("type").getAsString());
        assertEquals("4", t.get("media_len").getAsString());
    }


    @Test
    public void topicRowOpensTheTopicPageAndPostsIntoIt() {
        MainTabActivity main = start();
        logIn();
        Activity home = home(main);
        dismissNotice();
        click(row(home, "说说你家门口"), R.id.ll_top6_main);
        Activity topic = AppRun.next(ShaiBarTopicListActivity.class);
        assertTrue(AppRun.texts(topic), shows(topic, "路灯坏了三天"));
        assertTrue(!AppRun.texts(topic).contains("公交改线"));
        click(topic.getWindow().getDecorView(), R.id.releaseBtn);
        Activity editor = AppRun.next(ShaiBarFaTieActivity.class);
        ((EditText) editor.findViewById(R.id.et_content)).setText("小区路灯也坏了");
        // A thread released from topic 5's page is stored with that topic id.
        assertEquals("5", publish(editor, "小区路灯也坏了").get("topic_ids").getAsString());
    }

    @Test
    public void pickedImageOpensThePreview() throws Exception {
        Activity editor = editor(start());
        // With two files picked, tapping the second thumbnail must open the preview at position 1.
        pick(editor, picked(tempFile(".jpg").getPath(), "image/jpeg"), picked(tempFile(".png").getPath(), "image/png"));
        tap(((RecyclerView) editor.findViewById(R.id.gv_photo)).getChildAt(1));
        Intent preview = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(com.luck.picture.lib.PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_POSITION, -1));
    }

    @Test
    public void replyInTheDetailCountsOnTheHomeList() {
        MainTabActivity main = start();
        logIn();
        Activity home = home(main);
        dismissNotice();
        // Thread 31 starts with one post, number 41, so the card shows "回复1", and the reply below
        // must raise it to 2.
        assertTrue(AppRun.texts(row(home, "路灯坏了三天")).contains("回复1"));
        tap(row(home, "路灯坏了三天"));
        Activity detail = AppRun.next(ShaiBarTieZiDetailActivity.class);
        assertTrue(shows(detail, "我家也是"));
        click(detail.findViewById(R.id.llBottom), R.id.llRely);
        send(detail, "同感");
        // The home row is read again through relaid until its count shows 2.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(relaid(home, "路灯坏了三天")).contains("回复2")));
    }

    @Test
    public void topicTapAndVisitReachTheStatistics() {
        Activity home = home(start());
        click(row(home, "说说你家门口"), R.id.ll_top6_main);
        AppRun.next(ShaiBarTopicListActivity.class);
        // The topic page is already open when the memory trim is sent. After it, the test waits
        // for a stats record whose event holds event_code 111.
        org.robolectric.RuntimeEnvironment.getApplication().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(AppRun.waitFor(() -> backend.coll("stats").stream().anyMatch(st -> st.has("event")
                && st.get("event").getAsString().contains("\"event_code\":\"111\""))));
    }

    @Test
    public void cardMediaOpensImagesAndSetsUpPlayers() {
        Activity home = home(start());
        click(row(home, "一张现场图"), R.id.iv_big_pic);
        Activity viewer = AppRun.next(com.synero.module.imageviewer.ImageviewerActivity.class);
        // The viewer gets the full image URL of thread 33, not its thumbnail.
        assertEquals("http://127.0.0.1:18080/p.jpg", viewer.getIntent().getStringArrayExtra("url")[0]);
        cn.jzvd.JzvdStd video = row(home, "一段视频").findViewById(R.id.jz_player);
        // The video card's player is set up with thread 34's media URL.
        assertEquals("http://127.0.0.1:18080/v.mp4", video.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void likeOnACardCountsOnTheServerAndOnTheCard() {
        Activity home = home(start());
        // Thread 31 starts at one like, so one tap must make the card and the stored likes_ct both
        // read 2.
        click(row(home, "路灯坏了三天"), R.id.ll_like);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(row(home, "路灯坏了三天")).contains("赞2")));
        assertEquals("2", backend.find("baoliao_threads", "id", "31").get("likes_ct").getAsString());
    }

    @Test
    public void shareOnACardCopiesTheLinkAndReportsTheShare() {
        // A share_link is set so the share panel has a link to copy.
        backend.find("baoliao_threads", "id", "31").addProperty("share_link", "http://share.test/31");
        Activity home = home(start());
        click(row(home, "路灯坏了三天"), R.id.ll_share);
        click(topWindow(), com.synero.module.share.R.id.iv_copy);
        assertTrue(toastIs("链接复制成功"));
        assertTrue(AppRun.waitFor(() -> backend.find("baoliao_shares", "thread_id", "31") != null));
    }

    @Test
    public void cardOpensTheDetailWithItsFloors() {
        Activity home = home(start());
        tap(row(home, "路灯坏了三天"));
        Activity detail = AppRun.next(ShaiBarTieZiDetailActivity.class);
        assertTrue(AppRun.texts(detail), shows(detail, "我家也是"));
        assertTrue(AppRun.texts(detail).contains("帖子详情"));
    }

    @Test
    public void likeInTheDetailCountsOnce() {
        Activity detail = detail("31");
        click(detail.findViewById(R.id.llBottom), R.id.llLike);
        assertTrue(toastIs("点赞成功"));
        assertEquals("2", backend.find("baoliao_threads", "id", "31").get("likes_ct").getAsString());
        // After the like, the like button stops being clickable, so a second like cannot be sent.
        assertTrue(!detail.findViewById(R.id.llBottom).findViewById(R.id.llLike).isClickable());
    }

    @Test
    public void collectAndUncollect() {
        Activity detail = detail("31");
        // The login comes after the detail opens and is in place before the collect taps.
        logIn();
        click(detail.getWindow().getDecorView(), R.id.llCollect);
        assertTrue(toastIs("收藏成功"));
        assertNotNull(backend.find("baoliao_collects", "thread_id", "31"));
        click(detail.getWindow().getDecorView(), R.id.llCollect);
        assertTrue(toastIs("已取消收藏"));
        assertNull(backend.find("baoliao_collects", "thread_id", "31"));
    }

    @Test
    public void shareInDetailCopiesTheLink() {
        backend.find("baoliao_threads", "id", "33").addProperty("share_link", "http://share.test/33");
        Activity detail = detail("33");
        click(detail.getWindow().getDecorView(), R.id.llShare);
        click(topWindow(), com.synero.module.share.R.id.iv_copy);
        assertTrue(toastIs("链接复制成功"));
    }

    /**
     * A reply to the thread is stored with pid 0, and a reply to floor 41 gets pid 41. A reply to
     * that reply keeps 41 as its top_pid.
     */
    @Test
    public void replyToTheThreadAFloorAndAReply() {
        Activity detail = detail("31");
        logIn();
        click(detail.findViewById(R.id.llBottom), R.id.llRely);
        send(detail, "同感");
        assertTrue(AppRun.waitFor(() -> backend.find("baoliao_posts", "content", "同感") != null));
        assertEquals("0", backend.find("baoliao_posts", "content", "同感").get("pid").getAsString());
        assertTrue(shows(detail, "同感"));

        click(row(detail, "我家也是"), R.id.llRely);
        send(detail, "哪个小区");
        assertTrue(AppRun.waitFor(() -> backend.find("baoliao_posts", "content", "哪个小区") != null));
        assertEquals("41", backend.find("baoliao_posts", "content", "哪个小区").get("pid").getAsString());
        assertTrue(shows(detail, "哪个小区"));

        click(row(detail, "哪个小区"), R.id.llRely);
        send(detail, "东城小区");
        assertTrue(AppRun.waitFor(() -> backend.find("baoliao_posts", "content", "东城小区") != null));
        assertEquals("41", backend.find("baoliao_posts", "content", "东城小区").get("top_pid").getAsString());
    }

    @Test
    public void likeAReplyFloor() {
        Activity detail = detail("31");
        click(row(detail, "我家也是"), R.id.llLike);
        // Post 41 starts with like_ct 0.
        assertTrue(AppRun.waitFor(() -> "1".equals(backend.find("baoliao_posts", "id", "41").get("like_ct").getAsString())));
        assertTrue(AppRun.texts(row(detail, "我家也是")).contains("1"));
    }

    @Test
    public void floorPopupReplyOpensTheReplyBox() {
        Activity detail = detail("31");
        logIn();
        // A long press on a floor opens a popup with reply and report entries.
        row(detail, "我家也是").findViewById(R.id.llMain).performLongClick();
        AppRun.settle();
        assertTrue(AppRun.texts(topWindow()).contains("举报"));
        click(topWindow(), R.id.shaibar_data_pop_rely);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llSendMessage).getVisibility());
        send(detail, "回复楼层");
        assertTrue(AppRun.waitFor(() -> backend.find("baoliao_posts", "content", "回复楼层") != null));
        assertEquals("41", backend.find("baoliao_posts", "content", "回复楼层").get("pid").getAsString());
    }

    @Test
    public void reportAPostFromThePopup() {
        Activity detail = detail("31");
        logIn();
        row(detail, "我家也是").findViewById(R.id.llMain).performLongClick();
        AppRun.settle();
        click(topWindow(), R.id.shaibar_data_pop_report);
        Activity report = AppRun.next(BaseFragmentLoadActivity.class);
        tap(row(report, "违法犯罪"));
        click(report.getWindow().getDecorView(), R.id.btnSubmit);
        assertTrue(toastIs("举报成功"));
        // The reason "违法犯罪" is stored as reason "3".
        assertEquals("3", backend.find("baoliao_reports", "post_id", "41").get("reason").getAsString());
    }

    /**
     * Opens user 7's personal page through the "me" route and waits for its heading.
     */
    private Activity person() {
        MainTabActivity main = start();
        logIn();
        Activity person = open(main, "native://41300/?act=me", ShaiBarPersonActivity.class);
        assertTrue(shows(person, "我的爆料"));
        return person;
    }

    /**
     * The pager id comes from the bbs module's resources. Index 1 shows the user's comments and
     * index 2 their favourites.
     */
    private static void tab(Activity person, int i) {
        ((androidx.viewpager.widget.ViewPager) person.findViewById(com.synero.module.bbs.R.id.vPager)).setCurrentItem(i);
        AppRun.settle();
    }

    @Test
    public void myThreadDeletedOnLongPress() {
        Activity person = person();
        // Thread 32 belongs to user 7, so a long press offers to delete it.
        row(person, "公交改线").performLongClick();
        AppRun.settle();
        assertTrue(dialogText().contains("删除帖子？"));
        confirm();
        assertTrue(AppRun.waitFor(() -> backend.find("baoliao_threads", "id", "32") == null));
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(person).contains("公交改线")));
    }

    @Test
    public void myFavouriteRemovedOnLongPress() {
        // A favourite of user 7 on thread 31 is added before the page loads, so the favourites tab
        // lists it.
        JsonObject f = new JsonObject();
        f.addProperty("thread_id", "31");
        f.addProperty("uid", "7");
        backend.coll("baoliao_collects").add(f);
        Activity person = person();
        tab(person, 2);
        row(person, "路灯坏了三天").performLongClick();
        AppRun.settle();
        assertTrue(dialogText().contains("取消收藏？"));
        confirm();
        assertTrue(AppRun.waitFor(() -> backend.find("baoliao_collects", "thread_id", "31") == null));
    }

    @Test
    public void myCommentsOpenTheirThread() {
        Activity person = person();
        tab(person, 1);
        tap(row(person, "我家也是"));
        // Post 41 is user 7's comment on thread 31, so tapping it opens thread 31.
        assertEquals("31", AppRun.next(ShaiBarTieZiDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void rewardListShowsWhoRewarded() {
        start();
        // The reward screen is built straight from an intent carrying the thread id, without any
        // route.
        Activity rewards = Robolectric.buildActivity(ShaiBarRewardDetailActivity.class,
                new Intent().putExtra("id", "31")).setup().get();
        assertTrue(AppRun.texts(rewards), shows(rewards, "热心人"));
    }

    @Test
    public void askingBannerOpensItsTarget() {
        Activity home = open(start(), "native://41300/?act=index&bbs=1", BaseFragmentLoadActivity.class);
        row(home, "公交改线");
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.vpg_asking);
        assertEquals(View.VISIBLE, pager.getVisibility());
        View page = pager.getChildAt(0);
        (page instanceof android.widget.ImageView ? page : ((android.view.ViewGroup) page).getChildAt(0)).performClick();
        assertEquals("31", AppRun.next(ShaiBarTieZiDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void topAdOpensItsTarget() {
        Activity home = home(start());
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE));
        click(home.getWindow().getDecorView(), R.id.iv_ad);
        // The top ad's route targets thread 32.
        assertEquals("32", AppRun.next(ShaiBarTieZiDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void viewingAThreadEarnsTheViewCredit() {
        MainTabActivity main = start();
        logIn();
        open(main, "native://41300/?act=detail&id=31", ShaiBarTieZiDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> backend.find("users", "uid", "7").has("credits")));
        // Opening the detail signed in earns the viewThread rule's 3 points.
        assertEquals(3, backend.find("users", "uid", "7").get("credits").getAsInt());
    }


    @Test
    public void replyWithoutSignInAsksToLogIn() {
        Activity detail = detail("31");
        detail.findViewById(R.id.llBottom).findViewById(R.id.llRely).performClick();
        AppRun.settle();
        // Signed out, tapping reply shows the login prompt instead of the reply box.
        assertTrue(dialogText().contains("您还没有登录"));
    }

    @Test
    public void emptyCategoryShowsNoCards() {
        // With no threads, the topics still show, but no card text such as "评论" appears.
        backend.coll("baoliao_threads").clear();
        Activity home = open(start(), "native://41300/?act=index", BaseFragmentLoadActivity.class);
        assertTrue(shows(home, "路灯不亮"));
        assertTrue(!AppRun.texts(home).contains("评论"));
    }
}
