/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult, written for this
 * project (the SDK is not served by any registry). Nothing in the app asks for forward geocoding,
 * so the stand-in never produces one; the type exists for OnGetGeoCoderResultListener.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
