/*
 * Binds one JSON object of readings and scores into public fields that Gson fills directly by
 * their @SerializedName keys, with no accessors and no range checks. All numeric values are boxed,
 * so a key absent from the JSON leaves null, and the error list is null unless the JSON supplies
 * it. Unlike the two other item classes in this package it is not Serializable.
 */
package com.renterio.androids.dto.main.Discover;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CeYiCeDto {
    /**
     * Integer, so a JSON value with a fractional part makes Gson throw instead of rounding.
     */
    @Expose
    @SerializedName("ug_health")
    public Integer ugHealth;

    @Expose
    @SerializedName("tirepressure")
    public Double tirepressure;

    /**
     * Each tyre value is a Double, so a whole JSON number arrives as, for instance, 32.0.
     */
    @Expose
    @SerializedName("rftt")  //右前胎温度
    public Double rftt;
    @Expose
    @SerializedName("lftt") //左前胎温度
    public Double lftt;
    @Expose
    @SerializedName("rrtt")//右后胎温
    public Double rrtt;
    @Expose
    @SerializedName("lrtt")  //左后胎温
    public Double lrtt;

    @Expose
    @SerializedName("rftp")
    public Double rftp;
    @Expose
    @SerializedName("lftp") //左前胎气压
    public Double lftp;
    @Expose
    @SerializedName("rrtp")//右后胎气压
    public Double rrtp;
    @Expose
    @SerializedName("lrtp")  //左后胎气压
    public Double lrtp;

    @Expose
    @SerializedName("sample_2")
    public Double sample2;
    @Expose
    @SerializedName("coolanttemp") //水温
    public Double coolanttemp;
    @Expose
    @SerializedName("sample_8")
    public Double sample8;
    @Expose
    @SerializedName("voltage")  //电瓶电压
    public Double voltage;

    @Expose
    @SerializedName("safedriving") //安全行车
    public Double safedriving;
    @Expose
    @SerializedName("vehiclesafety") //车辆安全
    public Double vehiclesafety;
    @Expose
    @SerializedName("oilmass")
    public Double oilmass;

    /**
     * No default list is created here, so callers must null-check error before iterating.
     */
    @Expose
    @SerializedName("error")
    public List<String> error;

    /**
     * The eight tyre fields are printed between single quotes like strings, for example
     * rftt='32.0', while the other fields are printed bare.
     */
    @Override
    public String toString() {
        return "CeYiCeDto{" +
                "ugHealth=" + ugHealth +
                ", tirepressure=" + tirepressure +
                ", rftt='" + rftt + '\'' +
                ", lftt='" + lftt + '\'' +
                ", rrtt='" + rrtt + '\'' +
                ", lrtt='" + lrtt + '\'' +
                ", rftp='" + rftp + '\'' +
                ", lftp='" + lftp + '\'' +
                ", rrtp='" + rrtp + '\'' +
                ", lrtp='" + lrtp + '\'' +
                ", sample2=" + sample2 +
                ", coolanttemp=" + coolanttemp +
                ", sample8=" + sample8 +
                ", voltage=" + voltage +
                ", safedriving=" + safedriving +
                ", vehiclesafety=" + vehiclesafety +
                ", oilmass=" + oilmass +
                ", error=" + error +
                '}';
    }
}
