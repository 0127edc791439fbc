/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption, written for this
 * project (the SDK is not served by any registry): the settings of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    private String coorType = "gcj02";
    private boolean openGps;
    private boolean needAddress;
    private int scanSpan;

    /** Coordinate type of the fixes: "bd09ll" (Baidu, as the map draws), "gcj02" (default) or "wgs84". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    /** "all" asks for the address fields (province, city, district, address) with each fix. */
    public void setAddrType(String addrType) {
        this.needAddress = "all".equals(addrType);
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** Interval between fixes in ms; below 1000 the client reports once per start/requestLocation. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    /** Accepted; the stand-in keeps no cached fix and knows one mode only. */
    public void disableCache(boolean disable) {
    }

    /** Accepted; see disableCache. */
    public void setLocationMode(LocationMode mode) {
    }
}
