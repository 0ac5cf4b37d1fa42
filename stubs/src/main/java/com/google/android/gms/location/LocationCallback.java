/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationCallback (not on the
 * Robolectric device): receives the fixes of requestLocationUpdates.
 */
package com.google.android.gms.location;

public class LocationCallback
{
    public void onLocationResult(LocationResult locationResult)
    {
    }
}
