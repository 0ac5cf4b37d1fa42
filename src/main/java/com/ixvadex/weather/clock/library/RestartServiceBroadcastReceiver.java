/*
 * onReceive asks the service to redraw all views only while a widget or the notification is
 * active; otherwise the broadcast does nothing. setNextRestart schedules a single broadcast back
 * to this receiver RESTART_DELAY_MILLIS later.
 */
package com.ixvadex.weather.clock.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * Brings the refresh service back a little after the app or the service went away, as long as a
 * widget or the notification still needs it.
 */
public class RestartServiceBroadcastReceiver extends BroadcastReceiver {

    /**
     * 60 * 1000 ms is one minute.
     */
    static final long RESTART_DELAY_MILLIS = 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- RestartServiceBroadcastReceiver onReceive");
        if (HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(context)) {
            HelperWeatherClockLibrary.startServiceWithCommand(context, "UPDATE_ALL_REMOTE_VIEWS");
        }
    }

    public void setNextRestart(Context context) {
        Intent intent = new Intent(context, RestartServiceBroadcastReceiver.class);
        // The fixed request code and FLAG_UPDATE_CURRENT reuse the same PendingIntent, so a
        // repeated call replaces the pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1908, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, and set is inexact on newer Android versions, so the
        // broadcast can arrive later than one minute.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY_MILLIS, pendingIntent);
    }
}
