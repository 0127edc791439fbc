/*
 * Gson model for one vehicle entry: eighteen fields, each bound to a JSON key starting ug_, vb_,
 * vs_ or vm_, and toString prints all of them in declaration order. There is no logic or
 * validation, so any key missing from the JSON leaves its field null.
 */
package com.renterio.androids.dto.main.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserGarageCarItemInfoDto {

    @Expose
    @SerializedName("ug_id")
    public Integer ugId;
    @Expose
    @SerializedName("ug_brand_name")
    public String ugBrandName;
    /**
     * vbId, vsId and vmId are Integer wrappers, so a missing key gives null rather than 0; check
     * for null before unboxing.
     */
    @Expose
    @SerializedName("vb_id")
    public Integer vbId;
    @Expose
    @SerializedName("vs_id")
    public Integer vsId;
    @Expose
    @SerializedName("vm_id")
    public Integer vmId;
    @Expose
    @SerializedName("ug_brand_logo")
    public String ugBrandLogo;
    @Expose
    @SerializedName("ug_model_name")
    public String ugModelName;
    /**
     * Integer, so Gson expects a JSON number or numeric string here; any other text makes parsing
     * throw a JsonSyntaxException.
     */
    @Expose
    @SerializedName("ug_vehicle_auth")
    public Integer ugVehicleAuth;
    @Expose
    @SerializedName("ug_series_name")
    public String ugSeriesName;
    /**
     * ugPlateTitle and ugPlate arrive as two separate strings; nothing in this class joins them.
     */
    @Expose
    @SerializedName("ug_plate_title")
    public String ugPlateTitle;
    @Expose
    @SerializedName("ug_plate")
    public String ugPlate;
    @Expose
    @SerializedName("ug_status")
    public Integer ugStatus;
    @Expose
    @SerializedName("ug_boundtype")
    public Integer ugBoundtype;
    @Expose
    @SerializedName("ug_health")
    public Integer ugHealth;
    /**
     * Held as a String, so the value is kept exactly as sent, with no numeric parsing.
     */
    @Expose
    @SerializedName("ug_engine")
    public String ugEngine;
    @Expose
    @SerializedName("ug_city_name")
    public String ugCityName;
    @Expose
    @SerializedName("ug_province_name")
    public String ugProvinceName;
    @Expose
    @SerializedName("ug_frame_number")
    public String ugFrameNumber;

    /**
     * Quotes the String fields but not the Integer ones, so a null String prints as 'null' in
     * quotes.
     */
    @Override
    public String toString() {
        return "UserGarageCarItemInfoDto{" +
                "ugId=" + ugId +
                ", ugBrandName='" + ugBrandName + '\'' +
                ", vbId=" + vbId +
                ", vsId=" + vsId +
                ", vmId=" + vmId +
                ", ugBrandLogo='" + ugBrandLogo + '\'' +
                ", ugModelName='" + ugModelName + '\'' +
                ", ugVehicleAuth=" + ugVehicleAuth +
                ", ugSeriesName='" + ugSeriesName + '\'' +
                ", ugPlateTitle='" + ugPlateTitle + '\'' +
                ", ugPlate='" + ugPlate + '\'' +
                ", ugStatus=" + ugStatus +
                ", ugBoundtype=" + ugBoundtype +
                ", ugHealth=" + ugHealth +
                ", ugEngine='" + ugEngine + '\'' +
                ", ugCityName='" + ugCityName + '\'' +
                ", ugProvinceName='" + ugProvinceName + '\'' +
                ", ugFrameNumber='" + ugFrameNumber + '\'' +
                '}';
    }
}
