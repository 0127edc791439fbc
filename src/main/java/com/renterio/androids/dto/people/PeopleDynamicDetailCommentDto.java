/*
 * Holds one comment record decoded by Gson from the cd_, d_id, ub_id, ud_face and ub_nickname
 * keys; PeopleDynamicDetailInfoDto keeps a list of these under commentdynamic.
 */
package com.renterio.androids.dto.people;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable, so instances can go through Java object serialization; every field is
 * an Integer or a String, and both are serializable themselves.
 */
public class PeopleDynamicDetailCommentDto implements Serializable {

    /**
     * cd_id : 18
     * d_id : 28
     * cd_pid : 0
     * ub_id : 1
     * cd_details : 只能一次
     * cd_date : 2016-07-14 00:00:00
     * cd_time : 1039
     * ud_face : index.php?m=app&c=android_user&a=app_new_download
     * ub_nickname :
     */

    @Expose
    @SerializedName("cd_id")
    public Integer cdId;
    @Expose
    @SerializedName("d_id")
    public Integer dId;
    @Expose
    @SerializedName("cd_pid")
    public Integer cdPid;
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    @Expose
    @SerializedName("cd_details")
    public String cdDetails;
    @Expose
    @SerializedName("cd_date")
    public String cdDate;
    /**
     * cd_time is a String, so a numeric value such as the sample's 1039 is kept as the text
     * "1039".
     */
    @Expose
    @SerializedName("cd_time")
    public String cdTime;
    @Expose
    @SerializedName("ud_face")
    public String udFace;
    @Expose
    @SerializedName("ub_nickname")
    public String ubNickname;

    @Override
    public String toString() {
        return "PeopleDynamicDetailCommentDto{" +
                "cdId=" + cdId +
                ", dId=" + dId +
                ", cdPid=" + cdPid +
                ", ubId=" + ubId +
                ", cdDetails='" + cdDetails + '\'' +
                ", cdDate='" + cdDate + '\'' +
                ", cdTime='" + cdTime + '\'' +
                ", udFace='" + udFace + '\'' +
                ", ubNickname='" + ubNickname + '\'' +
                '}';
    }



}
