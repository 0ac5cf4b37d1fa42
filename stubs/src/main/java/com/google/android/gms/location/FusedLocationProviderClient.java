/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient
 * (not on the Robolectric device). It hands on to Android's LocationManager: the last location is
 * the newest last known fix of its providers, updates come from the GPS provider (high accuracy)
 * or the network provider, falling back to any enabled one.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient
{
    /** Shared by all clients, so that a callback can be removed through another client. */
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<LocationCallback, LocationListener>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context)
    {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The result is the newest last known fix across LocationManager providers, not a fused
     * location from Play services.
     */
    public Task<Location> getLastLocation()
    {
        try
        {
            Location newest = null;
            for (String provider : locationManager.getAllProviders())
            {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime()))
                    newest = location;
            }
            return Tasks.forResult(newest);
        }
        catch (SecurityException e)
        {
            return Tasks.forException(e);
        }
    }

    /**
     * Only the interval, priority and smallest displacement are used here, and the request's
     * fastest interval is ignored. The Play services client uses the fastest interval to limit how
     * often updates arrive.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper)
    {
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider))
        {
            for (String enabled : locationManager.getProviders(true))
                if (!LocationManager.PASSIVE_PROVIDER.equals(enabled))
                    provider = enabled;
        }
        LocationListener listener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location location)
            {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {
            }

            @Override
            public void onProviderEnabled(String provider)
            {
            }

            @Override
            public void onProviderDisabled(String provider)
            {
            }
        };
        try
        {
            removeLocationUpdates(callback);
            locationManager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, listener,
                    looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
            synchronized (LISTENERS)
            {
                LISTENERS.put(callback, listener);
            }
            return Tasks.forResult(null);
        }
        catch (RuntimeException e)
        {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback)
    {
        LocationListener listener;
        synchronized (LISTENERS)
        {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null)
            locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
