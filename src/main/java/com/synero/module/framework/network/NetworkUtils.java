/*
 * Builds signed HTTP requests and hands them to the HttpUtils singleton, and reports connectivity
 * state. Each GET, POST and DELETE helper first runs the caller's params through signParams. That
 * method copies them and adds client_id when it is absent, plus timestamp, nonce and a signature
 * computed over the copy. GET and DELETE then put the result in the query string and POST puts it
 * in a form body. Requests carry the caller's tag, while downloads are tagged with their own URL.
 * The connectivity checks read the active network from the system ConnectivityManager through the
 * application context.
 */
package com.synero.module.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.retrofit.util.HttpSignUtil;
import com.synero.module.retrofit2.SignUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 加签请求、文件下载和网络状态
 */
public class NetworkUtils {

    /**
     * 补充 client_id、timestamp、nonce 并加签
     */
    private static HashMap<String, String> signParams(Map<String, String> params) {
        // Copies into a new map so the caller's map is not changed; a null params gives a map
        // holding only the added keys.
        HashMap<String, String> signed = new HashMap<>();
        if (params != null) {
            signed.putAll(params);
        }
        // A non-empty client_id from the caller is kept; otherwise the city id from the app config
        // fills it.
        if (TextUtils.isEmpty(signed.get("client_id"))) {
            signed.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
        }
        // Seconds rather than milliseconds: 12345 ms becomes "12".
        signed.put("timestamp", System.currentTimeMillis() / 1000 + "");
        signed.put("nonce", HttpSignUtil.createNonce());
        // The signature is computed last, over every other entry including timestamp and nonce, so
        // an entry added after this line would not be covered by it.
        signed.put("signature", HttpSignUtil.createSignature(signed));
        return signed;
    }

    private static String urlWithParams(String url, Map<String, String> params) {
        // url must be a valid http or https URL, since HttpUrl.parse returns null otherwise and
        // newBuilder would then throw.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty strings; addQueryParameter percent-encodes, and any
            // query already in url is kept in front.
            builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }

    private static FormBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Same null-to-empty rule as the query string, so POST carries the same signed pairs
            // that GET would.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build();
    }

    /**
     * 同步 GET
     */
    public static Response GETSignature(String tag, String url, Map<String, String> params) throws IOException {
        // Unlike the callback overloads, this returns the Response directly and lets IOException
        // propagate to the caller.
        Request request = new Request.Builder().url(urlWithParams(url, signParams(params))).tag(tag).get().build();
        return HttpUtils.getInstance().execute(request);
    }

    /**
     * Same signed URL as the synchronous overload; the result goes to callback instead of being
     * returned.
     */
    public static <T> void GETSignature(String tag, String url, Map<String, String> params, PalauCallback<T> callback) {
        Request request = new Request.Builder().url(urlWithParams(url, signParams(params))).tag(tag).get().build();
        HttpUtils.getInstance().execute(request, callback);
    }

    public static <T> void POSTSignature(String tag, String url, Map<String, String> params, PalauCallback<T> callback) {
        // Signed params go only in the form body; url is used as given, so any query already in it
        // is not part of the signature.
        Request request = new Request.Builder().url(url).tag(tag).post(formBody(signParams(params))).build();
        HttpUtils.getInstance().execute(request, callback);
    }

    public static <T> void DELETESignature(String tag, String url, Map<String, String> params, PalauCallback<T> callback) {
        // DELETE carries its signed params in the query string, like GET.
        Request request = new Request.Builder().url(urlWithParams(url, signParams(params))).tag(tag).delete().build();
        HttpUtils.getInstance().execute(request, callback);
    }

    public static void Download(String url, FileCallBack callback) {
        // Downloads are not signed and are tagged with their url, so two downloads of the same url
        // share one tag.
        Request request = new Request.Builder().url(url).tag(url).get().build();
        HttpUtils.getInstance().execute(request, callback);
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetworkInfo();
        // Null when there is no active network or no ConnectivityManager, which gives false.
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = activeNetworkInfo();
        // Only TYPE_MOBILE counts; Wi-Fi and other types give false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) PalauApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static List<Map.Entry<String, String>> mapSort(HashMap<String, String> hashMap) {
        // Delegates to SignUtil.mapSort; the ordering comes from there.
        return SignUtil.mapSort(hashMap);
    }
}
