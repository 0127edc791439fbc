/*
 * Carries a speed and a title read from JSON by Gson into private fields reached through getters;
 * each setter returns this so calls chain, as in new
 * HomePageCheKuangCarVelocityDto().setSpeed(42.0).setTitle(t).
 */
package com.renterio.androids.dto.main.HomePage.chekuangNow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomePageCheKuangCarVelocityDto {
    /**
     * Boxed Double, so getSpeed returns null when the key was absent.
     */
    @SerializedName("speed")
    @Expose
    private Double speed;
    @SerializedName("title")
    @Expose
    private String title;

    public Double getSpeed() {
        return speed;
    }

    public HomePageCheKuangCarVelocityDto setSpeed(Double speed) {
        this.speed = speed;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public HomePageCheKuangCarVelocityDto setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        return "HomePageCheKuangCarVelocityDto{" +
                "speed='" + speed + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
