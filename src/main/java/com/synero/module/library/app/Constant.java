package com.synero.module.library.app;

/**
 * App-wide switches, set at start-up and from the remote config.
 */
public class Constant {
    /** Dark status-bar text (light title bars). */
    public static boolean StatusBarDark = true;
    /** false puts FLAG_SECURE on every BaseWiseActivity. */
    public static boolean can_ScreenShot = true;
    /** Mourning mode: pictures and texts are shown gray. */
    public static boolean show_Image_Gray = false;
    /** Uploads first ask the server for an upload id. */
    public static boolean ifNeedUploadId = false;

    /** 1: read the config from the Cache host first. */
    public static int ifNeedCache = 0;
    public static int is_open_card = 0;
    /** Layout family of the news feed (1, 2 or 3). */
    public static int Style_Information_Flow = 1;
    public static int loginType = 0;

    public static String deviceToken = "";
    public static String push_channel = "";
    public static String paperUrl = "";
}
