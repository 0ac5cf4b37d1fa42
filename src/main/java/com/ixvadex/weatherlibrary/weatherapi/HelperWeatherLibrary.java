/*
 * Keeps saved places and their widget bindings in the library's SharedPreferences as Gson JSON,
 * with a static in-memory map in front that getPrefs empties whenever Android returns a different
 * preferences object. Reads check the cache, then storage, and set the selected flag from the
 * app's own preferences before returning; writes update the cache, then persist. Removing a widget
 * id unbinds it and deletes the place once no id refers to it. For city-list ids it also moves the
 * later slots and the selected id up by one. The class also builds a placeholder forecast, loads
 * SVGs with a colour swap and keeps the notification status.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Stores the saved places with their weather. Each place is kept under its geoCellId, in a memory
 * cache and in the library's SharedPreferences; every write updates the cache the next read uses.
 * A widget id maps to a geoCellId: negative ids -1..-n are the app's city list in order (kept
 * contiguous on removal), positive ids are home-screen widgets.
 */
public class HelperWeatherLibrary {

    /**
     * Each stored key is one of these prefixes plus a geoCellId, a widget id or a slot, for
     * example "appwidgetid_-2" for the second city.
     */
    private static final String KEY_WEATHER = "geocellweather_";
    private static final String KEY_WIDGET = "appwidgetid_";
    private static final String KEY_GEOPOINT = "geopoint_";
    private static final String KEY_NOTIFICATION_STATUS = "notification_status";
    /** The app's selected city id, in the app's own preferences. */
    private static final String KEY_SELECTED_WEATHER_ID = "selected_weather_id";

    /**
     * Holds one shared instance per geoCellId. Single gets and puts rely on ConcurrentHashMap,
     * while getPrefs and the removal take its monitor for steps that span several calls.
     */
    private static final Map<String, GeoCellWeather> cache = new ConcurrentHashMap<String, GeoCellWeather>();
    /**
     * The preferences object the cache belongs to, compared by identity in getPrefs.
     */
    private static SharedPreferences cachePrefs;
    private static final Gson gson = new Gson();

    /**
     * Every access passes through here first, so a cache left from older storage is dropped before
     * it can be read or filled.
     */
    static SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.getSharedPrefsName(), Context.MODE_PRIVATE);
        synchronized (cache) {
            // A new preferences object means new storage (another process start or test run).
            if (prefs != cachePrefs) {
                cache.clear();
                cachePrefs = prefs;
            }
        }
        return prefs;
    }

    /**
     * Null means the id is unbound; the slot loops also use this to find the end of the city list.
     */
    static String getGeoCellIdByAppWidgetId(Context context, int appWidgetId) {
        return getPrefs(context).getString(KEY_WIDGET + appWidgetId, null);
    }

    /**
     * The default is -1, so with no stored selection the place bound to the first city slot counts
     * as selected. This replaces any selected flag the object already carried.
     */
    private static void markSelected(Context context, GeoCellWeather geoCellWeather) {
        int selectedWeatherId = context.getSharedPreferences(com.ixvadex.weather.clock.library.Constants.SHARED_PREFS_NAME,
                Context.MODE_PRIVATE).getInt(KEY_SELECTED_WEATHER_ID, -1);
        geoCellWeather.setSelectedWeather(geoCellWeather.getListAppWidgetIds().contains(selectedWeatherId));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Treated as no network, the same as having no active or connected network.
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        // Either provider being on is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Returns the cached instance itself, so callers share and change one object per place. Null
     * for a null id, a missing entry or JSON Gson can't parse; a failed parse is not cached, so
     * the next call tries storage again.
     */
    public GeoCellWeather readGeoCellWeatherFromMemory(Context context, String geoCellId) {
        if (geoCellId == null)
            return null;
        // Called before cache.get so that a cache from older storage is cleared first.
        SharedPreferences prefs = getPrefs(context);
        GeoCellWeather geoCellWeather = cache.get(geoCellId);
        if (geoCellWeather == null) {
            geoCellWeather = fromJson(prefs.getString(KEY_WEATHER + geoCellId, null));
            if (geoCellWeather == null)
                return null;
            cache.put(geoCellId, geoCellWeather);
        }
        markSelected(context, geoCellWeather);
        return geoCellWeather;
    }

    public GeoCellWeather readGeoCellWeatherWithWidgetIdFromMemory(Context context, int appWidgetId) {
        return readGeoCellWeatherFromMemory(context, getGeoCellIdByAppWidgetId(context, appWidgetId));
    }

    /**
     * Bypasses the cache and does not fill it: each call parses a new copy from storage that no
     * one else shares.
     */
    public GeoCellWeather readGeoCellWeatherWithWidgetIdFromSharedPreferences(Context context, int appWidgetId) {
        String geoCellId = getGeoCellIdByAppWidgetId(context, appWidgetId);
        if (geoCellId == null)
            return null;
        GeoCellWeather geoCellWeather = fromJson(getPrefs(context).getString(KEY_WEATHER + geoCellId, null));
        if (geoCellWeather != null)
            markSelected(context, geoCellWeather);
        return geoCellWeather;
    }

    /**
     * Gson reports malformed JSON with unchecked exceptions; these become null, the same as a
     * missing entry.
     */
    private static GeoCellWeather fromJson(String json) {
        if (json == null)
            return null;
        try {
            return gson.fromJson(json, GeoCellWeather.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Updates the cache only. The change is lost at the next cache clear or process start unless
     * writeGeoCellWeatherIntoSharedPreferences follows.
     */
    public void writeGeoCellWeatherIntoMemory(Context context, GeoCellWeather geoCellWeather) {
        if (geoCellWeather == null || geoCellWeather.getGeoCellId() == null)
            return;
        // The result is unused; the call clears an outdated cache first, so the put below lands in
        // the current one.
        getPrefs(context);
        markSelected(context, geoCellWeather);
        cache.put(geoCellWeather.getGeoCellId(), geoCellWeather);
    }

    /** Persists the place and makes it the cached one. */
    public void writeGeoCellWeatherIntoSharedPreferences(Context context, GeoCellWeather geoCellWeather) {
        if (geoCellWeather == null || geoCellWeather.getGeoCellId() == null)
            return;
        String geoCellId = geoCellWeather.getGeoCellId();
        SharedPreferences prefs = getPrefs(context);
        // Another object of the same place may hold widget ids that still map to it: keep them.
        GeoCellWeather stored = cache.get(geoCellId);
        if (stored != null && stored != geoCellWeather) {
            // Iterates over a copy of A's ids while B's list is being extended.
            for (Integer appWidgetId : new ArrayList<Integer>(stored.getListAppWidgetIds())) {
                if (!geoCellWeather.getListAppWidgetIds().contains(appWidgetId)
                        && geoCellId.equals(getGeoCellIdByAppWidgetId(context, appWidgetId)))
                    geoCellWeather.getListAppWidgetIds().add(appWidgetId);
            }
        }
        markSelected(context, geoCellWeather);
        // The cache is updated first, then apply() writes to disk in the background; reads in this
        // process see the new value at once through the cache.
        cache.put(geoCellId, geoCellWeather);
        prefs.edit().putString(KEY_WEATHER + geoCellId, gson.toJson(geoCellWeather)).apply();
    }

    public void setGeoCellIdToAppWidgetId(Context context, int appWidgetId, String geoCellId) {
        // Sets only the id-to-place mapping. The place's own id list is changed by
        // addAppWidgetIdToGeoCellWeather and saved by a write.
        getPrefs(context).edit().putString(KEY_WIDGET + appWidgetId, geoCellId).apply();
    }

    public static void addAppWidgetIdToGeoCellWeather(GeoCellWeather geoCellWeather, int appWidgetId) {
        // Keeps the list free of duplicates. Only the object changes; nothing is saved.
        if (!geoCellWeather.getListAppWidgetIds().contains(appWidgetId))
            geoCellWeather.getListAppWidgetIds().add(appWidgetId);
    }

    /**
     * Drops the id's mapping and takes the id out of its place, which is deleted when no id is
     * left. A negative id is a slot of the app's city list: the slots after it move up one, and the
     * selected id follows its city.
     */
    public void removeAppWidgetIdFromEveryWhere(Context context, int appWidgetId) {
        // Holds the cache monitor for the whole sequence, which also blocks getPrefs in other
        // threads, so two removals can't interleave their slot moves.
        synchronized (cache) {
            SharedPreferences prefs = getPrefs(context);
            String geoCellId = getGeoCellIdByAppWidgetId(context, appWidgetId);
            // The mapping goes first. For an unbound id, geoCellId is null, the read below returns
            // null and the place update is skipped.
            prefs.edit().remove(KEY_WIDGET + appWidgetId).apply();
            GeoCellWeather geoCellWeather = readGeoCellWeatherFromMemory(context, geoCellId);
            if (geoCellWeather != null) {
                geoCellWeather.getListAppWidgetIds().remove(Integer.valueOf(appWidgetId));
                // With its last id gone, the place is dropped from both the cache and storage.
                if (geoCellWeather.getListAppWidgetIds().isEmpty()) {
                    cache.remove(geoCellId);
                    prefs.edit().remove(KEY_WEATHER + geoCellId).apply();
                } else {
                    // Otherwise the shortened id list is saved, keeping the place.
                    writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
                }
            }
            // Positive ids are widgets and leave no gap in the city list to close.
            if (appWidgetId >= 0)
                return;

            // Example: slots -1 to -4 with -2 removed. Slot -3 moves to -2, then -4 to -3, and the
            // loop stops at the unbound -5. Each moved place's id list is rewritten to match its
            // new slot.
            for (int id = appWidgetId - 1; ; id--) {
                String movedGeoCellId = getGeoCellIdByAppWidgetId(context, id);
                if (movedGeoCellId == null)
                    break;
                // A single edit removes the old key and sets the new one together.
                prefs.edit().remove(KEY_WIDGET + id).putString(KEY_WIDGET + (id + 1), movedGeoCellId).apply();
                GeoCellWeather moved = readGeoCellWeatherFromMemory(context, movedGeoCellId);
                if (moved != null) {
                    moved.getListAppWidgetIds().remove(Integer.valueOf(id));
                    addAppWidgetIdToGeoCellWeather(moved, id + 1);
                    writeGeoCellWeatherIntoSharedPreferences(context, moved);
                }
            }

            SharedPreferences appPrefs = context.getSharedPreferences(
                    com.ixvadex.weather.clock.library.Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            int selectedWeatherId = appPrefs.getInt(KEY_SELECTED_WEATHER_ID, -1);
            // A selected -4 becomes -3 so it follows its city. If the selected slot itself was
            // removed and a city moved into it, the id stays and now points at that next city. If
            // the removed slot was the last one and below -1, the id steps up to the slot above. A
            // selected -1 never changes here.
            if (selectedWeatherId < appWidgetId
                    || (selectedWeatherId == appWidgetId && selectedWeatherId < -1
                    && getGeoCellIdByAppWidgetId(context, selectedWeatherId) == null)) {
                appPrefs.edit().putInt(KEY_SELECTED_WEATHER_ID, selectedWeatherId + 1).apply();
            }
        }
    }

    /** A place saved by older versions under a slot id; null when there is none. */
    public GeoPoint readGeoPointFromSharedPreferences(Context context, int slot) {
        // Null when the slot has no entry or its JSON can't be parsed.
        String json = getPrefs(context).getString(KEY_GEOPOINT + slot, null);
        if (json == null)
            return null;
        try {
            return gson.fromJson(json, GeoPoint.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void removeGeoPointFromSharedPreferences(Context context, int slot) {
        getPrefs(context).edit().remove(KEY_GEOPOINT + slot).apply();
    }

    /**
     * Fills a place that has no weather yet with empty-icon data ("-998"), so that everything that
     * draws it finds current conditions, 10 days with sunrise/sunset, 25 hourly and 8 3-hourly slots.
     */
    public static GeoCellWeather getDummyGeoCellWeather(Context context, GeoCellWeather geoCellWeather) {
        String emptyCode = "-998";
        // Each part is filled only when it is missing, so existing weather is never overwritten.
        if (geoCellWeather.getCurrent() == null) {
            CurrentCondition current = new CurrentCondition();
            current.setCondition(emptyCode);
            current.setTempatureCelcius("0");
            current.setTempatureFahrenheit("32");
            current.setWindSpeedKm("0");
            current.setHumidity("0");
            current.setPressure("0");
            current.setIconFontId("z");
            current.setIconFontNightId("z");
            geoCellWeather.setCurrent(current);
        }
        if (geoCellWeather.getDays() == null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Dates start today in the device's time zone and advance one calendar day per entry.
            Calendar calendar = Calendar.getInstance();
            Day[] days = new Day[10];
            for (int i = 0; i < days.length; i++) {
                Day day = new Day();
                day.setDate(dateFormat.format(calendar.getTime()));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                day.setSunrise("06:00");
                day.setSunset("06:00");
                day.setCondition(emptyCode);
                day.setMaxTempC("0");
                day.setMaxTempF("32");
                day.setMinTempC("0");
                day.setMinTempF("32");
                Hourly[] hourly24 = new Hourly[25];
                for (int h = 0; h < hourly24.length; h++)
                    hourly24[h] = getDummyHourly(emptyCode, h == 0 ? 12 : h - 1);
                Hourly[] hourly = new Hourly[8];
                // Takes every third entry starting at index 1: k=0 gives index 1 (hour 0), k=1
                // gives index 4 (hour 3), k=7 gives index 22 (hour 21).
                for (int k = 0; k < hourly.length; k++)
                    hourly[k] = hourly24[3 * k + 1];
                day.setHourly24(hourly24);
                day.setHourly(hourly);
                days[i] = day;
            }
            geoCellWeather.setDays(days);
        }
        return geoCellWeather;
    }

    private static Hourly getDummyHourly(String code, int hour) {
        Hourly hourly = new Hourly();
        // The hour times 100, as text: 9 gives "900", 0 gives "0".
        hourly.setTime("" + hour * 100);
        hourly.setTemperatureC("0");
        hourly.setTemperatureF("32");
        hourly.setPressure("0");
        hourly.setPrecip("0");
        hourly.setWindspeedKmph("0");
        hourly.setHumidity("0");
        hourly.setWeatherCondition(code);
        return hourly;
    }

    /** Moves a place to new coordinates, stores it and returns it. */
    public static GeoCellWeather updateGeoCellWeatherLocation(Context context, GeoCellWeather geoCellWeather, double latitude, double longitude) {
        geoCellWeather.setLatitude(latitude);
        geoCellWeather.setLongitude(longitude);
        // Only geoCell follows the new coordinates; geoCellId stays, so the place keeps its
        // storage key and widget bindings.
        geoCellWeather.setGeoCell(GeocellGenerator.compute(latitude, longitude));
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        return geoCellWeather;
    }

    /** 0 off, 1 dismissable, 2 always shown. */
    public static int getNotificationStatus(Context context) {
        // Reads as 0 when it was never set.
        return getPrefs(context).getInt(KEY_NOTIFICATION_STATUS, 0);
    }

    public static void setNotificationStatus(Context context, int notificationStatus) {
        getPrefs(context).edit().putInt(KEY_NOTIFICATION_STATUS, notificationStatus).apply();
    }

    public static float getInchesFromMM(float mm) {
        return HelperWidgetDesignCommonLibrary.getInchesFromMM(mm);
    }

    /**
     * Reads a raw SVG (plain or gzipped) and draws it into a PictureDrawable, with the colour
     * searchColor replaced by replaceColor (both 0: no replacement).
     */
    public static PictureDrawable getSvgPictureDrawable(Resources resources, int rawId, int searchColor, int replaceColor) {
        // Any failure, such as a missing resource, bad gzip data or SVG that can't be parsed,
        // gives an empty drawable instead of an exception.
        try {
            InputStream inputStream = resources.openRawResource(rawId);
            try {
                byte[] bytes = readAll(inputStream);
                // 0x1f 0x8b is the gzip header; any other content is read as plain SVG text.
                if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b)
                    bytes = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(bytes)));
                String svgText = new String(bytes, "UTF-8");
                if (searchColor != replaceColor) {
                    // Alpha is dropped and the colour is written as six hex digits: 0xFF1A2B3C
                    // gives "#1A2B3C".
                    String search = String.format("#%06X", searchColor & 0xffffff);
                    String replace = String.format("#%06X", replaceColor & 0xffffff);
                    // Case-insensitive, so "#1a2b3c" in the file also matches; equal colours,
                    // including both 0, skip this step.
                    svgText = svgText.replaceAll("(?i)" + search, replace);
                }
                return new PictureDrawable(SVG.getFromString(svgText).renderToPicture());
            } finally {
                // Closes the raw stream even when reading or parsing throws.
                inputStream.close();
            }
        } catch (Exception e) {
            return new PictureDrawable(new Picture());
        }
    }

    private static byte[] readAll(InputStream inputStream) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies the stream in 4 KB chunks until read reports its end.
        while ((n = inputStream.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
