/*
 * Gson model for a visitor list item: five fields bound to snake_case keys, with lasttime held as
 * a String rather than a number, so it carries whatever text the JSON sends.
 */
package com.renterio.androids.dto.main.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserVistorListItemDto {
    @Expose
    @SerializedName("vis_id")
    public Integer visId;
    @Expose
    @SerializedName("lasttime")
    public String lasttime;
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
     * Quotes the String fields only; null values print as the text null.
     */
    @Override
    public String toString() {
        return "UserVistorListItemDto{" +
                "visId=" + visId +
                ", lasttime='" + lasttime + '\'' +
                ", udFace='" + udFace + '\'' +
                ", ubAuthGrade=" + ubAuthGrade +
                ", ubNickname='" + ubNickname + '\'' +
                '}';
    }
}
