package com.app.statistics.bean;

/**
 * Where statistics go and how they are signed; set by the app when statistics start.
 */
public class StatisticsConfig {
    /** Host of the statistics server, ending with "/". */
    public static String baseUrl = "";
    public static String appId = "";
    /** Key appended to the signed text. */
    public static String secretKey = "";
}
