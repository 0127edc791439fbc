/*
 * Maps one interest tag from Gson JSON with an id, a name, a tPid integer and a time kept as
 * String, so no date parsing happens here.
 */
package com.renterio.androids.dto.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 兴趣数据
 */
public class InterestTagListDto {
    /**
     * Prints all four fields in declaration order.
     */
    @Override
    public String toString() {
        // Only tName is quoted, even though tTime is also a String; the two Integer fields print
        // bare or as null.
        return "InterestTagListDto{" +
                "tId=" + tId +
                ", tName='" + tName + '\'' +
                ", tPid=" + tPid +
                ", tTime=" + tTime +
                '}';
    }
    /**
     * t_id
     */
    @Expose
    @SerializedName("t_id")
    public Integer tId;
    /**
     * t_name
     */
    @Expose
    @SerializedName("t_name")
    public String tName;
    /**
     * t_pid
     */
    @Expose
    @SerializedName("t_pid")
    public Integer tPid;
    /**
     * t_time
     */
    @Expose
    @SerializedName("t_time")
    public String tTime;
}
