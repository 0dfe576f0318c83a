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
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());   // a fresh process per test
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}],"
                + "users:[{uid:'7',mobile:'13800000001',nick_name:'小王',password:'" + PasswordUtil.encrypt("pw123") + "'}]}");
    }

    @After
    public void tearDown() {
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    private Activity start() {
        return AppRun.startApp();
    }

    /** A page opened as the app opens it, with its bridge (window.palau) as the page's scripts see it. */
    private PalauWebActivity open(String url) {
        Dispatcher.dispatch(url, start());
        return (PalauWebActivity) AppRun.next(PalauWebActivity.class);
    }

    private static X5WebBridge bridge(Activity web) {
        return (X5WebBridge) engine(web).getJavascriptInterface(X5WebView.JS_INTERFACE_NAME);
    }

    /** Waits for the bridge to answer the page's callback id and gives the answer's data. */
    private static String answer(ShadowWebView engine, String callbackId) {
        String prefix = "javascript:PalauAPI._handleMessageFromObjC('" + callbackId + "'";
        AppRun.waitFor(() -> engine.getLastLoadedUrl().startsWith(prefix));
        String js = engine.getLastLoadedUrl();
        assertTrue(js, js.startsWith(prefix));
        return js.length() > prefix.length() + 2 ? js.substring(prefix.length() + 2, js.length() - 2) : "";
    }

    /** A request the page itself sends to the server. */
    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The page's scripts call the bridge on the engine's own thread. */
    private static void fromPage(Runnable call) {
        Thread t = new Thread(call);
        t.start();
        AppRun.waitFor(() -> !t.isAlive());
    }

    /** The engine under the X5 view, which Robolectric shadows. */
    private static ShadowWebView engine(Activity web) {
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
        assertEquals(url, engine.getLastLoadedUrl());
        WebView page = (WebView) ((X5WebView) web.findViewById(com.synero.module.web.R.id.webview)).getView();
        engine.getWebChromeClient().onReceivedTitle(page, "城市新闻");
        engine.performSuccessfulPageLoadClientCallbacks();
        AppRun.settle();
        assertTrue(AppRun.texts(web).contains("城市新闻"));

        web.findViewById(com.synero.module.web.R.id.share_btn).performClick();
        AppRun.settle();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(com.synero.module.share.R.id.iv_copy).performClick();
        AppRun.settle();
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getText().toString());
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());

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
        assertEquals("{}", bridge.getUserInfo());
        assertEquals("1.4", bridge.nativeVersion());
        AppRun.logIn("13800000001", "pw123");
        assertTrue(bridge.getUserInfo().contains("小王"));
        assertEquals(AppCenter.INSTANCE.appConfig().getAccessToken(), bridge.access_token());

        bridge.hideHeader();
        bridge.isShowShareBtn("0");
        AppRun.settle();
        assertEquals(View.GONE, web.findViewById(com.synero.module.web.R.id.rlTitle).getVisibility());
        assertEquals(View.GONE, web.findViewById(com.synero.module.web.R.id.share_btn).getVisibility());

        bridge.setValueForKey("v1", "k1");
        bridge.setPreferencesForKey("p1", "k2");
        assertEquals("v1", bridge.valueForKey("k1"));
        assertEquals("p1", bridge.preferencesForKey("k2"));
        bridge.removePreferencesForKey("k2");
        assertEquals("", bridge.preferencesForKey("k2"));

        bridge.addEventListenerCallback("paid", "cb7");
        bridge.sendEvent("paid");
        assertEquals("", answer(engine, "cb7"));

        bridge.dispatch("native://imageViewer/?act=view&url=" + Backend.baseUrl() + "a.png&index=0");
        AppRun.next(com.synero.module.imageviewer.ImageviewerActivity.class);
    }

    @Test
    public void bridgeDownloadsListsAndDeletesFilesInsideItsFolderOnly() {
        backend.blobs.put("9", "文件内容".getBytes());
        backend.coll("files").add(com.google.gson.JsonParser.parseString("{id:'9',name:'a.txt',type:'text/plain'}").getAsJsonObject());
        PalauWebActivity web = open(Backend.baseUrl() + "page.html");
        X5WebBridge bridge = bridge(web);
        ShadowWebView engine = engine(web);
        fromPage(() -> bridge.fileDownload("docs", "a.txt", Backend.baseUrl() + "files/9/a.txt", "d1"));
        assertEquals("1", answer(engine, "d1"));
        assertEquals("[\"a.txt\"]", bridge.fileList("docs"));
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
        fromPage(() -> bridge.nativeSignature("{\"access_token\":\"" + token + "\",\"page\":\"2\"}", "s1"));
        String signature = answer(engine, "s1");
        String signed = Backend.baseUrl() + "v4/users/profile?page=2&access_token=" + token + "&signature=";
        assertTrue(get(signed + signature).contains("小王"));
        assertTrue(get(signed + "0" + signature.substring(1)).contains("10001"));

        fromPage(() -> bridge.refreshToken("r1"));
        String renewed = answer(engine, "r1");
        assertEquals(renewed, AppCenter.INSTANCE.appConfig().getAccessToken());
        assertNotNull(backend.find("tokens", "access_token", renewed));
        assertNull(backend.find("tokens", "access_token", token));

        backend.coll("tokens").clear();
        fromPage(() -> bridge.refreshToken("r2"));
        AppRun.waitFor(() -> !UserUtils.INSTANCE.isLogin());
        assertFalse(UserUtils.INSTANCE.isLogin());
    }
}
