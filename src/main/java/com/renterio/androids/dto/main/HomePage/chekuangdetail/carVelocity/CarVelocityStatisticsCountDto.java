/*
 * Gson-mapped statistics response pairing a list of CarVelocityStatisticsCountSpeedDto rows with
 * summary values: topspeed and averagespeed as Double, and acceleration, brake, turn and ranking
 * as Integer.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.carVelocity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CarVelocityStatisticsCountDto {
    @Expose @SerializedName("speed") public List<CarVelocityStatisticsCountSpeedDto> speed;
    @Expose @SerializedName("topspeed") public Double topspeed;
    @Expose @SerializedName("averagespeed") public Double averagespeed;
    @Expose @SerializedName("acceleration") public Integer acceleration;
    @Expose @SerializedName("brake") public Integer brake;
    @Expose @SerializedName("turn") public Integer turn;
    @Expose @SerializedName("ranking") public Integer ranking;

    /**
     * The no-argument constructor runs under Gson, so speed defaults to an empty list when the key
     * is missing and callers can iterate without a null check; a JSON array in the response
     * replaces it.
     */
    public CarVelocityStatisticsCountDto(){speed = new ArrayList<>();}

    @Override
    public String toString() {
        return "CarVelocityStatisticsCountDto{" +
                "speed=" + speed +
                ", topspeed=" + topspeed +
                ", averagespeed=" + averagespeed +
                ", acceleration=" + acceleration +
                ", brake=" + brake +
                ", turn=" + turn +
                ", ranking=" + ranking +
                '}';
    }
}
