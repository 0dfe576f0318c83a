/*
 * Gathers device, display and network facts into a DeviceBean. deviceInfo reads build fields and
 * display metrics from the application context. It adds the SIM carrier only when phone-state
 * permission is granted, a normalized connection type, and a stored push guid. The device id
 * itself comes from StatisticsUtil, and getUUID returns a fresh random id on each call.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.app.statistics.util.StatisticsUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DeviceBean;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Example:
 * {
 * deviceId: 'someid124353254645',
 * platform: 'iOS',
 * osVersion: '10.1.1',
 * deviceFactory: 'APPLE',
 * deviceName: 'iPhone6S',
 * scrnHeight: 1080,
 * scrnWidth: 640,
 * dip: 401.6325,
 * scale: 3.1,
 * carrier: 'AT&T',
 * connectionType: 'WIFI'
 * }
 */
public class DeviceUtils {
    static DeviceUUIDUtil deviceUUIDUtil;


    public static String getDeviceId() {
        String id = StatisticsUtil.INSTANCE.getDeviceId();
        LogUtils.i("DeviceUtils","getDeviceId: "+id);
        return id;
    }

    public static DeviceBean deviceInfo() {
        DeviceBean deviceBean = new DeviceBean();
        Context context = PalauApplication.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        deviceBean.setDeviceId(getDeviceId());
        deviceBean.setDeviceFactory(Build.MANUFACTURER);
        deviceBean.setDeviceName(Build.MODEL);
        deviceBean.setPlatform("android");
        deviceBean.setOsVersion(Build.VERSION.RELEASE);
        if (dm != null) {
            deviceBean.setScrnWidth(dm.widthPixels);
            deviceBean.setScrnHeight(dm.heightPixels);
            deviceBean.setDip(dm.densityDpi);
            // Scale is the density relative to the 160 dpi baseline, e.g. 480 dpi gives 3.0.
            deviceBean.setScale(deviceBean.getDip() / 160.0f);
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 0 is PackageManager.PERMISSION_GRANTED. Without that permission the carrier stays unset
        // and only an error is logged.
        if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == 0) {
            if (manager == null) {
                LogUtils.e("DeviceUtils", "Telephony Manager not available");
            } else {
                deviceBean.setCarrier(manager.getSimOperatorName());
            }
        } else {
            LogUtils.e("DeviceUtils", "Permission android.permission.READ_PHONE_STATE is required");
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // No active network gives "UNKNOWN". "MOBILE" in any casing becomes "WWAN", "WIFI" in any
        // casing becomes "WIFI", and other type names pass through unchanged.
        deviceBean.setConnectionType(networkInfo != null ? networkInfo.getTypeName() : "UNKNOWN");
        if (deviceBean.getConnectionType().equalsIgnoreCase("MOBILE")) {
            deviceBean.setConnectionType("WWAN");
        } else if (deviceBean.getConnectionType().equalsIgnoreCase("WIFI")) {
            deviceBean.setConnectionType("WIFI");
        }
        String gtGuid=PreferenceUtil.getString(context,"X-Getui-Guid");
        // A missing stored guid is kept as an empty string rather than null.
        deviceBean.setGtGiuid(TextUtils.isEmpty(gtGuid)?"":gtGuid);
        return deviceBean;
    }


    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        LogUtils.i("DeviceUtils", "getUUID() = {" + uuid.toString() + "}");
        return uuid.toString();

    }

    /**
     * True only for exactly 32 hexadecimal characters of either case; null and empty strings fail
     * before the pattern runs.
     */
    private static boolean validUDID(String udid) {
        return udid != null && !udid.equals("") &&
                Pattern.compile("^[0-9a-fA-F]{32}$").matcher(udid).find();
    }
}
