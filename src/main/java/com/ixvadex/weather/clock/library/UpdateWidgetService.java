/*
 * Runs a simpler foreground service on top of the location base. Every start command calls
 * startForeground with a quick notification, with no check of whether the service is already in
 * the foreground. An UPDATE_ALL_REMOTE_VIEWS extra then refreshes the notification and the widgets
 * and asks for location updates. Any other extra, SHUTDOWN included, leads only to the foreground
 * call.
 */
package com.ixvadex.weather.clock.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weather.live.animated.R;

public class UpdateWidgetService extends ServiceAbstractLocation {

    private final IBinder mBinder = new LocalBinder();
    int lastShownNotificationId = 1;
    @Override
    public void onCreate() {
        // Creates the base location client, callback and receiver, which startLocationUpdates uses.
        super.onCreate();
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onCreate()");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onTaskRemoved()");
        super.onTaskRemoved(rootIntent);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on every start, a null intent included; super.onStartCommand is never called, so
        // the base's SHUTDOWN handling does not apply here.
        createAndShowQuickForegroundNotification(this, 234567);

        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onStartCommand");
        if (intent == null) {
        } else if (intent.hasExtra("UPDATE_ALL_REMOTE_VIEWS")) {
            HelperWeatherClockLibrary.refreshNotificationAsync(this);
            WidgetHelper.refreshAllWidgetsInAsyncTask(this,false);
            // Requests updates only if the base setup in onCreate got permission and built the
            // client.
            startLocationUpdates(this);
        } else if (intent.hasExtra("SCREEN_OFF")) {

        }
        // After a kill the service is restarted, and the intent may be null.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onDestroy");
        // Only the base cleanup runs, and it removes the location updates.
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onBind");
        return mBinder;
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Calls startForeground on every call; the id is always 234567, so the same notification is
     * replaced. The three-argument form exists only from Q onward.
     */
    private void createAndShowQuickForegroundNotification(Service context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = HelperNotificationLibrary.getQuickNotificaton(context, notificationManager, context.getString(R.string.notification_click_launch_activity));
        int foregroundServiceType = 9;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.startForeground(notificationId, notification, foregroundServiceType);
        } else {
            context.startForeground(notificationId, notification);
        }

    }
}
