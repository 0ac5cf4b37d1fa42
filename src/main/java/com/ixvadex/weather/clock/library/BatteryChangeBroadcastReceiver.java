package com.ixvadex.weather.clock.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ixvadex.weather.clock.library.widget.WidgetHelper;

/**
 * Registered at runtime by the services. When the battery level or the charging state changes,
 * the views that may show the battery are redrawn.
 */
public class BatteryChangeBroadcastReceiver extends BroadcastReceiver {

    static int batteryLevel = -1;
    static boolean isBatteryCharging = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, as in ActivityWeatherAbstract.BatteryChangeReceiver.
        boolean isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
        int currentBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        // The sticky broadcast repeats the last state on every registration; only a change redraws.
        if (batteryLevel == currentBatteryLevel && isBatteryCharging == isCharging) {
            return;
        }
        batteryLevel = currentBatteryLevel;
        isBatteryCharging = isCharging;

        HelperWeatherClockLibrary.updateAllExceptWidget(context);
        WidgetHelper.refreshAllWidgetsInAsyncTask(context, true);
    }
}
