/*
 * Binds the end_point object of the JSON response read into HistoryGuijiDto, mapping longitude,
 * latitude, coord_type and loc_time by their @SerializedName keys; setters return this for
 * chaining.
 */
package com.renterio.androids.dto.historyGuijiDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryGuijiEndPointDto {
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    /**
     * Kept as a raw integer code; this class attaches no meaning to its values and does no
     * conversion of the coordinates.
     */
    @Expose
    @SerializedName("coord_type")
    private Integer coordType;
    /**
     * Boxed Integer, so a missing key leaves null; Gson rejects a value with a fraction or outside
     * int range.
     */
    @Expose
    @SerializedName("loc_time")
    private Integer locTime;

    public Double getLongitude() {
        return longitude;
    }

    public HistoryGuijiEndPointDto setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    public HistoryGuijiEndPointDto setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Integer getCoordType() {
        return coordType;
    }

    public HistoryGuijiEndPointDto setCoordType(Integer coordType) {
        this.coordType = coordType;
        return this;
    }

    public Integer getLocTime() {
        return locTime;
    }

    public HistoryGuijiEndPointDto setLocTime(Integer locTime) {
        this.locTime = locTime;
        return this;
    }

    @Override
    public String toString() {
        return "HistoryGuijiEndPointDto{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", coordType=" + coordType +
                ", locTime=" + locTime +
                '}';
    }
}
