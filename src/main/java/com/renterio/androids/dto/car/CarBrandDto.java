/*
 * Describes one car brand parsed from JSON with Gson, and also serves as its own Comparator so a
 * list of brands can be sorted by first letter. Any instance, even an empty one, can be passed as
 * the comparator because compare reads only its two arguments.
 */
package com.renterio.androids.dto.car;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 汽车品牌Dto
 */
public class CarBrandDto implements Serializable,Comparator<CarBrandDto> {
    /**
     * Output shows only id, first letter and name, which are all the fields the class has.
     */
    @Override
    public String toString() {
        return "CarBrandDto{" +
                "vbId=" + vbId +
                ", vbFirstletter='" + vbFirstletter + '\'' +
                ", vbName='" + vbName + '\'' +
                '}';
    }
    /**
     * 车型主键
     */
    @Expose
    @SerializedName("vb_id")
    public Integer vbId;
    /**
     * 品牌首字母
     */
    @Expose
    @SerializedName("vb_firstletter")
    public String vbFirstletter;
    /**
     * 品牌名
     */
    @Expose
    @SerializedName("vb_name")
    public String vbName;

    /**
     * Orders brands by vbFirstletter with String.compareTo, so the order is case sensitive and by
     * character code: "A" before "B" gives a negative result, and "Z" sorts before "a".
     */
    @Override
    public int compare(CarBrandDto o1, CarBrandDto o2) {
        // Both first letters must be non-null; a null vbFirstletter on o1 throws
        // NullPointerException, and a null on o2 also fails inside compareTo.
        return o1.vbFirstletter.compareTo(o2.vbFirstletter);
    }
}
