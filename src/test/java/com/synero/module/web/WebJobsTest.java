/*
 * Robolectric tests for the in-app web pages. Each test seeds a fresh stub Backend with an app
 * config and user 7, starts the app, and dispatches an address so a PalauWebActivity or a web
 * fragment opens. The test then plays the page's part by calling the X5WebBridge directly or by
 * invoking the shadowed WebView's clients. Bridge methods that reply asynchronously load a
 * javascript: URL into the engine, and answer polls for that URL and pulls out the data by
 * callback id. fromPage runs bridge calls off the main thread, as a page script would. setUp
 * resets process-wide static state before each test.
 */
package com.synero.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.synero.module.AppRun;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebBridge;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.module.web.activity.PalauWebActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * Created fresh in setUp for every test, so a test may add to its collections (files, blobs,
     * tokens, categorys, configs) before opening a page.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());   // a fresh process per test
        // androidx's FileProvider keeps its roots (this test's folders) in a static map; a new process starts without them
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // The password is stored in PasswordUtil's encrypted form so that AppRun.logIn with
        // "pw123" succeeds. nick_name 小王 is what several tests look for in profile data.
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}],"
                + "users:[{uid:'7',mobile:'13800000001',nick_name:'小王',password:'" + PasswordUtil.encrypt("pw123") + "'}]}");
    }

    @After
    public void tearDown() {
        // Clears the login before stopping the backend so a signed-in user never leaks into the
        // next test.
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    /**
     * The activity returned by startApp serves as the context that Dispatcher.dispatch opens pages
     * from.
     */
    private Activity start() {
        return AppRun.startApp();
    }

    /** A page opened as the app opens it, with its bridge (window.palau) as the page's scripts see it. */
    private PalauWebActivity open(String url) {
        // AppRun.next returns the activity the dispatch launched. The cast holds only when the
        // address is routed to PalauWebActivity.
        Dispatcher.dispatch(url, start());
        return (PalauWebActivity) AppRun.next(PalauWebActivity.class);
    }

    private static X5WebBridge bridge(Activity web) {
        // The bridge is the object registered on the inner WebView under
        // X5WebView.JS_INTERFACE_NAME.
        return (X5WebBridge) engine(web).getJavascriptInterface(X5WebView.JS_INTERFACE_NAME);
    }

    /** Waits for the bridge to answer the page's callback id and gives the answer's data. */
    private static String answer(ShadowWebView engine, String callbackId) {
        // A reply's data sits after the prefix plus two characters and before the last two
        // characters. For example, the prefix followed by ,'1') yields 1. A reply no more than two
        // characters longer than the prefix yields an empty string.
        String prefix = "javascript:PalauAPI._handleMessageFromObjC('" + callbackId + "'";
        // If the reply never arrives, the assertion below fails and shows the last loaded URL as
        // its message.
        AppRun.waitFor(() -> engine.getLastLoadedUrl().startsWith(prefix));
        String js = engine.getLastLoadedUrl();
        assertTrue(js, js.startsWith(prefix));
        return js.length() > prefix.length() + 2 ? js.substring(prefix.length() + 2, js.length() - 2) : "";
    }

    /** A request the page itself sends to the server. */
    private static String get(String url) throws Exception {
        // Uses a plain java.net connection to the stub server, outside the app's own network
        // stack, and decodes the body as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The page's scripts call the bridge on the engine's own thread. */
    private static void fromPage(Runnable call) {
        // Waiting for the thread to end guarantees only that the bridge method has returned. Its
        // asynchronous reply may still be pending, which is why callers follow up with answer.
        Thread t = new Thread(call);
        t.start();
        AppRun.waitFor(() -> !t.isAlive());
    }

    /** The engine under the X5 view, which Robolectric shadows. */
    private static ShadowWebView engine(Activity web) {
        // The shadow belongs to the platform WebView inside the X5 view, reached through getView.
        X5WebView x5 = web.findViewById(com.synero.module.web.R.id.webview);
        return shadowOf((WebView) x5.getView());
    }

    @Test
    public void opensAWebPageWithItsTitleBarShareBoardAndErrorRetry() {
        Activity main = start();
        String url = Backend.baseUrl() + "page.html";
        Dispatcher.dispatch(url, main);
        PalauWebActivity web = (PalauWebActivity) AppRun.next(PalauWebActivity.class);
        ShadowWebView engine = engine(web);
        // The dispatched address is loaded unchanged.
        assertEquals(url, engine.getLastLoadedUrl());
        WebView page = (WebView) ((X5WebView) web.findViewById(com.synero.module.web.R.id.webview)).getView();
        // The title given to the chrome client must appear in the title bar once the success
        // callbacks have run and pending UI work has settled.
        engine.getWebChromeClient().onReceivedTitle(page, "城市新闻");
        engine.performSuccessfulPageLoadClientCallbacks();
        AppRun.settle();
        assertTrue(AppRun.texts(web).contains("城市新闻"));

        // share_btn opens a popup share board. Its iv_copy button puts the current page address on
        // the clipboard and shows a toast.
        web.findViewById(com.synero.module.web.R.id.share_btn).performClick();
        AppRun.settle();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(com.synero.module.share.R.id.iv_copy).performClick();
        AppRun.settle();
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getText().toString());
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());

        // A load error with code -2 shows error_button and replaces the page with about:blank. A
        // retry reloads the original address and hides the button again.
        engine.getWebViewClient().onReceivedError(page, -2, "net::ERR", url);
        AppRun.settle();
        View retry = web.findViewById(com.synero.module.web.R.id.error_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("about:blank", engine.getLastLoadedUrl());
        retry.performClick();
        assertEquals(url, engine.getLastLoadedUrl());
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void bridgeGivesThePageIdentityChromeStorageAndEvents() {
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        X5WebBridge bridge = bridge(web);
        ShadowWebView engine = engine(web);
        // As a guest getUserInfo is "{}" and nativeVersion reports "1.4". After logIn the info
        // includes the nick name, and access_token returns the app config's token.
        assertEquals("{}", bridge.getUserInfo());
        assertEquals("1.4", bridge.nativeVersion());
        AppRun.logIn("13800000001", "pw123");
        assertTrue(bridge.getUserInfo().contains("小王"));
        assertEquals(AppCenter.INSTANCE.appConfig().getAccessToken(), bridge.access_token());

        // hideHeader hides rlTitle and isShowShareBtn("0") hides the share button. settle lets
        // these posted UI changes run before they are checked.
        bridge.hideHeader();
        bridge.isShowShareBtn("0");
        AppRun.settle();
        assertEquals(View.GONE, web.findViewById(com.synero.module.web.R.id.rlTitle).getVisibility());
        assertEquals(View.GONE, web.findViewById(com.synero.module.web.R.id.share_btn).getVisibility());

        // Both setters take the value first and the key second. After removal, preferencesForKey
        // returns an empty string rather than null.
        bridge.setValueForKey("v1", "k1");
        bridge.setPreferencesForKey("p1", "k2");
        assertEquals("v1", bridge.valueForKey("k1"));
        assertEquals("p1", bridge.preferencesForKey("k2"));
        bridge.removePreferencesForKey("k2");
        assertEquals("", bridge.preferencesForKey("k2"));

        // After cb7 is registered for "paid", sending "paid" answers cb7 with empty data.
        bridge.addEventListenerCallback("paid", "cb7");
        bridge.sendEvent("paid");
        assertEquals("", answer(engine, "cb7"));

        // dispatch passes a native route from the page to the app's Dispatcher, which here opens
        // the image viewer.
        bridge.dispatch("native://imageViewer/?act=view&url=" + Backend.baseUrl() + "a.png&index=0");
        AppRun.next(com.synero.module.imageviewer.ImageviewerActivity.class);
    }

    @Test
    public void bridgeDownloadsListsAndDeletesFilesInsideItsFolderOnly() {
        // Blob "9" plus its file record make files/9/a.txt serve these bytes.
        backend.blobs.put("9", "文件内容".getBytes());
        backend.coll("files").add(com.google.gson.JsonParser.parseString("{id:'9',name:'a.txt',type:'text/plain'}").getAsJsonObject());
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        X5WebBridge bridge = bridge(web);
        ShadowWebView engine = engine(web);
        // A successful download into folder docs answers "1", after which fileList returns a JSON
        // array of the folder's names.
        fromPage(() -> bridge.fileDownload("docs", "a.txt", Backend.baseUrl() + "files/9/a.txt", "d1"));
        assertEquals("1", answer(engine, "d1"));
        assertEquals("[\"a.txt\"]", bridge.fileList("docs"));
        // A name with ../ segments answers "0". fileDelete then returns true for the existing file
        // and false once it is gone.
        fromPage(() -> bridge.fileDownload("docs", "../../b.txt", Backend.baseUrl() + "files/9/a.txt", "d2"));
        assertEquals("0", answer(engine, "d2"));
        assertTrue(bridge.fileDelete("docs", "a.txt"));
        assertEquals("[]", bridge.fileList("docs"));
        assertFalse(bridge.fileDelete("docs", "a.txt"));
    }

    @Test
    public void bridgeSignsForThePageAndRefreshesTheToken() throws Exception {
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        X5WebBridge bridge = bridge(web);
        ShadowWebView engine = engine(web);
        AppRun.logIn("13800000001", "pw123");
        String token = AppCenter.INSTANCE.appConfig().getAccessToken();
        // nativeSignature signs the given parameters. The server accepts that signature for page=2
        // and the token and returns the profile. Altering its first character makes the reply
        // contain 10001 instead.
        fromPage(() -> bridge.nativeSignature("{\"access_token\":\"" + token + "\",\"page\":\"2\"}", "s1"));
        String signature = answer(engine, "s1");
        String signed = Backend.baseUrl() + "v4/users/profile?page=2&access_token=" + token + "&signature=";
        assertTrue(get(signed + signature).contains("小王"));
        assertTrue(get(signed + "0" + signature.substring(1)).contains("10001"));

        // refreshToken answers r1 with a new token. That token becomes the app config's token, and
        // the backend keeps the new token and drops the old one.
        fromPage(() -> bridge.refreshToken("r1"));
        String renewed = answer(engine, "r1");
        assertEquals(renewed, AppCenter.INSTANCE.appConfig().getAccessToken());
        assertNotNull(backend.find("tokens", "access_token", renewed));
        assertNull(backend.find("tokens", "access_token", token));

        // With every token removed server side the refresh fails and the user is logged out. This
        // happens asynchronously, so the test waits for it.
        backend.coll("tokens").clear();
        fromPage(() -> bridge.refreshToken("r2"));
        AppRun.waitFor(() -> !UserUtils.INSTANCE.isLogin());
        assertFalse(UserUtils.INSTANCE.isLogin());
    }

    @Test
    public void pageUploadsAPickedFileAndGetsItsUrl() throws Exception {
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        AppRun.logIn("13800000001", "pw123");
        // uploadFiles opens FileUploadAcitivty, which starts a picker for result. Type 'txt' makes
        // the picker's MIME type text/plain.
        fromPage(() -> bridge(web).uploadFiles("{type:'txt',fileSize:1,isPrivacy:'0',callbackId:'f1'}"));
        Activity upload = AppRun.next(com.synero.module.framework.upload.FileUploadAcitivty.class);
        android.content.Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals("text/plain", pick.getType());
        java.io.File file = new java.io.File(upload.getCacheDir(), "note.txt");
        java.nio.file.Files.write(file.toPath(), "会议纪要".getBytes("UTF-8"));
        android.net.Uri picked = androidx.core.content.FileProvider.getUriForFile(upload, "com.synero.module.mainapp.fileprovider", file);
        // the document's bytes as the picker's provider streams them (a descriptor stream can't close on this JDK)
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(file));
        // After the picked Uri is returned, the upload stores the bytes under a files record named
        // note.txt. That record's url appears in the f1 reply, and the upload activity finishes.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(picked));
        String json = answer(engine(web), "f1");
        com.google.gson.JsonObject f = backend.find("files", "name", "note.txt");
        assertEquals("会议纪要", new String(backend.blobs.get(f.get("id").getAsString()), "UTF-8"));
        assertTrue(json, json.contains(f.get("url").getAsString()));
        assertTrue(upload.isFinishing());
    }

    @Test
    public void theUploadRouteWithoutAScreenOpensTheUploadPage() {
        // This dispatch form takes no activity argument, yet the upload route still opens the
        // upload page.
        start();
        AppRun.logIn("13800000001", "pw123");
        Dispatcher.dispatch("native://upload?act=file&fileExts=txt&fileSize=1&isPrivacy=0");
        AppRun.next(com.synero.module.framework.upload.FileUploadAcitivty.class);
    }

    @Test
    public void pageSignsTheUserOut() {
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        AppRun.logIn("13800000001", "pw123");
        // logout answers "1", clears the login, returns getUserInfo to "{}" and removes user 7's
        // tokens from the backend.
        fromPage(() -> bridge(web).logout("o1"));
        assertEquals("1", answer(engine(web), "o1"));
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertEquals("{}", bridge(web).getUserInfo());
        assertTrue(backend.filter("tokens", "uid", "7").isEmpty());
    }

    /** The picker the page opened answers with the files the user chose. */
    private static com.luck.picture.lib.config.PictureSelectionConfig picker() {
        // The next started activity must be one of the picture library's PictureSelector screens.
        // The picker's options are read from the library's shared PictureSelectionConfig instance,
        // not from the intent.
        android.content.Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture.lib.PictureSelector"));
        return com.luck.picture.lib.config.PictureSelectionConfig.getInstance();
    }

    @Test
    public void pageUploadsThePickedImagesPrivatelyAndGetsTheirUrls() throws Exception {
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        // num:2 becomes maxSelectNum 2, and isPrivacy:1 makes each stored file's is_private "1".
        fromPage(() -> bridge(web).uploadImages("{num:2,isPrivacy:1,callbackId:'m1'}"));
        AppRun.settle();
        assertEquals(2, picker().maxSelectNum);
        java.util.List<com.luck.picture.lib.entity.LocalMedia> chosen = new java.util.ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            java.io.File f = new java.io.File(web.getCacheDir(), name);
            java.nio.file.Files.write(f.toPath(), name.getBytes("UTF-8"));
            chosen.add(com.synero.module.bbs.BbsJobsTest.picked(f.getPath(), "image/jpeg"));
        }
        // Passing the chosen list to the library's static result listener plays the user
        // confirming the selection, which triggers the uploads.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(chosen);
        String json = answer(engine(web), "m1");
        // Both images are uploaded, and each stored url appears in the m1 reply.
        assertEquals(2, backend.coll("files").size());
        for (com.google.gson.JsonObject f : backend.coll("files")) {
            assertEquals("1", f.get("is_private").getAsString());
            assertTrue(json, json.contains(f.get("url").getAsString()));
        }
    }

    @Test
    public void pageAudioUploadCancelledAnswersNoFiles() {
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        // time:60 is given in seconds.
        fromPage(() -> bridge(web).uploadAudios("{time:60,isPrivacy:0,callbackId:'a1'}"));
        AppRun.settle();
        assertEquals(60 * 1000, picker().videoMaxSecond);   // the picker keeps it in ms
        // Cancelling the picker answers "[]" and uploads nothing.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onCancel();
        assertEquals("[]", answer(engine(web), "a1"));
        assertTrue(backend.coll("files").isEmpty());
    }

    @Test
    public void pageShowsTheLongPictureShareBoardWhoseCopyLinkCopiesThePage() {
        String url = Backend.baseUrl() + "page.html";
        PalauWebActivity web = open(url);
        android.os.HandlerThread js = new android.os.HandlerThread("JavaBridge");   // the engine's script thread has a looper
        js.start();
        // shareLongPicture is posted to that looper thread rather than run through fromPage. The
        // board it opens is a dialog that offers 生成长图 and a clCopyLink entry.
        new android.os.Handler(js.getLooper()).post(() -> bridge(web).shareLongPicture("{title:'城市新闻',url:'" + url + "'}", "l1"));
        assertTrue(AppRun.waitFor(() -> AppRun.latestDialog() != null && AppRun.latestDialog().isShowing()
                && AppRun.latestDialog().findViewById(com.synero.module.framework.R.id.clCopyLink) != null));
        android.app.Dialog board = AppRun.latestDialog();
        assertTrue(AppRun.texts(board.getWindow().getDecorView()).contains("生成长图"));
        // Copy link puts the page's own address on the clipboard.
        board.findViewById(com.synero.module.framework.R.id.clCopyLink).performClick();
        AppRun.settle();
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getText().toString());
        // Ends the handler thread started for this test.
        js.quitSafely();
    }

    @Test
    public void newsChannelWithAWebAddressShowsItsPageInTheChannelTab() {
        String url = Backend.baseUrl() + "gov.html";
        // default_category '1' selects parent category 1, which has children 11 (open_type 0) and
        // 15 (open_type 1 with third_url). Category 15 becomes the last tab, 政务.
        backend.coll("configs").get(0).add("category_config", com.google.gson.JsonParser.parseString("{default_category:'1'}"));
        for (String c : new String[]{"{id:'1',pid:'0',title:'新闻'}", "{id:'11',pid:'1',title:'本地',tj:'1',open_type:'0'}",
                "{id:'15',pid:'1',title:'政务',tj:'1',open_type:'1',third_url:'" + url + "'}"}) {
            backend.coll("categorys").add(com.google.gson.JsonParser.parseString(c).getAsJsonObject());
        }
        MainTabActivity main = (MainTabActivity) start();
        // The news home fragment is a child of the fragment tagged rbtn_1.
        androidx.fragment.app.Fragment home = main.getSupportFragmentManager().findFragmentByTag("rbtn_1").getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.synero.module.information.fragment.IFMainFragment).findFirst().get();
        com.google.android.material.tabs.TabLayout tabs = home.getView().findViewById(com.synero.module.information.R.id.tabLayout);
        // Categories load asynchronously, so the test waits until the last tab title is 政务.
        AppRun.waitFor(() -> tabs.getTabCount() > 0 && "政务".equals(String.valueOf(tabs.getTabAt(tabs.getTabCount() - 1).getText())));
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        AppRun.settle();
        androidx.viewpager.widget.ViewPager pager = home.getView().findViewById(com.synero.module.information.R.id.vPager);
        // The current page of the pager must be a WebFragment whose pw_web loads the category's
        // third_url and has a bridge attached.
        com.synero.module.framework.web.WebFragment page = (com.synero.module.framework.web.WebFragment)
                ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        AppRun.waitFor(() -> page.getView() != null);
        X5WebView x5 = page.getView().findViewById(R.id.pw_web);
        assertEquals(url, shadowOf((WebView) x5.getView()).getLastLoadedUrl());
        assertNotNull(x5.getBridge());
    }

    @Test
    public void pageFileInputGetsThePictureTheUserChose() {
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.net.Uri[][] got = new android.net.Uri[1][];
        WebView page = (WebView) ((X5WebView) web.findViewById(com.synero.module.web.R.id.webview)).getView();
        // A tapped file input opens an ACTION_CHOOSER intent for result. The chosen Uri comes back
        // as a one-element array.
        engine(web).getWebChromeClient().onShowFileChooser(page, uris -> got[0] = uris, null);   // <input type="file"> tapped
        android.content.Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/12");
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new android.content.Intent().setData(picture));
        org.junit.Assert.assertArrayEquals(new android.net.Uri[]{picture}, got[0]);
    }

    @Test
    public void pageShowsItsImagesInTheViewerAtTheTappedOne() {
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        // The addresses are joined by commas and index 1 is zero-based, so the viewer opens on the
        // second image and shows "2/2".
        fromPage(() -> bridge(web).viewImages(Backend.baseUrl() + "a.png," + Backend.baseUrl() + "b.png", 1));
        Activity viewer = AppRun.next(cc.shinichi.library.view.ImagePreviewActivity.class);
        assertTrue(AppRun.texts(viewer), AppRun.texts(viewer).contains("2/2"));
    }

    @Test
    public void pagePlaysItsVideoFullScreenAndClosesIt() {
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        Runnable play = () -> bridge(web).playVideoWithParams(Backend.baseUrl() + "v.mp4", "{title:'发布会'}");
        fromPage(play);   // on mobile data the first call only shows the tip
        assertTrue(AppRun.waitFor(() -> AppRun.latestDialog() instanceof com.synero.module.library.widget.AutoDismissDialog));
        assertNull(cn.jzvd.Jzvd.CURRENT_JZVD);
        // The second call plays the video full screen from the given address. closeVideo then
        // clears CURRENT_JZVD, which the test waits for.
        fromPage(play);
        AppRun.waitFor(() -> cn.jzvd.Jzvd.CURRENT_JZVD != null);
        assertEquals(Backend.baseUrl() + "v.mp4", cn.jzvd.Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        assertEquals(cn.jzvd.Jzvd.SCREEN_FULLSCREEN, cn.jzvd.Jzvd.CURRENT_JZVD.screen);
        fromPage(() -> bridge(web).closeVideo());
        AppRun.waitFor(() -> cn.jzvd.Jzvd.CURRENT_JZVD == null);
        assertNull(cn.jzvd.Jzvd.CURRENT_JZVD);
    }

    @Test
    public void pageVisitAndClicksAreUploadedWhenTheUserLeaves() {
        com.synero.module.framework.PalauApplication.isInited = false;   // a new process: the privacy choice is stored again
        // The page activity is built by hand from the started intent so the test holds its
        // controller and can pause and stop it.
        Dispatcher.dispatch(Backend.baseUrl() + "news.html", start());
        android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<PalauWebActivity> page = Robolectric.buildActivity(PalauWebActivity.class, opened).setup();
        X5WebBridge bridge = bridge(page.get());
        // One page visit and one click are recorded through the bridge before leaving.
        fromPage(() -> bridge.webStatPageData("{feed_id:'n9',feed_title:'城市新闻',feed_type:'1'}"));
        fromPage(() -> bridge.webStatClickData("{event_id:'E77',obj_id:'n9',obj_name:'点赞'}"));
        // Pausing and stopping the page and then trimming memory with TRIM_MEMORY_UI_HIDDEN plays
        // the user leaving the app.
        page.pause().stop();
        RuntimeEnvironment.getApplication().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // the log goes up in batches (full ones at once, the rest on leaving), so look through all of them
        AppRun.waitFor(() -> backend.coll("stats").toString().contains("城市新闻"));
        String sent = backend.coll("stats").toString();
        assertTrue(sent, sent.contains("城市新闻") && sent.contains("E77"));
    }

    @Test
    public void pageOpenedWithoutAnAddressClosesOnBack() {
        // The web route without an address still opens the page, and a full back press (down then
        // up) finishes it.
        PalauWebActivity web = open("native://web/?act=index");
        web.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    /** A user long-presses an image in the page; the page's menu (save / recognise) comes up. */
    private static android.view.View longPressImage(PalauWebActivity web, String imageUrl) {
        // An IMAGE_TYPE hit test result carrying the address makes the long-press handler treat
        // the press as one on that image. The returned view is the popup menu's content.
        engine(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        View engineView = ((X5WebView) web.findViewById(com.synero.module.web.R.id.webview)).getView();
        shadowOf(engineView).getOnLongClickListener().onLongClick(engineView);   // the engine's own long-press, as Android calls it
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void longPressedImageIsSavedToTheDownloadFolder() {
        // A short byte blob served as s.png through its files record.
        backend.blobs.put("9", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        backend.coll("files").add(com.google.gson.JsonParser.parseString("{id:'9',name:'s.png',type:'image/png'}").getAsJsonObject());
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        // Mounted external storage and granted storage permissions let the save write to the
        // download folder, which the toast and the file check confirm.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View menu = longPressImage(web, Backend.baseUrl() + "files/9/s.png");
        menu.findViewById(com.synero.module.web.R.id.ll_baocun).performClick();
        AppRun.waitFor(() -> String.valueOf(AppRun.toastText()).startsWith("已保存"));
        assertEquals("已保存至palau/download目录下", AppRun.toastText());
        assertTrue(new java.io.File(com.synero.module.library.util.FileUtil.getDownloadFilePath(web), "s.png").exists());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void longPressedQrCodeImageIsRecognisedAndItsTextShown() throws Exception {
        backend.blobs.put("8", qrPng("城市卡 2026"));
        backend.coll("files").add(com.google.gson.JsonParser.parseString("{id:'8',name:'q.png',type:'image/png'}").getAsJsonObject());
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        View menu = longPressImage(web, Backend.baseUrl() + "files/8/q.png");
        View recognise = menu.findViewById(com.synero.module.web.R.id.ll_shibie);
        // The recognise entry becomes visible asynchronously, so the test waits for it before
        // clicking.
        assertTrue(AppRun.waitFor(() -> recognise.getVisibility() == View.VISIBLE));
        recognise.performClick();
        AppRun.settle();
        String shown = AppRun.texts(AppRun.latestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("扫描结果") && shown.contains("城市卡 2026"));
    }

    /** A PNG picture of a QR code holding the text (made with zxing, as any QR generator would). */
    public static byte[] qrPng(String text) throws Exception {
        // Encodes the text into a 200×200 QR matrix with a UTF-8 character set so non-ASCII text
        // survives the round trip.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8"));
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Walks all 40000 pixels in row order, with i % 200 as x and i / 200 as y. For example, i
        // = 201 maps to (1, 1). Set modules become black (0) and all others white.
        for (int i = 0; i < 200 * 200; i++) {
            img.setRGB(i % 200, i / 200, m.get(i % 200, i / 200) ? 0 : 0xFFFFFF);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // Writes the image as PNG into memory and returns the bytes.
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }
}
