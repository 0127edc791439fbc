/*
 * Serializable location result. All fields except city start with defaults instead of null: empty
 * strings, Double.MIN_VALUE for the coordinates and 0 for the time.
 */
package com.renterio.androids.dto;

import java.io.Serializable;

public class PhoneLocationCallBackDto implements Serializable{
    /**
     * 城市
     */
    public String city;

    /**
     * 地址
     */
    public String address = "";

    /**
     * 纬度
     */
    public Double lat = Double.MIN_VALUE;

    /**
     * 经度
     */
    public Double lng = Double.MIN_VALUE;

    /**
     * 定位来源类型
     */
    public String locationFromType = "";

    /**
     * 定位时间
     */
    public Long locationTime = 0l;

    @Override
    public String toString() {
        return "PhoneLocationCallBackDto{" +
                "city='" + city + '\'' +
                ", address='" + address + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", locationFromType='" + locationFromType + '\'' +
                ", locationTime='" + locationTime + '\'' +
                '}';
    }
}
