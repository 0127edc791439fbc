/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker, written for this project (the SDK
 * is not served by any registry): a marker on the map, keeping what is set on it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    Marker(LatLng position, String title, BitmapDescriptor icon) {
        this.position = position;
        this.title = title;
        this.icon = icon;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
    }
}
