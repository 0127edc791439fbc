/*
 * One row of CarVelocityStatisticsCountDto.speed, with snake_case JSON keys mapped to camelCase
 * fields through @SerializedName; every field is boxed, so a key missing from a row stays null.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.carVelocity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarVelocityStatisticsCountSpeedDto {
    @Expose @SerializedName("ub_id") public Integer ubId;
    @Expose @SerializedName("oti_speed") public Double otiSpeed;
    @Expose @SerializedName("oti_averagespeed") public Double otiAverageSpeed;
    @Expose @SerializedName("oti_acceleration") public Integer otiAcceleration;
    @Expose @SerializedName("oti_brake") public Integer otiBrake;
    @Expose @SerializedName("oti_turn") public Integer otiTurn;
    @Expose @SerializedName("oti_time") public Long otiTime;
    /**
     * ub_id and oti_ub_id are separate JSON keys feeding separate fields.
     */
    @Expose @SerializedName("oti_ub_id") public Integer otiUbId;

    @Override
    public String toString() {
        // Labels otiAverageSpeed as otiAveragespeed, so the log text differs in case from the
        // field name.
        return "CarVelocityStatisticsCountSpeedDto{" +
                "ubId=" + ubId +
                ", otiSpeed=" + otiSpeed +
                ", otiAveragespeed=" + otiAverageSpeed +
                ", otiAcceleration=" + otiAcceleration +
                ", otiBrake=" + otiBrake +
                ", otiTurn=" + otiTurn +
                ", otiTime=" + otiTime +
                ", otiUbId=" + otiUbId +
                '}';
    }
}
