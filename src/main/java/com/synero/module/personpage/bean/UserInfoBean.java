package com.synero.module.personpage.bean;

import com.synero.module.personal.bean.UserInfo;

/**
 * 本地保存的用户信息，与个人中心模块的 UserInfo 同一结构
 */
public class UserInfoBean extends UserInfo {
}
