package com.synero.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.live.activity.LiveChannelDetailActivity;
import com.synero.module.live.activity.LiveEpisodeDetailActivity;
import com.synero.module.live.widget.VideoSampleVideo;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.television.activity.TVDetailActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jzvd.JzvdStd;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * Record fragments end with a comma so they can be joined one after another; start strips the
     * final comma before it closes the JSON object.
     */
    static final String CONFIG = "configs:[{app:{name:'掌上城市'},index_config:{}}],";
    /**
     * Two channels: the tests expect type '1' to play in the video player and type '2' in the
     * radio player. Programs are linked to channels by channel_id, so each channel's replay list
     * holds only its own program.
     */
    static final String CHANNELS = "live_channels:[{id:'1',channel_id:'c1',name:'综合频道',type:'1',play_url:'http://127.0.0.1:18080/tv1.m3u8',current_program:'新闻联播'},"
            + "{id:'2',channel_id:'c2',name:'交通广播',type:'2',play_url:'http://127.0.0.1:18080/fm.mp3',current_program:'路况早知道'}],"
            + "live_programs:[{id:'p1',channel_id:'c1',name:'早间新闻',start_time:'07:00',end_time:'08:00',play_url:'http://127.0.0.1:18080/p1.mp4'},"
            + "{id:'p2',channel_id:'c2',name:'午间路况',start_time:'12:00',end_time:'12:30',play_url:'http://127.0.0.1:18080/p2.mp3'}],";
    private Backend backend;

    @After
    public void tearDown() {
        // Several tests assert that the shared manager has no play URL, so every video is released
        // here before the next test starts.
        GSYVideoManager.releaseAllVideos();
        backend.stop();
    }

    private MainTabActivity start(String records) throws Exception {
        // The regex removes one trailing comma. For example, start("") yields {configs:[...]} and
        // start(CHANNELS) ends with live_programs:[...]} rather than a dangling comma.
        backend = AppRun.backend(("{" + CONFIG + records).replaceAll(",$", "") + "}");
        return (MainTabActivity) AppRun.startApp();
    }

    /** The live page as the "live" route opens it. */
    private Activity openLive(String records) throws Exception {
        Dispatcher.dispatch("native://live?act=index", start(records));
        return AppRun.next(BaseFragmentLoadActivity.class);
    }

    /**
     * Searches depth first from root for the first TextView whose text equals text exactly, and
     * returns null when none matches. Children are visited in index order, so when two views share
     * a text the earlier one in the layout wins.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void liveRouteShowsTheFirstChannelPlayingAsVideoAndTheChannelGrid() throws Exception {
        Activity live = openLive(CHANNELS);
        // Waiting for the second channel's name ensures the channel list has loaded before the
        // texts are read.
        AppRun.waitFor(() -> AppRun.texts(live).contains("交通广播"));
        String texts = AppRun.texts(live);
        assertTrue(texts.contains("直播"));
        // Each channel cell shows its current program behind the same prefix.
        assertTrue(texts.contains("正在播放：新闻联播") && texts.contains("正在播放：路况早知道"));
        VideoSampleVideo video = live.findViewById(R.id.videoPlayer);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.radioplayer).getVisibility());
        TextView selected = (TextView) withText(live.getWindow().getDecorView(), "综合频道");
        // The first channel is selected on load, and its name is drawn in SpecialBlue.
        assertEquals(live.getResources().getColor(R.color.SpecialBlue), selected.getCurrentTextColor());

        // The start button hands the first channel's play_url to the shared GSY manager.
        video.findViewById(R.id.start).performClick();
        assertEquals("http://127.0.0.1:18080/tv1.m3u8", GSYVideoManager.instance().getPlayUrl());
    }

    @Test
    public void choosingARadioChannelStopsTheStreamAndShowsTheRadioPlayer() throws Exception {
        Activity live = openLive(CHANNELS);
        AppRun.waitFor(() -> AppRun.texts(live).contains("交通广播"));
        // Starts the video stream first, so the test can show that switching to radio clears it.
        live.findViewById(R.id.videoPlayer).findViewById(R.id.start).performClick();

        ((View) withText(live.getWindow().getDecorView(), "交通广播").getParent().getParent()).performClick();
        // The radio channel's cell was clicked through the grandparent of its name label; settle
        // lets the switch finish before the checks.
        AppRun.settle();
        // Choosing the radio channel releases the video, which leaves the manager with no play
        // URL.
        assertNull(GSYVideoManager.instance().getPlayUrl());
        assertEquals(View.GONE, live.findViewById(R.id.videoPlayer).getVisibility());
        View radio = live.findViewById(R.id.radioplayer);
        assertEquals(View.VISIBLE, radio.getVisibility());
        TextView chosen = (TextView) withText(live.getWindow().getDecorView(), "交通广播");
        assertEquals(live.getResources().getColor(R.color.SpecialBlue), chosen.getCurrentTextColor());

        // The radio player plays through the same GSY manager, so its start button sets the audio
        // URL there.
        radio.findViewById(R.id.start).performClick();
        assertEquals("http://127.0.0.1:18080/fm.mp3", GSYVideoManager.instance().getPlayUrl());
    }

    @Test
    public void channelTitleOpensItsReplaysAndPlaysOne() throws Exception {
        Activity live = openLive(CHANNELS);
        // After the names load, clicking the parent of the channel's name label opens
        // LiveChannelDetailActivity for that channel.
        AppRun.waitFor(() -> AppRun.texts(live).contains("综合频道"));
        ((View) withText(live.getWindow().getDecorView(), "综合频道").getParent()).performClick();

        Activity detail = AppRun.next(LiveChannelDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("早间新闻"));
        String texts = AppRun.texts(detail);
        assertTrue(texts.contains("综合频道") && texts.contains("07:00 - 08:00"));
        // Only programs with channel_id c1 are listed, so the c2 program is absent.
        assertFalse(texts.contains("午间路况"));
        ListView list = detail.findViewById(R.id.lvReview);
        // Clicking the first replay loads its play_url into the Jzvd player on the same screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        JzvdStd player = detail.findViewById(R.id.player);
        assertEquals("http://127.0.0.1:18080/p1.mp4", player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h3000dp")
    public void boutiqueGroupShowsItsProgramsAndMoreOpensTheWholeGroup() throws Exception {
        StringBuilder items = new StringBuilder();
        // Builds ten items named 节目1 to 节目10, with a comma before every item but the first, e.g.
        // {id:'v1',name:'节目1'},{id:'v2',name:'节目2'}.
        for (int i = 1; i <= 10; i++) {
            items.append(i > 1 ? "," : "").append("{id:'v").append(i).append("',name:'节目").append(i).append("'}");
        }
        // Group g1 has client_id '1' and g2 has '9', and the test expects only g1 on the page. The
        // vod_videos record gives item v2 a detail entry for the final step.
        Activity live = openLive(CHANNELS + "vod_boutiques:[{id:'g1',client_id:'1',cate_type:'2',name:'精品栏目',items:[" + items + "]},"
                + "{id:'g2',client_id:'9',cate_type:'2',name:'别城栏目',items:[{id:'x1',name:'别城节目'}]}],vod_videos:[{id:'v2',cid:'7',title:'节目2详情'}],");
        AppRun.waitFor(() -> AppRun.texts(live).contains("节目10"));
        String texts = AppRun.texts(live);
        assertTrue(texts, texts.contains("综合频道") && texts.contains("精品栏目") && texts.contains("节目1") && texts.contains("节目10"));
        // The group with the other client_id is filtered out.
        assertFalse(texts.contains("别城栏目"));

        // tvMore opens the whole group in LiveEpisodeDetailActivity.
        live.findViewById(R.id.tvMore).performClick();
        Activity more = AppRun.next(LiveEpisodeDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(more).contains("节目10"));
        assertTrue(AppRun.texts(more).contains("精品栏目"));
        ((View) withText(more.getWindow().getDecorView(), "节目2").getParent()).performClick();
        // Tapping item v2 opens the TV detail screen, which loads the vod_videos record with the
        // matching id.
        Activity detail = AppRun.next(TVDetailActivity.class);
        AppRun.waitFor(() -> AppRun.texts(detail).contains("节目2详情"));
    }

    @Test
    public void liveRouteOpensOnlyForTheIndexAct() throws Exception {
        MainTabActivity main = start(CHANNELS);
        // An act other than index should start nothing, so the started-activity queue stays empty.
        Dispatcher.dispatch("native://live?act=other", main);
        AppRun.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void leavingTheLivePageStopsTheStream() throws Exception {
        Dispatcher.dispatch("native://live?act=index", start(CHANNELS));
        // Unlike AppRun.next, building the page from the started intent with a controller lets the
        // test drive pause, stop and destroy itself.
        ActivityController<BaseFragmentLoadActivity> page = Robolectric.buildActivity(BaseFragmentLoadActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppRun.waitFor(() -> AppRun.texts(page.get()).contains("综合频道"));
        page.get().findViewById(R.id.videoPlayer).findViewById(R.id.start).performClick();
        // Destroying the page must release the stream and leave no play URL.
        page.pause().stop().destroy();
        assertNull(GSYVideoManager.instance().getPlayUrl());
    }

    @Test
    public void noChannelsLeavesThePageWithoutAStream() throws Exception {
        // Empty records leave only the config in the backend, so the channel list is empty.
        Activity live = openLive("");
        AppRun.settle();
        assertFalse(AppRun.texts(live).contains("正在播放"));
        // With no channel loaded, the start button has no URL to hand over.
        live.findViewById(R.id.videoPlayer).findViewById(R.id.start).performClick();
        assertNull(GSYVideoManager.instance().getPlayUrl());
    }

    @Test
    public void unreachableServerShowsTheNoNetworkPanel() throws Exception {
        MainTabActivity main = start(CHANNELS);
        // Stopping the backend before dispatching the route makes the page's request fail.
        backend.stop();
        Dispatcher.dispatch("native://live?act=index", main);
        Activity live = AppRun.next(BaseFragmentLoadActivity.class);
        AppRun.waitFor(() -> live.findViewById(R.id.rlNoInternet).getVisibility() == View.VISIBLE);
        assertTrue(AppRun.texts(live).contains("网络不给力，请检查网络"));
        // Starts a fresh, empty backend to replace the stopped one, so tearDown has a running
        // backend to stop.
        backend = Backend.start(new com.google.gson.JsonObject());
    }
}
