/*
 * Top-level shape of one JSON response that Gson binds by the @SerializedName keys: scalar fields,
 * a start and an end point held in two separate classes with the same four fields, and a list of
 * HistoryGuijiAllPointDto entries. Every field is boxed, so a key missing from the JSON leaves
 * null, except points, which keeps its empty list. Setters return this so a caller can build a
 * whole response in one chain.
 */
package com.renterio.androids.dto.historyGuijiDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HistoryGuijiDto {
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * size and total are taken as given; nothing here checks them against points.size().
     */
    @Expose
    @SerializedName("size")
    private Integer size;
    @Expose
    @SerializedName("total")
    private Integer total;
    @Expose
    @SerializedName("entity_name")
    private String entityName;
    @Expose
    @SerializedName("distance")
    private Double distance;
    /**
     * startPoint and endPoint are separate types, so adding a field to one point class does not
     * add it to the other.
     */
    @Expose
    @SerializedName("start_point")
    private HistoryGuijiStartPointDto startPoint;
    @Expose
    @SerializedName("end_point")
    private HistoryGuijiEndPointDto endPoint;
    /**
     * Initialised to an empty list, so callers can iterate it without a null check unless
     * setPoints(null) or an explicit JSON null replaced it.
     */
    @Expose
    @SerializedName("points")
    private List<HistoryGuijiAllPointDto> points = new ArrayList<>();
    @Expose
    @SerializedName("message")
    private String message;

    public Integer getStatus() {
        return status;
    }

    public HistoryGuijiDto setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Integer getSize() {
        return size;
    }

    public HistoryGuijiDto setSize(Integer size) {
        this.size = size;
        return this;
    }

    public Integer getTotal() {
        return total;
    }

    public HistoryGuijiDto setTotal(Integer total) {
        this.total = total;
        return this;
    }

    public String getEntityName() {
        return entityName;
    }

    public HistoryGuijiDto setEntityName(String entityName) {
        this.entityName = entityName;
        return this;
    }

    public Double getDistance() {
        return distance;
    }

    public HistoryGuijiDto setDistance(Double distance) {
        this.distance = distance;
        return this;
    }

    public HistoryGuijiStartPointDto getStartPoint() {
        return startPoint;
    }

    public HistoryGuijiDto setStartPoint(HistoryGuijiStartPointDto startPoint) {
        this.startPoint = startPoint;
        return this;
    }

    public HistoryGuijiEndPointDto getEndPoint() {
        return endPoint;
    }

    public HistoryGuijiDto setEndPoint(HistoryGuijiEndPointDto endPoint) {
        this.endPoint = endPoint;
        return this;
    }

    public List<HistoryGuijiAllPointDto> getPoints() {
        return points;
    }

    /**
     * Keeps the passed list by reference; getPoints hands out that same list, so edits through
     * either side are shared.
     */
    public HistoryGuijiDto setPoints(List<HistoryGuijiAllPointDto> points) {
        this.points = points;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public HistoryGuijiDto setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Nested objects and the list are rendered through their own toString, so the output grows
     * with the number of points.
     */
    @Override
    public String toString() {
        return "HistoryGuijiDto{" +
                "status=" + status +
                ", size=" + size +
                ", total=" + total +
                ", entityName='" + entityName + '\'' +
                ", distance=" + distance +
                ", startPoint=" + startPoint +
                ", endPoint=" + endPoint +
                ", points=" + points +
                ", message='" + message + '\'' +
                '}';
    }
}
