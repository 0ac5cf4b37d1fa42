package com.ixvadex.weather.clock.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at runtime by the services: screen on wakes the widget and notification refresh,
 * screen off tells the service to stop location updates.
 */
public class ScreenOnOffBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            HelperWeatherClockLibrary.broadcastReceiverScreenOnOffAndUserPresent(context, true);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            HelperWeatherClockLibrary.broadcastReceiverScreenOnOffAndUserPresent(context, false);
        }
    }
}
