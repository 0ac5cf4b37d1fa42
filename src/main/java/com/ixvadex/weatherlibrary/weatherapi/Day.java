package com.ixvadex.weatherlibrary.weatherapi;

import java.io.Serializable;

/**
 * One forecast day of a place.
 */
public class Day implements Serializable {

    private String date;  // yyyy-MM-dd, local date of the place
    private String sunrise;  // "hh:mm" 12-hour, no AM/PM
    private String sunset;  // "hh:mm" 12-hour, no AM/PM
    private String condition;  // WWO condition code of the day
    private String maxTempC;
    private String maxTempF;
    private String minTempC;
    private String minTempF;
    private String uvIndex;
    private Hourly[] hourly24;  // 25 slots: [h + 1] is hour h
    private Hourly[] hourly;  // 3-hourly, 8 slots: [k] is hour 3k

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getSunrise() { return sunrise; }
    public void setSunrise(String sunrise) { this.sunrise = sunrise; }
    public String getSunset() { return sunset; }
    public void setSunset(String sunset) { this.sunset = sunset; }
    public String getCondition() { return condition; }
    public void setCondition(String condition) { this.condition = condition; }
    public String getMaxTempC() { return maxTempC; }
    public void setMaxTempC(String maxTempC) { this.maxTempC = maxTempC; }
    public String getMaxTempF() { return maxTempF; }
    public void setMaxTempF(String maxTempF) { this.maxTempF = maxTempF; }
    public String getMinTempC() { return minTempC; }
    public void setMinTempC(String minTempC) { this.minTempC = minTempC; }
    public String getMinTempF() { return minTempF; }
    public void setMinTempF(String minTempF) { this.minTempF = minTempF; }
    public String getUvIndex() { return uvIndex; }
    public void setUvIndex(String uvIndex) { this.uvIndex = uvIndex; }
    public Hourly[] getHourly24() { return hourly24; }
    public void setHourly24(Hourly[] hourly24) { this.hourly24 = hourly24; }
    public Hourly[] getHourly() { return hourly; }
    public void setHourly(Hourly[] hourly) { this.hourly = hourly; }
}
