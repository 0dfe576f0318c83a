/*
 * Appends signing parameters to a link. The existing query values, client_id, a timestamp in
 * seconds and a nonce go into one map, HttpSignUtil signs that map, and the four new parameters
 * are appended to the original string.
 */
package com.synero.module.information.util;

import android.net.Uri;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.retrofit.util.HttpSignUtil;

import java.util.HashMap;

/**
 * 给跳转链接加签：在原有参数上加 client_id、timestamp、nonce 和 signature
 */
public class IFUrlSignUtil {

    public static String signatureQuary(String url) {
        Uri uri = Uri.parse(url);
        HashMap<String, Object> map = new HashMap<>();
        // Opaque URIs such as mailto: have no readable query, so only the new parameters are
        // signed.
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                // For a repeated key, getQueryParameter returns the first decoded value, so only
                // that value is signed.
                map.put(key, uri.getQueryParameter(key));
            }
        }
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        map.put("nonce", HttpSignUtil.createNonce());
        String signature = HttpSignUtil.createSignature(map);
        StringBuilder sb = new StringBuilder(url);
        // For example, "a/b?x=1" gains "&client_id=…", while "a/b" gains "?client_id=…".
        sb.append(url.contains("?") ? "&" : "?");
        sb.append("client_id=").append(Uri.encode(map.get("client_id").toString()));
        sb.append("&timestamp=").append(map.get("timestamp"));
        sb.append("&nonce=").append(map.get("nonce"));
        sb.append("&signature=").append(Uri.encode(signature));
        return sb.toString();
    }
}
