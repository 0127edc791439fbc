/*
 * Holds one record keyed by d_id, with further fields from the ub_ and ud_ keys, decoded by Gson
 * together with two nested lists: taplike entries become PeopleDynamicDetailInfoTapLikeDto and
 * commentdynamic entries become PeopleDynamicDetailCommentDto. Gson uses each list field's
 * declared element type to build these objects, and toString prints them through their own
 * toString.
 */
package com.renterio.androids.dto.people;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PeopleDynamicDetailInfoDto {

    @Expose
    @SerializedName("d_id")
    public Integer dId;
    @Expose
    @SerializedName("d_details")
    public String dDetails;
    @Expose
    @SerializedName("d_label")
    public String dLabel;
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    @Expose
    @SerializedName("d_address")
    public String dAddress;
    @Expose
    @SerializedName("d_location")
    public String dLocation;
    /**
     * d_look is an Integer here, so a quoted number still decodes, but non-numeric text throws.
     */
    @Expose
    @SerializedName("d_look")
    public Integer dLook;
    @Expose
    @SerializedName("d_issuetime")
    public String dIssuetime;
    @Expose
    @SerializedName("d_time")
    public String dTime;
    @Expose
    @SerializedName("ub_nickname")
    public String ubNickname;
    @Expose
    @SerializedName("ud_sex")
    public Integer udSex;
    @Expose
    @SerializedName("ub_auth_grade")
    public Integer ubAuthGrade;
    @Expose
    @SerializedName("state")
    public Integer state;   // 动态的关系，1 表示未关注，2 表示互相关注 ，3 表示单方面关注，4 表示被单方面关注
    @Expose
    @SerializedName("ud_userauth")
    public Integer udUserAuth;
    @Expose
    @SerializedName("ud_face")
    public String udFace;
    /**
     * The three lists start empty, so a missing key leaves an empty list; an explicit JSON null
     * replaces the list with null, so code that iterates them may still need a null check.
     */
    @Expose
    @SerializedName("d_image")
    public List<String> dImage = new ArrayList<>();
    @Expose
    @SerializedName("taplike")
    public List<PeopleDynamicDetailInfoTapLikeDto> taplike = new ArrayList<>();
    @Expose
    @SerializedName("commentdynamic")
    public List<PeopleDynamicDetailCommentDto> commentdynamic = new ArrayList<>();

    /**
     * The nested lists print as bracketed, comma-separated element texts, for example
     * taplike=[PeopleDynamicDetailInfoTapLikeDto{tlId=271, ...}].
     */
    @Override
    public String toString() {
        return "PeopleDynamicDetailInfoDto{" +
                "dId=" + dId +
                ", dDetails='" + dDetails + '\'' +
                ", dLabel='" + dLabel + '\'' +
                ", ubId=" + ubId +
                ", dImage=" + dImage +
                ", dAddress='" + dAddress + '\'' +
                ", dLocation='" + dLocation + '\'' +
                ", dLook=" + dLook +
                ", dIssuetime='" + dIssuetime + '\'' +
                ", dTime='" + dTime + '\'' +
                ", ubNickname='" + ubNickname + '\'' +
                ", udSex=" + udSex +
                ", ubAuthGrade=" + ubAuthGrade +
                ", udUserAuth=" + udUserAuth +
                ", udFace='" + udFace + '\'' +
                ", taplike=" + taplike +
                ", commentdynamic=" + commentdynamic +
                '}';
    }

}
