/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult, written
 * for this project (the SDK is not served by any registry): the address found for a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private String address;

    public ReverseGeoCodeResult() {
    }

    ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }

    /** The formatted address, e.g. 上海市黄浦区人民大道120号. */
    public String getAddress() {
        return address;
    }

    void fill(String address) {
        this.address = address;
    }
}
