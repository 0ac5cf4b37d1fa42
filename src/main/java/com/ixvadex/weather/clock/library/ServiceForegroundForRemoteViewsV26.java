/*
 * Runs the location base as a foreground service that also owns the screen, user-present and
 * battery broadcast receivers. Every start command first puts it in the foreground with a quick
 * notification and then acts on the extras: SHUTDOWN stops it, and UPDATE_ALL_REMOTE_VIEWS
 * refreshes the views, registers the receivers and resumes location updates. The receivers are
 * registered on a background thread, and flags on the calling thread stop any of them being
 * registered twice. When the task is removed, and on destroy while any widget or notification view
 * is active, a restart is handed to RestartServiceBroadcastReceiver. Two static helpers scan
 * ActivityManager's running services.
 */
package com.ixvadex.weather.clock.library;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weather.live.animated.R;

import needle.Needle;

public class ServiceForegroundForRemoteViewsV26 extends ServiceAbstractLocation {

    /**
     * Holds the id of the last foreground notification; when a different id is used later, the old
     * notification is cancelled.
     */
    int lastShownNotificationId = 1;
    private final IBinder mBinder = new LocalBinder();
    UserPresentBroadcastReceiver userPresentBroadcastReceiver;
    ScreenOnOffBroadcastReceiver screenOnOffBroadcastReceiver;
    BatteryChangeBroadcastReceiver batteryChangeBroadcastReceiver;
    /**
     * The first flag covers the user-present and screen receivers together, and the second covers
     * the battery receiver.
     */
    boolean isRegisteredReceivers = false;
    boolean isRegisteredBatteryChangeBroadcastReceiver = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onCreate()");
        userPresentBroadcastReceiver = new UserPresentBroadcastReceiver();
        screenOnOffBroadcastReceiver = new ScreenOnOffBroadcastReceiver();
        batteryChangeBroadcastReceiver = new BatteryChangeBroadcastReceiver();

        registerReceivers();
    }


    /**
     * Returns at once when the service is already in the foreground. Trace: on the first call
     * lastShownNotificationId is 1 and the id is 234567, so startForeground shows 234567,
     * notification 1 is cancelled, and 234567 is stored.
     */
    private void createAndShowQuickForegroundNotification(Service context, int notificationId) {

        if (isServiceRunningInForeground(context, context.getClass())) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = HelperNotificationLibrary.getQuickNotificaton(context, notificationManager, context.getString(R.string.notification_click_launch_activity));
        int foregroundServiceType = 9;
        // The three-argument startForeground exists only from Q onward, hence the split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.startForeground(notificationId, notification, foregroundServiceType);
        } else {
            context.startForeground(notificationId, notification);
        }
        if (notificationId != lastShownNotificationId) {
            notificationManager.cancel(lastShownNotificationId);
        }

        lastShownNotificationId = notificationId;
    }

    /**
     * Returns the foreground flag of the first running-service entry whose class name matches, or
     * false when none matches; the elapsed milliseconds are logged either way.
     */
    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {

        long startTime = System.currentTimeMillis();
        String serviceClassName = serviceClass.getName();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {

                Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- isServiceRunningInForeground true executed in " + (System.currentTimeMillis() - startTime));

                return service.foreground;
            }
        }

        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- isServiceRunningInForeground false executed in " + (System.currentTimeMillis() - startTime));

        return false;
    }

    /**
     * Uses the same scan, but any match returns true whether or not the service is in the
     * foreground.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {

        long startTime = System.currentTimeMillis();

        String serviceClassName = serviceClass.getName();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {

                Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- isServiceRunning true executed in " + (System.currentTimeMillis() - startTime));
                return true;
            }
        }
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- isServiceRunning false executed in " + (System.currentTimeMillis() - startTime));


        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onTaskRemoved()");
        // The restart is scheduled first, then the receivers are registered; the flags turn that
        // into a no-op for receivers already registered.
        restartService();
        registerReceivers();
        super.onTaskRemoved(rootIntent);

    }

    public void restartService() {

        // No restart is scheduled while nothing displays the data.
        if (!HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(this))
            return;

        // A new receiver object is used only to call setNextRestart, with this service as the
        // context.
        RestartServiceBroadcastReceiver restartServiceBroadcastReceiver = new RestartServiceBroadcastReceiver();
        restartServiceBroadcastReceiver.setNextRestart(this);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on every start, a null intent included, before the extras are read;
        // super.onStartCommand is never called, so the base branches don't run.
        createAndShowQuickForegroundNotification(ServiceForegroundForRemoteViewsV26.this, 234567);
        // Unlike the base, SHUTDOWN is checked before UPDATE_ALL_REMOTE_VIEWS; SHUTDOWN set to
        // false skips the other branches and reaches the final return.
        if (intent == null) {
        } else if (intent.hasExtra("SHUTDOWN")) {
            if (intent.getBooleanExtra("SHUTDOWN", false)) {
                Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onStartCommand() SHUTDOWN");
                shutDown();
                return Service.START_NOT_STICKY;
            }
        } else if (intent.hasExtra("UPDATE_ALL_REMOTE_VIEWS")) {
            Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onStartCommand() UPDATE_ALL_REMOTE_VIEWS");
            HelperWeatherClockLibrary.updateAllExceptWidget(this);
            WidgetHelper.refreshAllWidgetsInAsyncTask(this,false);
            // Puts back the battery receiver dropped at screen-off, and then resumes the location
            // updates stopped there.
            registerReceivers();
            startLocationUpdates(this);
        } else if (intent.hasExtra("SCREEN_OFF")) {
            Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onStartCommand() SCREEN_OFF");
        }

        // After the system kills the service, the last intent is delivered again.
        return Service.START_REDELIVER_INTENT;
    }

    private void shutDown() {
        // Passing true removes the foreground notification before the service stops.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {

        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onDestroy");

        // While any widget or notification view is active, destruction schedules a restart; the
        // restarted service registers the receivers again. Every receiver is unregistered.
        if (HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(getApplicationContext())) {
            restartService();
        }
        // These two catch their own exceptions, so the try block below cannot skip them. Before the
        // background registration has run, its first call throws and skips the second.
        unregisterReceiverBatteryChangeBroadcast();
        unregisterReceiverServiceMessage();
        try {
            unregisterReceiver(userPresentBroadcastReceiver);
            unregisterReceiver(screenOnOffBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the location updates (ServiceAbstractLocation) too.
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onBind");
        return mBinder;
    }

    public class LocalBinder extends Binder {
    }

    private void registerUserPresentBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        registerReceiver(userPresentBroadcastReceiver, intentFilter);
    }

    private void registerScreenOnOffBroadcastReceiver() {
        // One receiver gets both screen-off and screen-on.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenOnOffBroadcastReceiver, intentFilter);
    }

    private void registerBatteryChangeBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryChangeBroadcastReceiver, intentFilter);
    }

    @Override
    protected void unregisterReceiverBatteryChangeBroadcast() {
        Log.d(Constants.LOG_TAG, " BatteryChangeBroadcastReceiver unregisterReceiverBatteryChangeBroadcast ServiceForegroundForRemoteViewsV26 ");
        isRegisteredBatteryChangeBroadcastReceiver = false;
        Needle.onBackgroundThread().withTaskType("background_work").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    unregisterReceiver(batteryChangeBroadcastReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void registerReceivers() {
        // Registers the base's service-message receiver, which has its own guard flag.
        super.registerReceivers();
        // The flags are read and set here, on the calling thread, so a repeated call registers no
        // receiver twice. Screen-off drops only the battery receiver, which the next call adds again.
        final boolean isRegisterReceivers = !isRegisteredReceivers;
        final boolean isRegisterBatteryChange = !isRegisteredBatteryChangeBroadcastReceiver;
        isRegisteredReceivers = true;
        isRegisteredBatteryChangeBroadcastReceiver = true;
        Needle.onBackgroundThread().withTaskType("background_work").execute(new Runnable() {
            @Override
            public void run() {
                if (isRegisterReceivers) {
                    registerUserPresentBroadcastReceiver();
                    registerScreenOnOffBroadcastReceiver();
                }
                if (isRegisterBatteryChange) {
                    registerBatteryChangeBroadcastReceiver();
                }
            }
        });


    }
}
