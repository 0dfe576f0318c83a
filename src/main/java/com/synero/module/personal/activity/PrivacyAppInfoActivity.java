/*
 * Fills the inherited privacy list with four application rows. Name and version are read at
 * runtime through AppUtils; download channel and language are fixed texts. Each row passes an item
 * label, its value and fixed descriptive texts, with an empty last argument.
 */
package com.synero.module.personal.activity;

import com.blankj.utilcode.util.AppUtils;
import com.synero.module.personal.bean.PrivacyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息
 */
public class PrivacyAppInfoActivity extends PrivacyListActivity {

    @Override
    public void initData() {
        setTitleView("应用信息");
        List<PrivacyBean> list = new ArrayList<>();
        list.add(new PrivacyBean("APP名称", AppUtils.getAppName(), "分析与统计", "应用安装启动时", "已收集1条", ""));
        list.add(new PrivacyBean("APP下载渠道", "应用市场", "分析与统计", "应用安装启动时", "已收集1条", ""));
        list.add(new PrivacyBean("APP版本", AppUtils.getAppVersionName(), "分析与统计", "应用安装启动时", "已收集1条", ""));
        list.add(new PrivacyBean("APP语言", "中文", "分析与统计", "应用安装启动时", "已收集1条", ""));
        mAdapter.setList(list);
    }
}
