/*
 * Gson model for one in-app friend entry, with eight fields bound to keys starting f_, ub_ or ud_
 * and no logic beyond toString.
 */
package com.renterio.androids.dto.main.user.contacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserContactsAppFriendItemInfoDto {
    @Expose
    @SerializedName("f_id")
    public Integer fId;
    @Expose
    @SerializedName("f_ub_id")
    public Integer fUbId;
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    /**
     * A String rather than a char, so it may hold any length; nothing here checks it.
     */
    @Expose
    @SerializedName("f_firstchar")
    public String fFirstchar;
    /**
     * An Integer, so a JSON number outside int range makes Gson throw a JsonSyntaxException
     * instead of wrapping.
     */
    @Expose
    @SerializedName("f_time")
    public Integer fTime;
    @Expose
    @SerializedName("ud_face")
    public String udFace;
    @Expose
    @SerializedName("ub_auth_grade")
    public Integer ubAuthGrade;
    @Expose
    @SerializedName("ub_nickname")
    public String ubNickname;


    /**
     * Prints ubId before fUbId and ubNickname before ubAuthGrade, an order different from the
     * declarations.
     */
    @Override
    public String toString() {
        return "UserContactsAppFriendItemInfoDto{" +
                "fId=" + fId +
                ", ubId=" + ubId +
                ", fUbId=" + fUbId +
                ", fFirstchar='" + fFirstchar + '\'' +
                ", fTime=" + fTime +
                ", udFace='" + udFace + '\'' +
                ", ubNickname='" + ubNickname + '\'' +
                ", ubAuthGrade=" + ubAuthGrade +
                '}';
    }
}
