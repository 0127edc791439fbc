/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MyLocationConfiguration, written for this
 * project (the SDK is not served by any registry): how the "my location" dot is drawn.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL,
        FOLLOWING,
        COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    /** Custom icon; null means the map's default dot. */
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
