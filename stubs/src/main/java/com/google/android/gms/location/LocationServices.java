/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices (not on the
 * Robolectric device): hands out the FusedLocationProviderClient stand-in, which works on
 * Android's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices
{
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context)
    {
        return new FusedLocationProviderClient(context);
    }
}
