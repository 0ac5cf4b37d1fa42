/*
 * Runs a self-rescheduling exact alarm that fires on each minute boundary and keeps widgets and
 * the notification up to date. Each time it fires, the queued alarm is cancelled. If no widget or
 * notification view is active, the chain ends there. Otherwise the next alarm is scheduled, and
 * the foreground service is sent UPDATE_ALL_REMOTE_VIEWS when the screen is on or when that
 * service is not running. setNextAlarm, onReceive and cancelOneMinuteRecursiveAlarm all build the
 * same PendingIntent, so they all set or cancel one single alarm.
 */
package com.ixvadex.weather.clock.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;

import java.util.Calendar;

public class OneMinuteBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- OneMinuteBroadcastReceiver onReceive");
		PendingIntent pendingIntent = getPendingIntent(context);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// This clears any copy of the alarm that is still queued before broadcastReceived
		// schedules the next one.
		alarmManager.cancel(pendingIntent);
		broadcastReceived(context);
	}

	public void broadcastReceived(Context context) {
		// Returning here without scheduling another alarm is what stops the minute chain.
		if (!HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(context)) {
			return;
		}
		HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiverAsnyc(context);

		if (isStartServiceNeeded(context) ) {
			HelperWeatherClockLibrary.startServiceWithCommand(context, "UPDATE_ALL_REMOTE_VIEWS");
		}
	}

  /**
   * With the screen on, this always returns true. With the screen off, it returns true only when
   * the service is not running, so that the service gets restarted. A running service with the
   * screen off is left alone.
   */
  public boolean isStartServiceNeeded(Context context) {
  	boolean isScreenOn = HelperWeatherClockLibrary.IsScreenOn(context);
    Log.d(Constants.LOG_TAG,"WigdetUpdate Ixvadex --OneMinuteBroadcastReceiver isStartServiceNeeded isScreenOn="+isScreenOn);
    if (isScreenOn) {
			return true;
		}
		else {
   	  boolean isServiceRunning = ServiceForegroundForRemoteViewsV26.isServiceRunning(context, ServiceForegroundForRemoteViewsV26.class);
     	if (!isServiceRunning) {
     		// screen is off, but the foreground service is gone and has to be restarted
     		 Log.d(Constants.LOG_TAG,"WigdetUpdate Ixvadex --OneMinuteBroadcastReceiver "+ " " +
						 " isScreenOn="+isScreenOn+" screenoff but service killed, restarting...");
			}
     	return !isServiceRunning;
		}
  }

	public void setNextAlarm(Context context) {
		PendingIntent pendingIntent = getPendingIntent(context);

		// For example, at 10:15:42.300 the alarm is set for 10:16:00.000, which is about 17
		// seconds later.
		long alarmTimeMills = getNearestNextMinuteInMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarmTimeMills);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);
		long secondsto = (calendar.getTimeInMillis() - System.currentTimeMillis()) / 1000;
		Log.i(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- OneMinuteBroadcastReceiver setNextAlarm hours=" + hours + ":" + minute+ ":" + seconds  + "-------- " + secondsto + " seconds later");

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			// RTC is a non-wakeup type, so if the device is asleep the alarm is delivered only
			// when it next wakes up.
			alarmManager.setExact(AlarmManager.RTC, alarmTimeMills, pendingIntent);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private static PendingIntent getPendingIntent(Context context) {
		Intent intent = new Intent(context, OneMinuteBroadcastReceiver.class);
		intent.setAction(Constants.getACTION_ONEMINUTEBROADCAST(context));
		// Request code 1907, the receiver class and the action stay the same on every call, so
		// every call matches the same alarm. FLAG_UPDATE_CURRENT reuses the existing
		// PendingIntent.
		return PendingIntent.getBroadcast(context, 1907, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * A minute is added and then the seconds are cut off, so the result is always in the future.
	 * For example, 10:15:59.999 gives 10:16:00.000, just 1 ms later.
	 */
	public static long getNearestNextMinuteInMillis() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.MINUTE, 1);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * When isForced is true, the checks are skipped and the alarm is cancelled even if a widget or
	 * the notification is still active.
	 */
	public void cancelOneMinuteRecursiveAlarm(Context context,boolean isForced) {
		if(!isForced) {
			if (HelperWeatherClockLibrary.isNotificationEnabled(context)) {
				return;
			}
			if (WidgetHelper.isAnyWidgetAdded(context)) {
				return;
			}
		}
		Log.i(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- OneMinuteBroadcastReceiver cancelOneMinuteRecursiveAlarm");
		PendingIntent pendingIntent = getPendingIntent(context);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
}
