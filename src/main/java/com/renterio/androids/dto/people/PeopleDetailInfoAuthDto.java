/*
 * Holds five flags decoded by Gson from the avatar_auth, video_auth, vehicle_auth, obd_auth and
 * alipay_auth keys, and prints them in toString.
 */
package com.renterio.androids.dto.people;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PeopleDetailInfoAuthDto {


    /**
     * avatar_auth : 1
     * video_auth : 1
     * vehicle_auth : 1
     * obd_auth : 1
     * alipay_auth : 1
     */

    @Expose
    @SerializedName("avatar_auth")
    public Integer avatarAuth;
    /**
     * Each flag is a boxed Integer, so a key missing from the JSON leaves null, which must be told
     * apart from 0 before unboxing.
     */
    @Expose
    @SerializedName("video_auth")
    public Integer videoAuth;
    @Expose
    @SerializedName("vehicle_auth")
    public Integer vehicleAuth;
    @Expose
    @SerializedName("obd_auth")
    public Integer obdAuth;
    @Expose
    @SerializedName("alipay_auth")
    public Integer alipayAuth;

    @Override
    public String toString() {
        return "PeopleDetailInfoAuthDto{" +
                "avatarAuth=" + avatarAuth +
                ", videoAuth=" + videoAuth +
                ", vehicleAuth=" + vehicleAuth +
                ", obdAuth=" + obdAuth +
                ", alipayAuth=" + alipayAuth +
                '}';
    }

}
