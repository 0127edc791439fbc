/*
 * Groups twenty-three entries that Gson reads from one JSON object, each a WeatherZhiShuDetailDto
 * under its own key, and is reached through OneDayWeatherDetailDto.index. Every field shares one
 * type, so callers read a title and desc the same way whichever entry they pick.
 */
package com.renterio.androids.dto.main.HomePage.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 生活指数
 */
public class WeatherZhiShuDto {
    /**
     * The keys listed here are the only ones Gson maps; an entry absent from the JSON leaves its
     * field null, and extra keys in the JSON are ignored.
     */
    @Expose @SerializedName("yh") public WeatherZhiShuDetailDto yh;
    @Expose @SerializedName("ls") public WeatherZhiShuDetailDto ls;
    @Expose @SerializedName("clothes") public WeatherZhiShuDetailDto clothes;// 穿衣指数
    @Expose @SerializedName("dy") public WeatherZhiShuDetailDto dy;
    @Expose @SerializedName("sports") public WeatherZhiShuDetailDto sports;// 运动指数
    @Expose @SerializedName("travel") public WeatherZhiShuDetailDto travel;
    @Expose @SerializedName("beauty") public WeatherZhiShuDetailDto beauty;// 化妆指数
    @Expose @SerializedName("xq") public WeatherZhiShuDetailDto xq;
    @Expose @SerializedName("hc") public WeatherZhiShuDetailDto hc;
    @Expose @SerializedName("zs") public WeatherZhiShuDetailDto zs;
    @Expose @SerializedName("cold") public WeatherZhiShuDetailDto cold;// 感冒指数
    @Expose @SerializedName("gj") public WeatherZhiShuDetailDto gj;
    @Expose @SerializedName("uv") public WeatherZhiShuDetailDto uv;// 紫外线指数
    @Expose @SerializedName("cl") public WeatherZhiShuDetailDto cl;
    @Expose @SerializedName("glass") public WeatherZhiShuDetailDto glass;
    /**
     * This aqi entry is a WeatherZhiShuDetailDto, unlike the Integer aqi in NowWeatherDetailDto
     * and NowWeatherDetailAqiDetailDto; the classes share a key name, not a type.
     */
    @Expose @SerializedName("aqi") public WeatherZhiShuDetailDto aqi;
    @Expose @SerializedName("ac") public WeatherZhiShuDetailDto ac;
    @Expose @SerializedName("wash_car") public WeatherZhiShuDetailDto washCar;// 洗车指数
    @Expose @SerializedName("mf") public WeatherZhiShuDetailDto mf;
    @Expose @SerializedName("ag") public WeatherZhiShuDetailDto ag;
    @Expose @SerializedName("pj") public WeatherZhiShuDetailDto pj;
    @Expose @SerializedName("nl") public WeatherZhiShuDetailDto nl;
    @Expose @SerializedName("pk") public WeatherZhiShuDetailDto pk;

    @Override
    public String toString() {
        // Builds one string from all twenty-three entries through each
        // WeatherZhiShuDetailDto.toString; null entries print as null.
        return "WeatherZhiShuDto{" +
                "yh=" + yh +
                ", ls=" + ls +
                ", clothes=" + clothes +
                ", dy=" + dy +
                ", sports=" + sports +
                ", travel=" + travel +
                ", beauty=" + beauty +
                ", xq=" + xq +
                ", hc=" + hc +
                ", zs=" + zs +
                ", cold=" + cold +
                ", gj=" + gj +
                ", uv=" + uv +
                ", cl=" + cl +
                ", glass=" + glass +
                ", aqi=" + aqi +
                ", ac=" + ac +
                ", washCar=" + washCar +
                ", mf=" + mf +
                ", ag=" + ag +
                ", pj=" + pj +
                ", nl=" + nl +
                ", pk=" + pk +
                '}';
    }
}
