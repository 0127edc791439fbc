/*
 * Holds one item read from JSON by Gson in public fields, combining d_-prefixed keys, ub_ and
 * ud_-prefixed keys, and counts such as taplikenum and commentnum; it implements Serializable, so
 * an instance can also be written with Java object serialization.
 */
package com.renterio.androids.dto.main.Discover;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's fields and methods;
 * adding, removing or retyping a field changes it, and instances serialized earlier can then no
 * longer be read back.
 */
public class GuangyiGuangItemDto implements Serializable {

    @Expose
    @SerializedName("d_id")
    public Integer dId;

    public Integer _id;

    @Expose
    @SerializedName("d_details")
    public String dDetails;

    @Expose
    @SerializedName("d_label")
    public String dLabel;


    @Expose
    @SerializedName("ub_id")
    public Integer ubId;

    /**
     * Starts empty, so a JSON item without d_image still gives an empty list; ArrayList and String
     * are both serializable, so this field keeps the object serializable.
     */
    @Expose
    @SerializedName("d_image")
    public List<String> dImage = new ArrayList<>();


    @Expose
    @SerializedName("d_address")
    public String dAddress;

    @Expose
    @SerializedName("d_location")
    public String dLocation;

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
    @SerializedName("ud_face")
    public String udFace;

    @Expose
    @SerializedName("ud_userauth")
    public Integer udUserauth;

    @Expose
    @SerializedName("state")
    public Integer state;

    @Expose
    @SerializedName("taplikenum")
    public Integer taplikenum;


    @Expose
    @SerializedName("friend")
    public Integer friend;

    @Expose
    @SerializedName("commentnum")
    public Integer commentnum;


    @Override
    public String toString() {
        return "GuangyiGuangItemDto{" +
                "_id=" + _id +
                ", dId=" + dId +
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
                ", udFace='" + udFace + '\'' +
                ", udUserauth=" + udUserauth +
                ", state=" + state +
                ", taplikenum=" + taplikenum +
                ", friend=" + friend +
                ", commentnum=" + commentnum +
                '}';
    }
}
