/*
 * Shared constants for the module: an event name, broadcast action strings, a toggle and host
 * URLs.
 */
package com.synero.module.shaibar.constant;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * The asking host is built when the class loads, from the "News" entry of the host config map plus
 * "asking/". A missing entry throws at that point.
 */
public class ShaiBarConstant {
    //切换bbs标签的事件名
    public static final String change_bbs_tab = "change_bbs_tab";

    //是否显示我要求助主题
    public static boolean showAsking_item = false;

    //我要求助的域名
    public static String shaibar_asking_host = ((Map) (AppCenter.INSTANCE.hostConfig().get("map"))).get("News")
            .toString() + "asking/";

    //晒吧帖子的域名，显示帖子信息
    public static String shaibar_host = HostConstant.App_Host;

    public static String SHAIBAR_CREDIT_HOST = HostConstant.Api_Host;

    public static final String AUDIO_PLAYER_ACTION = "com.synero.refresh";

    public static final String DATAREFRESH ="com.synero.datarefresh";
}
