package com.synero.module.framework.utils;

/**
 * Statistics hooks; each event passes its payload as a single JSON string.
 */
public interface StatImp {
    /**
     * 页面加载完成
     *
     * @param json 页面地址链接
     */
    void loadFinish(String json);

    /**
     * 分享成功
     *
     * @param json 分享渠道链接
     */
    void shareSucess(String json);


    /**
     * 页面百分比
     *
     * @param json 页面百分比
     */
    void pagePercent(String json);


    /**
     * 点击事件回调
     *
     * @param json 点击事件回调
     */
    void webviewClick(String json);
}
