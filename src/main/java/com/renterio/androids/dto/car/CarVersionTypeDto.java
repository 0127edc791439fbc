/*
 * Holds one car model parsed by Gson, linked upward by vsId and vbId to CarSeriesDto and
 * CarBrandDto through the same vs_id and vb_id keys. CarDetailInfoDto stores vm_id too, so a
 * chosen model can be matched to a vehicle record by equal vmId.
 */
package com.renterio.androids.dto.car;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 汽车型号
 */
public class CarVersionTypeDto implements Serializable {
    /**
     * Prints all five fields in declaration order.
     */
    @Override
    public String toString() {
        // Only vmName is single-quoted, as the one String field; the three ids and vmState appear
        // bare, and any null shows as the text null.
        return "CarVersionTypeDto{" +
                "vmId=" + vmId +
                ", vmName='" + vmName + '\'' +
                ", vmState=" + vmState +
                ", vsId=" + vsId +
                ", vbId=" + vbId +
                '}';
    }

    /**
     * id
     */
    @Expose
    @SerializedName("vm_id")
    public Integer vmId;
    /**
     * 型号
     */
    @Expose
    @SerializedName("vm_name")
    public String vmName;
    /**
     * vm_state
     */
    @Expose
    @SerializedName("vm_state")
    public Integer vmState;
    /**
     * vs_id
     */
    @Expose
    @SerializedName("vs_id")
    public Integer vsId;
    /**
     * vb_id
     */
    @Expose
    @SerializedName("vb_id")
    public Integer vbId;
}
