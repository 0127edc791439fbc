/*
 * Gson-mapped city record held in WeatherDto.cityInfo, made of fifteen String fields under
 * c-prefixed keys and two Double coordinates, each field named after its own JSON key.
 */
package com.renterio.androids.dto.main.HomePage.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NowCityInfoDto {
    /**
     * Each c-prefixed key maps to a same-named String field, and Gson stores the value as text
     * without any parsing into numbers.
     */
    @Expose @SerializedName("c6") public String c6;
    @Expose @SerializedName("c5") public String c5;
    @Expose @SerializedName("c4") public String c4;
    @Expose @SerializedName("c3") public String c3;
    @Expose @SerializedName("c9") public String c9;
    @Expose @SerializedName("c8") public String c8;
    @Expose @SerializedName("c7") public String c7;
    @Expose @SerializedName("c17") public String c17;
    @Expose @SerializedName("c16") public String c16;
    @Expose @SerializedName("c1") public String c1;
    @Expose @SerializedName("c2") public String c2;
    @Expose @SerializedName("c11") public String c11;
    /**
     * longitude and latitude are the only numeric fields, and an absent key leaves them null
     * rather than 0.0.
     */
    @Expose @SerializedName("longitude") public Double longitude;
    @Expose @SerializedName("latitude") public Double latitude;
    @Expose @SerializedName("c10") public String c10;
    @Expose @SerializedName("c12") public String c12;
    @Expose @SerializedName("c15") public String c15;

    @Override
    public String toString() {
        // Quotes every String value but leaves the two coordinates unquoted, so a null string
        // prints as 'null' while a null coordinate prints as null.
        return "NowCityInfoDto{" +
                "c6='" + c6 + '\'' +
                ", c5='" + c5 + '\'' +
                ", c4='" + c4 + '\'' +
                ", c3='" + c3 + '\'' +
                ", c9='" + c9 + '\'' +
                ", c8='" + c8 + '\'' +
                ", c7='" + c7 + '\'' +
                ", c17='" + c17 + '\'' +
                ", c16='" + c16 + '\'' +
                ", c1='" + c1 + '\'' +
                ", c2='" + c2 + '\'' +
                ", c11='" + c11 + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", c10='" + c10 + '\'' +
                ", c12='" + c12 + '\'' +
                ", c15='" + c15 + '\'' +
                '}';
    }
}
