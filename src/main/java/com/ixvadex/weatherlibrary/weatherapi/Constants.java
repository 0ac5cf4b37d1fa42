package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * Settings of the weather library, kept in their own preferences file.
 */
public class Constants {

    /** Refresh interval in hours (float), written by the settings screen into getSharedPrefsName(). */
    public static final String KEY_REFRESH_TIME = "key_preference_refresh_time";

    private static final String KEY_PROVIDER_ACTIVITY = "weather_provider_id_activity";
    private static final String KEY_PROVIDER_REMOTE = "weather_provider_id_remote";

    private static final String[] WIND_UNITS = {"km/h", "mph", "m/s", "knots", "Bft"};
    private static final String[] PRESSURE_UNITS = {"mb", "inHg", "mmHg", "kPa", "hPa"};

    public static String getSharedPrefsName() {
        return "com.ixvadex.weatherlibrary";
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(getSharedPrefsName(), Context.MODE_PRIVATE);
    }

    /** Hours after which stored weather counts as expired (1 when never set). */
    public static float getRefreshTimeHours(Context context) {
        return getPrefs(context).getFloat(KEY_REFRESH_TIME, 1);
    }

    /** Provider of the weather shown in the app's screens. */
    public static int getWeatherProviderIdActivity(Context context) {
        return getPrefs(context).getInt(KEY_PROVIDER_ACTIVITY, 1);
    }

    public static void setWeatherProviderIdActivity(Context context, int weatherProviderId) {
        getPrefs(context).edit().putInt(KEY_PROVIDER_ACTIVITY, weatherProviderId).apply();
    }

    /** Provider of the weather shown in widgets, the notification and the wallpaper. */
    public static int getWeatherProviderIdForRemote(Context context) {
        return getPrefs(context).getInt(KEY_PROVIDER_REMOTE, 1);
    }

    public static void setWeatherProviderIdForRemote(Context context, int weatherProviderId) {
        getPrefs(context).edit().putInt(KEY_PROVIDER_REMOTE, weatherProviderId).apply();
    }

    /** True when the app was installed fresh and not yet updated. */
    public static boolean isFirstInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return true;
        }
    }

    /** Unit ids 1..5: km/h, mph, m/s, knots, Beaufort. */
    public static String getWindDistanceTextByUnitId(int unitId) {
        return WIND_UNITS[unitIndex(unitId)];
    }

    /** Unit ids 1..5: mb, inHg, mmHg, kPa, hPa. */
    public static String getPressureTextByUnitId(int unitId) {
        return PRESSURE_UNITS[unitIndex(unitId)];
    }

    private static int unitIndex(int unitId) {
        return (unitId < 1 || unitId > 5) ? 0 : unitId - 1;
    }

    /** Wind speed given in km/h, in the unit of unitId; 0 for text that is not a number. */
    public static float getWindSpeedValueInFloat(String kmph, int unitId) {
        if (!isNumeric(kmph))
            return 0;
        float value = Float.parseFloat(kmph);
        switch (unitIndex(unitId)) {
            case 1: return value * 0.621371f;
            case 2: return value / 3.6f;
            case 3: return value * 0.539957f;
            case 4: return (float) Math.round(Math.cbrt(Math.pow(value / 3.6 / 0.836, 2)));
            default: return value;
        }
    }

    /** Pressure given in mb, in the unit of unitId; 0 for text that is not a number. */
    public static float getPressureValueInFloat(String mb, int unitId) {
        if (!isNumeric(mb))
            return 0;
        float value = Float.parseFloat(mb);
        switch (unitIndex(unitId)) {
            case 1: return value * 0.02953f;
            case 2: return value * 0.750062f;
            case 3: return value / 10f;
            default: return value;
        }
    }

    public static boolean isNumeric(String s) {
        if (s == null)
            return false;
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
