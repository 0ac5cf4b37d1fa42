package com.ixvadex.battery;

import android.content.Context;

import com.ixvadex.weather.clock.library.Constants;

/**
 * Battery-app helpers. Only battery builds keep listening for battery changes while the screen
 * is off.
 */
public class HelperBattery {

    public static boolean isBatteryAppListeningForBatteryChange(Context context) {
        return Constants.isApplicationBattery();
    }
}
