/*
 * Static helpers for request signing. createSignature gathers a request's form fields and URL
 * query parameters into one map and passes it to HttpSignUtil. createNonce builds random
 * alphanumeric strings, and mapSort orders map entries by key.
 */
package com.synero.module.retrofit2;

import com.synero.module.retrofit.util.HttpSignUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SignUtil {

    public static String createSignature(Request request) {
        HashMap<String, String> paramsMap = new HashMap<>();

        // 从request的body中填充参数
        RequestBody body = request.body();
        // Only form-encoded bodies contribute parameters; other body types add nothing.
        if (body != null && request.body() instanceof FormBody) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            FormBody oldFormBody = (FormBody) request.body();
            for (int i = 0; i < oldFormBody.size(); i++) {
                formBodyBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
            }
            for (int i = 0; i < oldFormBody.size(); i++) {
                paramsMap.put(oldFormBody.name(i), oldFormBody.value(i));
            }
        }
        // 从request的url中填充参数
        if (request.url().querySize() > 0) {
            for (int i = 0; i < request.url().querySize(); i++) {
                paramsMap.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
            }
        }

        return HttpSignUtil.createSignature(paramsMap);
    }

    public static String createNonce(int len) {
        // 62 characters: upper- and lowercase letters plus digits.
        String target = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcedfghijklmnopqrstuvwxyz1234567890";
        Random number = new Random();
        StringBuffer result = new StringBuffer();
        String val = "";
        // A len of zero or less skips the loop and returns "".
        for (int i = 0; i < len; i++) {
            result = result.append(target.charAt(number.nextInt(target.length())));
            val = result.toString();
        }
        return val;
    }

    /**
     * Returns a new list sorted ascending by String.compareTo, so uppercase keys come before
     * lowercase ("Z" before "a"); the map itself is unchanged, and its keys must be Strings.
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap hashMap) {
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(hashMap.entrySet());
        //排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });
        return infoIds;
    }

}
