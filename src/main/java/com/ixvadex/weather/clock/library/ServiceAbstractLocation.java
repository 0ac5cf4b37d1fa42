/*
 * Keeps one "use my location" weather cell in step with the device position, for the services that
 * extend this class. onCreate checks coarse-location permission and then builds the location
 * callback, the location request and the fused client, and asks once for the last known location.
 * Every location from the client goes through locationReceived. When the network is up and a
 * use-my-location geo cell exists, that method writes the new coordinates to the cell and
 * refreshes all widgets. Periodic updates begin only when startLocationUpdates is called, and they
 * stop on destroy or when a screen-off service message arrives.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;

import pub.devrel.easypermissions.EasyPermissions;

public class ServiceAbstractLocation extends Service {

    int requestCode_LOCATION = 257;
    /**
     * Returned by onBind; LocalBinder declares no members, so a bound client gets only the binder
     * itself.
     */
    private final IBinder mBinder = new LocalBinder();
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    LocationRequest mLocationRequest;
    /**
     * The three values below are read only by createLocationRequest; setSmallestDisplacement takes
     * meters, so an update needs a move of at least 5000 m.
     */
    private static int UPDATE_INTERVAL = 1800000; // 30minutes, in milliseconds
    private static int FASTEST_INTERVAL = 60000; // 1 minutes, in milliseconds
    private static int DISPLACEMENT = 5000; // 5km

    @Override
    public void onCreate() {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceAbstractLocation onCreate()");
        // The receiver is created here but is registered only when registerReceivers is called.
        broadcastReceiverForService = new BroadcastReceiverForService();
        // If permission is missing, the callback, the request and the client all stay null, and
        // the start and stop methods then return early.
        manageFusedLocationServices(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceAbstractLocation onTaskRemoved()");

        super.onTaskRemoved(rootIntent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceAbstractLocation onStartCommand()");

        // The branches are tried in order, so an intent that also carries UPDATE_ALL_REMOTE_VIEWS
        // or SCREEN_OFF never reaches the SHUTDOWN check; only SHUTDOWN set to true stops the
        // service, and every other case, a null intent included, returns sticky.
        if (intent == null) {
        } else if (intent.hasExtra("UPDATE_ALL_REMOTE_VIEWS")) {
        } else if (intent.hasExtra("SCREEN_OFF")) {
        } else if (intent.hasExtra("SHUTDOWN")) {

            boolean removeNotificationWhenServiceShutsDown = intent.getBooleanExtra("SHUTDOWN", false);
            if (removeNotificationWhenServiceShutsDown) {
                stopSelf();
                return Service.START_NOT_STICKY;
            }
        }

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {

        // Removes this service's callback from the fused client before the service goes away.
        stopLocationUpdates();

        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceAbstractLocation onDestroy");
        super.onDestroy();
    }

    protected void stopLocationUpdates() {
        // Both stay null until manageFusedLocationServices passes its permission check, and then
        // there is nothing to remove.
        if (null == mFusedLocationClient) {
            return;
        }

        if (null == mLocationCallback) {
            return;
        }


        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceAbstractLocation onBind");
        return mBinder;
    }

    @SuppressLint("MissingPermission")
    protected void manageFusedLocationServices(Context context) {
        if (!isPermissionLocationEnabled()) {
            return;
        }
        // Periodic updates requested by startLocationUpdates arrive here and are handed on to
        // locationReceived.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.d(Constants.LOG_TAG, "ServiceAbstractLocation manageFusedLocationServices mLocationCallback onLocationResult");
                if (locationResult == null) {
                    return;
                }
                // Only the first delivered location is used
                for (Location location : locationResult.getLocations()) {
                    locationReceived(ServiceAbstractLocation.this, location);
                    break;
                }
            }
        };
        // The request is built before the client exists; startLocationUpdates needs both.
        createLocationRequest();

        // Get last known recent location.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The last known location is asked for once, so the geo cell can move before any periodic
        // update is requested.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            locationReceived(ServiceAbstractLocation.this, location);
                        }
                    }
                });
    }

    @SuppressLint("MissingPermission")
    protected void startLocationUpdates(Context context) {

        // Three guards: the permission, the device location setting, and a client built by
        // manageFusedLocationServices; if any of them fails, no updates are requested and nothing
        // is logged.
        if (!isPermissionLocationEnabled()) {
            return;
        }
        if (!com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary.isLocationEnabled(context)) {
            return;
        }
        if (null == mFusedLocationClient) {
            return;
        }
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);

    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    public void locationReceived(Context context, Location location) {

        if (location == null) {
            Log.e(Constants.LOG_TAG, "ServiceAbstractLocation locationReceived location is null");
            return;
        }

        // Every guard below drops the location without a log; only a null location is reported.
        if (!com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary.isNetworkAvailable(context)) {
            return;
        }

        GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getUseMyLocationEnabledGeoCellWeather(context);

        if (null == geoCellWeather) {
            return;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();


        Log.e(Constants.LOG_TAG, "ServiceAbstractLocation locationReceived location is lat=" + latitude + " lng=" + longitude);

        // The coordinates are stored first, so the widget refresh that follows reads the new
        // position; it passes true, where the start-command refreshes pass false.
        com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary.updateGeoCellWeatherLocation(context, geoCellWeather, latitude, longitude);

        WidgetHelper.refreshAllWidgetsInAsyncTask(context,true);

    }

    public boolean isPermissionLocationEnabled() {
        // Only coarse location is checked; this check gates both the callback setup and the
        // periodic updates.
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    BroadcastReceiverForService broadcastReceiverForService = null;
    boolean isRegisteredBroadcastReceiverForService = false;

    public void registerReceivers() {
        // The flag stops a second call from registering the same receiver twice.
        if (!isRegisteredBroadcastReceiverForService) {
            IntentFilter filter = new IntentFilter(Constants.getACTION_SERVICEMESSAGE(this));
            registerReceiver(broadcastReceiverForService, filter);
            isRegisteredBroadcastReceiverForService = true;
        }
    }

    public void unregisterReceiverServiceMessage() {
        // A failure is printed and ignored; if unregisterReceiver throws, the flag stays true.
        try {
            if (isRegisteredBroadcastReceiverForService) {
                unregisterReceiver(broadcastReceiverForService);
                isRegisteredBroadcastReceiverForService = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the SCREEN_OFF extra is true; a false or missing extra does nothing.
     */
    public class BroadcastReceiverForService extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {

            Log.d(Constants.LOG_TAG, "BroadcastReceiverForService onReceive");
            if (intent == null) return;

            if (intent.getBooleanExtra("SCREEN_OFF", false)) {
                Log.d(Constants.LOG_TAG, "BroadcastReceiverForService onReceive SCREEN_OFF true");
                processScreenOffIntent();
            }
        }
    }

    protected void processScreenOffIntent() {

        // The battery receiver is dropped unless the battery app is still listening; location
        // updates stop either way and resume only through startLocationUpdates.
        if (!com.ixvadex.battery.HelperBattery.isBatteryAppListeningForBatteryChange(this)) {
            unregisterReceiverBatteryChangeBroadcast();
        }

        stopLocationUpdates();

    }

    /**
     * This is a hook and does nothing here; subclasses that register a battery receiver override
     * it.
     */
    protected void unregisterReceiverBatteryChangeBroadcast() {
    }


    public class LocalBinder extends Binder {
    }
}
