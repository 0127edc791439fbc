/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay, written for this project (the SDK
 * is not served by any registry): something drawn on a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    /** Takes the overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
