package com.ixvadex.weather.clock.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at runtime by the services: unlocking the device counts as the screen coming on.
 */
public class UserPresentBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            HelperWeatherClockLibrary.broadcastReceiverScreenOnOffAndUserPresent(context, true);
        }
    }
}
