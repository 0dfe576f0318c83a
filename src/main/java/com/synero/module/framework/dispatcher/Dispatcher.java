/*
 * Routes URL strings to handlers registered by key. dispatch and dispatchSync pull a key and a
 * parameter map from the URL, look up the OnDispatchListener registered under that key, and hand
 * it the parameters, the context and an optional OnBackListener. Every http or https address goes
 * to the "web" key. Separately, registerCallBack stores OnBackListener objects under generated id
 * strings so they can be fetched or removed later.
 */
package com.synero.module.framework.dispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synero.module.framework.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 路由分发
 * native://key/?act=xx&k=v  behavior://key?act=xx  http(s)://... (交给 "web")
 */
public class Dispatcher {
    private static final String TAG = "Dispatcher";

    /**
     * Handlers by key; registering a map that contains an existing key replaces the earlier
     * handler.
     */
    private static final HashMap<String, OnDispatchListener> sDispatchMap = new HashMap<>();
    private static final HashMap<String, OnBackListener> sCallBackMap = new HashMap<>();
    /**
     * Ids count up from 1 within the process, so successive registrations get "1", "2" and so on,
     * and an id is never handed out twice.
     */
    private static final AtomicInteger sCallBackId = new AtomicInteger(0);
    /**
     * Posts work to the main thread when dispatch is called from another thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public interface OnBackListener {
        void onBack(HashMap<String, Object> result, Context context);
    }

    public interface OnDispatchListener {
        void onDispatch(HashMap<String, String> params, Context context, OnBackListener listener);
    }

    public static void registerDispatch(HashMap<String, OnDispatchListener> map) {
        if (map != null) {
            sDispatchMap.putAll(map);
        }
    }

    public static synchronized String registerCallBack(OnBackListener listener) {
        String id = String.valueOf(sCallBackId.incrementAndGet());
        sCallBackMap.put(id, listener);
        return id;
    }

    public static synchronized OnBackListener getCallBack(String id) {
        if (id == null) {
            return null;
        }
        return sCallBackMap.get(id);
    }

    /**
     * 注册的回调在页面结束时移除
     */
    public static synchronized OnBackListener removeCallBack(String id) {
        // Returns the removed listener, or null when the id is null or unknown.
        return id == null ? null : sCallBackMap.remove(id);
    }

    public static void dispatch(String url) {
        dispatch(url, null, null);
    }

    public static void dispatch(String url, Context context) {
        dispatch(url, context, null);
    }

    public static void dispatch(String url, OnBackListener listener) {
        dispatch(url, null, listener);
    }

    /**
     * 在主线程分发
     */
    public static void dispatch(final String url, final Context context, final OnBackListener listener) {
        // On the main thread, dispatching finishes before this method returns. From any other
        // thread it is only posted and runs later, so the caller cannot assume the handler has
        // already run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchSync(url, context, listener);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchSync(url, context, listener);
                }
            });
        }
    }

    /**
     * 在当前线程立即分发
     */
    public static void dispatchSync(String url, Context context, OnBackListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Leading and trailing spaces are dropped first. The lower-cased copy is used only for the
        // scheme test, so the key keeps its original case.
        url = url.trim();
        String key;
        HashMap<String, String> params;
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            key = "web";
            int q = url.indexOf('?');
            params = parseQuery(q >= 0 ? url.substring(q + 1) : "");
            params.put("act", "index");
            params.put("url", url);
        } else {
            int s = url.indexOf("://");
            if (s < 0) {
                LogUtils.e(TAG, "unknown url: " + url);
                return;
            }
            String rest = url.substring(s + 3);
            int end = rest.length();
            int slash = rest.indexOf('/');
            int q = rest.indexOf('?');
            if (slash >= 0) end = slash;
            if (q >= 0 && q < end) end = q;
            key = rest.substring(0, end);
            // Everything after the first ? is taken as the query, even when that ? comes after a
            // slash.
            params = parseQuery(q >= 0 ? rest.substring(q + 1) : "");
        }
        OnDispatchListener dispatchListener = sDispatchMap.get(key);
        // With no handler for the key, the URL is only logged and the OnBackListener is never
        // called.
        if (dispatchListener == null) {
            LogUtils.e(TAG, "no dispatch registered for key: " + key);
            return;
        }
        dispatchListener.onDispatch(params, context, listener);
    }

    private static HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        // The query is split on & before decoding, so an encoded %26 inside a value survives
        // intact. A repeated name keeps its last value, and a pair with no = maps its name to an
        // empty string.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(name), decode(value));
        }
        return params;
    }

    /**
     * URLDecoder also turns + into a space. Malformed % escapes make this return the undecoded
     * text instead of failing the whole dispatch.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
