/*
 * Holds one item of user data that Gson reads from JSON into public fields by their
 * @SerializedName keys, and that can also be written with Java serialization since it implements
 * Serializable. Numeric fields are boxed, so missing keys stay null.
 */
package com.renterio.androids.dto.main.Discover;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShuaLianItemDto implements Serializable {
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;

    @Expose
    @SerializedName("ub_nickname")
    public String ubNickname;

    @Expose
    @SerializedName("ub_auth_grade")
    public Integer ubAuthGrade;

    @Expose
    @SerializedName("ud_face")
    public String udFace;

    @Expose
    @SerializedName("ud_location")
    public String udLocation;

    @Expose
    @SerializedName("ud_age")
    public Integer udAge;

    @Expose
    @SerializedName("ud_sex")
    public Integer udSex;

    /**
     * Typed as Object, so Gson picks the Java type from the JSON: by its default an object becomes
     * a map, an array a list, a number a Double and text a String. Java serialization of this
     * class fails with NotSerializableException if the stored value is not itself serializable.
     */
    @Expose
    @SerializedName("ud_tag")
    public Object udTag;

    @Expose
    @SerializedName("ud_constellation")
    public String udConstellation;

    @Expose
    @SerializedName("ud_tag_name")
    public String udTagName;

    @Expose
    @SerializedName("ud_userauth")
    public Integer udUserauth;

    @Expose
    @SerializedName("ud_age_display")
    public Integer udAgeDisplay;

    @Expose
    @SerializedName("ud_credit")
    public Integer udCredit;

    /**
     * Double, so an integer JSON distance arrives as a whole-number Double such as 3.0.
     */
    @Expose
    @SerializedName("distance")
    public Double distance;

    @Expose
    @SerializedName("enjoymy")
    public Integer enjoymy;


    @Override
    public String toString() {
        return "ShuaLianItemDto{" +
                "ubId=" + ubId +
                ", ubNickname='" + ubNickname + '\'' +
                ", ubAuthGrade=" + ubAuthGrade +
                ", udFace='" + udFace + '\'' +
                ", udLocation='" + udLocation + '\'' +
                ", udAge=" + udAge +
                ", udSex=" + udSex +
                ", udTag=" + udTag +
                ", udConstellation='" + udConstellation + '\'' +
                ", udTagName='" + udTagName + '\'' +
                ", udUserauth=" + udUserauth +
                ", udAgeDisplay=" + udAgeDisplay +
                ", udCredit=" + udCredit +
                ", distance=" + distance +
                ", enjoymy=" + enjoymy +
                '}';
    }
}
