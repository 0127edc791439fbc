/*
 * Gson target for a fuel detail response: a list of per-entry records plus single Double summaries
 * and an Integer ranking. The list element type is FuelConsumptionDetailFuelarrDto, whose compare
 * method can order the entries by otiTime, largest first.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.FuelConsumption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FuelConsumptionDayDetailDto {
    /**
     * Starts as an empty list so it is non-null when the key is absent; if the JSON holds an
     * explicit null for fuelarr, Gson sets the field to null.
     */
    @SerializedName("fuelarr")
    @Expose
    public List<FuelConsumptionDetailFuelarrDto> fuelarr = new ArrayList<>();
    @SerializedName("fiftyfuel")
    @Expose
    public Double fiftyfuel;
    @SerializedName("hundredfuel")
    @Expose
    public Double hundredfuel;
    @SerializedName("fivehundredfuel")
    @Expose
    public Double fivehundredfuel;
    @SerializedName("ranking")
    @Expose
    public Integer ranking;
    @SerializedName("currentfuel")
    @Expose
    public Double currentfuel;

    @Override
    public String toString() {
        return "FuelConsumptionDayDetailDto{" +
                "fuelarr=" + fuelarr +
                ", fiftyfuel=" + fiftyfuel +
                ", hundredfuel=" + hundredfuel +
                ", fivehundredfuel=" + fivehundredfuel +
                ", ranking=" + ranking +
                ", currentfuel=" + currentfuel +
                '}';
    }
}
