/*
 * Hashes a string with SHA-256 and formats the 32-byte digest as 64 hex characters.
 */
package com.synero.module.framework.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringEncrypt {

    /**
     * SHA-256，返回小写十六进制
     */
    public static String EncryptSHA256(String strSrc) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bytes = md.digest(strSrc.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns a signed byte into 0..255, so -1 becomes "ff" rather than
                // "ffffffff".
                String hex = Integer.toHexString(b & 0xff);
                // Pads single-digit values so each byte takes two characters: 0x0a becomes "0a",
                // not "a".
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Null is returned only when the runtime has no SHA-256 provider.
            return null;
        }
    }
}
