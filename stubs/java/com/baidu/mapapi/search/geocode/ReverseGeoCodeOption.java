/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeOption, written
 * for this project (the SDK is not served by any registry).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
