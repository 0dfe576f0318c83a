/*
 * Computes request signatures. Parameters are copied to strings without any existing signature, a
 * secret from the app config is added, and sign joins the entries, in the order SignUtil.mapSort
 * returns them, into k=v pairs hashed with SHA-256. createSignature chooses the secret based on
 * whether an access token is present; createUploadSignature always uses the client secret.
 */
package com.synero.module.retrofit.util;

import android.text.TextUtils;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.retrofit2.SignUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口签名：参数（不含 signature）加上密钥按 key 排序，拼成 k=v&k=v 后取 SHA256。
 * 带 access_token 时密钥为 access_token_secret，否则为 client_secret_key（config.json 的 ClientSecretKey）。
 */
public class HttpSignUtil {

    /**
     * Delegates to SignUtil, passing 8 as its argument.
     */
    public static String createNonce() {
        return SignUtil.createNonce(8);
    }

    public static String createSignature(Map<String, ?> params) {
        HashMap<String, String> signParams = toStringMap(params);
        // An empty token counts as absent, so a map with access_token="" is signed with
        // client_secret_key.
        if (!TextUtils.isEmpty(signParams.get("access_token"))) {
            signParams.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
        } else {
            signParams.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        }
        return sign(signParams);
    }

    /**
     * 上传接口只用 client_secret_key 加签
     */
    public static String createUploadSignature(HashMap<String, Object> params) {
        HashMap<String, String> signParams = toStringMap(params);
        signParams.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        return sign(signParams);
    }

    /**
     * Drops "signature" so that a map already holding one can be signed again. Null values become
     * "" so they still take part; for example, b=null signs as "b=".
     */
    private static HashMap<String, String> toStringMap(Map<String, ?> params) {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if ("signature".equals(entry.getKey())) {
                continue;
            }
            map.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        return map;
    }

    private static String sign(HashMap<String, String> params) {
        List<Map.Entry<String, String>> list = SignUtil.mapSort(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : list) {
            // Entries with an empty key are left out, and the trailing "&" is removed below, so
            // a=1 and b=2 join as "a=1&b=2".
            if (item.getKey() != null && item.getKey().length() > 0) {
                sb.append(item.getKey()).append("=").append(item.getValue()).append("&");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return StringEncrypt.EncryptSHA256(sb.toString());
    }
}
