/*
 * Gson-mapped account search result. @SerializedName maps snake_case JSON keys such as ub_id onto
 * the camelCase fields, and @Expose includes each field when Gson requires that annotation.
 */
package com.renterio.androids.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchFriendResultDto {

    @Expose
    @SerializedName("ub_id")
    public Integer ubId;//账号id

    @Expose
    @SerializedName("ub_nickname")
    public String ubNickname;//账号昵称

    @Expose
    @SerializedName("ub_auth_grade")
    public Integer ubAuthGrade;//认证等级

    @Expose
    @SerializedName("ud_face")
    public String udFace;//头像

    @Expose
    @SerializedName("ud_sex")
    public Integer udSex;//性别

    @Override
    public String toString() {
        return "SearchFriendResultDto{" +
                "ubId=" + ubId +
                ", ubNickname='" + ubNickname + '\'' +
                ", ubAuthGrade=" + ubAuthGrade +
                ", udFace='" + udFace + '\'' +
                ", udSex=" + udSex +
                '}';
    }
}
