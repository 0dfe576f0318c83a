/*
 * Decrypts a server payload. The text is Base64-decoded, then decrypted with AES using the UTF-8
 * bytes of the configured key, and the resulting bytes are read back as UTF-8 text.
 */
package com.synero.module.framework.network;

import android.util.Base64;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密接口返回的加密数据（Base64 编码的 AES/ECB/PKCS5Padding 密文），密钥为 config.json 的 AESKey
 */
public class AESUtils {
    private static final String TAG = "AESUtils";

    public static String decrypt(String content) {
        try {
            Object key = AppCenter.INSTANCE.appConfigMap().get("AESKey");
            // AES accepts only 16, 24 or 32 key bytes; any other length throws inside the try.
            SecretKeySpec keySpec = new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e(TAG, "decrypt error", e);
            return null;
        }
    }
}
