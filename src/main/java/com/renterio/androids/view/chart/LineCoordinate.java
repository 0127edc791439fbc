/*
 * Serializable line segment holding start and end x/y as nullable Floats, a name and an int
 * colour, with fluent setters that return this. The three argument constructors take coordinates
 * as start-x, start-y, stop-x, stop-y, not in the order the fields are declared; the shorter ones
 * leave the name null and the colour 0.
 */
package com.renterio.androids.view.chart;

import java.io.Serializable;

public class LineCoordinate implements Serializable{
    //start,stopx轴坐标
    private Float xStartCoordinate,xStopCoordinate;
    //start,stopy轴坐标
    private Float yStartCoordinate,yStopCoordinate;
    //坐标点名字
    private String coordinatename;

    /**
     * Stays 0 unless set by the six-argument constructor or setColor; toString leaves it out.
     */
    private int color;

    public LineCoordinate(){
    }

    /**
     * Arguments pair up by point: (1f, 2f, 3f, 4f) is a segment from (1, 2) to (3, 4).
     */
    public LineCoordinate(Float xStartCoordinate, Float yStartCoordinate, Float xStopCoordinate, Float yStopCoordinate) {
        this.xStartCoordinate = xStartCoordinate;
        this.yStartCoordinate = yStartCoordinate;
        this.xStopCoordinate = xStopCoordinate;
        this.yStopCoordinate = yStopCoordinate;
    }

    public LineCoordinate(Float xStartCoordinate, Float yStartCoordinate, Float xStopCoordinate, Float yStopCoordinate, String coordinatename) {
        this.xStartCoordinate = xStartCoordinate;
        this.yStartCoordinate = yStartCoordinate;
        this.xStopCoordinate = xStopCoordinate;
        this.yStopCoordinate = yStopCoordinate;
        this.coordinatename = coordinatename;
    }

    /**
     * Colour comes before the name here, whereas the five-argument constructor takes the name
     * fifth.
     */
    public LineCoordinate(Float xStartCoordinate, Float yStartCoordinate, Float xStopCoordinate, Float yStopCoordinate, int color, String coordinatename) {
        this.xStartCoordinate = xStartCoordinate;
        this.yStartCoordinate = yStartCoordinate;
        this.xStopCoordinate = xStopCoordinate;
        this.yStopCoordinate = yStopCoordinate;
        this.color = color;
        this.coordinatename = coordinatename;
    }

    public int getColor() {
        return color;
    }

    public LineCoordinate setColor(int color) {
        this.color = color;
        return this;
    }

    public Float getxStartCoordinate() {
        return xStartCoordinate;
    }

    /**
     * Each setter returns this, so a segment can be filled in one chained expression such as
     * setxStartCoordinate(0f).setyStartCoordinate(0f).
     */
    public LineCoordinate setxStartCoordinate(Float xStartCoordinate) {
        this.xStartCoordinate = xStartCoordinate;
        return this;
    }

    public Float getyStartCoordinate() {
        return yStartCoordinate;
    }

    public LineCoordinate setyStartCoordinate(Float yStartCoordinate) {
        this.yStartCoordinate = yStartCoordinate;
        return this;
    }

    public Float getxStopCoordinate() {
        return xStopCoordinate;
    }

    public LineCoordinate setxStopCoordinate(Float xStopCoordinate) {
        this.xStopCoordinate = xStopCoordinate;
        return this;
    }

    public Float getyStopCoordinate() {
        return yStopCoordinate;
    }

    public LineCoordinate setyStopCoordinate(Float yStopCoordinate) {
        this.yStopCoordinate = yStopCoordinate;
        return this;
    }

    public String getCoordinatename() {
        return coordinatename;
    }

    public LineCoordinate setCoordinatename(String coordinatename) {
        this.coordinatename = coordinatename;
        return this;
    }

    /**
     * Fields are appended as they are, so unset coordinates and name print as null.
     */
    @Override
    public String toString() {
        return "LineCoordinate{" +
                "xStartCoordinate=" + xStartCoordinate +
                ", yStartCoordinate=" + yStartCoordinate +
                ", xStopCoordinate=" + xStopCoordinate +
                ", yStopCoordinate=" + yStopCoordinate +
                ", coordinatename=" + coordinatename +
                '}';
    }
}
