/*
 * Reverse-geocodes a latitude/longitude point into an address through the map SDK's GeoCoder and
 * forwards the answer to the caller's listener. getInstance hands out one lazily made instance.
 * Each lookup creates its own GeoCoder and destroys it when a result arrives or when the request
 * cannot be sent, so no GeoCoder outlives its request.
 */
package com.renterio.androids.utils.location;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Baidu geocoding: turns a point (BD09) into an address.
 */
public class BaiduGeoCoderSearchUtils {
    private static BaiduGeoCoderSearchUtils baiduGeoCoderSearchUtils;

    private BaiduGeoCoderSearchUtils() {
    }

    /**
     * synchronized so two threads asking at once still end up with a single instance.
     */
    public static synchronized BaiduGeoCoderSearchUtils getInstance(Context context) {
        if (baiduGeoCoderSearchUtils == null) {
            baiduGeoCoderSearchUtils = new BaiduGeoCoderSearchUtils();
        }
        return baiduGeoCoderSearchUtils;
    }

    /**
     * 坐标反查成为地址: the answer reaches listener.onGetReverseGeoCodeResult on the main thread.
     * Each call has its own GeoCoder, so answers of calls made close together do not mix.
     */
    public void transitionLatlngToAdress(LatLng latLng, final OnGetGeoCoderResultListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // The GeoCoder is destroyed before the answer is forwarded, so it is freed even
                // when listener is null or the listener throws.
                geoCoder.destroy();
                if (listener != null) {
                    listener.onGetGeoCodeResult(geoCodeResult);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                geoCoder.destroy();
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(reverseGeoCodeResult);
                }
            }
        });
        // reverseGeoCode returns false when the request could not be sent. No callback will then
        // come to destroy the GeoCoder, so it is freed here and the listener hears nothing.
        if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng))) {
            geoCoder.destroy();
        }
    }
}
