/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiResult, written for this project
 * (the SDK is not served by any registry): one page of a POI search.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        super(error);
        this.allPoi = allPoi;
    }

    /** The POIs of this page, nearest first; null when nothing was found, as the SDK answers. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
