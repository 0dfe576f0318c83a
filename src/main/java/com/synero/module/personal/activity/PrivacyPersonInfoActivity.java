/*
 * Fills the inherited privacy list with three fixed personal-information entries, one of which
 * masks the user's phone number.
 */
package com.synero.module.personal.activity;

import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.bean.PrivacyBean;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPersonInfoActivity extends PrivacyListActivity {

    @Override
    public void initData() {
        setTitleView("个人资料");

        List<PrivacyBean> list = new ArrayList<>();
        try {
            // The pattern keeps the first three and last four of 11 digits, so 13812345678 shows
            // as 138****5678; if this line throws, the list stays empty.
            list.add(new PrivacyBean("手机号", UserUtils.INSTANCE.getPhoneNumber().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"), "为你创建账号", "你首次注册时", "已收集1条", ""));
            list.add(new PrivacyBean("第三方登录", "第三方账号绑定", "创建账号、登录", "用户注册、登录", "已收集1条", ""));
            list.add(new PrivacyBean("基础资料", "个人资料", "为你创建账号", "你首次注册时", "已收集1条", ""));
        } catch (Exception ignored) {

        }
        mAdapter.setList(list);
    }

}
