/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions, written for this project
 * (the SDK is not served by any registry): what BaiduMap.addOverlay turns into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
