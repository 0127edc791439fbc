/*
 * Holds one entry of a ranking list as parsed by Gson: each public field is bound to a snake_case
 * JSON key through @SerializedName. The fields cover user profile data (ub_/ud_ keys), two
 * counters (enjoy, taplike) and a set of oti_ driving measures. All fields are boxed types, so a
 * key missing from the JSON leaves its field null rather than zero. The @Expose annotations matter
 * only when the Gson instance is built to exclude fields without them; in that mode every field
 * here is still read and written.
 */
package com.renterio.androids.dto.bangdan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BangDanItemDto {
    /**
     * Builds a debug string by plain concatenation, so a null field prints as the text null and
     * never throws.
     */
    @Override
    public String toString() {
        return "BangDanItemDto{" +
                "ubId=" + ubId +
                ", ubNickname='" + ubNickname + '\'' +
                ", ubAuthGrade=" + ubAuthGrade +
                ", udFace='" + udFace + '\'' +
                ", udLocation=" + udLocation +
                ", udAge=" + udAge +
                ", udSex=" + udSex +
                ", udTag='" + udTag + '\'' +
                ", udTagName='" + udTagName + '\'' +
                ", udUserauth=" + udUserAuth +
                ", udAgeDisplay=" + udAgeDisplay +
                ", udCredit=" + udCredit +
                ", enjoy=" + enjoy +
                ", taplike=" + taplike +
                ", otiMileage=" + otiMileage +
                ", otiSpeed=" + otiSpeed +
                ", otiAcceleration=" + otiAcceleration +
                ", otiBrake=" + otiBrake +
                ", otiTurn=" + otiTurn +
                ", otiOilwear=" + otiOilwear +
                ", otiStranded=" + otiStranded +
                ", enjoynum=" + enjoynum +
                ", udConstellation=" + udConstellation +
                '}';
    }
    /**
     * ub_id
     */
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    /**
     * ub_nickname
     */
    @Expose
    @SerializedName("ub_nickname")
    public String ubNickname;
    /**
     * ub_auth_grade
     */
    @Expose
    @SerializedName("ub_auth_grade")
    public Integer ubAuthGrade;
    /**
     * ud_face
     */
    @Expose
    @SerializedName("ud_face")
    public String udFace;
    /**
     * ud_location
     */
    @Expose
    @SerializedName("ud_location")
    public String udLocation;
    /**
     * ud_age
     */
    @Expose
    @SerializedName("ud_age")
    public Integer udAge;
    /**
     * ud_sex
     */
    @Expose
    @SerializedName("ud_sex")
    public Integer udSex;
    /**
     * ud_tag
     */
    @Expose
    @SerializedName("ud_tag")
    public String udTag;
    /**
     * ud_tag_name
     */
    @Expose
    @SerializedName("ud_tag_name")
    public String udTagName;
    /**
     * ud_userauth
     */
    @Expose
    @SerializedName("ud_userauth")
    public Integer udUserAuth;
    /**
     * ud_age_display
     */
    @Expose
    @SerializedName("ud_age_display")
    public Integer udAgeDisplay;
    /**
     * ud_credit
     */
    @Expose
    @SerializedName("ud_credit")
    public Double udCredit;
    /**
     * enjoy
     */
    @Expose
    @SerializedName("enjoy")
    public Integer enjoy;
    /**
     * taplike
     */
    @Expose
    @SerializedName("taplike")
    public Integer taplike;
    /**
     * oti_mileage
     */
    @Expose
    @SerializedName("oti_mileage")
    public Double otiMileage;
    /**
     * oti_speed
     */
    @Expose
    @SerializedName("oti_speed")
    public Double otiSpeed;
    /**
     * oti_acceleration
     */
    @Expose
    @SerializedName("oti_acceleration")
    public Double otiAcceleration;
    /**
     * oti_brake
     */
    @Expose
    @SerializedName("oti_brake")
    public Double otiBrake;
    /**
     * oti_turn
     */
    @Expose
    @SerializedName("oti_turn")
    public Double otiTurn;
    /**
     * oti_oilwear
     */
    @Expose
    @SerializedName("oti_oilwear")
    public Double otiOilwear;
    /**
     * oti_stranded
     */
    @Expose
    @SerializedName("oti_stranded")
    public Double otiStranded;

    /**
     * Declared as Integer, so a JSON ranking with a fractional part cannot be stored here;
     * enjoynum, by contrast, is a Double and keeps fractions.
     */
    @Expose
    @SerializedName("ranking")
    public Integer ranking;
    /**
     * ud_constellation
     */
    @Expose
    @SerializedName("ud_constellation")
    public String udConstellation;

    /**
     * enjoynum
     */
    @Expose
    @SerializedName("enjoynum")
    public Double enjoynum;
}
