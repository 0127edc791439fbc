/*
 * Gson-mapped container for one mileage response: six boxed numeric totals plus a list of
 * KilometerDetailWeekmileageDto entries, each bound to its JSON key through @SerializedName. Boxed
 * types let an absent key stay null instead of becoming zero.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.Kilometer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class KilometerDetailDto {
    @Expose
    @SerializedName("weekmileage")
    public List<KilometerDetailWeekmileageDto> weekmileage;
    @Expose @SerializedName("thismileage") public Double thismileage;
    @Expose @SerializedName("daymileage") public Double daymileage;
    @Expose @SerializedName("monthmileage") public Double monthmileage;
    @Expose @SerializedName("totalmileage") public Double totalmileage;
    @Expose @SerializedName("yesterdaymileage") public Double yesterdaymileage;
    @Expose @SerializedName("ranking") public Integer ranking;

    /**
     * Gson uses this no-argument constructor, so weekmileage starts as an empty list when the key
     * is absent, and a present JSON array replaces it.
     */
    public KilometerDetailDto() {
        weekmileage = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "KilometerDetailDto{" +
                "weekmileage=" + weekmileage +
                ", thismileage=" + thismileage +
                ", daymileage=" + daymileage +
                ", monthmileage=" + monthmileage +
                ", totalmileage=" + totalmileage +
                ", yesterdaymileage=" + yesterdaymileage +
                ", ranking=" + ranking +
                '}';
    }
}
