/*
 * Writes test cities into SharedPreferences in the same form the app keeps added cities: dummy
 * weather with a chosen temperature and condition code, a fetch time of now, and both id mappings.
 * select stores the city under id -1 and marks it as the selected city.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

/** Stores cities with fresh weather under app ids -1, -2..., as added cities are kept. */
public final class SeededCity {

    private SeededCity() {
    }

    /**
     * Writing the same id again replaces that city's stored weather.
     */
    public static GeoCellWeather store(Context context, int id, String geoCellId, String celsius, String conditionCode) {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setGeoCellId(geoCellId);
        // The location name is the geocell id, and every seeded city gets the same coordinates, so
        // the latitude sent to the scene is 41.01.
        geoCellWeather.setLocationName(geoCellId);
        geoCellWeather.setLatitude(41.01);
        geoCellWeather.setLongitude(28.97);
        HelperWeatherLibrary.getDummyGeoCellWeather(context, geoCellWeather);
        // The dummy weather is filled in first, so these two values overwrite its temperature and
        // condition.
        geoCellWeather.getCurrent().setTempatureCelcius(celsius);
        geoCellWeather.getCurrent().setCondition(conditionCode);
        // Fetch time is now, so the screens treat the weather as fresh.
        geoCellWeather.setFetchTime(System.currentTimeMillis());
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, id);
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, id, geoCellId);
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        return geoCellWeather;
    }

    /** The first city (id -1), selected. */
    public static GeoCellWeather select(Context context, String celsius, String conditionCode) {
        GeoCellWeather geoCellWeather = store(context, -1, "geocell_istanbul", celsius, conditionCode);
        // Marks id -1 as the selected city, which is what the main screen loads.
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -1);
        return geoCellWeather;
    }
}
