/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult, written
 * for this project (the SDK is not served by any registry): the address found for a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    private String address;
    private AddressComponent addressDetail;
    private LatLng location;
    private List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    public ReverseGeoCodeResult() {
    }

    ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }

    /** The formatted address, e.g. 上海市黄浦区人民大道120号. */
    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** The point that was looked up. */
    public LatLng getLocation() {
        return location;
    }

    /** Places near the point, nearest first. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    void fill(String address, AddressComponent detail, LatLng location, List<PoiInfo> pois) {
        this.address = address;
        this.addressDetail = detail;
        this.location = location;
        this.poiList = pois;
    }
}
