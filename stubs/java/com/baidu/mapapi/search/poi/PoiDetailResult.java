/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiDetailResult, written for this
 * project (the SDK is not served by any registry). The app asks for no POI details, so the
 * stand-in never produces one; the type exists for OnGetPoiSearchResultListener.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
