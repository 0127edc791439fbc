/*
 * Gson model pairing a ub_id number with a ub_name string; ub_name binds to the field name, and
 * toString prints both, quoting ubId like a string.
 */
package com.renterio.androids.dto.main.user.contacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserContactsPhoneFriendRegistListDto {
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    @Expose
    @SerializedName("ub_name")
    public String name;

    @Override
    public String toString() {
        return "UserContactsPhoneFriendRegistListDto{" +
                "name='" + name + '\'' +
                ", ubId='" + ubId + '\'' +
                '}';
    }
}
