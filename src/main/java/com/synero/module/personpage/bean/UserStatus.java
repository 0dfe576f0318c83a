package com.synero.module.personpage.bean;

/**
 * 用户状态，与个人中心模块的 UserStatus 同一结构
 */
public class UserStatus extends com.synero.module.personal.bean.UserStatus {
}
