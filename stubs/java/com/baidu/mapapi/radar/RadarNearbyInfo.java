/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarNearbyInfo, written for this project
 * (the SDK is not served by any registry): one user found by a nearby search.
 */
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

import java.util.Date;

public class RadarNearbyInfo {
    public String userID;
    public LatLng pt;
    /** Distance from the search centre in metres. */
    public int distance;
    public String comments;
    /** When the position was uploaded. */
    public Date timeStamp;

    @Override
    public String toString() {
        return "RadarNearbyInfo{userID='" + userID + "', pt=" + pt + ", distance=" + distance + ", comments='" + comments + "'}";
    }
}
