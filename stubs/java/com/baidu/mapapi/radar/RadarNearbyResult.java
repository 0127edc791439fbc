/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarNearbyResult, written for this
 * project (the SDK is not served by any registry): one page of a nearby search.
 */
package com.baidu.mapapi.radar;

import java.util.ArrayList;
import java.util.List;

public class RadarNearbyResult {
    /** The users of this page, nearest first. */
    public List<RadarNearbyInfo> infoList = new ArrayList<RadarNearbyInfo>();
    /** Number of users found in all. */
    public int totalNum;
    /** Number of pages. */
    public int pageNum;
    /** This page, counted from 0. */
    public int pageIndex;
}
