/*
 * Holds one item as Gson maps it from JSON: each public field takes the value of the key named in
 * its @SerializedName, and @Expose keeps the field when Gson is set to skip unannotated fields.
 * All numeric fields are boxed Integer, so a key missing from the JSON leaves null rather than
 * zero, and callers that unbox them must check first.
 */
package com.renterio.androids.dto.main.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the runtime derives one from
 * the class shape, and adding, removing or retyping a field stops older serialized forms from
 * being read back.
 */
public class DynamicItemDto implements Serializable {
    @SerializedName("d_id")
    @Expose
    public Integer dId;
    @SerializedName("d_details")
    @Expose
    public String dDetails;
    @SerializedName("d_label")
    @Expose
    public String dLabel;
    @SerializedName("ub_id")
    @Expose
    public Integer ubId;
    @SerializedName("d_image")
    @Expose
    public String dImage;
    @SerializedName("ud_face")
    @Expose
    public String udFace;
    @SerializedName("d_address")
    @Expose
    public String dAddress;
    @SerializedName("d_location")
    @Expose
    public String dLocation;
    @SerializedName("d_look")
    @Expose
    public Integer dLook;
    /**
     * d_issuetime and d_issuetimes are separate JSON keys, each stored as the raw string with no
     * parsing.
     */
    @SerializedName("d_issuetime")
    @Expose
    public String dIssuetime;
    @SerializedName("u_name")
    @Expose
    public String uName;
    @SerializedName("userauth")
    @Expose
    public Integer userauth;
    @SerializedName("d_issuetimes")
    @Expose
    public String dIssuetimes;

    @Override
    public String toString() {
        return "DynamicItemDto{" +
                "dId=" + dId +
                ", dDetails='" + dDetails + '\'' +
                ", dLabel='" + dLabel + '\'' +
                ", ubId=" + ubId +
                ", dImage='" + dImage + '\'' +
                ", udFace='" + udFace + '\'' +
                ", dAddress='" + dAddress + '\'' +
                ", dLocation='" + dLocation + '\'' +
                ", dLook=" + dLook +
                ", dIssuetime='" + dIssuetime + '\'' +
                ", uName='" + uName + '\'' +
                ", userauth=" + userauth +
                ", dIssuetimes=" + dIssuetimes +
                '}';
    }
}
