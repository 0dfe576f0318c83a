/*
 * The host is read once, when the class loads, from the App key of the host config's map entry; it
 * is not refreshed later.
 */
package com.synero.module.personpage.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class PersonPageHostConstant {
    /**
     * 问吧页面所在的站点（App 域名）
     */
    public static String WenBa_Host = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("App").toString();
}
