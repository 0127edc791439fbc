/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient, written for this project
 * (the SDK is not served by any registry). A device stand-in: instead of satellites and cell towers
 * it reports the position given by the system property "renterio.location" = "lat,lng[,city]"
 * (BD09 degrees, as the Baidu map draws them; default the People's Square in Shanghai,
 * 31.235301,121.481139 - the app's own fallback point). "none" makes every fix fail (no signal).
 * The property is read at each fix, so it can change while the app runs.
 *
 * Like the SDK it reports to the registered listeners on the main thread: once after start(), and
 * every scanSpan ms while started when the option's scanSpan is 1000 or more. A fix carries the
 * coordinate type the option asks for, and, when the option asks for the address, the city and
 * address of the nearest place of the stand-in's
 * place table (com.baidu.mapapi.search.core.PlaceTable); the city part of the property overrides
 * the city. Without a location permission the fix fails with TypeServerError, as on a device.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    /** System property giving the device's position: "lat,lng[,city]" (BD09), or "none" for no fix. */
    public static final String LOCATION_PROPERTY = "renterio.location";
    /** Position reported when the property is not set: People's Square, Shanghai. */
    public static final double DEFAULT_LATITUDE = 31.235301;
    public static final double DEFAULT_LONGITUDE = 121.481139;

    private static final String TAG = "LocationClient";
    private static final int MIN_SCAN_SPAN_MS = 1000;

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Runnable scan;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener == null) {
            throw new IllegalStateException("please set a non-null listener");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    /** Starts locating; does nothing when already started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        scan = new Runnable() {
            @Override
            public void run() {
                if (!started || scan != this) {
                    return;
                }
                deliver();
                int span = option.getScanSpan();
                if (span >= MIN_SCAN_SPAN_MS) {
                    handler.postDelayed(this, span);
                }
            }
        };
        handler.post(scan);
    }

    public void stop() {
        started = false;
        if (scan != null) {
            handler.removeCallbacks(scan);
            scan = null;
        }
    }

    private void deliver() {
        BDLocation fix = makeFix();
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(fix);
        }
    }

    private boolean permitted() {
        if (context == null) {
            return true;
        }
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    BDLocation makeFix() {
        BDLocation fix = new BDLocation();
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String coorType = option.getCoorType() == null ? "gcj02" : option.getCoorType();
        fix.setCoorType(coorType);
        if (!permitted()) {
            fix.setLocType(BDLocation.TypeServerError);
            return fix;
        }
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting != null && "none".equalsIgnoreCase(setting.trim())) {
            fix.setLocType(BDLocation.TypeCriteriaException);
            return fix;
        }
        double lat = DEFAULT_LATITUDE;
        double lng = DEFAULT_LONGITUDE;
        String cityOverride = null;
        if (setting != null && !setting.trim().isEmpty()) {
            String[] parts = setting.split(",");
            try {
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
                if (parts.length > 2 && !parts[2].trim().isEmpty()) {
                    cityOverride = parts[2].trim();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, LOCATION_PROPERTY + "=\"" + setting + "\" is not \"lat,lng[,city]\"; using the default position");
                lat = DEFAULT_LATITUDE;
                lng = DEFAULT_LONGITUDE;
            }
        }
        LatLng bd09 = new LatLng(lat, lng);
        LatLng reported = bd09;
        if ("gcj02".equalsIgnoreCase(coorType)) {
            reported = CoordinateConverter.bd09ToGcj02(bd09);
        } else if ("wgs84".equalsIgnoreCase(coorType)) {
            reported = CoordinateConverter.gcj02ToWgs84(CoordinateConverter.bd09ToGcj02(bd09));
        }
        fix.setLatitude(reported.latitude);
        fix.setLongitude(reported.longitude);
        fix.setLocType(option.isOpenGps() ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        fix.setRadius(option.isOpenGps() ? 10f : 40f);
        if (option.isNeedAddress()) {
            PlaceTable.Place nearest = PlaceTable.nearest(bd09);
            if (nearest != null && (cityOverride == null || nearest.city.equals(cityOverride))) {
                fix.setCity(nearest.city);
                fix.setAddrStr("中国" + nearest.address());
            } else if (cityOverride != null) {
                fix.setCity(cityOverride);
                fix.setAddrStr("中国" + cityOverride);
            }
        }
        return fix;
    }
}
