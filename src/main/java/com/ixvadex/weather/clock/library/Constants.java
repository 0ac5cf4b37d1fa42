/*
 * Holds the fixed build switches of this variant together with the persisted settings. Each getter
 * or setter reads or writes one key: the app's own settings go to a private preferences file and
 * the live wallpaper settings to the default preferences. Setters use apply, so a read right after
 * a write sees the new value while the disk write happens in the background. Action strings and
 * the URI scheme are built from the package name, so each installed variant gets its own.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;

import java.util.Locale;

/**
 * Build switches of this variant (Unity weather, one-page main screen), preference keys with their
 * getters and setters, broadcast actions, product ids and units.
 */
public class Constants {

    public static final String LOG_TAG = "WeatherClock";
    /**
     * Private preferences file that holds every setting except the live wallpaper ones.
     */
    public static final String SHARED_PREFS_NAME = "weather_clock_library_prefs";

    public static final String WIDGET_CLICK_ACTION_OPEN_APPLICATION = "open_application";

    public static final int SENSOR_TYPE_TEMPERATURE = 1;
    public static final int SENSOR_TYPE_HUMIDITY = 2;

    /**
     * Weather older than this many minutes is refetched while the main screen is open.
     */
    public static int refreshMinuteForMainActivity = 30;

    // Must equal the version code hard-coded in ActivityMainAbstract's update checks.
    private static final int APP_VERSION_CODE = 452100001;

    /**
     * These key strings identify values already stored on devices, so changing one makes its
     * getter fall back to the default.
     */
    private static final String KEY_BUY_PRO_PURCHASED = "isBuyProPurchased";
    private static final String KEY_SUBSCRIPTION_PURCHASED = "isSubscriptionPurchased";
    private static final String KEY_CONSENT_GDPR_TAKEN = "isConsentGDPRTaken";
    private static final String KEY_PERSONALIZED_ADS_ALLOWED = "isPersonalizedAdsAllowed";
    private static final String KEY_USE_METRIC = "is_use_metric_enabled";
    private static final String KEY_UNIT_WIND_SPEED = "idUnitWindSpeed";
    private static final String KEY_UNIT_PRESSURE = "idUnitPressure";
    private static final String KEY_SOUND_ON_APP = "isSoundOnApp";
    // The live wallpaper settings are read by the Unity wallpaper from the default preferences.
    private static final String KEY_SOUND_ON_LWP = "isSoundOnLWP";
    private static final String KEY_USE_SELECTED_CITY_LWP = "isUseSelectedCityLWP";
    private static final String KEY_PRECIP_TYPE_LWP = "precipTypeLWP";
    private static final String KEY_WIND_TYPE_LWP = "windTypeLWP";
    private static final String KEY_CLOUD_TYPE_LWP = "cloudTypeLWP";

    // Variant switches

    public static int getApplicationWeatherClockId() {
        // FragmentBigIconZip branches on ids 2 and 4; with 6 it falls through to the Unity-weather
        // colouring, because isApplicationUnityWeather is true.
        return 6;
    }

    /**
     * Each switch returns a constant, so every check on it takes the same branch throughout this
     * build.
     */
    public static boolean isApplicationUnityWeather() {
        return true;
    }

    public static boolean isApplicationOnePage() {
        return true;
    }

    public static boolean isApplicationNeonStyle() {
        return false;
    }

    public static boolean isApplicationAlarmClock() {
        return false;
    }

    public static boolean isApplicationBattery() {
        return false;
    }

    public static boolean isApplicationHuaweiNewApps() {
        return false;
    }

    public static boolean isApplicationWeatherClock() {
        return false;
    }

    public static boolean isWeatherAlarmApp() {
        return false;
    }

    public static boolean isHuaweiBuild() {
        return false;
    }

    public static boolean isWeatherApp() {
        return true;
    }

    public static boolean isApplicationContainsWeather() {
        return true;
    }

    public static boolean isApplicationContainsWind() {
        return true;
    }

    public static boolean isApplicationContainsPressure() {
        return true;
    }

    public static boolean isApplicationWithTemperature() {
        return true;
    }

    public static boolean isApplicationSubscriptionEnabled() {
        return true;
    }

    /**
     * Android 8.0 is API level 26; the check uses the running device's level, not the build
     * target.
     */
    public static boolean isOreoAndHigherApi26() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static int getAppVersionCode() {
        return APP_VERSION_CODE;
    }

    // Actions and URI scheme

    public static String getACTION_REFRESH(Context context) {
        // Prefixing with the package name makes each action unique to this app, so another variant
        // installed alongside uses different action strings.
        return context.getPackageName() + ".ACTION_REFRESH";
    }

    public static String getACTION_SERVICEMESSAGE(Context context) {
        return context.getPackageName() + ".ACTION_SERVICEMESSAGE";
    }

    public static String getACTION_WIDGET_CONTROL(Context context) {
        return context.getPackageName() + ".ACTION_WIDGET_CONTROL";
    }

    public static String getACTION_WIDGET_JOB_CLOCK_TICK(Context context) {
        return context.getPackageName() + ".ACTION_WIDGET_JOB_CLOCK_TICK";
    }

    public static String getACTION_ONEMINUTEBROADCAST(Context context) {
        return context.getPackageName() + ".ACTION_ONEMINUTEBROADCAST";
    }

    /**
     * Scheme of the widget control URIs; the widget receivers' manifest filters name it.
     */
    public static String getURI_SCHEME(Context context) {
        // Returned bare, without "://"; a widget control URI built on it has the package name as
        // its scheme.
        return context.getPackageName();
    }

    // Products

    public static String getApplicationSKU() {
        return "remove_ads_pro";
    }

    public static String getApplicationSubscriptionMonthlySKU(Context context) {
        return "subscription_monthly";
    }

    public static String getApplicationSubscriptionAnnuallySKU(Context context) {
        return "subscription_annually";
    }

    // Purchases: ads are removed only by a stored purchase flag.

    public static boolean isAdsRemoved(Context context) {
        // True if either stored flag is true; for example, pro not bought with the subscription
        // flag true still gives true. Both flags default to false, so on a fresh install ads count
        // as not removed.
        return isBuyProPurchased(context) || getPrefs(context).getBoolean(KEY_SUBSCRIPTION_PURCHASED, false);
    }

    public static boolean isBuyProPurchased(Context context) {
        return getPrefs(context).getBoolean(KEY_BUY_PRO_PURCHASED, false);
    }

    public static void setBuyProPurchased(Context context, boolean value) {
        // Setting this to false alone leaves isAdsRemoved true while the subscription flag is
        // still true.
        getPrefs(context).edit().putBoolean(KEY_BUY_PRO_PURCHASED, value).apply();
    }

    public static void setSubscriptionPurchased(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(KEY_SUBSCRIPTION_PURCHASED, value).apply();
    }

    // Consent

    public static boolean isConsentGDPRTaken(Context context) {
        // Defaults to false, so consent counts as not taken until it is set.
        return getPrefs(context).getBoolean(KEY_CONSENT_GDPR_TAKEN, false);
    }

    public static void setConsentGDPRTaken(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(KEY_CONSENT_GDPR_TAKEN, value).apply();
    }

    public static boolean isPersonalizedAdsAllowed(Context context) {
        // Unlike consent, this defaults to true: personalised ads count as allowed until set to
        // false.
        return getPrefs(context).getBoolean(KEY_PERSONALIZED_ADS_ALLOWED, true);
    }

    public static void setPersonalizedAdsAllowed(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(KEY_PERSONALIZED_ADS_ALLOWED, value).apply();
    }

    // Units

    /**
     * Until the user chooses, Fahrenheit is used in the countries that use it and Celsius
     * elsewhere.
     */
    public static boolean isUseMetricEnabled(Context context) {
        // Until a value is stored, the default is recomputed from the device locale on each call:
        // country US gives false (Fahrenheit), DE gives true. An empty country, as in a
        // language-only locale, counts as metric.
        String country = Locale.getDefault().getCountry();
        boolean isMetricDefault = !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
        return getPrefs(context).getBoolean(KEY_USE_METRIC, isMetricDefault);
    }

    public static void setUseMetricEnabled(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(KEY_USE_METRIC, value).apply();
    }

    public static int getIdUnitWindSpeed(Context context) {
        // Unit id 1 until the user chooses; the id is passed on to the widget design library for
        // drawing.
        return getPrefs(context).getInt(KEY_UNIT_WIND_SPEED, 1);
    }

    public static void setIdUnitWindSpeed(Context context, int unitId) {
        getPrefs(context).edit().putInt(KEY_UNIT_WIND_SPEED, unitId).apply();
    }

    public static int getIdUnitPressure(Context context) {
        // Also defaults to unit id 1, independently of the wind speed unit.
        return getPrefs(context).getInt(KEY_UNIT_PRESSURE, 1);
    }

    public static void setIdUnitPressure(Context context, int unitId) {
        getPrefs(context).edit().putInt(KEY_UNIT_PRESSURE, unitId).apply();
    }

    /**
     * Distances (precipitation) follow the chosen wind speed unit.
     */
    public static boolean isUnitMetricDistanceByUnitId(Context context) {
        return HelperWidgetDesignCommonLibrary.isUnitMetricDistanceByUnitId(getIdUnitWindSpeed(context));
    }

    // Sound

    public static boolean isSoundOnApp(Context context) {
        // Defaults to true, so sound is on until it is turned off.
        return getPrefs(context).getBoolean(KEY_SOUND_ON_APP, true);
    }

    public static void setSoundOnApp(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(KEY_SOUND_ON_APP, value).apply();
    }

    // Live wallpaper

    public static boolean isSoundOnLWP(Context context) {
        // Defaults to false, unlike the in-app sound, which defaults to true.
        return getDefaultPrefs(context).getBoolean(KEY_SOUND_ON_LWP, false);
    }

    public static void setSoundOnLWP(Context context, boolean value) {
        getDefaultPrefs(context).edit().putBoolean(KEY_SOUND_ON_LWP, value).apply();
    }

    public static boolean isUseSelectedCityLWP(Context context) {
        return getDefaultPrefs(context).getBoolean(KEY_USE_SELECTED_CITY_LWP, true);
    }

    public static void setUseSelectedCityLWP(Context context, boolean value) {
        getDefaultPrefs(context).edit().putBoolean(KEY_USE_SELECTED_CITY_LWP, value).apply();
    }

    /**
     * 0 none, 1 rain, 2 snow.
     */
    public static int getPrecipTypeLWP(Context context) {
        // Values outside 0..2 are stored and returned as given; nothing here checks the range.
        return getDefaultPrefs(context).getInt(KEY_PRECIP_TYPE_LWP, 0);
    }

    public static void setPrecipTypeLWP(Context context, int type) {
        getDefaultPrefs(context).edit().putInt(KEY_PRECIP_TYPE_LWP, type).apply();
    }

    /**
     * 0 low, 1 medium, 2 high.
     */
    public static int getWindTypeLWP(Context context) {
        // Wind, precipitation and clouds all default to 0, so a fresh install starts with the 0
        // value of each.
        return getDefaultPrefs(context).getInt(KEY_WIND_TYPE_LWP, 0);
    }

    public static void setWindTypeLWP(Context context, int type) {
        getDefaultPrefs(context).edit().putInt(KEY_WIND_TYPE_LWP, type).apply();
    }

    /**
     * 0 none, 1 light, 2 medium.
     */
    public static int getCloudTypeLWP(Context context) {
        return getDefaultPrefs(context).getInt(KEY_CLOUD_TYPE_LWP, 0);
    }

    public static void setCloudTypeLWP(Context context, int type) {
        getDefaultPrefs(context).edit().putInt(KEY_CLOUD_TYPE_LWP, type).apply();
    }

    /**
     * Opened by name on each call; the platform caches the instance per name, so repeated calls
     * are cheap.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getDefaultPrefs(Context context) {
        // The application context gives the same file whichever activity or service makes the
        // call.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
