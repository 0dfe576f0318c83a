/*
 * Resolves base host strings once, at class initialization, from the map entry of the app's host
 * config, and holds a fixed display name for credits.
 */
package com.synero.module.personal.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class PersonalHostConstant {
    /**
     * The Api and App keys must be present in the map, or toString fails during class
     * initialization; Node instead falls back to an empty string when absent.
     */
    public static String Personal_Host = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("Api").toString();
    public static String About_Host = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("App").toString();
    public static String Node_Host = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("Node") != null ? ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("Node").toString() : "";

    public static String CreditName="积分";
}
