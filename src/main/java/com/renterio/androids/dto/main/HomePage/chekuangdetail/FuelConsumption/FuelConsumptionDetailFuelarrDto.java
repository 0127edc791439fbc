/*
 * Holds one fuel record read by Gson and also acts as a Comparator over its own type, so any
 * instance can be handed to a sort, as in Collections.sort(list, new
 * FuelConsumptionDetailFuelarrDto()).
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.FuelConsumption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class FuelConsumptionDetailFuelarrDto implements Comparator<FuelConsumptionDetailFuelarrDto> {
    @SerializedName("ub_id")
    @Expose
    public Integer ubId;
    @SerializedName("oti_fuel")
    @Expose
    public Double otiFuel;
    @SerializedName("oti_idle_fuel")
    @Expose
    public Double otiIdleFuel;
    @SerializedName("oti_mileage")
    @Expose
    public Double otiMileage;
    /**
     * The only value compare looks at; the other fields play no part in ordering.
     */
    @SerializedName("oti_time")
    @Expose
    public Long otiTime;

    @Override
    public String toString() {
        return "FuelConsumptionDayDetailFuelarrDto{" +
                "ubId=" + ubId +
                ", otiFuel=" + otiFuel +
                ", otiIdleFuel=" + otiIdleFuel +
                ", otiMileage=" + otiMileage +
                ", otiTime=" + otiTime +
                '}';
    }

    @Override
    public int compare(FuelConsumptionDetailFuelarrDto o1, FuelConsumptionDetailFuelarrDto o2) {
        // Both records and both otiTime values must be non-null; otherwise the pair counts as
        // equal, so such records are not moved relative to each other by a stable sort.
        if (o1 != null && o2 != null && o1.otiTime != null && o2.otiTime != null){
            // Negating Long.compare gives descending order: with times 200 and 100, Long.compare
            // returns 1, negated to -1, so the 200 record sorts first.
            return -Long.compare(o1.otiTime, o2.otiTime);
        }
        return 0;
    }
}
