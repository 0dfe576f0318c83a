package com.synero.module.framework.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    /**
     * Parameter maps in the order the listeners got them; JUnit makes a new test instance per
     * test, so each test starts with empty lists.
     */
    private final List<HashMap<String, String>> seen = new ArrayList<>();
    private final List<Object> backs = new ArrayList<>();

    private void register(String key) {
        HashMap<String, Dispatcher.OnDispatchListener> map = new HashMap<>();
        map.put(key, (params, context, listener) -> {
            seen.add(params);
            if (listener != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("echo", params.get("act"));
                listener.onBack(result, context);
            }
        });
        Dispatcher.registerDispatch(map);
    }

    @Test
    public void routesNativeBehaviorAndWebUrlsWithTheirParameters() {
        register("demo");
        // Without a "web" key the https URL at the end would have no handler; the test expects
        // that URL's whole text under "url" in the third entry.
        register("web");
        Context context = RuntimeEnvironment.getApplication();
        // The title is percent-encoded UTF-8 and the test expects it decoded to "新闻". The slash
        // after "demo" still routes to the demo key.
        Dispatcher.dispatch("native://demo/?act=open&id=42&title=%E6%96%B0%E9%97%BB", context,
                (result, ctx) -> backs.add(result.get("echo")));
        // The back listener is null, so the registered listener skips onBack and backs ends up
        // with only the echo from the first dispatch.
        Dispatcher.dispatchSync("behavior://demo?act=share&platform=all", context, null);
        Dispatcher.dispatch("https://example.org/page?x=1", context);
        // Runs queued main-thread work so dispatches that were posted rather than handled at once
        // have finished before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(3, seen.size());
        assertEquals("open", seen.get(0).get("act"));
        assertEquals("42", seen.get(0).get("id"));
        assertEquals("新闻", seen.get(0).get("title"));
        assertEquals("share", seen.get(1).get("act"));
        assertEquals("all", seen.get(1).get("platform"));
        assertEquals("https://example.org/page?x=1", seen.get(2).get("url"));
        assertEquals(1, backs.size());
        assertEquals("open", backs.get(0));
    }

    @Test
    public void ignoresKeysNobodyRegisteredAndKeepsCallBacksById() {
        Dispatcher.dispatch("native://nobody/?act=index");
        ShadowLooper.idleMainLooper();
        assertEquals(0, seen.size());

        Dispatcher.OnBackListener listener = (result, ctx) -> { };
        // registerCallBack returns a string id; getCallBack gives back the same instance for that
        // id and null for a null id.
        String id = Dispatcher.registerCallBack(listener);
        assertSame(listener, Dispatcher.getCallBack(id));
        assertNull(Dispatcher.getCallBack(null));
    }
}
