/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarNearbySearchOption, written for this
 * project (the SDK is not served by any registry).
 */
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarNearbySearchOption {
    LatLng centerPt;
    int radius = 1000;
    int pageNum = 0;
    int pageCapacity = 50;

    public RadarNearbySearchOption centerPt(LatLng centerPt) {
        this.centerPt = centerPt;
        return this;
    }

    /** Search radius in metres. */
    public RadarNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    /** Page to answer, counted from 0. */
    public RadarNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public RadarNearbySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
