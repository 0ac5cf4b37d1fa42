package com.ixvadex.weather.clock.library;

import android.content.Context;

/**
 * Turns a weather condition code (World Weather Online numbering) into the Unity scene's cloud
 * and precipitation states, in the vocabulary of the live wallpaper settings.
 */
public class HelperActivityUnityAbstract {

    private static final String CLOUDS_NONE = "none";
    private static final String CLOUDS_LIGHT = "light";
    private static final String CLOUDS_MEDIUM = "medium";
    private static final String PRECIP_NONE = "none";
    private static final String PRECIP_RAIN = "rain";
    private static final String PRECIP_SNOW = "snow";

    private static final int[] LIGHT_CLOUD_CODES = {116, 176, 179, 185, 263, 266, 293, 296, 323, 326, 353, 368};
    private static final int[] SNOW_CODES = {179, 227, 230, 323, 326, 329, 332, 335, 338, 350, 368, 371, 374, 377, 392, 395};

    /**
     * Returns {cloudsType, precipType}. Clear sky and an unknown code give no clouds and no
     * precipitation.
     */
    public static String[] getWeatherConditionStringForUnity(Context context, String condition) {
        int code;
        try {
            code = Integer.parseInt(condition == null ? "" : condition.trim());
        } catch (NumberFormatException e) {
            return new String[]{CLOUDS_NONE, PRECIP_NONE};
        }

        if (code <= 113) {
            return new String[]{CLOUDS_NONE, PRECIP_NONE};
        }

        String clouds = contains(LIGHT_CLOUD_CODES, code) ? CLOUDS_LIGHT : CLOUDS_MEDIUM;

        String precip;
        if (contains(SNOW_CODES, code)) {
            precip = PRECIP_SNOW;
        } else if (code >= 176 && code != 227 && code != 230 && code != 248 && code != 260) {
            precip = PRECIP_RAIN;
        } else {
            // Cloudy, overcast, mist and fog
            precip = PRECIP_NONE;
        }
        return new String[]{clouds, precip};
    }

    private static boolean contains(int[] codes, int code) {
        for (int c : codes) {
            if (c == code) {
                return true;
            }
        }
        return false;
    }
}
