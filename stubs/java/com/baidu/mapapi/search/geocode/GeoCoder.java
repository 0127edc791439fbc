/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder, written for this
 * project (the SDK is not served by any registry). Small working replacement of Baidu's online
 * reverse geocoding: the address of the nearest place of the stand-in's place table
 * (com.baidu.mapapi.search.core.PlaceTable), answered on the main thread like the SDK does.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts a reverse geocoding; false (and no answer) when the option has no point or the coder is destroyed. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = lookUp(option.location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    static ReverseGeoCodeResult lookUp(LatLng point) {
        PlaceTable.Place nearest = PlaceTable.nearest(point);
        if (nearest == null) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.fill(nearest.address());
        return result;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
