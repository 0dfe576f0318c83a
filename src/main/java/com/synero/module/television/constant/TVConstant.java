/*
 * Reads the TV host once, at class initialization, from the "TV" entry of the "map" section in
 * AppCenter's host configuration.
 */
package com.synero.module.television.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class TVConstant {
    public static String TV_Host = ((Map)AppCenter.INSTANCE.hostConfig().get("map")).get("TV").toString();
}
