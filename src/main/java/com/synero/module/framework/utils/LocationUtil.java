/*
 * Requests one location fix from the Baidu location SDK and passes the result to an
 * X5WebBridge.Location callback. If fine and coarse location permissions are already granted, it
 * builds and starts a LocationClient at once. Otherwise it asks for both permissions and runs the
 * same setup from the grant callback. The listener takes only the first fix, then unregisters
 * itself, stops the client and clears the shared one-slot holder before calling back. A setup
 * failure or a denied permission shows a toast instead, and the callback is not called.
 */
package com.synero.module.framework.utils;

import android.Manifest;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.synero.module.framework.web.X5WebBridge;

import java.util.List;

/**
 * 定位类
 */
public final class LocationUtil {

    /**
     * Returns at once without a result, because the location comes back later through the
     * listener, and only if permissions are granted and setup does not throw.
     */
    public static void getLocationDta(X5WebBridge.Location bdLocation) {
        // A one-element array lets the anonymous listeners below reassign the client, since a
        // local variable captured by an inner class must be effectively final.
        final LocationClient[] mLocationClient = {null};
        //判断权限情况
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                if (mLocationClient[0] == null) {
                    mLocationClient[0] = new LocationClient(ActivityUtils.getTopActivity());
                    //设置定位参数
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true); // 打开gps
                    // The coordinates handed to the callback are in this gcj02 system, so any
                    // consumer that mixes them with other coordinate systems must convert them.
                    option.setCoorType("gcj02"); // 设置坐标类型 适配中国测绘局
                    option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
                    option.setIsNeedLocationDescribe(true); // 返回的定位结果包含手机机位置描述
                    option.setIgnoreKillProcess(true); // stop 时不杀死定位服务进程
                    option.SetIgnoreCacheException(true); // 是否收集 CRASH 信息，默认收集

                    mLocationClient[0].setLocOption(option);
                }
                //注册定位监听
                mLocationClient[0].registerLocationListener(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // Unregistering and stopping on the first fix makes this a one-shot
                        // request; without these two calls the listener would keep receiving
                        // updates.
                        mLocationClient[0].unRegisterLocationListener(this);
                        mLocationClient[0].stop();
                        mLocationClient[0] = null;
                        // Forwards the raw BDLocation as received, with no check of its result
                        // here, after the client has already been torn down.
                        bdLocation.getBDLocation(location);
                    }
                });
                // Starting begins locating, and the fix arrives asynchronously in
                // onReceiveLocation above.
                mLocationClient[0].start();
            } catch (Exception e) {
                // Any exception from building, configuring or starting the client ends the request
                // with this toast, and the bridge callback is never invoked.
                Toast.makeText(ActivityUtils.getTopActivity(),"获取定位异常，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        } else {
            //申请权限
            PermissionUtils.permissionGroup(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            // Repeats the setup from the granted branch, run only after the user
                            // grants the requested permission group.
                            try {
                                if (mLocationClient[0] == null) {
                                    mLocationClient[0] = new LocationClient(ActivityUtils.getTopActivity());
                                    //设置定位参数
                                    LocationClientOption option = new LocationClientOption();
                                    option.setOpenGps(true); // 打开gps
                                    option.setCoorType("gcj02"); // 设置坐标类型 适配中国测绘局
                                    option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
                                    option.setIsNeedLocationDescribe(true); // 返回的定位结果包含手机机位置描述
                                    option.setIgnoreKillProcess(true); // stop 时不杀死定位服务进程
                                    option.SetIgnoreCacheException(true); // 是否收集 CRASH 信息，默认收集

                                    mLocationClient[0].setLocOption(option);
                                }
                                //注册定位监听
                                mLocationClient[0].registerLocationListener(new BDAbstractLocationListener() {
                                    @Override
                                    public void onReceiveLocation(BDLocation location) {
                                        mLocationClient[0].unRegisterLocationListener(this);
                                        mLocationClient[0].stop();
                                        mLocationClient[0] = null;
                                        bdLocation.getBDLocation(location);
                                    }
                                });
                                mLocationClient[0].start();
                            } catch (Exception e) {
                                Toast.makeText(ActivityUtils.getTopActivity(),"获取定位异常，请稍后重试",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // Both permanent and one-time denials reach this branch; the user sees
                            // the toast and the bridge callback is not called.
                            Toast.makeText(ActivityUtils.getTopActivity(),"请先开启定位权限",Toast.LENGTH_SHORT).show();
                        }
                    }).request();
        }
    }
}
