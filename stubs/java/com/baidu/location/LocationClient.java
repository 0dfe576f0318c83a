// Stand-in for Baidu location (com.baidu.location.LocationClient): no native engine. start() takes the newest
// last-known fix of the system LocationManager (gps, network, passive) on a worker thread, adds an address
// through android.location.Geocoder when isNeedAddress is set, and hands it to the listeners on the main
// thread (0.0/0.0 when there is no fix). Coordinates are not converted to gcj02. Like the SDK, the
// constructor refuses to work before setAgreePrivacy(true).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static boolean agreePrivacy;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("请确保已调用 LocationClient.setAgreePrivacy(true) 同意隐私政策");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        List<BDAbstractLocationListener> copy;
                        synchronized (listeners) {
                            copy = new ArrayList<>(listeners);
                        }
                        for (BDAbstractLocationListener listener : copy) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER,
                        LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            best = null;
        }
        if (best == null) {
            // The SDK marks a failed fix with an error type code (getLocType); this stub has none,
            // so listeners can tell a failed fix only by its 0.0/0.0 coordinates and missing
            // address.
            return result;
        }
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        // Address parts come from the platform Geocoder, so which of them are filled, and their
        // wording, depend on that service rather than on the SDK's own address data.
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    result.country = a.getCountryName();
                    result.province = a.getAdminArea();
                    result.city = a.getLocality();
                    result.district = a.getSubLocality();
                    result.street = a.getThoroughfare();
                    result.streetNumber = a.getSubThoroughfare();
                    result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                // no address: the fix is still delivered
            }
        }
        return result;
    }
}
