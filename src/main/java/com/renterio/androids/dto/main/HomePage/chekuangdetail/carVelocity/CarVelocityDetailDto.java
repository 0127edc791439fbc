/*
 * Gson-mapped speed summary holding four boxed speed values, a ranking and a spend list of
 * CarVelocityDetailSpendDto entries, each field bound to its JSON key by @SerializedName and left
 * null when that key is missing.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.carVelocity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CarVelocityDetailDto {
    @Expose @SerializedName("averagespeed") public Double averagespeed;
    @Expose @SerializedName("currentspeed") public Double currentspeed;
    @Expose @SerializedName("topspeed") public Double topspeed;
    @Expose @SerializedName("lsspeed") public Double lsspeed;
    @Expose @SerializedName("ranking") public Integer ranking;
    @Expose @SerializedName("spend") public List<CarVelocityDetailSpendDto> spend;

    /**
     * Gson calls this no-argument constructor, so spend is an empty list rather than null when the
     * response omits the key.
     */
    public CarVelocityDetailDto() {spend = new ArrayList<>();}

    @Override
    public String toString() {
        return "CarVelocityDetailDto{" +
                "averagespeed=" + averagespeed +
                ", currentspeed=" + currentspeed +
                ", topspeed=" + topspeed +
                ", lsspeed=" + lsspeed +
                ", ranking=" + ranking +
                ", spend=" + spend +
                '}';
    }
}
