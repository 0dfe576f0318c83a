/*
 * Drives the share module end to end under Robolectric against a stub backend. Each test opens a
 * share board, either through a native share route or through the web page's JavaScript bridge,
 * taps a platform or action, and then checks two things: the recorded ShareAction entries and the
 * answer handed back to the caller. A route caller gets its answer as a result map in the dispatch
 * callback. A page gets its answer as a javascript: URL loaded into the WebView, keyed by the
 * callback id it passed to the bridge. setUp clears the recorded shares, so each test reads its
 * own shares from index 0.
 */
package com.synero.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.web.X5WebBridge;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.share.activity.SharePosterActivity;
import com.synero.module.web.activity.PalauWebActivity;
import com.synero.stub.server.Backend;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Stub server started in setUp from a single config record and stopped in tearDown, so no test
     * reuses another test's server.
     */
    private Backend backend;
    /**
     * Result maps passed to the dispatch callback, in arrival order; a test waits until this is
     * non-empty before reading index 0.
     */
    private final List<HashMap<String, Object>> backs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());   // a fresh process per test
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}]}");
        // Clearing here lets each test read its own first share at index 0 of sentShares().
        ShareAction.clearSentShares();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Robolectric records the most recently shown PopupWindow on the application; the share board
     * is read from there after settle().
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view a user taps by its label. */
    private static android.view.View withText(android.view.View v, String text) {
        // Depth-first search: a TextView whose text equals the label is returned before any of its
        // children are visited; contentEquals compares directly against the CharSequence.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view; the
        // first matching child in child order wins.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Returns null when nothing in the subtree carries the label, so a caller's performClick
        // would then throw.
        return null;
    }

    @Test
    public void shareBoardSendsTheCardToThePickedPlatformAndAnswersTheCaller() {
        Activity main = AppRun.startApp();
        // platform=all opens the board rather than sharing at once; title and ct are
        // percent-encoded, and img is present but empty.
        Dispatcher.dispatch("native://share/?act=share&platform=all&title=%E6%96%B0%E9%97%BB&ct=%E6%91%98%E8%A6%81&url=http%3A%2F%2Fnews.test%2F1&img=",
                main, (result, context) -> backs.add(result));
        // Lets the board's popup be shown before latestPopup() looks it up.
        AppRun.settle();
        latestPopup().getContentView().findViewById(R.id.wechat).performClick();
        // The callback runs after the platform tap completes asynchronously, so the test waits for
        // it before reading sentShares and backs.
        AppRun.waitFor(() -> !backs.isEmpty());
        ShareAction sent = ShareAction.sentShares().get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, sent.getPlatform());
        assertEquals("http://news.test/1", sent.getWeb().toUrl());
        assertEquals("新闻", sent.getWeb().getTitle());
        // The callback names the platform wxsession, while the share itself carries
        // SHARE_MEDIA.WEIXIN.
        assertEquals("wxsession", backs.get(0).get("platform"));
        assertEquals("200", backs.get(0).get("code"));

        // A direct sina share opens no board and passes no callback, so the test waits on the
        // share count instead.
        Dispatcher.dispatch("native://share/?act=share&platform=sina&title=%E6%96%B0%E9%97%BB&url=http%3A%2F%2Fnews.test%2F1", main);
        AppRun.waitFor(() -> ShareAction.sentShares().size() == 2);
        // Text built for this platform: the title in brackets, then @ and the app name, then the
        // url.
        assertEquals("[ 新闻 ] @" + com.synero.module.framework.utils.AppCenter.INSTANCE.appName() + " http://news.test/1",
                ShareAction.sentShares().get(1).getText());
    }

    @Test
    public void directShareCarriesItsOwnPicture() {
        Activity main = AppRun.startApp();
        // The first share passes an empty img; the second passes an absolute url on the stub
        // server, URL-encoded into the query.
        Dispatcher.dispatch("native://share/?act=share&platform=qq&title=a&url=http%3A%2F%2Fnews.test%2F1&img=", main);
        AppRun.waitFor(() -> ShareAction.sentShares().size() == 1);
        String img = Backend.baseUrl() + "big.png";
        Dispatcher.dispatch("native://share/?act=share&platform=wxsession&title=b&url=http%3A%2F%2Fnews.test%2F2&img="
                + java.net.URLEncoder.encode(img), main);
        AppRun.waitFor(() -> ShareAction.sentShares().size() == 2);
        com.umeng.socialize.media.UMImage thumb = ShareAction.sentShares().get(1).getWeb().getThumbImage();
        // Accepts either form of thumbnail: one that keeps the url, or one whose picture was
        // loaded into a bitmap.
        assertTrue(img.equals(thumb.getUrl()) || thumb.getBitmap() != null);
    }

    @Test
    public void webPageSharesAPosterCardMadeFromItsBigPicture() {
        // Dispatching an http url opens the in-app web screen rather than a native route.
        Dispatcher.dispatch(Backend.baseUrl() + "page.html", AppRun.startApp());
        PalauWebActivity web = (PalauWebActivity) AppRun.next(PalauWebActivity.class);
        X5WebView x5 = web.findViewById(com.synero.module.web.R.id.webview);
        // The X5 view wraps a platform WebView; its shadow exposes the object registered under
        // JS_INTERFACE_NAME, so the test can call the bridge the way page script would.
        ShadowWebView engine = shadowOf((WebView) x5.getView());
        X5WebBridge bridge = (X5WebBridge) engine.getJavascriptInterface(X5WebView.JS_INTERFACE_NAME);
        // The big picture url feeds the poster, and p1 is the callback id that later marks the
        // answer loaded into the page.
        bridge.share_v2("all", "海报标题", "内容", "http://news.test/2", "", Backend.baseUrl() + "big.png", "p1");
        AppRun.settle();
        // iv_poster opens the poster screen instead of sharing a link.
        latestPopup().getContentView().findViewById(R.id.iv_poster).performClick();
        SharePosterActivity poster = (SharePosterActivity) AppRun.next(SharePosterActivity.class);
        assertTrue(AppRun.texts(poster).contains("海报分享"));
        assertTrue(AppRun.texts(poster).contains("海报标题"));
        withText(poster.getWindow().getDecorView(), "微信").performClick();
        // The answer arrives as a javascript: url carrying the callback id, so waiting for 'p1'
        // confirms that this call has come back.
        AppRun.waitFor(() -> engine.getLastLoadedUrl().contains("'p1'"));
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('p1','1')", engine.getLastLoadedUrl());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.sentShares().get(0).getPlatform());
        // A poster share sends an image rather than a web card.
        assertNotNull(ShareAction.sentShares().get(0).getImage());
    }

    @Test
    public void v3BoardFromThePageCopiesTheLinkAndReportsAShare() {
        Dispatcher.dispatch(Backend.baseUrl() + "long.html", AppRun.startApp());
        PalauWebActivity web = (PalauWebActivity) AppRun.next(PalauWebActivity.class);
        X5WebView x5 = web.findViewById(com.synero.module.web.R.id.webview);
        ShadowWebView engine = shadowOf((WebView) x5.getView());
        X5WebBridge bridge = (X5WebBridge) engine.getJavascriptInterface(X5WebView.JS_INTERFACE_NAME);
        // The payload uses single-quoted, JSON-like syntax; v1 is the callback id.
        bridge.shareLongPicture("{title:'长图',url:'http://news.test/3',longPictureUrl:'" + Backend.baseUrl() + "long.html'}", "v1");
        AppRun.settle();
        // On this path the board is a Dialog, not a PopupWindow.
        Dialog board = AppRun.latestDialog();
        // The copy action is checked through its toast; the QQ tap that follows uses the same
        // dialog object.
        board.findViewById(R.id.clCopyLink).performClick();
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        board.findViewById(R.id.cLQQ).performClick();
        AppRun.waitFor(() -> engine.getLastLoadedUrl().contains("'v1'"));
        // The callback message carries a JSON object; passing the url as the assertion message
        // shows it if the check fails.
        assertTrue(engine.getLastLoadedUrl(), engine.getLastLoadedUrl().contains("\"platform\":\"qq\""));
        assertEquals("http://news.test/3", ShareAction.sentShares().get(0).getWeb().toUrl());
    }
}
