/*
 * Single entry of CarVelocityDetailDto.spend as Gson reads it: a title string, a boxed Long time
 * and a boxed Double speed, all null when their keys are absent, with toString quoting only title.
 */
package com.renterio.androids.dto.main.HomePage.chekuangdetail.carVelocity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarVelocityDetailSpendDto {
    @Expose @SerializedName("title") public String title;
    @Expose @SerializedName("time") public Long time;
    @Expose @SerializedName("speed") public Double speed;

    @Override
    public String toString() {
        return "CarVelocityDetailSpendDto{" +
                "title='" + title + '\'' +
                ", time=" + time +
                ", speed=" + speed +
                '}';
    }
}
