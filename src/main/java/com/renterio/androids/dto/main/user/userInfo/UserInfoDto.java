/*
 * Wraps the JSON object under the info key in a UserDetailInfoDto; toString nests that object's
 * own text, or null when info is missing.
 */
package com.renterio.androids.dto.main.user.userInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoDto {

    @Expose
    @SerializedName("info")
    public UserDetailInfoDto info;

    @Override
    public String toString() {
        return "UserInfoDto{" +
                "info=" + info +
                '}';
    }

}
