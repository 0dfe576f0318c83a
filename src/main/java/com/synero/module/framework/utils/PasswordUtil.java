/*
 * Hashes a payment password with MD5 through EncryptUtils and lowercases the hex result.
 */
package com.synero.module.framework.utils;

import com.blankj.utilcode.util.EncryptUtils;

public class PasswordUtil {

    /**
     * 支付密码 md5（小写）后提交
     */
    public static String encrypt(String password) {
        return EncryptUtils.encryptMD5ToString(password).toLowerCase();
    }
}
