/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch, written for this project
 * (the SDK is not served by any registry). Small working replacement of Baidu's online nearby POI
 * search: the places of the stand-in's place table (com.baidu.mapapi.search.core.PlaceTable) that
 * match the keyword (category or name) within the radius, nearest first, paged; answered on the
 * main thread like the SDK does.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Starts a nearby search; false (and no answer) when the option has no centre or the search is destroyed. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final PoiResult result = search(option);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    static PoiResult search(PoiNearbySearchOption option) {
        List<PlaceTable.Place> found = PlaceTable.nearby(option.location, option.keyword, option.radius);
        int capacity = Math.max(1, option.pageCapacity);
        int pageNum = Math.max(0, option.pageNum);
        int from = pageNum * capacity;
        if (from >= found.size()) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        List<PoiInfo> page = new ArrayList<PoiInfo>();
        for (PlaceTable.Place p : found.subList(from, Math.min(found.size(), from + capacity))) {
            page.add(PoiInfo.of(p));
        }
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR, page);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
