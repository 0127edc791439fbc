/*
 * Holds one row of a list parsed by Gson, with all seven fields kept as String, including fen and
 * money. Gson's String adapter accepts JSON number and boolean tokens and stores their text, so a
 * numeric money value such as 200 arrives as "200" and must be parsed before any arithmetic. The
 * class is not Serializable, unlike the car DTOs beside it.
 */
package com.renterio.androids.dto.car;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 违章列表实体
 */
public class WeiZhangListItemDto {
    /**
     * Every field is printed quoted, matching their String type.
     */
    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes' place, since concatenation never
        // throws on null.
        return "WeiZhangListItemDto{" +
                "date='" + date + '\'' +
                ", area='" + area + '\'' +
                ", act='" + act + '\'' +
                ", code='" + code + '\'' +
                ", fen='" + fen + '\'' +
                ", money='" + money + '\'' +
                ", handled='" + handled + '\'' +
                '}';
    }
    /**
     * date
     */
    @Expose
    @SerializedName("date")
    public String date;
    /**
     * area
     */
    @Expose
    @SerializedName("area")
    public String area;
    /**
     * act
     */
    @Expose
    @SerializedName("act")
    public String act;
    /**
     * code
     */
    @Expose
    @SerializedName("code")
    public String code;
    /**
     * fen
     */
    @Expose
    @SerializedName("fen")
    public String fen;
    /**
     * money
     */
    @Expose
    @SerializedName("money")
    public String money;
    /**
     * handled
     */
    @Expose
    @SerializedName("handled")
    public String handled;


}
