/*
 * Gson model for one person entry: each annotated field binds to a snake_case JSON key such as
 * e_ub_id or ub_nickname, and whetherSendGift is a plain selection flag with no JSON mapping.
 */
package com.renterio.androids.dto.main.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserFavoritePeopleAllListDto {

    @Expose
    @SerializedName("e_id")
    public Integer eId;
    @Expose
    @SerializedName("e_ub_id")
    public Integer eUbId;
    @Expose
    @SerializedName("ud_face")
    public String udFace;
    @Expose
    @SerializedName("ub_auth_grade")
    public Integer ubAuthGrade;
    @Expose
    @SerializedName("ub_nickname")
    public String ubNickname;
    //是否选择
    public boolean whetherSendGift;

    @Override
    public String toString() {
        return "UserFavoritePeopleAllListDto{" +
                "eId=" + eId +
                ", ubId=" + ubId +
                ", eUbId=" + eUbId +
                ", udFace='" + udFace + '\'' +
                ", ubAuthGrade=" + ubAuthGrade +
                ", ubNickname='" + ubNickname + '\'' +
                ", whetherSendGift='" + whetherSendGift + '\'' +
                '}';
    }

    /**
     * Declared after toString but still an ordinary field; Gson binds by key name, not position,
     * and toString prints ubId second regardless.
     */
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;


}
