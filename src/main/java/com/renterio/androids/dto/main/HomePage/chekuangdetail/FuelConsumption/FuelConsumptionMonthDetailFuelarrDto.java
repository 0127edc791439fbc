/*
 * Holds one fuel record from omti_ keys, read by Gson, and doubles as a Comparator over its own
 * type, so any instance, even an empty one, can be passed to a sort call.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.FuelConsumption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class FuelConsumptionMonthDetailFuelarrDto implements Comparator<FuelConsumptionMonthDetailFuelarrDto> {
    @SerializedName("ub_id")
    @Expose
    public Integer ubId;
    @SerializedName("omti_fuel")
    @Expose
    public Double omtiFuel;
    @SerializedName("omti_idle_fuel")
    @Expose
    public Double omtiIdleFuel;
    @SerializedName("omti_mileage")
    @Expose
    public Double omtiMileage;
    /**
     * The sole sort key used by compare; records lacking it cannot be ordered against others.
     */
    @SerializedName("omti_time")
    @Expose
    public Long omtiTime;

    @Override
    public String toString() {
        return "FuelConsumptionMonthDetailFuelarrDto{" +
                "ubId=" + ubId +
                ", omtiFuel=" + omtiFuel +
                ", omtiIdleFuel=" + omtiIdleFuel +
                ", omtiMileage=" + omtiMileage +
                ", omtiTime=" + omtiTime +
                '}';
    }

    @Override
    public int compare(FuelConsumptionMonthDetailFuelarrDto o1, FuelConsumptionMonthDetailFuelarrDto o2) {
        // When either record or either omtiTime is null the method returns 0, treating the pair as
        // equal, so such entries stay where a stable sort found them.
        if (o1 != null && o2 != null && o1.omtiTime != null && o2.omtiTime != null){
            // The minus sign reverses Long.compare to sort descending: times 100 and 300 give
            // Long.compare = -1, negated to 1, so the 300 record comes before the 100 record.
            return -Long.compare(o1.omtiTime, o2.omtiTime);
        }
        return 0;
    }
}
