/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.utils.DistanceUtil, written for this project
 * (the SDK is not served by any registry). Real computation: great-circle (haversine) distance.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
    /** Mean Earth radius in metres (IUGG). */
    static final double EARTH_RADIUS_M = 6371008.8;

    /**
     * Distance in metres between two points along the Earth's surface; -1 when either point is
     * null, as the SDK answers.
     */
    public static double getDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) {
            return -1;
        }
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(p2.longitude - p1.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
