/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (not on the
 * Robolectric device): holds the settings the app sets, read by the FusedLocationProviderClient
 * stand-in.
 */
package com.google.android.gms.location;

public class LocationRequest
{
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 3600000;
    long fastestInterval = 600000;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    float smallestDisplacement = 0;

    public LocationRequest setInterval(long millis)
    {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis)
    {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority)
    {
        this.priority = priority;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters)
    {
        smallestDisplacement = meters;
        return this;
    }
}
