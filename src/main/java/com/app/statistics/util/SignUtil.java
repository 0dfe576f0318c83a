/*
 * Builds request signatures and random nonces. createSignature reads the appId, nonce, sequence
 * and timestamp headers and adds the JSON body as message when the body is a StatisticsJsonBody.
 * It joins them as key=value pairs with & in that fixed order, appends the secret key and returns
 * the MD5 hex string. The headers must be set on the request before it is signed.
 */
package com.app.statistics.util;

import android.util.Log;

import com.app.statistics.api.StatisticsJsonBody;
import com.app.statistics.bean.StatisticsConfig;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import okhttp3.Request;

/**
 * 签名工具
 * 说明：请求头的参数必须放在签名逻辑前面
 */
public class SignUtil {
    /**
     * Copied once when the class is initialized, so later reassignments of the config field are
     * not seen here.
     */
    private static String secretKey = StatisticsConfig.secretKey;//秘钥

    /**
     * 获取签名数据
     */
    public static String createSignature(Request request) {
        String jsonBody = null;
        if (request.body() != null) {
            if (request.body() instanceof StatisticsJsonBody) {
                jsonBody = request.body().toString();
            } else {
                // Any other body type is only logged and left out of the signature, so signing
                // does not fail.
                Log.e("SIGN", "createSignature: 网络请求的Body必须是JsonBody");
            }
        }

        // Insertion order fixes the order of pairs in the signed string; a missing header is
        // formatted as the text null.
        Map<String, String> params = new LinkedHashMap<>();
        String appId = request.header("appId");
        String nonce = request.header("nonce");
        String sequence = request.header("sequence");
        String timestamp = request.header("timestamp");
        params.put("appId", appId);
        params.put("nonce", nonce);
        params.put("sequence", sequence);
        params.put("timestamp", timestamp);
        if (jsonBody != null) {
            params.put("message", jsonBody);
        }
        List<String> keyList = new ArrayList<>(params.keySet());
        String str = "";
        for (String key : keyList) {
            str = StringUtils.format("%s%s=%s&", str, key, params.get(key));
        }
        // Drops the trailing &, so pairs appId=a and nonce=b give appId=a&nonce=b before the key
        // is appended.
        str = str.substring(0, str.length() - 1);

        return EncryptUtils.encryptMD5ToString(str + "&" + secretKey);
    }


    /**
     * 生成指定长度的随机字符串
     *
     * @param length 随机字符串长度
     * @return 随机字符串
     */
    public static String createNonce(int length) {
        SecureRandom random = new SecureRandom();
        StringBuffer randomValue = new StringBuffer();

        String src = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcedfghijklmnopqrstuvwxyz1234567890";
        for (int i = 0; i < length; i++) {
            // The bound 62 equals the length of src, so every index is valid; a length of zero or
            // less yields an empty string.
            randomValue.append(src.charAt(random.nextInt(62)));
        }
        return randomValue.toString();
    }

}
