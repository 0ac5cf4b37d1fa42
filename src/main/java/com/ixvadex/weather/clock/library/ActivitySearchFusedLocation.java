/*
 * Gets the device position from the fused location provider once coarse location permission is
 * held. onCreate builds the callback and the request, and asks for permission only when it is
 * missing and no weather point has been saved yet. The last known location and each live update go
 * to locationReceived, which does nothing in this class. Updates start when location services are
 * on, run while the activity is resumed and stop in onPause. A later permission grant runs the
 * whole setup again.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivitySearchFusedLocation extends ActivityAbstractIxvadex implements EasyPermissions.PermissionCallbacks {
    /**
     * Used for every permission request here; EasyPermissions sends the outcome to
     * onPermissionsGranted or onPermissionsDenied.
     */
    int requestCode_LOCATION = 257;
    /********** Google Location API*************/
    // Location updates intervals in milliseconds
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    private static int FASTEST_INTERVAL = 5000; // 5 sec
    /**
     * Used as the request's smallest displacement, so the provider skips updates for moves of less
     * than 3000 m.
     */
    private static int DISPLACEMENT = 3000; // meters
    LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_zip);

        manageFusedLocationServices();

        // A user who already has a saved weather point is not asked for permission on opening.
        if(!isPermissionLocationEnabled() && !HelperWeatherClockLibrary.isAnyWeatherPointAdded(this)){
            manageLocationPermission();
        }

    }


    @SuppressLint("MissingPermission")
    private void manageFusedLocationServices() {
        // Only the first location in each result is passed on; the break ends the loop after one
        // item.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.d(Constants.LOG_TAG, "ActivitySearch manageFusedLocationServices mLocationCallback onLocationResult");
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    // Update UI with location data
                    locationReceived(location);
                    break;
                }
            }
        };
        // Create the location request
        createLocationRequest();

        // Without permission the client stays null, so startLocationUpdates and
        // stopLocationUpdates both return without doing anything.
        if(!isPermissionLocationEnabled()){
            return;
        }
        // get last known recent location
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            locationReceived(location);
                        }
                    }
                });
        // Live updates also need the location services setting turned on, as reported by
        // HelperWeatherLibrary.
        if(isPermissionLocationEnabled() && HelperWeatherLibrary.isLocationEnabled(this)){
            startLocationUpdates();
        }
    }

    private LocationCallback mLocationCallback;

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        String[] perm = { Manifest.permission.ACCESS_COARSE_LOCATION };
        // Checks the permission again because onResume calls this too; if it is missing, it asks
        // for it and stops here.
        if (!EasyPermissions.hasPermissions(this, perm)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_description_location), requestCode_LOCATION, perm);
            return;
        }
        if(mFusedLocationClient == null){
            return;
        }
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,mLocationCallback,null);
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    @Override
    public void onResume() {
        Log.d(Constants.LOG_TAG, "ActivitySearch onResume");


        // Updates are requested again on each resume because onPause removes them.
        if(isPermissionLocationEnabled() && HelperWeatherLibrary.isLocationEnabled(this)){
            startLocationUpdates();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLocationUpdates();
    }
    /**
     * Stopping location updates
     */
    private void stopLocationUpdates() {
        if(mFusedLocationClient == null){
            return;
        }
        if(mLocationCallback == null){
            return;
        }
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    public void manageLocationPermission(){
        String[] perm = { Manifest.permission.ACCESS_COARSE_LOCATION };
        if (!EasyPermissions.hasPermissions(this, perm)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_description_location),
                    requestCode_LOCATION,
                    perm);
        }
    }


    /**
     * Return the current state of the permissions needed.
     */
    public boolean isPermissionLocationEnabled() {
        // Only coarse location counts here; fine location is never checked.
        if(EasyPermissions.hasPermissions(this,Manifest.permission.ACCESS_COARSE_LOCATION)){
            return true;
        }
        return false;
    }

    /**
     * Provides return codes from permissions
     *
     * @param requestCode
     *            requestCode passed in the original call to requestPermissions
     * @param permissions
     *            permissions passed in the original call to requestPermissions
     * @param grantResults
     *            results for the requested permissions
     */

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(Constants.LOG_TAG, "Permission onPermissionsGranted");

        // Reruns the full setup, which creates the client, reads the last location and starts
        // updates, now that permission exists.
        if(EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
            manageFusedLocationServices();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A refusal is only logged, so no client is created and no locations arrive.
        Log.d(Constants.LOG_TAG, "Permission onPermissionsDenied");
    }

    /**
     * Empty here; it receives the last known location and the first location of each update batch.
     */
    public void locationReceived(Location location) {

    }



}
