/*
 * Gson-mapped current-conditions block held in WeatherDto.now: nine scalar fields, all strings
 * except the Integer aqi, plus a nested NowWeatherDetailAqiDetailDto that Gson fills from the
 * aqiDetail object.
 */
package com.renterio.androids.dto.main.HomePage.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NowWeatherDetailDto {
    @Expose @SerializedName("weather_code") public String weatherCode;
    @Expose @SerializedName("wind_direction") public String windDirection;
    @Expose @SerializedName("temperature_time") public String temperatureTime;
    @Expose @SerializedName("wind_power") public String windPower;
    @Expose @SerializedName("aqi") public Integer aqi;
    @Expose @SerializedName("sd") public String sd;
    @Expose @SerializedName("weather_pic") public String weatherPic;
    @Expose @SerializedName("weather") public String weather;
    /**
     * temperature is kept as a String, so callers must parse it before doing arithmetic with it.
     */
    @Expose @SerializedName("temperature") public String temperature;
    /**
     * The aqiDetail key is camelCase, unlike the snake_case keys above; an absent object leaves
     * this null, so check it before reading its fields.
     */
    @Expose @SerializedName("aqiDetail") public NowWeatherDetailAqiDetailDto aqiDetail;

    @Override
    public String toString() {
        return "NowWeatherDetailDto{" +
                "aqiDetail=" + aqiDetail +
                ", weatherCode='" + weatherCode + '\'' +
                ", windDirection='" + windDirection + '\'' +
                ", temperatureTime='" + temperatureTime + '\'' +
                ", windPower='" + windPower + '\'' +
                ", aqi=" + aqi +
                ", sd='" + sd + '\'' +
                ", weatherPic='" + weatherPic + '\'' +
                ", weather='" + weather + '\'' +
                ", temperature='" + temperature + '\'' +
                '}';
    }
}
