/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo, written for this project
 * (the SDK is not served by any registry): one point of interest of a search answer.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String city;
    public LatLng location;

    public PoiInfo() {
    }

    /** A POI for one row of the stand-in's place table. */
    public static PoiInfo of(PlaceTable.Place place) {
        PoiInfo info = new PoiInfo();
        info.uid = place.uid;
        info.name = place.name;
        info.address = place.address();
        info.city = place.city;
        info.location = place.location;
        return info;
    }

    @Override
    public String toString() {
        return "PoiInfo{name='" + name + "', address='" + address + "', city='" + city + "', location=" + location + "}";
    }
}
