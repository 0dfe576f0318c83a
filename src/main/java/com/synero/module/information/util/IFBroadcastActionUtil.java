/*
 * Each constant's value is the same text as its field name, so a received action string can be
 * matched against these fields directly.
 */
package com.synero.module.information.util;

/**
 * 广播发送要用的系统action，集中管理，方便查看，统一修改
 */

public class IFBroadcastActionUtil {
    /**
     * The names mix upper and lower case, and the values copy that spelling exactly, so a receiver
     * comparing strings must use the same casing.
     */
    public static final String Action_Load_More_Message ="Action_Load_More_Message";
    public static final String action_refresh_all = "action_refresh_all";
    public static final String action_refresh_all_category = "action_refresh_all_category";
    public static final String Action_SubscriptionActivity_Add = "Action_SubscriptionActivity_Add";
    public static final String Action_SubscriptionActivity_Delete = "Action_SubscriptionActivity_Delete";
    public static final String Action_SubscriptionFragment_Refresh = "Action_SubscriptionFragment_Refresh";

    public static final String ACTION_SHOW_AREA_POP = "ACTION_SHOW_AREA_POP"; //"show_area_popupWindow"事件
    public static final String ACTION_CHANGE_CHANNEL = "ACTION_CHANGE_CHANNEL";
}
