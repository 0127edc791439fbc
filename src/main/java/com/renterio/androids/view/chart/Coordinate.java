/*
 * Serializable named point whose fluent setters return this for chaining; it also serves as a
 * Comparator ordering any two points by x.
 */
package com.renterio.androids.view.chart;

import java.io.Serializable;
import java.util.Comparator;

public class Coordinate implements Serializable,Comparator<Coordinate>{
    //x轴坐标
    private Float xCoordinate;
    //y轴坐标
    private Float yCoordinate;
    //坐标点名字
    private String coordinatename;
    public Coordinate(){}

    public Coordinate(Float xCoordinate, Float yCoordinate, String coordinatename) {
        this.xCoordinate = xCoordinate;
        this.yCoordinate = yCoordinate;
        this.coordinatename = coordinatename;
    }

    public Float getxCoordinate() {
        return xCoordinate;
    }

    /**
     * Returning this lets calls chain, as in new
     * Coordinate().setxCoordinate(1f).setyCoordinate(2f).
     */
    public Coordinate setxCoordinate(Float xCoordinate) {
        this.xCoordinate = xCoordinate;
        return this;
    }

    public Float getyCoordinate() {
        return yCoordinate;
    }

    public Coordinate setyCoordinate(Float yCoordinate) {
        this.yCoordinate = yCoordinate;
        return this;
    }

    public String getCoordinatename() {
        return coordinatename;
    }

    public Coordinate setCoordinatename(String coordinatename) {
        this.coordinatename = coordinatename;
        return this;
    }

    @Override
    public String toString() {
        return "Coordinate{" +
                "xCoordinate=" + xCoordinate +
                ", yCoordinate=" + yCoordinate +
                ", coordinatename='" + coordinatename + '\'' +
                '}';
    }

    /**
     * Uses Float.compareTo, so NaN sorts after every value and -0.0 before 0.0; a null x on either
     * side throws NullPointerException, and the receiver's own fields play no part.
     */
    @Override
    public int compare(Coordinate o1, Coordinate o2) {
        return o1.xCoordinate.compareTo(o2.xCoordinate);
    }
}
