/*
 * Carries one element of the points array in the JSON that Gson binds into HistoryGuijiDto,
 * matching each key by its @SerializedName; the setters return this so values can be chained.
 */
package com.renterio.androids.dto.historyGuijiDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HistoryGuijiAllPointDto {
    /**
     * Boxed, so an absent key stays null; a JSON number with a fraction or beyond int range makes
     * Gson throw while parsing.
     */
    @Expose
    @SerializedName("loc_time")
    private Integer locTime;
    /**
     * Starts as an empty list, so a response without this key yields an empty list rather than
     * null; element order follows the JSON array and no length is checked.
     */
    @Expose
    @SerializedName("location")
    private List<Double> location = new ArrayList<>();
    @Expose
    @SerializedName("create_time")
    private String createTime;
    @Expose
    @SerializedName("radius")
    private Integer radius;

    public Integer getLocTime() {
        return locTime;
    }

    public HistoryGuijiAllPointDto setLocTime(Integer locTime) {
        this.locTime = locTime;
        return this;
    }

    public List<Double> getLocation() {
        return location;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getLocation, and
     * passing null replaces the empty default.
     */
    public HistoryGuijiAllPointDto setLocation(List<Double> location) {
        this.location = location;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public HistoryGuijiAllPointDto setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public Integer getRadius() {
        return radius;
    }

    public HistoryGuijiAllPointDto setRadius(Integer radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public String toString() {
        return "HistoryGuijiAllPointDto{" +
                "locTime=" + locTime +
                ", location=" + location +
                ", createTime='" + createTime + '\'' +
                ", radius=" + radius +
                '}';
    }
}
