package com.synero.module.saasactivity.util;

/**
 * 活动模块的显示设置
 */
public class ActivityConstant {

    /**
     * 活动列表样式：1 双列，其他单列
     */
    public static int Style_Activity_Show = 1;
}
