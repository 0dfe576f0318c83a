package com.synero.module.framework.widget;

/**
 * Static values read by ImageTitleAdapter on every bind, so a change applies to all banners.
 */
public class ADBannerConfig {

    public static int TEXT_GRAVITY = 1;//文字内容的位置：1 左，2 居中，3 右
    public static int TEXT_LINE = 2;//标题最多展示行数
}
