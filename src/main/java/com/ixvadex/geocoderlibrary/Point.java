package com.ixvadex.geocoderlibrary;

/**
 * A latitude/longitude pair given as text, as GeocellGenerator reads it.
 */
public class Point {

    private final String latitude;
    private final String longitude;

    public Point(double latitude, double longitude) {
        this.latitude = Double.toString(latitude);
        this.longitude = Double.toString(longitude);
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
