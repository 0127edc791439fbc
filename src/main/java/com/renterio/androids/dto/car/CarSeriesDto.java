/*
 * Holds one car series parsed by Gson, with vbId under the same vb_id key as CarBrandDto so a
 * series can be matched to its brand by equal ids. It is Serializable, so it can be passed through
 * standard Java serialization.
 */
package com.renterio.androids.dto.car;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No Comparator is provided here, unlike CarBrandDto; sorting series by vsFirstletter needs an
 * external one.
 */
public class CarSeriesDto implements Serializable{

    /**
     * Prints id, first letter, name and brand id, every field of the class.
     */
    @Override
    public String toString() {
        // Null fields print as the text null, which keeps this safe to call on partly parsed data.
        return "CarSeriesDto{" +
                "vsId=" + vsId +
                ", vsFirstletter='" + vsFirstletter + '\'' +
                ", vsName='" + vsName + '\'' +
                ", vbId=" + vbId +
                '}';
    }

    /**
     * vs_id
     */
    @Expose
    @SerializedName("vs_id")
    public Integer vsId;
    /**
     * vs_firstletter
     */
    @Expose
    @SerializedName("vs_firstletter")
    public String vsFirstletter;
    /**
     * vs_name
     */
    @Expose
    @SerializedName("vs_name")
    public String vsName;
    /**
     * vb_id
     */
    @Expose
    @SerializedName("vb_id")
    public Integer vbId;
}
