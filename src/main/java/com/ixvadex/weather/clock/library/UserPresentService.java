/*
 * Keeps three broadcast receivers registered for user-present, screen on/off and battery-change
 * broadcasts while this service lives. onCreate registers them. onStartCommand and onTaskRemoved
 * register them again only when the isRegisteredReceivers flag is still false, and onDestroy
 * unregisters all three. Each start command also asks HelperWeatherClockLibrary to set the next
 * one-minute alarm if necessary, and START_STICKY asks the system to recreate the service after it
 * is killed.
 */
package com.ixvadex.weather.clock.library;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.ixvadex.mobilerisecommonlibrary.Log;

public class UserPresentService extends Service {
    /**
     * Returned from every onBind call; LocalBinder declares no members of its own, so a bound
     * client gets nothing to call through it.
     */
    private final IBinder mBinder = new LocalBinder();

    UserPresentBroadcastReceiver userPresentBroadcastReceiver;
    ScreenOnOffBroadcastReceiver screenOnOffBroadcastReceiver;
    BatteryChangeBroadcastReceiver batteryChangeBroadcastReceiver;
    /**
     * Guards against registering the same receivers twice; this class only ever sets it to true,
     * right after registering.
     */
    boolean isRegisteredReceivers = false;

    @Override
    public void onCreate() {
        Log.d(Constants.LOG_TAG,"WigdetUpdate Ixvadex -- UserPresentService onCreate()");
        // The receivers are created once here, and no other method in this class reassigns them,
        // so the register methods and onDestroy all work on these same instances.
        userPresentBroadcastReceiver=new UserPresentBroadcastReceiver();
        screenOnOffBroadcastReceiver = new ScreenOnOffBroadcastReceiver();
        batteryChangeBroadcastReceiver=new BatteryChangeBroadcastReceiver();
        registerUserPresentBroadcastReceiver();
        registerScreenOnOffBroadcastReceiver();
        registerBatteryChangeBroadcastReceiver();
        isRegisteredReceivers = true;

    }

    private void registerBatteryChangeBroadcastReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the last battery
        // state as soon as it is registered.
        IntentFilter batteryChangeIntentFilter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        this.registerReceiver(batteryChangeBroadcastReceiver, batteryChangeIntentFilter);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(Constants.LOG_TAG,"WigdetUpdate Ixvadex -- UserPresentService onTaskRemoved()");
        // Registers the receivers when the app's task is removed, before the superclass handling
        // runs, unless they are registered already.
        if (!isRegisteredReceivers) {
            registerUserPresentBroadcastReceiver();
            registerScreenOnOffBroadcastReceiver();
            registerBatteryChangeBroadcastReceiver();
            isRegisteredReceivers = true;
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(Constants.LOG_TAG,"WigdetUpdate Ixvadex -- UserPresentService onStartCommand");
        if (!isRegisteredReceivers) {
            registerUserPresentBroadcastReceiver();
            registerScreenOnOffBroadcastReceiver();
            registerBatteryChangeBroadcastReceiver();
            isRegisteredReceivers = true;
        }
        // Runs on every start command, whether or not the receivers were just registered.
        HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiverIfNecessary(getApplicationContext());
        // START_STICKY makes the system restart the service after killing it and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    public void registerUserPresentBroadcastReceiver() {
        IntentFilter userPresentIntentFilter=new IntentFilter(Intent.ACTION_USER_PRESENT);
        this.registerReceiver(userPresentBroadcastReceiver, userPresentIntentFilter);
    }

    public void registerScreenOnOffBroadcastReceiver() {
        IntentFilter screenOnIntentFilter=new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // One filter carries both screen actions, so a single receiver handles screen off and
        // screen on.
        screenOnIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        this.registerReceiver(screenOnOffBroadcastReceiver, screenOnIntentFilter);
    }

    @Override
    public void onDestroy() {
        Log.d(Constants.LOG_TAG,"WigdetUpdate Ixvadex -- UserPresentService onDestroy");
        // All three unregister calls share one try block, so if one throws, the later ones are
        // skipped and the exception is only printed.
        try{

            unregisterReceiver(userPresentBroadcastReceiver);
            unregisterReceiver(screenOnOffBroadcastReceiver);
            unregisterReceiver(batteryChangeBroadcastReceiver);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(Constants.LOG_TAG,"WigdetUpdate Ixvadex -- UserPresentService onBind");
        return mBinder;
    }

    public class LocalBinder extends Binder {
    }
}
