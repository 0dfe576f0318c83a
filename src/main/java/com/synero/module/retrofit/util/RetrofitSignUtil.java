/*
 * Adapts any Map for SignUtil.mapSort, which takes a HashMap: a HashMap passes straight through,
 * and any other map is copied first.
 */
package com.synero.module.retrofit.util;

import com.synero.module.retrofit2.SignUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrofitSignUtil {

    public static List<Map.Entry<String, String>> mapSort(Map<String, String> map) {
        return SignUtil.mapSort(map instanceof HashMap ? (HashMap) map : new HashMap<>(map));
    }
}
