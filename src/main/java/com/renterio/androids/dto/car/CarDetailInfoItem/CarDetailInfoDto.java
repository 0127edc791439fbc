/*
 * Carries the full record of one vehicle as parsed by Gson: plate, region, brand/series/model ids
 * and names, engine and frame numbers, several status integers and two Long values for inspection
 * and maintenance. The vb_id, vs_id and vm_id keys are the same ones used by CarBrandDto,
 * CarSeriesDto and CarVersionTypeDto, so those lists can be matched against this record by equal
 * ids. The class is Serializable with no declared serialVersionUID, so Java computes one from the
 * class shape; adding or removing a field changes it, and objects serialized before the change
 * then fail to read back with InvalidClassException.
 */
package com.renterio.androids.dto.car.CarDetailInfoItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a boxed type or String, so absent JSON keys stay null; code reading ugStatus,
 * ugIllegal or the Long fields must check for null before unboxing.
 */
public class CarDetailInfoDto implements Serializable{
    /**
     * Concatenation turns null fields into the text null, so logging an unfinished record never
     * throws.
     */
    @Override
    public String toString() {
        // Lists every field in a fixed order except ugHealth, which is absent from this string;
        // string fields are single-quoted so an empty plate shows as '' and a missing one as null.
        return "CarDetailInfoDto{" +
                "ugPlateTitle='" + ugPlateTitle + '\'' +
                ", ugCity=" + ugCity +
                ", ugBrandLogo='" + ugBrandLogo + '\'' +
                ", ugProvince=" + ugProvince +
                ", ugCityName='" + ugCityName + '\'' +
                ", ugBrandName='" + ugBrandName + '\'' +
                ", vmId=" + vmId +
                ", vbId=" + vbId +
                ", ugVehicleAuth=" + ugVehicleAuth +
                ", ugPlate='" + ugPlate + '\'' +
                ", ugSeriesName='" + ugSeriesName + '\'' +
                ", ugProvinceName='" + ugProvinceName + '\'' +
                ", ugEngine='" + ugEngine + '\'' +
                ", ugAnnualInspection=" + ugAnnualInspection +
                ", ugMaintenance=" + ugMaintenance +
                ", vsId=" + vsId +
                ", ubId=" + ubId +
                ", ugId=" + ugId +
                ", ugModelName='" + ugModelName + '\'' +
                ", ugPositive='" + ugPositive + '\'' +
                ", ugNegative='" + ugNegative + '\'' +
                ", ugFrameNumber='" + ugFrameNumber + '\'' +
                ", ugIllegal=" + ugIllegal +
                ", ugStatus=" + ugStatus +
                ", ugBoundtype=" + ugBoundtype +
                ", boImei=" + boImei +
                ", wzDate=" + wzDate +
                '}';
    }

    /**
     * ug_plate_title
     */
    @Expose
    @SerializedName("ug_plate_title")
    public String ugPlateTitle;
    /**
     * ug_city
     */
    @Expose
    @SerializedName("ug_city")
    public Integer ugCity;
    /**
     * ug_brand_logo
     */
    @Expose
    @SerializedName("ug_brand_logo")
    public String ugBrandLogo;
    /**
     * ug_province
     */
    @Expose
    @SerializedName("ug_province")
    public Integer ugProvince;
    /**
     * ug_city_name
     */
    @Expose
    @SerializedName("ug_city_name")
    public String ugCityName;
    /**
     * ug_brand_name
     */
    @Expose
    @SerializedName("ug_brand_name")
    public String ugBrandName;
    /**
     * vm_id
     */
    @Expose
    @SerializedName("vm_id")
    public Integer vmId;
    /**
     * vb_id
     */
    @Expose
    @SerializedName("vb_id")
    public Integer vbId;
    /**
     * ug_vehicle_auth
     */
    @Expose
    @SerializedName("ug_vehicle_auth")
    public Integer ugVehicleAuth;
    /**
     * ug_plate
     */
    @Expose
    @SerializedName("ug_plate")
    public String ugPlate;
    /**
     * ug_series_name
     */
    @Expose
    @SerializedName("ug_series_name")
    public String ugSeriesName;
    /**
     * ug_province_name
     */
    @Expose
    @SerializedName("ug_province_name")
    public String ugProvinceName;
    /**
     * ug_engine
     */
    @Expose
    @SerializedName("ug_engine")
    public String ugEngine;
    /**
     * ug_annual_inspection
     */
    @Expose
    @SerializedName("ug_annual_inspection")
    public Long ugAnnualInspection;
    /**
     * ug_maintenance
     */
    @Expose
    @SerializedName("ug_maintenance")
    public Long ugMaintenance;
    /**
     * vs_id
     */
    @Expose
    @SerializedName("vs_id")
    public Integer vsId;
    /**
     * ub_id
     */
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    /**
     * ug_id
     */
    @Expose
    @SerializedName("ug_id")
    public Integer ugId;
    /**
     * ug_model_name
     */
    @Expose
    @SerializedName("ug_model_name")
    public String ugModelName;
    /**
     * ug_positive
     */
    @Expose
    @SerializedName("ug_positive")
    public String ugPositive;
    /**
     * ug_negative
     */
    @Expose
    @SerializedName("ug_negative")
    public String ugNegative;
    /**
     * ug_frame_number
     */
    @Expose
    @SerializedName("ug_frame_number")
    public String ugFrameNumber;
    /**
     * ug_illegal
     */
    @Expose
    @SerializedName("ug_illegal")
    public Integer ugIllegal;
    /**
     * ug_status
     */
    @Expose
    @SerializedName("ug_status")
    public Integer ugStatus;
    /**
     * ug_boundtype
     */
    @Expose
    @SerializedName("ug_boundtype")
    public Integer ugBoundtype;
    /**
     * bo_imei
     */
    @Expose
    @SerializedName("bo_imei")
    public String boImei;
    /**
     * wz_date
     */
    @Expose
    @SerializedName("wz_date")
    public String wzDate;
    /**
     * Mapped from the JSON key ug_health; unlike the other fields it has no doc comment and is
     * left out of toString.
     */
    @Expose
    @SerializedName("ug_health")
    public Integer ugHealth;
}
