/*
 * Base hosts looked up from AppCenter once, when the class is initialized. These static fields
 * keep those values unless code reassigns them.
 */
package com.synero.module.framework.constant;

import com.synero.module.framework.utils.AppCenter;

/**
 * 各域名，来自 hostconfig.json 的 map，以 "/" 结尾
 */
public class HostConstant {
    public static String App_Host = AppCenter.INSTANCE.getHostConfigWithKey("App");
    public static String Api_Host = AppCenter.INSTANCE.getHostConfigWithKey("Api");
    public static String Upload_Host = AppCenter.INSTANCE.getHostConfigWithKey("Upload");
}
