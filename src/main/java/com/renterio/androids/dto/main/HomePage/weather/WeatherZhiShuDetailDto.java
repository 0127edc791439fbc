/*
 * Title and description pair that Gson fills for each entry of WeatherZhiShuDto; both stay null
 * when their keys are absent, and toString quotes them.
 */
package com.renterio.androids.dto.main.HomePage.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeatherZhiShuDetailDto {
    @Expose @SerializedName("title") public String title;
    @Expose @SerializedName("desc") public String desc;

    @Override
    public String toString() {
        return "WeatherZhiShuDetailDto{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
