/*
 * Mutable module settings: the forum host, defaulting to the app host, and a media flag.
 */
package com.synero.module.bbs.constant;

import com.synero.module.framework.constant.HostConstant;

public class bbsConstant {

    //默认的HostConstant
    public static String bbs_host = HostConstant.App_Host;

    public static boolean BBSSHOWMEDIA = false;
}
