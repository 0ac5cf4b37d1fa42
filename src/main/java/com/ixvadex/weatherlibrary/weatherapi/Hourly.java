/*
 * Holds one slot of a forecast day as the provider's text values, which Gson stores inside the
 * place's JSON. getDummyGeoCellWeather builds each Day with 25 of these in hourly24 and 8 in
 * hourly, the latter taken from hourly24 every third hour.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import java.io.Serializable;

/**
 * One hour of a forecast day. Values are the provider's text (integer text for temperatures and
 * humidity), parsed by the screens that show them.
 */
public class Hourly implements Serializable {

    /**
     * getDummyHourly writes the hour times 100, so hour 13 becomes "1300" and midnight is "0",
     * with no leading zeros.
     */
    private String time;  // "0", "100", ... "2300"
    private String temperatureC;
    private String temperatureF;
    private String feelsLikeC;
    private String feelsLikeF;
    /**
     * Kept as text: the placeholder day stores "0" here, not a number.
     */
    private String pressure;  // mb
    private String precip;  // mm
    private String windspeedKmph;
    private String windspeedMiles;
    private String windDirection;  // 16-point text, e.g. "NW"
    private String humidity;  // whole number
    /**
     * getDummyGeoCellWeather stores "-998" here for an empty icon, beside real condition codes.
     */
    private String weatherCondition;  // WWO condition code
    /**
     * Not set by the placeholder forecast, so it can be null on a place that has no weather yet.
     */
    private String chanceOfRain;  // percent

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTemperatureC() { return temperatureC; }
    public void setTemperatureC(String temperatureC) { this.temperatureC = temperatureC; }
    public String getTemperatureF() { return temperatureF; }
    public void setTemperatureF(String temperatureF) { this.temperatureF = temperatureF; }
    public String getFeelsLikeC() { return feelsLikeC; }
    public void setFeelsLikeC(String feelsLikeC) { this.feelsLikeC = feelsLikeC; }
    public String getFeelsLikeF() { return feelsLikeF; }
    public void setFeelsLikeF(String feelsLikeF) { this.feelsLikeF = feelsLikeF; }
    public String getPressure() { return pressure; }
    public void setPressure(String pressure) { this.pressure = pressure; }
    public String getPrecip() { return precip; }
    public void setPrecip(String precip) { this.precip = precip; }
    public String getWindspeedKmph() { return windspeedKmph; }
    public void setWindspeedKmph(String windspeedKmph) { this.windspeedKmph = windspeedKmph; }
    public String getWindspeedMiles() { return windspeedMiles; }
    public void setWindspeedMiles(String windspeedMiles) { this.windspeedMiles = windspeedMiles; }
    public String getWindDirection() { return windDirection; }
    public void setWindDirection(String windDirection) { this.windDirection = windDirection; }
    public String getHumidity() { return humidity; }
    public void setHumidity(String humidity) { this.humidity = humidity; }
    public String getWeatherCondition() { return weatherCondition; }
    public void setWeatherCondition(String weatherCondition) { this.weatherCondition = weatherCondition; }
    public String getChanceOfRain() { return chanceOfRain; }
    public void setChanceOfRain(String chanceOfRain) { this.chanceOfRain = chanceOfRain; }
}
