/*
 * Holds the same length twice, as hours and as days. Both are doubles, so fractions such as 0.5
 * are kept.
 */
package com.torleto.pt.allbean.bean;

/**
 * A computed length of time, in hours and in days.
 */
public class GetTimeDifferenceBean {
    private double hour;
    private double day;

    public double getHour() {
        return hour;
    }

    public void setHour(double hour) {
        this.hour = hour;
    }

    public double getDay() {
        return day;
    }

    public void setDay(double day) {
        this.day = day;
    }
}
