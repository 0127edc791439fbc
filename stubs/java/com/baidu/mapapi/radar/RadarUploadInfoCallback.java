/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarUploadInfoCallback, written for this
 * project (the SDK is not served by any registry): asked for the data at each automatic upload.
 */
package com.baidu.mapapi.radar;

public interface RadarUploadInfoCallback {
    RadarUploadInfo onUploadInfoCallback();
}
