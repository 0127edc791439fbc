/*
 * Holds a short profile record decoded by Gson from the id, constellation, emotion,
 * often_province, often_city and vehicle keys.
 */
package com.renterio.androids.dto.people;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PeopleDetailInfoBaseDto {

    /**
     * id : 2
     * constellation : 摩羯
     * emotion : 1
     * often_province : 11
     * often_city : 131
     * vehicle : 全部
     */

    @Expose
    @SerializedName("id")
    public String id;
    /**
     * Every field here is a String, including keys whose sample values are numbers; Gson reads a
     * JSON number such as 11 as the text "11", so no number check happens on decode.
     */
    @Expose
    @SerializedName("constellation")
    public String constellation;
    @Expose
    @SerializedName("emotion")
    public String emotion;
    @Expose
    @SerializedName("often_province")
    public String oftenProvince;
    @Expose
    @SerializedName("often_city")
    public String oftenCity;
    @Expose
    @SerializedName("vehicle")
    public String vehicle;

    @Override
    public String toString() {
        return "PeopleDetailInfoBaseDto{" +
                "id='" + id + '\'' +
                ", constellation='" + constellation + '\'' +
                ", emotion='" + emotion + '\'' +
                ", oftenProvince='" + oftenProvince + '\'' +
                ", oftenCity='" + oftenCity + '\'' +
                ", vehicle='" + vehicle + '\'' +
                '}';
    }

}
