package com.renterio.androids.utils.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renterio.androids.AppCommon;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.interfaces_abstract.BaiduLocationFinishCallbackToUtilsListener;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.baiduUtils.baidulocation.MyLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's position, through Baidu location (battery-saving mode, BD09 coordinates, with the
 * address). Each startBackgroundLocation runs its own LocationClient, so several screens or the
 * background service can locate at once; stopAllLocation ends them all.
 *
 * Every result reaches the PhoneLocationCallBackListener on the main thread. A good fix is stored
 * as the last location (CommonUtils.setLastPhoneLocation); when no fix can be made (no permission,
 * no signal) the listener gets the last stored location instead, which falls back to the app's
 * default point.
 */
public class PhoneLocationUtils {
    private static final String TAG = "PhoneLocationUtils";
    /** Interval between fixes for a listener that keeps locating and names no interval. */
    private static final int KEEP_LOCATING_SCAN_SPAN = 5000;
    /** Below this the Baidu client locates once. */
    private static final int MIN_SCAN_SPAN = 1000;

    private static PhoneLocationUtils phoneLocationUtils;

    private final Context context;
    private final List<LocationClient> clients = new ArrayList<LocationClient>();

    private PhoneLocationUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneLocationUtils getInstance(Context context) {
        if (phoneLocationUtils == null) {
            phoneLocationUtils = new PhoneLocationUtils(context);
        }
        return phoneLocationUtils;
    }

    /**
     * Locates once (or keeps locating every 5 s when the listener says so). A null listener only
     * refreshes the stored last location.
     */
    public void startBackgroundLocation(PhoneLocationCallBackListener listener) {
        startBackgroundLocation(0, listener);
    }

    /**
     * Locates every scanSpanTime ms (1000 or more) until stopAllLocation; a smaller value locates
     * once, or every 5 s for a listener that keeps locating.
     */
    public synchronized void startBackgroundLocation(int scanSpanTime, final PhoneLocationCallBackListener listener) {
        final boolean periodic = scanSpanTime >= MIN_SCAN_SPAN || (listener != null && !listener.isStopLocation());
        final LocationClient client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setScanSpan(periodic ? (scanSpanTime >= MIN_SCAN_SPAN ? scanSpanTime : KEEP_LOCATING_SCAN_SPAN) : 0);
        client.setLocOption(option);
        client.registerLocationListener(new MyLocationListener(new BaiduLocationFinishCallbackToUtilsListener() {
            @Override
            public void finish(BDLocation bdLocation) {
                PhoneLocationCallBackDto dto = toPhoneLocation(bdLocation);
                if (!periodic) {
                    stopLocation(client);
                }
                if (listener != null) {
                    listener.locationFinishCallBack(dto);
                }
            }
        }, AppCommon.startBackgroundBaiDuPositioning));
        clients.add(client);
        client.start();
    }

    /** Stops every location started here. */
    public synchronized void stopAllLocation() {
        for (LocationClient client : clients) {
            client.stop();
        }
        clients.clear();
    }

    private synchronized void stopLocation(LocationClient client) {
        client.stop();
        clients.remove(client);
    }

    /** A good fix, stored as the last location; otherwise the last stored location. */
    private PhoneLocationCallBackDto toPhoneLocation(BDLocation bdLocation) {
        if (!isGoodFix(bdLocation)) {
            LogUtils.logE(TAG, "no location fix (" + (bdLocation == null ? "null" : bdLocation.getLocType()) + "), using the last location");
            return CommonUtils.getInstance().getLastPhoneLocation();
        }
        PhoneLocationCallBackDto dto = new PhoneLocationCallBackDto();
        dto.lat = bdLocation.getLatitude();
        dto.lng = bdLocation.getLongitude();
        dto.city = bdLocation.getCity();
        dto.address = bdLocation.getAddrStr() != null ? bdLocation.getAddrStr() : "";
        dto.locationFromType = AppCommon.LOCATION_BAIDU_BATTERY_SAVING;
        dto.locationTime = System.currentTimeMillis();
        CommonUtils.getInstance().setLastPhoneLocation(dto);
        return dto;
    }

    private static boolean isGoodFix(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        boolean located = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == 65 || type == 66 || type == 68; // 65 cache, 66 offline, 68 offline after network failure
        return located && location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE;
    }
}
