/*
 * Gson-mapped air-quality record nested as NowWeatherDetailDto.aqiDetail, mixing one Double, seven
 * Integer values and four strings; every field is boxed so absent keys stay null.
 */
package com.renterio.androids.dto.main.HomePage.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NowWeatherDetailAqiDetailDto {
    @Expose @SerializedName("co") public Double co;
    @Expose @SerializedName("so2") public Integer so2;
    @Expose @SerializedName("area") public String area;
    @Expose @SerializedName("o3") public Integer o3;
    @Expose @SerializedName("no2") public Integer no2;
    @Expose @SerializedName("area_code") public String areaCode;
    @Expose @SerializedName("quality") public String quality;
    /**
     * The Integer fields make Gson reject a fractional JSON value such as 1.5 with
     * JsonSyntaxException, while integral values parse normally.
     */
    @Expose @SerializedName("aqi") public Integer aqi;
    @Expose @SerializedName("pm10") public Integer pm10;
    @Expose @SerializedName("pm2_5") public Integer pm25;
    @Expose @SerializedName("o3_8h") public Integer o38h;
    @Expose @SerializedName("primary_pollutant") public String primaryPollutant;

    @Override
    public String toString() {
        return "NowWeatherDetailAqiDetailDto{" +
                "co=" + co +
                ", so2=" + so2 +
                ", area='" + area + '\'' +
                ", o3=" + o3 +
                ", no2=" + no2 +
                ", areaCode='" + areaCode + '\'' +
                ", quality='" + quality + '\'' +
                ", aqi=" + aqi +
                ", pm10=" + pm10 +
                ", pm25=" + pm25 +
                ", o38h=" + o38h +
                ", primaryPollutant='" + primaryPollutant + '\'' +
                '}';
    }
}
