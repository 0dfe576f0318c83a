package com.synero.module.personal.constant;

/**
 * 个人中心的可配置项，由 Application 启动时按城市设置
 */
public class PersonalConstant {

    /**
     * 积分的叫法
     */
    public static String CreditName = "积分";

    /**
     * 是否上报积分事件
     */
    public static boolean isNeedCreditsEvents = true;

    /**
     * 头像是否需要审核
     */
    public static boolean isNeedAvatarReview = false;
}
