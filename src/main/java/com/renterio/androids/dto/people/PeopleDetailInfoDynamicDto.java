/*
 * Holds one entry decoded by Gson from the d_, ub_id and count keys in the sample block, alongside
 * three static strings that are not part of the JSON mapping.
 */
package com.renterio.androids.dto.people;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PeopleDetailInfoDynamicDto {
    /**
     * Gson skips static fields by default, so these three strings are never read from or written
     * to the JSON.
     */
    public static String KEY_SHOW_TYPE = "key_show_type";

    public static final String VALUE_SHOW_TYPE_1 = "value_show_type_1";
    public static final String VALUE_SHOW_TYPE_2 = "value_show_type_2";

    /**
     * commentnum : 0
     * d_location :
     * d_id : 38
     * d_image : []
     * d_label : {风选使用手机功能}{霉苍使用手机功能}
     * d_address : index.php?m=app&c=android_user&a=app_new_download
     * ub_id : 1
     * d_issuetime : 2016-07-21 13:49:11
     * d_look : 4
     * taplikenum : 0
     * d_details : 科技改变生活
     */

    @Expose
    @SerializedName("commentnum")
    public Integer commentnum;
    @Expose
    @SerializedName("d_location")
    public String dLocation;
    @Expose
    @SerializedName("d_id")
    public Integer dId;
    @Expose
    @SerializedName("d_label")
    public String d_label;
    @Expose
    @SerializedName("d_address")
    public String dAddress;
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    @Expose
    @SerializedName("d_issuetime")
    public String dIssuetime;
    /**
     * d_look is a String here, so a JSON number such as 4 is stored as the text "4";
     * PeopleDynamicDetailInfoDto reads the same key as an Integer.
     */
    @Expose
    @SerializedName("d_look")
    public String dLlook;
    @Expose
    @SerializedName("taplikenum")
    public Integer taplikenum;
    @Expose
    @SerializedName("d_details")
    public String dDetails;

    /**
     * Starts as an empty list, so a missing d_image key or an empty array leaves it empty, but an
     * explicit JSON null replaces it with null.
     */
    @Expose
    @SerializedName("d_image")
    public List<String> dImage = new ArrayList<>();

    /**
     * Prints dImage right after dId rather than in declaration order; the list renders its
     * elements in brackets, or [] when empty.
     */
    @Override
    public String toString() {
        return "PeopleDetailInfoDynamicDto{" +
                "commentnum=" + commentnum +
                ", dLocation='" + dLocation + '\'' +
                ", dId=" + dId +
                ", dImage=" + dImage +
                ", d_label='" + d_label + '\'' +
                ", dAddress='" + dAddress + '\'' +
                ", ubId=" + ubId +
                ", dIssuetime='" + dIssuetime + '\'' +
                ", dLlook='" + dLlook + '\'' +
                ", taplikenum=" + taplikenum +
                ", dDetails='" + dDetails + '\'' +
                '}';
    }




}
