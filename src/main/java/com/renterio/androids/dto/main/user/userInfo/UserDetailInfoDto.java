/*
 * Holds one user's record, decoded by Gson from a JSON object whose keys are the ub_ and ud_ names
 * given in each @SerializedName, plus access_token. Each field is public and boxed (Integer, Long
 * or String), so a key missing from the JSON leaves null rather than 0 or an empty string.
 * UserInfoDto carries an instance under its info key, and toString renders every field on one
 * line.
 */
package com.renterio.androids.dto.main.user.userInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetailInfoDto {

    @Expose
    @SerializedName("ub_name")
    public String ubName;
    /**
     * Gson reads Integer fields with JsonReader.nextInt, which also accepts a quoted number such
     * as "7" but throws on non-numeric text such as "abc".
     */
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    @Expose
    @SerializedName("ub_nickname")
    public String ubNickname;
    @Expose
    @SerializedName("ub_cellphone")
    public String ubCellphone;
    @Expose
    @SerializedName("ub_password")
    public String ubPassword;
    @Expose
    @SerializedName("ub_auth_grade")
    public Integer ubAuthGrade;
    @Expose
    @SerializedName("ud_face")
    public String udFace;
    @Expose
    @SerializedName("ud_realname")
    public String udRealname;
    @Expose
    @SerializedName("ud_age")
    public Integer udAge;
    @Expose
    @SerializedName("ud_sex")
    public Integer udSex;
    @Expose
    @SerializedName("ud_emotion")
    public Integer udEmotion;
    /**
     * Several location keys come as a number plus a matching _name text field, such as
     * ud_often_province with ud_often_province_name; both are stored as sent, with no lookup
     * between them.
     */
    @Expose
    @SerializedName("ud_often_province")
    public Integer udOftenProvince;
    @Expose
    @SerializedName("ud_often_province_name")
    public String udOftenProvinceName;
    @Expose
    @SerializedName("ud_location")
    public String udLocation;
    @Expose
    @SerializedName("ud_city")
    public String udCity;
    @Expose
    @SerializedName("ud_often_city")
    public Integer udOftenCity;
    @Expose
    @SerializedName("ud_often_city_name")
    public String udOftenCityName;
    @Expose
    @SerializedName("ud_often_area")
    public Integer udOftenArea;
    @Expose
    @SerializedName("ud_often_area_name")
    public String udOftenAreaName;
    @Expose
    @SerializedName("ud_tag")
    public String udTag;
    @Expose
    @SerializedName("ud_tag_name")
    public String udTagName;
    @Expose
    @SerializedName("ud_ftag")
    public String udFtag;
    @Expose
    @SerializedName("ud_userauth")
    public Integer udUserauth;
    @Expose
    @SerializedName("ud_age_display")
    public Integer udAgeDisplay;
    @Expose
    @SerializedName("ud_constellation")
    public String udConstellation;
    @Expose
    @SerializedName("ud_negative")
    public String udNegative;
    @Expose
    @SerializedName("ud_positive")
    public String udPositive;
    @Expose
    @SerializedName("access_token")
    public String accessToken;
    @Expose
    @SerializedName("ud_background")
    public String udBackground;
    @Expose
    @SerializedName("ud_credit")
    public Integer udCredit;
    /**
     * ud_birth is read as a Long, so a value beyond Integer range still fits, while a fractional
     * JSON number fails to decode.
     */
    @Expose
    @SerializedName("ud_birth")
    public Long udBirth;

    /**
     * Builds the text by plain concatenation, so a null field appears as null and String fields
     * sit in single quotes; for example, ubName = null and ubId = 5 give "ubName='null', ubId=5".
     */
    @Override
    public String toString() {
        return "UserDetailInfoDto{" +
                "ubName='" + ubName + '\'' +
                ", ubId=" + ubId +
                ", ubNickname='" + ubNickname + '\'' +
                ", ubCellphone='" + ubCellphone + '\'' +
                ", ubPassword='" + ubPassword + '\'' +
                ", ubAuthGrade=" + ubAuthGrade +
                ", udFace='" + udFace + '\'' +
                ", udRealname='" + udRealname + '\'' +
                ", udAge=" + udAge +
                ", udSex=" + udSex +
                ", udEmotion=" + udEmotion +
                ", udOftenProvince=" + udOftenProvince +
                ", udOftenProvinceName='" + udOftenProvinceName + '\'' +
                ", udLocation='" + udLocation + '\'' +
                ", udCity='" + udCity + '\'' +
                ", udOftenCity=" + udOftenCity +
                ", udOftenCityName='" + udOftenCityName + '\'' +
                ", udOftenArea=" + udOftenArea +
                ", udOftenAreaName='" + udOftenAreaName + '\'' +
                ", udTag='" + udTag + '\'' +
                ", udTagName='" + udTagName + '\'' +
                ", udFtag='" + udFtag + '\'' +
                ", udUserauth=" + udUserauth +
                ", udAgeDisplay=" + udAgeDisplay +
                ", udConstellation='" + udConstellation + '\'' +
                ", udNegative='" + udNegative + '\'' +
                ", udPositive='" + udPositive + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", udBackground='" + udBackground + '\'' +
                ", udCredit=" + udCredit +
                ", ud_birth=" + udBirth +
                '}';
    }


}
