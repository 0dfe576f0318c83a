/*
 * Runs the news module through its real screens on Robolectric against a stub backend. Each test
 * builds its records from BASE plus its own. It can sign in as user 7 first, then runs the splash,
 * accepts its dialog and takes the main tab activity. The helpers find the home IFMainFragment,
 * read its tabs as text, select a channel page, tap views by their text and poll until text shows.
 * InformationApiCalls sends InformationApi requests directly and waits on the main looper for each
 * answer. tearDown clears the stored user and stops the backend, so sign-in state does not carry
 * into the next test.
 */
package com.synero.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.AppRun;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tall screen qualifier lets lists lay out more rows at once, so more adapter positions have a
 * bound view holder for rows and the text checks.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
public class InformationJobsTest {
    /**
     * Holds one config whose default category is '1', and two users. Only user 7 has the mobile
     * number and the encrypted password that logIn sends. Category '1' parents three channels. 11
     * and 12 have tj '1' and show as tabs, while 13 has tj '0' and shows only after the editor
     * adds it. That gives the base tab text "关注,要闻*,本地,体育,null,".
     */
    static final String BASE = "configs:[{app:{name:'掌上城市'},index_config:{},category_config:{default_category:'1'}}],"
            + "users:[{uid:'7',mobile:'13800000001',nick_name:'小王',password:'" + com.synero.module.framework.utils.PasswordUtil.encrypt("pw123") + "'},{uid:'8',nick_name:'老李'}],"
            + "categorys:[{id:'1',pid:'0',title:'新闻'},{id:'11',pid:'1',title:'本地',tj:'1',open_type:'0'},"
            + "{id:'12',pid:'1',title:'体育',tj:'1',open_type:'0'},{id:'13',pid:'1',title:'财经',tj:'0',is_subscribe:'0',open_type:'0'}]";
    /**
     * Set by start and stopped in tearDown. It stays null if a test fails before start creates it,
     * which is why tearDown checks it.
     */
    private Backend backend;

    @After
    public void tearDown() {
        // logIn stores the profile in the UserUtils singleton, so it is cleared after every test.
        com.synero.module.framework.utils.UserUtils.INSTANCE.clearInfo();
        if (backend != null) {
            backend.stop();
        }
    }

    private MainTabActivity start(String records) throws Exception {
        return start(records, false);
    }

    /** Starts the backend with the records, signs in first if asked (as BackendNetworkTest.logIn), and runs the app to its main screen. */
    private MainTabActivity start(String records, boolean signIn) throws Exception {
        AppRun.onWifi();
        // Joins the records into one object. Empty records add nothing, so no stray comma follows
        // BASE.
        backend = AppRun.backend("{" + BASE + (records.isEmpty() ? "" : "," + records) + "}");
        // Signing in before the splash runs means the app starts with the token and profile
        // already stored.
        if (signIn) {
            logIn();
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash shows a dialog, and its right button is what moves the app on to
        // MainTabActivity.
        AppRun.latestDialog().findViewById(com.synero.module.framework.R.id.btn_right).performClick();
        return (MainTabActivity) AppRun.next(MainTabActivity.class);
    }

    /**
     * Signs in through the app's own signed POST to v4/oauth/login with user 7's number and
     * encrypted password. It waits for the callback to store the response, then copies the access
     * token, its secret and the profile into the app's config and user store. onFailure stores
     * nothing.
     */
    public static void logIn() throws Exception {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("username", "13800000001");
        params.put("password", com.synero.module.framework.utils.PasswordUtil.encrypt("pw123"));
        java.util.concurrent.atomic.AtomicReference<com.synero.module.framework.bean.DataResult<com.google.gson.JsonObject>> out = new java.util.concurrent.atomic.AtomicReference<>();
        com.synero.module.framework.network.NetworkUtils.POSTSignature("t", com.synero.module.framework.constant.HostConstant.Api_Host + "v4/oauth/login", params,
                new com.synero.module.framework.network.callback.PalauCallback<com.synero.module.framework.bean.DataResult<com.google.gson.JsonObject>>() {
                    public void onSuccess(com.synero.module.framework.bean.DataResult<com.google.gson.JsonObject> response) {
                        out.set(response);
                    }

                    public void onFailure(com.synero.module.framework.bean.RespondBean error) {
                    }
                });
        AppRun.waitFor(() -> out.get() != null);
        com.google.gson.JsonObject data = out.get().getData();
        com.synero.module.framework.utils.AppCenter.INSTANCE.appConfig().setAccessToken(data.get("access_token").getAsString());
        com.synero.module.framework.utils.AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.get("access_token_secret").getAsString());
        com.synero.module.framework.utils.UserUtils.INSTANCE.updateInfo(data.get("profile").toString());
    }

    private static IFMainFragment home(MainTabActivity main) {
        // The home tab's fragment is tagged "rbtn_1". The IFMainFragment is one of its child
        // fragments.
        Fragment homeTab = main.getSupportFragmentManager().findFragmentByTag("rbtn_1");
        for (Fragment f : homeTab.getChildFragmentManager().getFragments()) {
            if (f instanceof IFMainFragment) {
                return (IFMainFragment) f;
            }
        }
        throw new AssertionError("no IFMainFragment");
    }

    /**
     * Lists each tab's text with "*" after the selected one and a comma after every tab. A tab
     * with null text appends "null". For example, tabs 关注, 要闻 (selected), 本地, 体育 and an untitled
     * one give "关注,要闻*,本地,体育,null,".
     */
    private static String tabs(IFMainFragment f) {
        TabLayout tabs = f.getView().findViewById(R.id.tabLayout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            sb.append(tabs.getTabAt(i).getText()).append(tabs.getTabAt(i).isSelected() ? "*" : "").append(',');
        }
        return sb.toString();
    }

    @Test
    public void homeShowsTheChannelTabs() throws Exception {
        IFMainFragment home = home(start(""));
        AppRun.waitFor(() -> tabs(home).contains("体育"));
        assertEquals("关注,要闻*,本地,体育,null,", tabs(home));
    }

    /** Selects the home tab with this title and gives its page once it shows. */
    private static Fragment page(IFMainFragment home, String title) {
        AppRun.waitFor(() -> tabs(home).contains(title));
        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        ViewPager pager = home.getView().findViewById(R.id.vPager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                Fragment f = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
                AppRun.waitFor(() -> f.getView() != null);
                AppRun.settle();
                return f;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Taps what a user taps to open the item that shows this text: the nearest clickable view around it. */
    private static void tap(android.view.View root, String text) {
        // Polls until a TextView with exactly this text exists, using the screen's texts as the
        // failure message. It then climbs from that view through its parents. At each level
        // clickable searches that level's subtree, so the first level that contains any view with
        // a click listener decides the tap.
        assertTrue(AppRun.texts(root), AppRun.waitFor(() -> find(root, text) != null));
        for (android.view.View v = find(root, text); v != null; v = (android.view.View) v.getParent()) {
            android.view.View target = clickable(v);
            if (target != null) {
                target.performClick();
                AppRun.settle();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    private static android.view.View clickable(android.view.View v) {
        // A view with its own listener wins over its children. Otherwise the first child subtree
        // in order that holds a listener wins, which may be a sibling branch of the text.
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    private static android.view.View find(android.view.View v, String text) {
        // Matches the whole text exactly and returns the first match in depth-first pre-order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean shows(android.view.View root, String text) {
        // Each poll first runs the main looper for 20 ms, so posted work can update the views
        // before the texts are read. The result is the waitFor result.
        return AppRun.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return AppRun.texts(root).contains(text);
        });
    }

    @Test
    public void moreChannelsAddsAChannelFromTheEditor() throws Exception {
        MainTabActivity main = start("");
        IFMainFragment home = home(main);
        AppRun.waitFor(() -> tabs(home).contains("体育"));
        // Waits for the base tabs before opening the editor from the more-channels button.
        home.getView().findViewById(R.id.iv_more_channel).performClick();
        Activity editor = AppRun.next(com.synero.module.information.activity.IFChangeCategoryActivity.class);
        android.widget.GridView more = editor.findViewById(R.id.gv_more_channel);
        // Position 0 of the more-channels grid is clicked. The expected tabs show 财经, the only
        // base channel with tj '0', being added.
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        editor.finish();
        // The editor's result is delivered to main by hand through the shadow, so the home
        // fragment can rebuild its tabs.
        org.robolectric.Shadows.shadowOf(main).receiveResult(editor.getIntent(), Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(editor).getResultIntent());
        AppRun.settle();
        assertEquals("关注,要闻*,本地,体育,财经,null,", tabs(home));
    }

    @Test
    public void districtButtonSwapsTheDistrictTab() throws Exception {
        // Adds channel 14 as a district channel with two district children, 141 and 142.
        MainTabActivity main = start("categorys:[{id:'14',pid:'1',title:'区县',tj:'1',open_type:'0',is_district:'1',"
                + "district_child:[{id:'141',title:'城关区',tj:'1',open_type:'0',is_district:'1'},{id:'142',title:'七里河区',tj:'1',open_type:'0',is_district:'1'}]}]");
        IFMainFragment home = home(main);
        Fragment district = page(home, "区县");
        // Taps the district label by its current text, which opens the area picker.
        tap(district.getView(), district.getView().<TextView>findViewById(R.id.tv_district).getText().toString());
        Activity picker = AppRun.next(com.synero.module.information.activity.IFChangeAreaActivity.class);
        android.widget.GridView grid = picker.findViewById(R.id.gv_area);
        // The grid item at position 1 is chosen. The tab then expected to be selected is named
        // after the second child, 七里河区.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        org.robolectric.Shadows.shadowOf(main).receiveResult(picker.getIntent(), Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        AppRun.settle();
        assertTrue(tabs(home), tabs(home).contains("七里河区*"));
    }

    @Test
    public void newsThatNamesAChannelSelectsItsTab() throws Exception {
        // The news item sits in channel 11 and dispatches to channel=12, the id of 体育. Tapping it
        // on the 本地 page must move the selection to 体育.
        IFMainFragment home = home(start("news:[{id:'n1',category_id:'11',title:'去体育频道',dispatch:'native://news?act=index&channel=12'}]"));
        Fragment local = page(home, "本地");
        tap(local.getView(), "去体育频道");
        assertTrue(tabs(home), tabs(home).contains("体育*"));
    }

    @Test
    public void cityBroadcastReloadsTheChannels() throws Exception {
        // Adds a second parent category '2' with one child tied to city 620100.
        IFMainFragment home = home(start("categorys:[{id:'2',pid:'0',title:'兰州'},{id:'21',pid:'2',title:'兰州新闻',tj:'1',open_type:'0',city_id:'620100'}]"));
        AppRun.waitFor(() -> tabs(home).contains("体育"));
        // The broadcast carries that parent id and city id. The home fragment must reload and show
        // the city's child channel as a tab.
        android.content.Intent city = new android.content.Intent("action_refresh_all_category");
        city.putExtra("cityNews_pid", "2");
        city.putExtra("city_id", "620100");
        home.getContext().sendBroadcast(city);
        assertTrue(AppRun.waitFor(() -> tabs(home).contains("兰州新闻")));
    }

    @Test
    public void newsFlowShowsAppsNewsAndCardsAndOpensANews() throws Exception {
        // Feeds the 要闻 page with an app category using show_style 1 and one app, a news item and a
        // card both marked flow '1', and an ad at position 1001. After the texts show, tapping the
        // news follows its pictureDetail dispatch to the album screen, which shows the title from
        // that route.
        IFMainFragment home = home(start("app_categorys:[{id:'10',show_style:1}],apps:[{categoryid:'10',id:1,name:'水电燃气',url:'native://news?act=search&q=水电'}],"
                + "news:[{id:'n1',flow:'1',title:'要闻一',images:['http://127.0.0.1:18080/x.png'],dispatch:'native://news?act=pictureDetail&id=n1&title=图集一'},"
                + "{id:'c1',flow:'1',card_fixed:'1',card_title:'专栏卡片',card_type:'1',items:[{id:'c1a',show_type:'1',title:'卡片里的文章'}]}],"
                + "ads:[{position:1001,items:[{title:'轮播广告',images:[{url:'http://127.0.0.1:18080/a.png'}]}]}]"));
        Fragment flow = page(home, "要闻");
        assertTrue(AppRun.texts(flow.getView()), shows(flow.getView(), "要闻一"));
        assertTrue(AppRun.texts(flow.getView()), shows(flow.getView(), "水电燃气"));
        assertTrue(AppRun.texts(flow.getView()), shows(flow.getView(), "专栏卡片"));
        tap(flow.getView(), "要闻一");
        Activity album = AppRun.next(com.synero.module.information.activity.IFAlbumShowActivity.class);
        assertTrue(AppRun.texts(album).contains("图集一"));
    }

    @Test
    public void appIconOpensItsTarget() throws Exception {
        IFMainFragment home = home(start("app_categorys:[{id:'10',show_style:1}],apps:[{categoryid:'10',id:1,name:'水电燃气',url:'native://news?act=search&q=水电'}],"
                + "news:[{id:'s1',title:'水电费调整',category_id:'11'}]"));
        Fragment flow = page(home, "要闻");
        // The app's URL dispatches a search for q=水电, and the search screen receives it as the
        // keyword extra.
        tap(flow.getView(), "水电燃气");
        Activity search = AppRun.next(com.synero.module.information.activity.IFSearchActivity.class);
        assertEquals("水电", search.getIntent().getStringExtra("keyword"));
    }

    @Test
    public void channelListShowsItsNewsAndEmptyView() throws Exception {
        // Both news items are in channel 11. The second has show_type '3' and three images. The
        // failure message adds the adapter's item count to the texts.
        IFMainFragment home = home(start("news:[{id:'n1',category_id:'11',title:'本地新闻一'},{id:'n2',category_id:'11',title:'本地新闻二',show_type:'3',images:['a','b','c']}]"));
        Fragment local = page(home, "本地");
        assertTrue(AppRun.texts(local.getView()) + ((com.synero.module.pulltorefresh.PullToRefreshRecycleView) local.getView().findViewById(R.id.refreshRecycleView)).getRefreshableView().getAdapter().getItemCount(), shows(local.getView(), "本地新闻二"));
        Fragment sport = page(home, "体育");
        // The 体育 page must show none of channel 11's news.
        assertTrue(AppRun.texts(sport.getView()), !AppRun.texts(sport.getView()).contains("本地新闻"));
    }

    @Test
    public void returnsTheChannelPageAsAFragment() throws Exception {
        start("");
        Object[] got = new Object[1];
        // With fragment=1, dispatch hands the channel page back through the callback under
        // "response" instead of opening a screen. The check runs right after dispatch, so the
        // callback must run before dispatch returns. The array lets the lambda store the value.
        com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://news?act=index&fragment=1&pid=1", null,
                (response, extra) -> got[0] = response.get("response"));
        assertTrue(got[0] instanceof IFMainFragment);
    }

    @Test
    public void homeMessageCardCanBeIgnored() throws Exception {
        // Signs in as user 7. Only m1 belongs to user 7, so only it may show on the home page, not
        // m2 of user 8.
        IFMainFragment home = home(start("messages:[{id:'m1',uid:'7',title:'缴费提醒',content:'水费已出账',homepage_show:'1',is_sys:'0',dispatch:'native://news?act=search'},"
                + "{id:'m2',uid:'8',title:'别人的消息',homepage_show:'1',is_sys:'0'}]", true));
        Fragment flow = page(home, "要闻");
        assertTrue(AppRun.texts(flow.getView()), shows(flow.getView(), "缴费提醒"));
        assertTrue(!AppRun.texts(flow.getView()).contains("别人的消息"));
        // The delete icon asks for confirmation. Its positive button ignores the message on the
        // server, which then shows the toast and sets is_ignore to "1" on m1.
        flow.getView().findViewById(R.id.iv_message_delete).performClick();
        android.app.Dialog confirm = AppRun.latestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("您确定要忽略此信息？"));
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "忽略成功".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()))));
        assertEquals("1", backend.find("messages", "id", "m1").get("is_ignore").getAsString());
    }

    @Test
    public void columnCardShowsAnItemWithoutAShowType() throws Exception {
        // Card type '2' holds one item with show_type '1' and one with no show_type. Both must
        // render.
        IFMainFragment home = home(start("news:[{id:'c1',flow:'1',card_fixed:'1',card_title:'专栏卡片',card_type:'2',"
                + "items:[{id:'c1a',show_type:'1',title:'专栏文章一'},{id:'c1b',title:'专栏文章二'}]}]"));
        Fragment flow = page(home, "要闻");
        assertTrue(AppRun.texts(flow.getView()), shows(flow.getView(), "专栏文章二"));
    }

    @Test
    public void tappingAHomeMessageTwiceKeepsTheOtherMessage() throws Exception {
        IFMainFragment home = home(start("messages:[{id:'m1',uid:'7',title:'缴费提醒',content:'水费已出账',homepage_show:'1',is_sys:'0',dispatch:'native://news?act=search'},"
                + "{id:'m3',uid:'7',title:'停水通知',content:'明日停水',homepage_show:'1',is_sys:'0',dispatch:'native://news?act=search'}]", true));
        Fragment flow = page(home, "要闻");
        assertTrue(AppRun.texts(flow.getView()), shows(flow.getView(), "停水通知"));
        android.view.View card = find(flow.getView(), "缴费提醒");
        // Climbs from the title text to the message card container, which holds the click
        // listener.
        while (card.getId() != R.id.ll_message) {
            card = (android.view.View) card.getParent();
        }
        // Two quick clicks on m1 must mark m1 as read on the server and still leave m3 on the
        // page.
        card.performClick();
        card.performClick();
        assertTrue(AppRun.waitFor(() -> backend.find("messages", "id", "m1").has("is_read")));
        AppRun.settle();
        assertTrue(AppRun.texts(flow.getView()), shows(flow.getView(), "停水通知"));
    }

    @Test
    public void subscriptionFeedManageAndHomePage() throws Exception {
        // Signs in as user 7, who subscribes to s1 only. So the 关注 feed shows s1's news and not
        // s2's.
        MainTabActivity main = start("subscriptions:[{id:'s1',title:'城市日报',desc:'本地要闻'},{id:'s2',title:'交通广播',desc:'路况'}],"
                + "subscribes:[{uid:'7',cate_id:'s1'}],news:[{id:'d1',category_id:'s1',title:'日报头条'},{id:'d2',category_id:'s2',title:'路况快报'}]", true);
        Fragment feed = page(home(main), "关注");
        assertTrue(AppRun.texts(feed.getView()), shows(feed.getView(), "日报头条"));
        assertTrue(!AppRun.texts(feed.getView()).contains("路况快报"));
        feed.getView().findViewById(R.id.ll_icon_dy).performClick();
        Activity manage = AppRun.next(com.synero.module.information.activity.IFSubscriptionActivity.class);
        assertTrue(shows(manage.getWindow().getDecorView(), "交通广播"));
        android.view.View row = find(manage.getWindow().getDecorView(), "交通广播");
        // Climbs until the parent's subtree contains an iv_status view. The status icon clicked is
        // the first one found in that parent, which subscribes user 7 to s2.
        while (((android.view.View) row.getParent()).findViewById(R.id.iv_status) == null) {
            row = (android.view.View) row.getParent();
        }
        ((android.view.View) row.getParent()).findViewById(R.id.iv_status).performClick();
        assertTrue(AppRun.waitFor(() -> backend.filter("subscribes", "cate_id", "s2").size() == 1));
        // Tapping the row opens s2's own page with its news and its description. Its subscribe
        // button then removes the s2 subscription on the server.
        tap(manage.getWindow().getDecorView(), "交通广播");
        Activity channel = AppRun.next(com.synero.module.information.activity.IFSubscriptionHomeActivity.class);
        assertTrue(AppRun.texts(channel), shows(channel.getWindow().getDecorView(), "路况快报"));
        assertTrue(AppRun.texts(channel).contains("路况"));
        channel.findViewById(R.id.iv_dingyue).performClick();
        assertTrue(AppRun.waitFor(() -> backend.filter("subscribes", "cate_id", "s2").isEmpty()));
    }

    @Test
    public void subscribingAsksAGuestToSignIn() throws Exception {
        // Without a sign-in, the subscribe entry shows a dialog that asks the user to log in.
        Fragment feed = page(home(start("")), "关注");
        feed.getView().findViewById(R.id.ll_icon_dy).performClick();
        assertTrue(AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("您还没有登录，请登录后继续"));
    }

    @Test
    public void myInformationListsMyAndReceivedComments() throws Exception {
        // Signs in as user 7. c1 is user 7's comment, and c2 from user 8 replies to it through pid
        // c1. Tab 0 must list the own comment, and tab 1 the reply.
        MainTabActivity main = start("news:[{id:'n1',title:'新闻一',dispatch:'native://news?act=pictureDetail&id=n1'}],"
                + "comments:[{id:'c1',news_id:'n1',uid:'7',nick_name:'小王',pid:'0',content:'我的看法',created_at:'2026-12-01'},"
                + "{id:'c2',news_id:'n1',uid:'8',nick_name:'老李',pid:'c1',content:'回复你',created_at:'2026-12-02'}]", true);
        com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://news/?act=information", main);
        Activity mine = AppRun.next(com.synero.module.information.activity.IFMyInformationActivity.class);
        assertTrue(AppRun.texts(mine), shows(mine.getWindow().getDecorView(), "我的看法"));
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertTrue(AppRun.texts(mine), shows(mine.getWindow().getDecorView(), "回复你"));
    }

    @Test
    public void albumRouteShowsThePictures() throws Exception {
        MainTabActivity main = start("news:[{id:'p1',title:'图集',content:'春天的兰州',images:['http://127.0.0.1:18080/1.png','http://127.0.0.1:18080/2.png']}]");
        // The atlas route loads news p1 by id. With two images the counter reads "1/2", and both
        // the news content and the route title show.
        com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://news?act=atlas&id=p1&title=春天", main);
        Activity album = AppRun.next(com.synero.module.information.activity.IFAlbumShowActivity.class);
        assertTrue(AppRun.texts(album), shows(album.getWindow().getDecorView(), "1/2"));
        assertTrue(AppRun.texts(album).contains("春天的兰州"));
        assertTrue(AppRun.texts(album).contains("春天"));
    }

    @Test
    public void searchFindsAppsChannelsAndNews() throws Exception {
        // Sets one hot word, one app and two news items. Tapping the hot word searches it and must
        // find the matching app and news but not 财经新闻. The texts read before the wait serve as the
        // failure message.
        MainTabActivity main = start("hot_words:[{word:'体育'}],apps:[{categoryid:'10',id:3,name:'体育场馆',url:'native://x'}],news:[{id:'n1',title:'体育新闻一'},{id:'n2',title:'财经新闻'}]");
        com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://news?act=search&q=热词", main);
        Activity search = AppRun.next(com.synero.module.information.activity.IFSearchActivity.class);
        tap(search.getWindow().getDecorView(), "体育");
        String shown = AppRun.texts(search);
        assertTrue(shown, shows(search.getWindow().getDecorView(), "体育新闻一"));
        assertTrue(shown, AppRun.texts(search).contains("体育场馆"));
        assertTrue(!AppRun.texts(search).contains("财经新闻"));
    }

    @Test
    public void detailFavouriteShareAndCommentReachTheServer() throws Exception {
        // Signs in, then checks each detail call against the server records. The favourite check
        // reads "1" after adding and "0" after deleting, the share event returns the score from
        // share_rewards, and the comment is stored with its news id.
        start("news:[{id:'n1',title:'新闻一'}],share_rewards:[{score:'5',note:'分享成功'}]", true);
        InformationApiCalls api = new InformationApiCalls();
        assertEquals("新闻一", ((com.synero.module.information.model.NewsDetailBean) api.call(api.api().getNewsDetailData("n1"))).title);
        api.call(api.api().postNewsFavs("n1", ""));
        assertEquals("1", api.call(api.api().getNewsFavsCheck("n1")));
        assertEquals("5", ((com.synero.module.information.model.NewShareEventBean) api.call(api.api().postNewsShareEvent("n1", ""))).score);
        api.call(api.api().postCommentData("n1", "0", "说得好"));
        assertEquals("说得好", backend.find("comments", "news_id", "n1").get("content").getAsString());
        api.call(api.api().deleteNewsFavs("n1"));
        assertEquals("0", api.call(api.api().getNewsFavsCheck("n1")));
    }

    /** Calls of InformationApi as the app makes them, awaited on the main looper. */
    static class InformationApiCalls {
        com.synero.module.information.http.InformationApi api() {
            return com.synero.module.retrofit2.HttpFactory.INSTANCE.getService(com.synero.module.information.http.InformationApi.class);
        }

        <T> Object call(io.reactivex.Observable<? extends com.synero.module.framework.bean.DataResult> o) {
            // Subscribes on the io scheduler and observes on the main thread, then polls until an
            // answer arrives. A null success is stored as "" so it still ends the wait. An error
            // is stored as the ErrorMsg itself, which callers check with instanceof.
            java.util.concurrent.atomic.AtomicReference<Object> out = new java.util.concurrent.atomic.AtomicReference<>();
            ((io.reactivex.Observable<com.synero.module.framework.bean.DataResult<Object>>) o).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new com.synero.module.retrofit.api.BaseObserver<Object>(null) {
                        protected void onHandleSuccess(Object t) {
                            out.set(t == null ? "" : t);
                        }

                        protected void onHandleError(com.synero.module.framework.network.ErrorMsg e) {
                            out.set(e);
                        }
                    });
            AppRun.waitFor(() -> out.get() != null);
            return out.get();
        }
    }

    @Test
    public void supervisionButtonShowsWithItsAdAndOpensTheBoard() throws Exception {
        // An ad at position 1010 must make the button visible, and clicking it must start some
        // activity.
        IFMainFragment home = home(start("ads:[{position:1010,items:[{title:'监督台',images:[{url:'http://127.0.0.1:18080/j.png'}]}]}]"));
        android.view.View button = home.getView().findViewById(R.id.tvJianDu);
        AppRun.settle();
        assertEquals(android.view.View.VISIBLE, button.getVisibility());
        button.performClick();
        AppRun.settle();
        assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void supervisionButtonHidesWithoutAds() throws Exception {
        IFMainFragment home = home(start(""));
        // With no ads the same button must end up GONE.
        assertTrue(AppRun.waitFor(() -> home.getView().findViewById(R.id.tvJianDu).getVisibility() == android.view.View.GONE));
    }

    @Test
    public void parentChannelShowsItsSubTabs() throws Exception {
        // Channel 15 has children. 151 has tj '1', 152 has tj '0' but is_subscribe '1', and 153
        // has neither. The sub tabs must show 纪录片 but not 隐藏, and 151's news must load.
        IFMainFragment home = home(start("categorys:[{id:'15',pid:'1',title:'视频',tj:'1',open_type:'0',has_child:'1'},"
                + "{id:'151',pid:'15',title:'短片',tj:'1',open_type:'0'},{id:'152',pid:'15',title:'纪录片',tj:'0',is_subscribe:'1',open_type:'0'},{id:'153',pid:'15',title:'隐藏',tj:'0',open_type:'0'}],"
                + "news:[{id:'v1',category_id:'151',title:'短片一'}]"));
        Fragment videos = page(home, "视频");
        String shown = AppRun.texts(videos.getView());
        assertTrue(shown, shows(videos.getView(), "纪录片"));
        assertTrue(shown, !AppRun.texts(videos.getView()).contains("隐藏"));
        assertTrue(AppRun.texts(videos.getView()), shows(videos.getView(), "短片一"));
    }

    @Test
    public void webChannelOpensItsPageWhoseFileInputGetsThePick() throws Exception {
        // open_type '1' with a third_url makes the channel page a WebFragment.
        MainTabActivity main = start("categorys:[{id:'16',pid:'1',title:'网页',tj:'1',open_type:'1',third_url:'http://127.0.0.1:18080/page.html'}]");
        Fragment web = page(home(main), "网页");
        assertTrue(web instanceof com.synero.module.framework.web.WebFragment);
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.webkit.WebView view = (android.webkit.WebView) ((com.synero.module.framework.web.X5WebView)
                web.getView().findViewById(com.synero.module.framework.R.id.pw_web)).getView();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(main);
        android.webkit.WebChromeClient chrome = org.robolectric.Shadows.shadowOf(view).getWebChromeClient();
        android.net.Uri[][] got = new android.net.Uri[1][];
        android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/12");
        // Invoking the chrome client's chooser starts an activity for result. An OK result with
        // data must reach the callback as a one-element array holding that Uri. The array lets the
        // lambda store what the page receives.
        chrome.onShowFileChooser(view, uris -> got[0] = uris, null);   // <input type="file"> tapped
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent().setData(picture));
        org.junit.Assert.assertArrayEquals(new android.net.Uri[]{picture}, got[0]);
        chrome.onShowFileChooser(view, uris -> got[0] = uris, null);
        // A cancelled chooser must still answer the callback, here with an empty array.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        org.junit.Assert.assertArrayEquals(new android.net.Uri[0], got[0]);
    }

    @Test
    public void localChannelShowsTheWeatherCard() throws Exception {
        // Adds channel 1887 and one weather record. The channel page must show the weather card's
        // city name and state.
        IFMainFragment home = home(start("categorys:[{id:'1887',pid:'1',title:'兰州',tj:'1',open_type:'0'}],"
                + "weathers:[{now:{cityid:'1',cityname:'兰州城区',temperature:'12'},air:{pm25:'35',quality:'良'},future:[{low:'-3',high:'8',weatherstate:'多云'}]}]"));
        Fragment local = page(home, "兰州");
        assertTrue(AppRun.texts(local.getView()), shows(local.getView(), "兰州城区"));
        assertTrue(AppRun.texts(local.getView()).contains("多云"));
    }

    @Test
    public void aChannelOfUnknownTypeDoesNotBreakTheTabs() throws Exception {
        // A channel with an unknown open_type sits before 本地. The tab that follows must still load
        // its news.
        IFMainFragment home = home(start("categorys:[{id:'17',pid:'1',title:'未知',tj:'1',open_type:'7'},{id:'11',pid:'1',title:'本地',tj:'1',open_type:'0'}],"
                + "news:[{id:'n1',category_id:'11',title:'本地新闻一'}]"));
        Fragment local = page(home, "本地");
        assertTrue(AppRun.texts(local.getView()), shows(local.getView(), "本地新闻一"));
    }

    @Test
    public void routeWithoutAScreenStillOpensSearch() throws Exception {
        start("");
        // Dispatch with no context must still open the search screen with the keyword.
        com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://news?act=search&q=热词");
        assertEquals("热词", AppRun.next(com.synero.module.information.activity.IFSearchActivity.class).getIntent().getStringExtra("keyword"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void relatedNewsFollowTheAskedCategory() throws Exception {
        start("news:[{id:'n1',category_id:'11',title:'本地一'},{id:'n2',category_id:'11',title:'本地二'},{id:'n3',category_id:'12',title:'体育一'}]");
        InformationApiCalls api = new InformationApiCalls();
        com.synero.module.framework.bean.MetaData<com.synero.module.information.model.NewsInfoBean> related =
                (com.synero.module.framework.bean.MetaData<com.synero.module.information.model.NewsInfoBean>) api.call(api.api().getRelationAlbumList("n1", null, "12", "5"));
        assertEquals("体育一", related.getItems().get(0).title);
        assertEquals(1, related.getItems().size());
    }

    @Test
    public void commentingAsAGuestIsRefused() throws Exception {
        start("news:[{id:'n1',title:'新闻一'}]");
        InformationApiCalls api = new InformationApiCalls();
        // As a guest, the comment call must end in an ErrorMsg and no comment record must exist.
        assertTrue(api.call(api.api().postCommentData("n1", "0", "说得好")) instanceof com.synero.module.framework.network.ErrorMsg);
        assertTrue(backend.filter("comments", null, null).isEmpty());
    }
    /** Each row of the list as its holder and first text, e.g. "IFShowStyle2S1:要闻一". */
    private static String rows(androidx.recyclerview.widget.RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            sb.append(h == null ? "-" : h.getClass().getSimpleName().replace("ViewHolder", "") + ":" + AppRun.texts(h.itemView).split("\n")[0]).append(',');
        }
        return sb.toString();
    }

    @Test
    public void newsFlowShowsEveryNewsAndCardStyleWithItsHolder() throws Exception {
        String img = "images:['http://127.0.0.1:18080/x.png','http://127.0.0.1:18080/y.png','http://127.0.0.1:18080/z.png'],play_url:'http://127.0.0.1:18080/v.mp4'";
        StringBuilder news = new StringBuilder();
        StringBuilder cards = new StringBuilder();
        // For t from 1 to 7, adds news items with show_type 1 to 6 only, plus card items with
        // show_type 1 to 7, all with three images and a play URL. show_type 7 therefore appears
        // only inside the card.
        for (int t = 1; t <= 7; t++) {
            news.append(t < 7 ? "{id:'a" + t + "',flow:'1',show_type:'" + t + "',title:'新闻" + t + "'," + img + "}," : "");
            cards.append(t > 1 ? "," : "").append("{id:'i").append(t).append("',show_type:'").append(t).append("',title:'卡片文" + t + "',").append(img).append('}');
        }
        // Card c1 (type 1) holds the seven items, and card c2 (type 2) holds two column items.
        IFMainFragment home = home(start("news:[" + news + "{id:'c1',flow:'1',card_fixed:'1',card_title:'卡片',card_type:'1',items:[" + cards + "]},"
                + "{id:'c2',flow:'1',card_fixed:'1',card_title:'专栏',card_type:'2',items:[{id:'z1',show_type:'1',title:'专栏一'},{id:'z2',show_type:'1',title:'专栏二'}]}]"));
        Fragment flow = page(home, "要闻");
        androidx.recyclerview.widget.RecyclerView list = ((com.synero.module.pulltorefresh.PullToRefreshRecycleView) flow.getView().findViewById(R.id.ptr_View)).getRefreshableView();
        AppRun.waitFor(() -> rows(list).contains("专栏"));
        // Position 0 is the home header with no text, positions 1 to 6 are the six news styles,
        // and positions 7 and 8 are the two cards. For example, show_type 2 gives IFShowStyle2S3.
        // The inner lists are read from the rey_card views of holders 7 and 8.
        assertEquals("IFShowStyle21SHomeHeader:,IFShowStyle2S1:新闻1,IFShowStyle2S3:新闻2,IFShowStyle2SWidth:新闻3,IFShowStyle2SBig:新闻4,"
                + "IFShowStyle2SPlayer:新闻5,IFShowStyle2SSoftAd:新闻6,IFShowStyle2SCard:卡片,IFShowStyle2SCard:专栏,", rows(list));
        assertEquals("IFCardShowStyle2S1:卡片文1,IFCardShowStyle2S3:卡片文2,IFCardShowStyle2SWidth:卡片文3,IFCardShowStyle2SBig:卡片文4,IFCardShowStyle2SPlayer:卡片文5,"
                + "IFCardShowStyle2SSoftAd:卡片文6,IFCardShowStyle2SNotice:卡片文7,", rows(list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.rey_card)));
        assertEquals("IFCardShowStyle2SZhuanLanItem:专栏一,IFCardShowStyle2SZhuanLanItem:专栏二,", rows(list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.rey_card)));
    }

    @Test
    public void channelTabAndNewsTapsReachTheStatisticsUpload() throws Exception {
        // A new process: Robolectric keeps static fields between tests, and a set init flag keeps "agree" from storing the choice.
        com.synero.module.framework.PalauApplication.isInited = false;
        IFMainFragment home = home(start("news:[{id:'n1',category_id:'11',title:'本地新闻一',dispatch:'native://news?act=search&q=本地'}]"));
        tap(page(home, "本地").getView(), "本地新闻一");
        // Trimming memory as when the UI hides is what the test expects to send the collected
        // events to the server's stats collection.
        org.robolectric.RuntimeEnvironment.getApplication().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(AppRun.waitFor(() -> !backend.coll("stats").isEmpty()));
        String sent = backend.coll("stats").toString();
        // The sent stats must include the value 41400 and the tapped news title.
        assertTrue(sent, sent.contains("41400") && sent.contains("本地新闻一"));
    }
}
