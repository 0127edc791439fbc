/*
 * Holds a profile record decoded by Gson from JSON. It shares most keys with UserDetailInfoDto and
 * adds the ud_faceauth, ud_aliauth, ud_videoauth and ug_vehicle_auth flags, the mybound,
 * ud_likeunm, friend and ud_enjoy values, and a vehicle text. Unlike UserDetailInfoDto, several
 * location keys are typed Object, so they accept whatever JSON type the server sends. toString
 * prints every field on one line.
 */
package com.renterio.androids.dto.people;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PeopleDetailInfoDto {

    /**
     * ud_birth is a Long; a missing key leaves null, and a fractional JSON number fails to decode.
     */
    @Expose
    @SerializedName("ud_birth")
    public Long udBirth;
    /**
     * The four auth flags are boxed Integer, so an absent key stays null and must be checked
     * before comparing with an int.
     */
    @Expose
    @SerializedName("ud_faceauth")
    public Integer udFaceauth;
    @Expose
    @SerializedName("ud_aliauth")
    public Integer udAliauth;
    @Expose
    @SerializedName("ud_videoauth")
    public Integer udVideoauth;
    @Expose
    @SerializedName("ug_vehicle_auth")
    public Integer ugVehicleAuth;
    @Expose
    @SerializedName("ub_name")
    public String ubName;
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
     * Typed Object, so Gson picks the Java type from the JSON token: a number such as 11 becomes
     * the Double 11.0, a string stays a String, an object becomes a map and null stays null;
     * callers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("ud_often_province")
    public Object udOftenProvince;
    @Expose
    @SerializedName("ud_often_province_name")
    public String udOftenProvinceName;
    /**
     * ud_location and ud_city are Object as well, so code that expects text must also handle a
     * Double or a map here.
     */
    @Expose
    @SerializedName("ud_location")
    public Object udLocation;
    @Expose
    @SerializedName("ud_city")
    public Object udCity;
    /**
     * Same Object rule as ud_often_province: a numeric city value arrives as a Double, so getting
     * an int back needs a conversion such as intValue, which turns 131.0 into 131.
     */
    @Expose
    @SerializedName("ud_often_city")
    public Object udOftenCity;
    @Expose
    @SerializedName("ud_often_city_name")
    public String udOftenCityName;
    /**
     * Also Object, while the matching ud_often_area_name stays a String and is stored as sent.
     */
    @Expose
    @SerializedName("ud_often_area")
    public Object udOftenArea;
    @Expose
    @SerializedName("ud_often_area_name")
    public String udOftenAreaName;
    @Expose
    @SerializedName("ud_ftag")
    public String udFtag;
    @Expose
    @SerializedName("ud_tag")
    public String udTag;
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
    @SerializedName("ud_constellation")
    public String udConstellation;
    @Expose
    @SerializedName("ud_negative")
    public String udNegative;
    @Expose
    @SerializedName("ud_positive")
    public String udPositive;
    @Expose
    @SerializedName("ud_credit")
    public Integer udCredit;
    @Expose
    @SerializedName("ud_background")
    public String udBackground;
    @Expose
    @SerializedName("mybound")
    public Integer mybound; // 1链接 2未链接
    @Expose
    @SerializedName("vehicle")
    public String vehicle;
    @Expose
    @SerializedName("ud_likeunm")
    public Integer udLikeunm; // 0 未点赞
    /**
     * friend and ud_enjoy are plain Integer values with no meaning fixed in this class; absent
     * keys leave null.
     */
    @Expose
    @SerializedName("friend")
    public Integer friend;
    @Expose
    @SerializedName("ud_enjoy")
    public Integer udEnjoy;

    /**
     * Object fields print through their own toString, so a numeric location sent as 11 shows as
     * 11.0, while String fields sit in single quotes and nulls print as null.
     */
    @Override
    public String toString() {
        return "PeopleDetailInfoDto{" +
                "udBirth=" + udBirth +
                ", udFaceauth=" + udFaceauth +
                ", udAliauth=" + udAliauth +
                ", udVideoauth=" + udVideoauth +
                ", ugVehicleAuth=" + ugVehicleAuth +
                ", ubName='" + ubName + '\'' +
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
                ", udLocation=" + udLocation +
                ", udCity=" + udCity +
                ", udOftenCity=" + udOftenCity +
                ", udOftenCityName='" + udOftenCityName + '\'' +
                ", udOftenArea=" + udOftenArea +
                ", udOftenAreaName='" + udOftenAreaName + '\'' +
                ", udFtag='" + udFtag + '\'' +
                ", udTag='" + udTag + '\'' +
                ", udTagName='" + udTagName + '\'' +
                ", udUserauth=" + udUserauth +
                ", udAgeDisplay=" + udAgeDisplay +
                ", udConstellation='" + udConstellation + '\'' +
                ", udNegative='" + udNegative + '\'' +
                ", udPositive='" + udPositive + '\'' +
                ", udCredit=" + udCredit +
                ", udBackground='" + udBackground + '\'' +
                ", mybound=" + mybound +
                ", vehicle='" + vehicle + '\'' +
                ", udLikeunm=" + udLikeunm +
                ", friend=" + friend +
                ", udEnjoy=" + udEnjoy +
                '}';
    }

}
