/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarSearchError, written for this
 * project (the SDK is not served by any registry).
 */
package com.baidu.mapapi.radar;

public enum RadarSearchError {
    RADAR_NO_ERROR,
    /** A nearby search found nobody. */
    RADAR_NO_RESULT,
    /** Clearing a user that has no uploaded position. */
    RADAR_USERID_NOT_EXIST
}
