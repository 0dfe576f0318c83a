/*
 * Fills the inherited privacy list with device rows. Four identifier rows show a fixed "未知" value
 * and a zero count. Seven rows take their values at runtime from DeviceUtils, ScreenUtils,
 * LanguageUtils and the default TimeZone.
 */
package com.synero.module.personal.activity;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.synero.module.personal.bean.PrivacyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 设备信息
 */
public class PrivacyDeviceInfoActivity extends PrivacyListActivity {

    @Override
    public void initData() {
        setTitleView("当前设备信息");
        List<PrivacyBean> list = new ArrayList<>();
        // An exception while reading any value stops further rows from being added. Rows added
        // before it stay, and the partial list still goes to the adapter below.
        try {
            list.add(new PrivacyBean("IMEI", "未知", "用于识别设备，进行信息推送和安全保障等功能。", "使用App过程中", "已收集0次", ""));
            list.add(new PrivacyBean("OAID", "未知", "用于识别设备，进行信息推送和安全保障等功能。", "使用App过程中", "已收集0次", ""));
            list.add(new PrivacyBean("IMSI", "未知", "用于识别设备，进行信息推送和安全保障等功能。", "使用App过程中", "已收集0次", ""));
            list.add(new PrivacyBean("MAC地址", "未知", "用于识别设备，进行信息推送和安全保障等功能。", "使用App过程中", "已收集0次", ""));
            list.add(new PrivacyBean("设备厂商", DeviceUtils.getManufacturer(), "适配你当前设备", "应用安装启动时", "已收集1条", ""));
            list.add(new PrivacyBean("设备系统版本", DeviceUtils.getSDKVersionName(), "适配你当前设备", "应用安装启动时", "已收集1条", ""));
            list.add(new PrivacyBean("安卓SDK版本号", DeviceUtils.getSDKVersionCode() + "", "适配你当前设备", "应用安装启动时", "已收集1条", ""));
            // Height comes first, so a screen 2400 high and 1080 wide shows as 2400×1080.
            list.add(new PrivacyBean("屏幕分辨率", ScreenUtils.getScreenHeight() + "×" + ScreenUtils.getScreenWidth(), "适配你当前设备", "应用安装启动时", "已收集1条", ""));
            // Language and region both come from the system locale, for example zh and CN.
            list.add(new PrivacyBean("设备语言", LanguageUtils.getSystemLanguage().getLanguage(), "适配你当前设备", "应用安装启动时", "已收集1条", ""));
            list.add(new PrivacyBean("地区", LanguageUtils.getSystemLanguage().getCountry(), "适配你当前设备", "应用安装启动时", "已收集1条", ""));
            list.add(new PrivacyBean("时区", TimeZone.getDefault().getID(), "适配你当前设备", "应用安装启动时", "已收集1条", ""));
        } catch (Exception e) {
        }
        mAdapter.setList(list);
    }
}
