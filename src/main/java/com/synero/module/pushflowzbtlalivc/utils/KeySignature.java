/*
 * Signs a request parameter map in place and returns that same map. It first adds "rndcode", then
 * joins every non-empty key as key=value with "&" in the order RetrofitSignUtil.mapSort gives. The
 * joined string goes through StringEncrypt.EncryptSHA256 and is stored as "signature". The GET
 * flag is not read.
 */
package com.synero.module.pushflowzbtlalivc.utils;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.retrofit.util.RetrofitSignUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeySignature {
    //生成签名
    public static HashMap<String, String> appendSign(HashMap<String, String> params, boolean GET) {
        params.put("rndcode", "YOUR_RNDCODE");
        // rndcode is added before sorting, so it is part of the signed string.
        List<Map.Entry<String, String>> entryList = RetrofitSignUtil.mapSort(params);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : entryList) {
            // Entries with a null or empty key are skipped, while a null value is appended as the
            // text "null".
            if (entry.getKey() != null && entry.getKey().length() > 0) {
                sb.append(entry.getKey() + "=" + entry.getValue());
                //处理多参数
                sb.append("&");
            }
        }
        //去掉最后一个&符号
        if (sb.length() > 0) {
            // Removes the trailing "&": sorted entries a=1 and b=2 give "a=1&b=2&", which becomes
            // "a=1&b=2".
            sb.deleteCharAt(sb.length() - 1);
        }
        // Signature is stored after the string is built, so it is not part of its own input.
        params.put("signature", StringEncrypt.EncryptSHA256(sb.toString()));
        return params;
    }
}
