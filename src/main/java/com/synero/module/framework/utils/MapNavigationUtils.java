/*
 * Opens driving directions in an installed map app chosen by type, or shows an alert when that app
 * is not installed.
 */
package com.synero.module.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.synero.module.library.util.Util;

/**
 * 调起地图导航：type 0 百度地图，1 高德地图
 */
public class MapNavigationUtils {

    public static void mapNavigation(Activity activity, int type, String addr, String lng, String lat) {
        // Any type other than 0 or 1 does nothing.
        if (type == 0) {
            if (Util.isAvilible(activity, "com.baidu.BaiduMap")) {
                Intent intent = new Intent();
                // With an empty or "0" lat the destination is given by address text alone;
                // otherwise name plus coordinates are sent.
                if (TextUtils.isEmpty(lat) || lat.equals("0")) {
                    intent.setData(Uri.parse("baidumap://map/direction?destination={{" + addr + "}}&mode=driving"));
                } else {
                    // Coordinates go in lat,lng order in one parameter here, while the type 1 URL
                    // takes separate lat and lon parameters.
                    intent.setData(Uri.parse("baidumap://map/direction?destination=name:" + addr + "|latlng:" + lat + "," + lng + "&mode=driving"));
                }
                activity.startActivity(intent);
            } else {
                // The positive button has a null listener, so tapping it only dismisses the
                // dialog.
                new AlertDialog.Builder(activity).setMessage("未检测到百度地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
            }
        } else if (type == 1) {
            if (Util.isAvilible(activity, "com.autonavi.minimap")) {
                // The app name from AppCenter is sent as sourceApplication.
                StringBuilder url = new StringBuilder("androidamap://navi?sourceApplication=").append(AppCenter.INSTANCE.appName());
                // poiname is added only for a non-empty addr; lat and lon are always appended,
                // even when empty.
                if (!TextUtils.isEmpty(addr)) {
                    url.append("&poiname=").append(addr);
                }
                url.append("&lat=").append(lat).append("&lon=").append(lng).append("&dev=0&style=2");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
                // setPackage limits the ACTION_VIEW intent to the checked package, so no chooser
                // appears.
                intent.setPackage("com.autonavi.minimap");
                activity.startActivity(intent);
            } else {
                new AlertDialog.Builder(activity).setMessage("未检测到高德地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
            }
        }
    }
}
