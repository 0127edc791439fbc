/*
 * Holds one taplike record decoded by Gson from the tl_, d_id, ub_id and ud_face keys;
 * PeopleDynamicDetailInfoDto holds a list of these under taplike.
 */
package com.renterio.androids.dto.people;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PeopleDynamicDetailInfoTapLikeDto {

    /**
     * tl_id : 271
     * d_id : 31
     * ub_id : 2
     * tl_type : 0
     * tl_time : 2016-07-25 10:37:39
     * ud_face : index.php?m=app&c=android_user&a=app_new_download
     */

    @Expose
    @SerializedName("tl_id")
    public Integer tlId;
    @Expose
    @SerializedName("d_id")
    public Integer dId;
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    /**
     * tl_type is a boxed Integer with no fixed set of values in this class, and tl_time stays as
     * the server's text.
     */
    @Expose
    @SerializedName("tl_type")
    public Integer tlType;
    @Expose
    @SerializedName("tl_time")
    public String tlTime;
    @Expose
    @SerializedName("ud_face")
    public String udFace;

    @Override
    public String toString() {
        return "PeopleDynamicDetailInfoTapLikeDto{" +
                "tlId=" + tlId +
                ", dId=" + dId +
                ", ubId=" + ubId +
                ", tlType=" + tlType +
                ", tlTime='" + tlTime + '\'' +
                ", udFace='" + udFace + '\'' +
                '}';
    }


}
