/*
 * Gson-mapped forecast for a single day, the type of three WeatherDto fields. Most values come in
 * day_ and night_ pairs covering weather text, code, picture, wind direction, wind power and air
 * temperature, alongside day-wide strings, an Integer weekday and a nested WeatherZhiShuDto read
 * from the index key.
 */
package com.renterio.androids.dto.main.HomePage.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OneDayWeatherDetailDto {
    @Expose @SerializedName("day_weather") public String dayWeather;
    @Expose @SerializedName("night_weather") public String nightWeather;
    @Expose @SerializedName("night_weather_code") public String nightWeatherCode;
    /**
     * index holds a nested object, not a number; Gson builds a WeatherZhiShuDto from it, or leaves
     * null when the key is absent.
     */
    @Expose @SerializedName("index") public WeatherZhiShuDto index;
    @Expose @SerializedName("air_press") public String airPress;
    @Expose @SerializedName("jiangshui") public String jiangshui;
    @Expose @SerializedName("night_wind_power") public String nightWindPower;
    @Expose @SerializedName("day_wind_power") public String dayWindPower;
    @Expose @SerializedName("day_weather_code") public String dayWeatherCode;
    @Expose @SerializedName("sun_begin_end") public String sunBeginEnd;
    @Expose @SerializedName("ziwaixian") public String ziwaixian;
    @Expose @SerializedName("day_weather_pic") public String dayWeatherPic;
    /**
     * weekday is the only numeric field; Gson reads it as Integer, so a fractional or non-numeric
     * value fails the whole parse with JsonSyntaxException.
     */
    @Expose @SerializedName("weekday") public Integer weekday;
    /**
     * Temperatures stay Strings like the other values, so no unit or numeric form is imposed here.
     */
    @Expose @SerializedName("night_air_temperature") public String nightAirTemperature;
    @Expose @SerializedName("day_air_temperature") public String dayAirTemperature;
    @Expose @SerializedName("day_wind_direction") public String dayWindDirection;
    @Expose @SerializedName("day") public String day;
    @Expose @SerializedName("night_weather_pic") public String nightWeatherPic;
    @Expose @SerializedName("night_wind_direction") public String nightWindDirection;

    @Override
    public String toString() {
        // Prints index through WeatherZhiShuDto.toString, which in turn prints each
        // WeatherZhiShuDetailDto, so one call expands the whole nested tree.
        return "OneDayWeatherDetailDto{" +
                "dayWeather='" + dayWeather + '\'' +
                ", nightWeather='" + nightWeather + '\'' +
                ", nightWeatherCode='" + nightWeatherCode + '\'' +
                ", index=" + index +
                ", airPress='" + airPress + '\'' +
                ", jiangshui='" + jiangshui + '\'' +
                ", nightWindPower='" + nightWindPower + '\'' +
                ", dayWindPower='" + dayWindPower + '\'' +
                ", dayWeatherCode='" + dayWeatherCode + '\'' +
                ", sunBeginEnd='" + sunBeginEnd + '\'' +
                ", ziwaixian='" + ziwaixian + '\'' +
                ", dayWeatherPic='" + dayWeatherPic + '\'' +
                ", weekday=" + weekday +
                ", nightAirTemperature='" + nightAirTemperature + '\'' +
                ", dayAirTemperature='" + dayAirTemperature + '\'' +
                ", dayWindDirection='" + dayWindDirection + '\'' +
                ", day='" + day + '\'' +
                ", nightWeatherPic='" + nightWeatherPic + '\'' +
                ", nightWindDirection='" + nightWindDirection + '\'' +
                '}';
    }
}
