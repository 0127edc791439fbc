/*
 * Holds two fuel figures, from the keys fuel and currentfuel, read by Gson into private Double
 * fields; getters expose them and setters return this for chaining.
 */
package com.renterio.androids.dto.main.HomePage.chekuangNow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomePageCheKuangFuelDto {
    @SerializedName("fuel")
    @Expose
    private Double fuel;

    @SerializedName("currentfuel")
    @Expose
    private Double currentFuel;

    public Double getFuel() {
        return fuel;
    }

    public HomePageCheKuangFuelDto setFuel(Double fuel) {
        this.fuel = fuel;
        return this;
    }

    public Double getCurrentFuel() {
        return currentFuel;
    }

    public HomePageCheKuangFuelDto setCurrentFuel(Double currentFuel) {
        this.currentFuel = currentFuel;
        return this;
    }

    @Override
    public String toString() {
        return "HomePageCheKuangFuelDto{" +
                "fuel=" + fuel +
                ", currentFuel=" + currentFuel +
                '}';
    }
}
