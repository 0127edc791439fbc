/*
 * Maps one city list entry from JSON whose keys are capitalized, Name, Id and Pid, and the fields
 * keep those exact names.
 */
package com.renterio.androids.dto.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Not Serializable and without a Comparator, unlike CarBrandDto.
 */
public class CityListItemDto {
    /**
     * name
     */
    @Expose
    @SerializedName("Name")
    public String Name;
    /**
     * id
     */
    @Expose
    @SerializedName("Id")
    public Integer Id;
    /**
     * pid
     */
    @Expose
    @SerializedName("Pid")
    public Integer Pid;

    /**
     * Prints Id before Name, which differs from the declaration order.
     */
    @Override
    public String toString() {
        // Name is single-quoted; the two Integer fields print bare or as null.
        return "CityListItemDto{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", Pid=" + Pid +
                '}';
    }
}
