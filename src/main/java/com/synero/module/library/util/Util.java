/*
 * Static helpers for manifest meta-data lookup, a shared double-click guard, URL query building,
 * soft keyboard control, an installed-app check, regex input validation and a UTF-8 hex round
 * trip. The only state is lastClickTime.
 */
package com.synero.module.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {
    /**
     * Time of the last accepted click, common to all callers, so a click anywhere blocks clicks
     * everywhere for 500 ms.
     */
    private static long lastClickTime;

    /**
     * Value of a manifest meta-data entry, or null.
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(metaKey) != null) {
                // String.valueOf turns non-string values, such as integer meta-data, into text.
                return String.valueOf(ai.metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when called again within 500 ms of the last call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not move lastClickTime: after a click accepted at 1000 ms, a call
        // at 1300 returns true and a call at 1600 returns false.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * "&k=v" for each entry, values URL-encoded.
     */
    public static String appendParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes empty, giving "&k=". Keys are not encoded, and every pair
            // starts with "&", so the output begins with one: {a: "x y"} gives "&a=x+y".
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("&").append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }

    public static void hideInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Hiding needs the window token of the focused view, so with no focus nothing happens.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Shows the keyboard if it is hidden and hides it if it is shown.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Scans the packages the package manager reports to this app one by one and needs an exact
        // name match.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileValid(String mobile) {
        // The second digit must be 3 to 9: "13812345678" passes, while "12812345678" and 10-digit
        // numbers fail.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * Login password: 6 to 16 letters or digits.
     */
    public static boolean isPassword(String password) {
        // Only ASCII letters and digits are allowed, so any symbol or space fails, and so does
        // "abc12" at 5 characters.
        return password != null && Pattern.matches("^[A-Za-z0-9]{6,16}$", password);
    }

    /**
     * Pay password: 8 to 16 letters or digits (PersonalPasswordPayReset enables its button from 8 characters).
     */
    public static boolean isPayPassword(String password) {
        return password != null && Pattern.matches("^[A-Za-z0-9]{8,16}$", password);
    }

    /**
     * Hex of the UTF-8 bytes of str.
     */
    public static String strToHex(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
            // exactly two lowercase digits: "A" becomes "41".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Inverse of strToHex.
     */
    public static String hexStringToString(String hex) {
        if (hex == null || hex.length() == 0) {
            return "";
        }
        // Reads two hex digits per byte. With an odd length the last digit is ignored, and a
        // non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
