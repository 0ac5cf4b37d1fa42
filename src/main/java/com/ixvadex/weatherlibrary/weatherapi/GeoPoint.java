package com.ixvadex.weatherlibrary.weatherapi;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

/**
 * A place saved by older versions, before places were kept as GeoCellWeather. It holds the same
 * data as GeoCoderPoint.
 */
public class GeoPoint extends GeoCoderPoint {

    public GeoPoint(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
