/*
 * Binds the start_point object of the JSON response read into HistoryGuijiDto; it mirrors
 * HistoryGuijiEndPointDto field for field but is a distinct type, so one cannot be passed where
 * the other is expected.
 */
package com.renterio.androids.dto.historyGuijiDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryGuijiStartPointDto {
    /**
     * All four fields are boxed, so each key missing from the JSON stays null and callers unboxing
     * them must check first.
     */
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("coord_type")
    private Integer coordType;
    @Expose
    @SerializedName("loc_time")
    private Integer locTime;

    public Double getLongitude() {
        return longitude;
    }

    public HistoryGuijiStartPointDto setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    public HistoryGuijiStartPointDto setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Integer getCoordType() {
        return coordType;
    }

    public HistoryGuijiStartPointDto setCoordType(Integer coordType) {
        this.coordType = coordType;
        return this;
    }

    public Integer getLocTime() {
        return locTime;
    }

    /**
     * Returns this so calls can be chained, for example new
     * HistoryGuijiStartPointDto().setLongitude(a).setLatitude(b).
     */
    public HistoryGuijiStartPointDto setLocTime(Integer locTime) {
        this.locTime = locTime;
        return this;
    }

    @Override
    public String toString() {
        return "HistoryGuijiStartPointDto{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", coordType=" + coordType +
                ", locTime=" + locTime +
                '}';
    }
}
