/*
 * Gson target for a fuel detail response: a list of records plus Double totals, average and
 * current values and an Integer ranking. Its list reuses FuelConsumptionDetailFuelarrDto, the same
 * element type as FuelConsumptionDayDetailDto, so both lists read oti_ keys and sort with that
 * class's compare.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.FuelConsumption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FuelConsumptionWeekDetailDto {
    /**
     * Empty by default so it is never null when the JSON omits fuelarr; an explicit null in the
     * JSON does set it to null.
     */
    @SerializedName("fuelarr")
    @Expose
    public List<FuelConsumptionDetailFuelarrDto> fuelarr = new ArrayList<>();
    @SerializedName("totalfuel")
    @Expose
    public Double totalfuel;
    @SerializedName("averagefuel")
    @Expose
    public Double averagefuel;
    @SerializedName("totalmileage")
    @Expose
    public Double totalmileage;
    @SerializedName("currentfuel")
    @Expose
    public Double currentfuel;
    @SerializedName("ranking")
    @Expose
    public Integer ranking;

    @Override
    public String toString() {
        return "FuelConsumptionWeekDetailDto{" +
                "fuelarr=" + fuelarr +
                ", totalfuel=" + totalfuel +
                ", averagefuel=" + averagefuel +
                ", totalmileage=" + totalmileage +
                ", currentfuel=" + currentfuel +
                ", ranking=" + ranking +
                '}';
    }
}
