/*
 * Builds the live API base URL once, at class load, from the host map's Live entry plus api/.
 */
package com.synero.module.live.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class LiveHostConstant {
    public static String Live_Host= ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("Live").toString()+"api/";

}
