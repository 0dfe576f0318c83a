package com.synero.module.personal.setting;

import com.synero.module.personal.activity.PersonalFeedbackActivity;

/**
 * 旧版入口的意见反馈，与 PersonalFeedbackActivity 相同
 */
public class SettingFeedbackActivity extends PersonalFeedbackActivity {
}
