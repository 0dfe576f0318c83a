package com.synero.module.framework.Interface;

/**
 * 登录/注册结果：0 成功，1 失败
 */
public interface LoginListener {
    void loginStatusListener(int status);
}
