/*
 * Describes how one weather condition is shown: its numeric code and text, day and night glyphs
 * for an icon font, and resource ids and file names for day and night icons. It is a plain
 * Serializable holder with getters and setters and no logic of its own.
 */
package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

import java.io.Serializable;

/**
 * Text, glyphs and icon resources of one weather condition (filled by HelperWWO).
 */
public class WeatherIconObject implements Serializable {

    /**
     * A glyph string in the icon font; CurrentCondition's placeholder uses "z".
     */
    private String iconFontDayId;
    private String iconFontNightId;
    /**
     * An int here, while Hourly and CurrentCondition carry the condition code as text, such as
     * "-998".
     */
    private int weatherCode;
    private String weatherConditionText;
    /**
     * A raw resource id, suited to getSvgPictureDrawable, which takes a raw id and can recolour
     * the SVG.
     */
    private int iconResDayId;  // raw SVG
    private int iconResNightId;
    /**
     * Unset ids stay 0, Java's default for int fields, which Android never assigns to a resource.
     */
    private int iconResDrawableDayId;
    private int iconResDrawableNightId;
    private int iconResDrawableDayId_256;
    private int iconResDrawableNightId_256;
    /**
     * Names the icon by file, beside the integer resource ids above.
     */
    private String iconFileNameDay;
    private String iconFileNameNight;

    public String getIconFontDayId() { return iconFontDayId; }
    public void setIconFontDayId(String iconFontDayId) { this.iconFontDayId = iconFontDayId; }
    public String getIconFontNightId() { return iconFontNightId; }
    public void setIconFontNightId(String iconFontNightId) { this.iconFontNightId = iconFontNightId; }
    public int getWeatherCode() { return weatherCode; }
    public void setWeatherCode(int weatherCode) { this.weatherCode = weatherCode; }
    public String getWeatherConditionText() { return weatherConditionText; }
    public void setWeatherConditionText(String weatherConditionText) { this.weatherConditionText = weatherConditionText; }
    public int getIconResDayId() { return iconResDayId; }
    public void setIconResDayId(int iconResDayId) { this.iconResDayId = iconResDayId; }
    public int getIconResNightId() { return iconResNightId; }
    public void setIconResNightId(int iconResNightId) { this.iconResNightId = iconResNightId; }
    public int getIconResDrawableDayId() { return iconResDrawableDayId; }
    public void setIconResDrawableDayId(int iconResDrawableDayId) { this.iconResDrawableDayId = iconResDrawableDayId; }
    public int getIconResDrawableNightId() { return iconResDrawableNightId; }
    public void setIconResDrawableNightId(int iconResDrawableNightId) { this.iconResDrawableNightId = iconResDrawableNightId; }
    public int getIconResDrawableDayId_256() { return iconResDrawableDayId_256; }
    public void setIconResDrawableDayId_256(int iconResDrawableDayId_256) { this.iconResDrawableDayId_256 = iconResDrawableDayId_256; }
    public int getIconResDrawableNightId_256() { return iconResDrawableNightId_256; }
    public void setIconResDrawableNightId_256(int iconResDrawableNightId_256) { this.iconResDrawableNightId_256 = iconResDrawableNightId_256; }
    public String getIconFileNameDay() { return iconFileNameDay; }
    public void setIconFileNameDay(String iconFileNameDay) { this.iconFileNameDay = iconFileNameDay; }
    public String getIconFileNameNight() { return iconFileNameNight; }
    public void setIconFileNameNight(String iconFileNameNight) { this.iconFileNameNight = iconFileNameNight; }
}
