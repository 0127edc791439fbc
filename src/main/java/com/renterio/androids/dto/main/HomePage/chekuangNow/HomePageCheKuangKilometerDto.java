/*
 * Holds a mileage and a month mileage read by Gson into private Double fields, with getters and
 * setters that return this for chaining.
 */
package com.renterio.androids.dto.main.HomePage.chekuangNow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomePageCheKuangKilometerDto {
    @SerializedName("mileage")
    @Expose
    private Double mileage;
    @SerializedName("monthmileage")
    @Expose
    private Double monthMileage;

    public Double getMileage() {
        return mileage;
    }

    public HomePageCheKuangKilometerDto setMileage(Double mileage) {
        this.mileage = mileage;
        return this;
    }

    public Double getMonthMileage() {
        return monthMileage;
    }

    public HomePageCheKuangKilometerDto setMonthMileage(Double monthMileage) {
        this.monthMileage = monthMileage;
        return this;
    }

    @Override
    public String toString() {
        return "HomePageCheKuangKilometerDto{" +
                "mileage=" + mileage +
                ", monthMileage=" + monthMileage +
                '}';
    }
}
