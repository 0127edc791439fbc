/*
 * Gson target for a fuel detail response with a list of per-entry records and Double totals,
 * averages and current values plus an Integer ranking. Its list holds
 * FuelConsumptionMonthDetailFuelarrDto, read from omti_ keys, unlike the two sibling detail
 * classes.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.FuelConsumption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FuelConsumptionMonthDetailDto {
    /**
     * Starts as an empty list so callers can iterate without a null check when the key is absent;
     * an explicit JSON null still replaces it with null.
     */
    @SerializedName("fuelarr")
    @Expose
    public List<FuelConsumptionMonthDetailFuelarrDto> fuelarr = new ArrayList<>();
    @SerializedName("totalmileage")
    @Expose
    public Double totalmileage;
    @SerializedName("averagefuel")
    @Expose
    public Double averagefuel;
    @SerializedName("currentfuel")
    @Expose
    public Double currentfuel;
    @SerializedName("totalfuel")
    @Expose
    public Double totalfuel;
    @SerializedName("ranking")
    @Expose
    public Integer ranking;

    @Override
    public String toString() {
        return "FuelConsumptionMonthDetailDto{" +
                "fuelarr=" + fuelarr +
                ", totalmileage=" + totalmileage +
                ", averagefuel=" + averagefuel +
                ", currentfuel=" + currentfuel +
                ", totalfuel=" + totalfuel +
                ", ranking=" + ranking +
                '}';
    }
}
