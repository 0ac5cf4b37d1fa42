/*
 * Holds a place's current conditions as the weather service's own text values, plus the icon ids
 * and the observation moment derived from them. FetchWeatherTask.parse fills one per successful
 * fetch, and it then becomes the place's current part. Because the class is Serializable, any
 * field added here must also be serializable. Any String field may be null when the service's JSON
 * lacks that key or sends it as null.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import java.io.Serializable;

/**
 * Current conditions of a place (GeoCellWeather.getCurrent()).
 */
public class CurrentCondition implements Serializable {

    /**
     * The only field that drives the icon ids below; HelperWWO.getWeatherIconObject looks them up
     * from this code.
     */
    private String condition;  // WWO condition code
    /**
     * Celsius and Fahrenheit are both copied straight from the service (temp_C and temp_F).
     * Nothing here converts one into the other, so setting one leaves the other unchanged.
     */
    private String tempatureCelcius;
    private String tempatureFahrenheit;
    /**
     * Text in km/h, the input form of Constants.getWindSpeedValueInFloat; for example "36" with
     * unit id 3 gives 10 m/s, and non-numeric text gives 0.
     */
    private String windSpeedKm;
    private String windSpeedMiles;
    /**
     * The service's 16-point compass text (winddir16Point), kept as is.
     */
    private String windDirection;
    private String humidity;
    /**
     * Fits Constants.getPressureValueInFloat: "1013" with unit id 2 gives about 29.91 inHg.
     */
    private String pressure;  // mb
    private String precipMM;
    private String visibility;  // km
    private String feelsLikeC;
    private String feelsLikeF;
    private String uvIndex;
    private String cloudCover;
    /**
     * Both icon ids come from one lookup of condition, so calling setCondition alone leaves them
     * describing the old code; set all three together.
     */
    private String iconFontId;  // WeatherIconObject.getIconFontDayId() of the condition
    private String iconFontNightId;
    /**
     * FetchWeatherTask.getObservationTime derives this from the service's UTC clock time. The
     * observation-expiry check subtracts it from the current time, so a zero here reads as very
     * old.
     */
    private long observationTime;  // epoch ms

    public String getCondition() { return condition; }
    public void setCondition(String condition) { this.condition = condition; }
    public String getTempatureCelcius() { return tempatureCelcius; }
    public void setTempatureCelcius(String tempatureCelcius) { this.tempatureCelcius = tempatureCelcius; }
    public String getTempatureFahrenheit() { return tempatureFahrenheit; }
    public void setTempatureFahrenheit(String tempatureFahrenheit) { this.tempatureFahrenheit = tempatureFahrenheit; }
    public String getWindSpeedKm() { return windSpeedKm; }
    public void setWindSpeedKm(String windSpeedKm) { this.windSpeedKm = windSpeedKm; }
    public String getWindSpeedMiles() { return windSpeedMiles; }
    public void setWindSpeedMiles(String windSpeedMiles) { this.windSpeedMiles = windSpeedMiles; }
    public String getWindDirection() { return windDirection; }
    public void setWindDirection(String windDirection) { this.windDirection = windDirection; }
    public String getHumidity() { return humidity; }
    public void setHumidity(String humidity) { this.humidity = humidity; }
    public String getPressure() { return pressure; }
    public void setPressure(String pressure) { this.pressure = pressure; }
    public String getPrecipMM() { return precipMM; }
    public void setPrecipMM(String precipMM) { this.precipMM = precipMM; }
    public String getVisibility() { return visibility; }
    public void setVisibility(String visibility) { this.visibility = visibility; }
    public String getFeelsLikeC() { return feelsLikeC; }
    public void setFeelsLikeC(String feelsLikeC) { this.feelsLikeC = feelsLikeC; }
    public String getFeelsLikeF() { return feelsLikeF; }
    public void setFeelsLikeF(String feelsLikeF) { this.feelsLikeF = feelsLikeF; }
    public String getUvIndex() { return uvIndex; }
    public void setUvIndex(String uvIndex) { this.uvIndex = uvIndex; }
    public String getCloudCover() { return cloudCover; }
    public void setCloudCover(String cloudCover) { this.cloudCover = cloudCover; }
    public String getIconFontId() { return iconFontId; }
    public void setIconFontId(String iconFontId) { this.iconFontId = iconFontId; }
    public String getIconFontNightId() { return iconFontNightId; }
    public void setIconFontNightId(String iconFontNightId) { this.iconFontNightId = iconFontNightId; }
    public long getObservationTime() { return observationTime; }
    public void setObservationTime(long observationTime) { this.observationTime = observationTime; }
}
