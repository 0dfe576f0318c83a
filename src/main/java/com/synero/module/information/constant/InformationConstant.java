/*
 * Home-page switches held in public static non-final fields, so other code can read and change
 * them at run time.
 */
package com.synero.module.information.constant;

public class InformationConstant {

    /**
     * 首页应用显示行数，2 时使用 21 样式的首页头部
     */
    public static int App_Show_Lines = 1;
    /**
     * 首页是否显示消息卡片
     */
    public static boolean needHomePageMessage = true;
}
