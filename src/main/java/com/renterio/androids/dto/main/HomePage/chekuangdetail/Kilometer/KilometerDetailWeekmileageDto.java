/*
 * One dated mileage entry read by Gson that is also a Comparator, so any instance can sort a list
 * of entries by otiTime while its own fields play no part in compare.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.Kilometer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class KilometerDetailWeekmileageDto implements Comparator<KilometerDetailWeekmileageDto> {
    @Expose @SerializedName("oti_mileage") public Double otiMileage;
    @Expose @SerializedName("ub_id") public Integer ubId;
    @Expose @SerializedName("oti_time") public Long otiTime;

    @Override
    public String toString() {
        return "KilometerDetailWeekmileageDto{" +
                "otiMileage=" + otiMileage +
                ", ubId=" + ubId +
                ", otiTime=" + otiTime +
                '}';
    }

    // Newest first
    @Override
    public int compare(KilometerDetailWeekmileageDto lhs, KilometerDetailWeekmileageDto rhs) {
        // Unboxing throws NullPointerException if either otiTime is null. Example: 200 against 100
        // gives Long.compare 1, negated to -1, so the entry with 200 sorts first.
        long a = lhs.otiTime;
        long b = rhs.otiTime;
        return -Long.compare(a, b);
    }
}
