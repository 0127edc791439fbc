/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation, written for this project
 * (the SDK is not served by any registry): one location fix, as LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {
    /** Fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be made (no signal, no network). */
    public static final int TypeCriteriaException = 62;
    /** Fix from the network location service. */
    public static final int TypeNetWorkLocation = 161;
    /** No fix: the service refused, typically for a missing location permission. */
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private int locType = TypeCriteriaException;
    private String time;
    private String coorType;
    private String addrStr;
    private String city;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** The full address, country first, e.g. 中国上海市黄浦区人民大道120号. */
    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    /** The city, e.g. 上海市. */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
                + ", coorType=" + coorType + ", city=" + city + ", addrStr=" + addrStr + ", time=" + time + "}";
    }
}
