/*
 * Produces lowercase hexadecimal MD5 digests of strings and byte arrays, and a sign value built by
 * hashing twice. A single lazily created instance holds one MessageDigest. calculateHash is
 * synchronized because that digest keeps state between update and digest. The static helpers catch
 * failures and return null instead of throwing.
 */
package com.synero.module.library.util;

import com.synero.module.framework.utils.AppCenter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5HashUtil {
    /**
     * The digits are uppercase, and hashData lowercases the result afterwards.
     */
    private static final char[] hexChars = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E',
            'F'};

    private static MD5HashUtil md5;
    private MessageDigest md = null;

    private MD5HashUtil() throws NoSuchAlgorithmException {
        md = MessageDigest.getInstance("MD5");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one MessageDigest.
     */
    public static synchronized MD5HashUtil getInstance() throws NoSuchAlgorithmException {
        if (md5 == null) {
            md5 = new MD5HashUtil();
        }
        return md5;

    }

    /**
     * getBytes uses the platform's default charset. A null str throws inside the try, so the
     * method returns null.
     */
    public static String hashCode(String str) {
        try {
            return MD5HashUtil.getInstance().hashData(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String sign(String token) {
        token = token == null ? "" : token;
        // A null token is treated as the empty string. The result is md5(md5(token) + appCode),
        // with both digests as lowercase hex.
        String md5Token = hashCode(token);
        return "" + hashCode(md5Token  + AppCenter.INSTANCE.appConfig().getAppCode());
    }

    public static String hashCode(byte[] data) {
        try {
            return MD5HashUtil.getInstance().hashData(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String hashData(byte[] data) {
        byte[] array = calculateHash(data);
        String hex = hexStringFromBytes(array);
        return hex.toLowerCase();
    }

    /**
     * digest() also resets the MessageDigest, leaving the shared instance ready for the next call.
     */
    private synchronized byte[] calculateHash(byte[] data) {
        md.update(data, 0, data.length);
        byte[] sum = md.digest();
        return sum;
    }

    public String hexStringFromBytes(byte[] b) {
        String hex = "";
        int msb;
        int lsb = 0;
        int i;

        // MSB maps to idx 0
        for (i = 0; i < b.length; i++) {
            // Masking with 0xFF turns the signed byte into 0–255 before it is split into two hex
            // digits. For example, byte -1 becomes 255, giving 15/15 = "FF". A 16-byte MD5
            // therefore yields 32 characters.
            msb = ((int) b[i] & 0x000000FF) / 16;
            lsb = ((int) b[i] & 0x000000FF) % 16;
            hex = hex + hexChars[msb] + hexChars[lsb];
        }

        return (hex);
    }
}
