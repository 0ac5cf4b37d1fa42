package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

import com.ixvadex.geocoderlibrary.Point;

/**
 * The weather library's entry to the geocell algorithm of com.ixvadex.geocoderlibrary, so both give
 * the same cell ids.
 */
public class GeocellGenerator {

    public static String compute(double latitude, double longitude) {
        return com.ixvadex.geocoderlibrary.GeocellGenerator.compute(new Point(latitude, longitude));
    }
}
