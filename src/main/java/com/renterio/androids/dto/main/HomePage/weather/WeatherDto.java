/*
 * Root Gson type for the weather response that ties its parts together: a time string, an Integer
 * ret_code, the NowCityInfoDto and NowWeatherDetailDto blocks, and three OneDayWeatherDetailDto
 * fields. Deserializing this class fills the whole nested tree in one pass, with any absent block
 * left null.
 */
package com.renterio.androids.dto.main.HomePage.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeatherDto {
    @Expose @SerializedName("time") public String time;
    @Expose @SerializedName("ret_code") public Integer retCode;
    @Expose @SerializedName("cityInfo") public NowCityInfoDto cityInfo;
    @Expose @SerializedName("now") public NowWeatherDetailDto now;
    @Expose @SerializedName("f1") public OneDayWeatherDetailDto f1;
    @Expose @SerializedName("f3") public OneDayWeatherDetailDto f3;
    @Expose @SerializedName("f2") public OneDayWeatherDetailDto f2;

    @Override
    public String toString() {
        return "WeatherDto{" +
                "time='" + time + '\'' +
                ", retCode=" + retCode +
                ", cityInfo=" + cityInfo +
                ", now=" + now +
                ", f1=" + f1 +
                ", f3=" + f3 +
                ", f2=" + f2 +
                '}';
    }
}
