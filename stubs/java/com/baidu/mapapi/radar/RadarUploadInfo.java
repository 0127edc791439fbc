/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarUploadInfo, written for this project
 * (the SDK is not served by any registry): the position (and comment) a user uploads.
 */
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarUploadInfo {
    public LatLng pt;
    public String comments;
}
