/*
 * Runs one forecast fetch for a place. The constructor reads the provider setting and the geocell
 * on the calling thread. A shared daemon thread pool then looks up the location name when needed,
 * downloads the JSON and parses it into current conditions and days. The outcome is posted to the
 * main looper, and only there is the GeoCellWeather changed and the listener called. On failure,
 * the fetching flag is cleared on the passed place and on the in-memory copy with the same id.
 * Static helpers at the end judge staleness against the refresh interval kept in Constants.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvadex.geocoderlibrary.GeoCoderIxvaDex;
import com.ixvadex.geocoderlibrary.WeatherJsonToObject;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches the forecast of one place from the weather service (World Weather Online premium v1
 * JSON, which serves every provider id) and hands the updated place to the listener on the main
 * thread. The constructor starts the work.
 */
public class FetchWeatherTask
{
    private static final String LOG_TAG = "Weather_Library";

    /**
     * A cached pool creates threads on demand and reuses idle ones, so fetches for several places
     * run in parallel. Daemon threads do not keep the VM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "FetchWeatherTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * remote: true for widgets, the notification and the wallpaper, which use the remote provider
     * setting; false for the app's screens.
     */
    public FetchWeatherTask(final Context context, final TaskFinishedListener taskFinishedListener,
                            final GeoCellWeather geoCellWeather, int appVersionCode, boolean remote)
    {
        // Bound to the main looper rather than the caller's thread, so results arrive on the main
        // thread whichever thread constructs the task.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Read before the work starts. The id stored with the result is this one, even if the
        // setting changes during the fetch.
        final int weatherProviderId = remote ? Constants.getWeatherProviderIdForRemote(context)
                : Constants.getWeatherProviderIdActivity(context);
        final double latitude = geoCellWeather.getLatitude();
        final double longitude = geoCellWeather.getLongitude();
        // A place without a geocell gets one computed from its coordinates; it is saved on the
        // place only on success.
        final String geoCell = geoCellWeather.getGeoCell() != null ? geoCellWeather.getGeoCell()
                : GeocellGenerator.compute(latitude, longitude);
        // The name is looked up again when it is missing or was found for another cell.
        final boolean isLocationNameNeeded = geoCellWeather.getLocationName() == null
                || !geoCell.equals(geoCellWeather.getGeoCellForLocationName());

        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                String locationName = null;
                if (isLocationNameNeeded)
                {
                    try
                    {
                        // A RuntimeException from the geocoder only leaves the name null. The
                        // place then keeps its old name and the forecast still goes ahead.
                        locationName = new GeoCoderIxvaDex(context, null).getCurrentLocationName(context, latitude, longitude);
                    }
                    catch (RuntimeException e)
                    {
                        Log.e(LOG_TAG, "FetchWeatherTask location name " + e);
                    }
                }

                Forecast forecast = null;
                String errorMessage = null;
                try
                {
                    // Asks for 10 days with tp=1, so each day's hourly array holds 1-hour steps,
                    // which the 24-slot indexing in parse expects.
                    String json = WeatherJsonToObject.getStringFromUrl(WeatherJsonToObject.getBaseUrl()
                            + "weather.ashx?q=" + latitude + "," + longitude
                            + "&format=json&num_of_days=10&tp=1&showlocaltime=yes");
                    // Any exception from the download or the parse, including malformed JSON or a
                    // missing key, ends in the error path below.
                    forecast = parse(context, json);
                }
                catch (Exception e)
                {
                    // Prefers the message, which for an error answer is the service's own msg
                    // text, over the exception's class text.
                    errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                    Log.e(LOG_TAG, "FetchWeatherTask " + errorMessage);
                }

                final Forecast result = forecast;
                final String name = locationName;
                final String error = errorMessage;
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (result == null)
                        {
                            // Stops every "fetching" display of this place.
                            geoCellWeather.setFetching(false);
                            // The place kept in memory under the same id also gets its flag
                            // cleared, in case it is a different object from the one passed in; it
                            // is null when the place is not stored.
                            GeoCellWeather stored = new HelperWeatherLibrary().readGeoCellWeatherFromMemory(context, geoCellWeather.getGeoCellId());
                            if (stored != null)
                                stored.setFetching(false);
                            taskFinishedListener.taskFinishedWithError(error);
                            return;
                        }
                        // The name and the cell it was found for are set together, so the next
                        // task's isLocationNameNeeded test compares against the matching cell.
                        if (name != null)
                        {
                            geoCellWeather.setLocationName(name);
                            geoCellWeather.setGeoCellForLocationName(geoCell);
                        }
                        geoCellWeather.setGeoCell(geoCell);
                        geoCellWeather.setCurrent(result.current);
                        geoCellWeather.setDays(result.days);
                        // A missing or empty offset keeps the place's previous offset.
                        if (result.timeZoneOffset != null && result.timeZoneOffset.length() > 0)
                            geoCellWeather.setTimeZoneOffset(result.timeZoneOffset);
                        // Stamped on arrival on the main thread; every expiry helper below
                        // measures from this time.
                        geoCellWeather.setFetchTime(System.currentTimeMillis());
                        geoCellWeather.setWeatherProviderId(weatherProviderId);
                        // Success clears the down-provider, fetching and manual-refresh flags
                        // before the listener runs, so the listener sees a settled place.
                        geoCellWeather.setDownWeatherProviderForMain(false);
                        geoCellWeather.setFetching(false);
                        geoCellWeather.setRefreshRequestedManually(false);
                        taskFinishedListener.taskFinished(geoCellWeather);
                    }
                });
            }
        });
    }

    private static class Forecast
    {
        CurrentCondition current;
        Day[] days;
        String timeZoneOffset;
    }

    /** Reads the service's JSON; throws with the service's message on an error answer. */
    static Forecast parse(Context context, String json) throws Exception
    {
        // Gson returns null for an absent "data" key, which the next check catches; a root that is
        // not an object throws instead.
        JsonObject data = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data");
        if (data == null)
            throw new Exception("No weather data");
        if (data.has("error"))
            throw new Exception(text(first(data, "error"), "msg"));

        Forecast forecast = new Forecast();
        if (data.has("time_zone"))
            forecast.timeZoneOffset = text(first(data, "time_zone"), "utcOffset");

        // current_condition is required: a missing array causes a NullPointerException, which the
        // caller's catch turns into an error.
        JsonObject observed = first(data, "current_condition");
        CurrentCondition current = new CurrentCondition();
        current.setCondition(text(observed, "weatherCode"));
        current.setTempatureCelcius(text(observed, "temp_C"));
        current.setTempatureFahrenheit(text(observed, "temp_F"));
        current.setFeelsLikeC(text(observed, "FeelsLikeC"));
        current.setFeelsLikeF(text(observed, "FeelsLikeF"));
        current.setWindSpeedKm(text(observed, "windspeedKmph"));
        current.setWindSpeedMiles(text(observed, "windspeedMiles"));
        current.setWindDirection(text(observed, "winddir16Point"));
        current.setHumidity(text(observed, "humidity"));
        current.setPressure(text(observed, "pressure"));
        current.setPrecipMM(text(observed, "precipMM"));
        current.setVisibility(text(observed, "visibility"));
        current.setUvIndex(text(observed, "uvIndex"));
        current.setCloudCover(text(observed, "cloudcover"));
        // The service gives only a clock time, such as "07:15 AM", so the full moment is rebuilt
        // from today's UTC date.
        current.setObservationTime(getObservationTime(text(observed, "observation_time")));
        WeatherIconObject weatherIconObject = HelperWWO.getWeatherIconObject(context, current.getCondition());
        current.setIconFontId(weatherIconObject.getIconFontDayId());
        current.setIconFontNightId(weatherIconObject.getIconFontNightId());
        forecast.current = current;

        // The number of days follows the service's array, not the 10 days requested.
        JsonArray weather = data.getAsJsonArray("weather");
        forecast.days = new Day[weather.size()];
        for (int i = 0; i < weather.size(); i++)
        {
            JsonObject dayJson = weather.get(i).getAsJsonObject();
            Day day = new Day();
            day.setDate(text(dayJson, "date"));
            day.setMaxTempC(text(dayJson, "maxtempC"));
            day.setMaxTempF(text(dayJson, "maxtempF"));
            day.setMinTempC(text(dayJson, "mintempC"));
            day.setMinTempF(text(dayJson, "mintempF"));
            day.setUvIndex(text(dayJson, "uvIndex"));
            JsonObject astronomy = first(dayJson, "astronomy");
            // "06:45 PM" is kept as "06:45": the screens add the 12 hours of the afternoon.
            day.setSunrise(text(astronomy, "sunrise").split(" ")[0]);
            day.setSunset(text(astronomy, "sunset").split(" ")[0]);

            // hourly24[h + 1] is hour h; [0] repeats noon. hourly[k] is hour 3k.
            Hourly[] hourly24 = new Hourly[25];
            // Hourly times come as "0", "100" … "2300". For example, "1500" gives 1500 / 100 + 1 =
            // slot 16. An hour the service omits leaves its slot null.
            for (JsonElement element : dayJson.getAsJsonArray("hourly"))
            {
                Hourly hourly = getHourly(element.getAsJsonObject());
                hourly24[Integer.parseInt(hourly.getTime()) / 100 + 1] = hourly;
            }
            // Slot 13 is hour 12, so slot 0 repeats noon.
            hourly24[0] = hourly24[13];
            Hourly[] hourly = new Hourly[8];
            // Every third hour from midnight: k = 4 takes slot 13, which is hour 12.
            for (int k = 0; k < 8; k++)
                hourly[k] = hourly24[3 * k + 1];
            day.setHourly24(hourly24);
            day.setHourly(hourly);
            // The day's condition is its noon hour. If noon is missing, this throws and fails the
            // whole fetch.
            day.setCondition(hourly24[13].getWeatherCondition());
            forecast.days[i] = day;
        }
        return forecast;
    }

    /**
     * Copies one hourly JSON object; any missing key leaves that field null.
     */
    private static Hourly getHourly(JsonObject json)
    {
        Hourly hourly = new Hourly();
        hourly.setTime(text(json, "time"));
        hourly.setTemperatureC(text(json, "tempC"));
        hourly.setTemperatureF(text(json, "tempF"));
        hourly.setFeelsLikeC(text(json, "FeelsLikeC"));
        hourly.setFeelsLikeF(text(json, "FeelsLikeF"));
        hourly.setPressure(text(json, "pressure"));
        hourly.setPrecip(text(json, "precipMM"));
        hourly.setWindspeedKmph(text(json, "windspeedKmph"));
        hourly.setWindspeedMiles(text(json, "windspeedMiles"));
        hourly.setWindDirection(text(json, "winddir16Point"));
        hourly.setHumidity(text(json, "humidity"));
        hourly.setWeatherCondition(text(json, "weatherCode"));
        hourly.setChanceOfRain(text(json, "chanceofrain"));
        return hourly;
    }

    /** "07:15 AM" (UTC) as the latest such moment not after now, in epoch ms; now if unreadable. */
    private static long getObservationTime(String observationTime)
    {
        long now = System.currentTimeMillis();
        try
        {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // now - now % 86400000 is today's UTC midnight. Parsing "07:15 AM" in UTC gives
            // 26,100,000 ms, so the sum is today 07:15 UTC.
            long time = now - now % 86400000L + format.parse(observationTime).getTime();
            // A time more than a minute ahead must be from yesterday. For example, at 00:30 UTC,
            // "11:45 PM" becomes yesterday's 23:45.
            return time > now + 60000 ? time - 86400000L : time;
        }
        catch (Exception e)
        {
            return now;
        }
    }

    /**
     * Takes the first element of a named array; throws when the key is absent or the array is
     * empty.
     */
    private static JsonObject first(JsonObject json, String name)
    {
        return json.getAsJsonArray(name).get(0).getAsJsonObject();
    }

    private static String text(JsonObject json, String name)
    {
        // Null for an absent key or a JSON null. A nested object in that place throws.
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    // ---------------------------------------------------------------- expiry

    /** Minutes since the last fetch (huge when never fetched). */
    public static long getFetchedMinutesAgo(GeoCellWeather geoCellWeather)
    {
        // Integer division rounds down, so 59.9 minutes counts as 59.
        return (System.currentTimeMillis() - geoCellWeather.getFetchTime()) / 60000;
    }

    /** Older than the refresh interval set in the settings (key_preference_refresh_time, hours). */
    public static boolean isGeoCellWeatherExpired(Context context, GeoCellWeather geoCellWeather, boolean remote)
    {
        return isGeoCellWeatherExpired(context, geoCellWeather, getRefreshMinutes(context), remote);
    }

    public static boolean isGeoCellWeatherExpired(Context context, GeoCellWeather geoCellWeather, int minutes, boolean remote)
    {
        // A null place counts as expired, and reaching the interval already counts. With the
        // default of 60 minutes, a fetch 60 minutes old is expired.
        return geoCellWeather == null || getFetchedMinutesAgo(geoCellWeather) >= minutes;
    }

    /** The current conditions were observed more than minutes ago (or are missing). */
    public static boolean isGeoCellWeatherObservationTimeExpired(Context context, GeoCellWeather geoCellWeather, int minutes, boolean remote)
    {
        if (geoCellWeather == null || geoCellWeather.getCurrent() == null)
            return true;
        // Strictly greater, so data exactly minutes old is not yet expired. The long multiply
        // keeps large minute counts from overflowing int.
        return System.currentTimeMillis() - geoCellWeather.getCurrent().getObservationTime() > minutes * 60000L;
    }

    /** Fetched more than three refresh intervals ago; false when there is no place. */
    public static boolean isGeoCellWeatherExpiredAndTooOld(Context context, GeoCellWeather geoCellWeather)
    {
        // With a 1-hour interval, this is true from 180 minutes after the fetch.
        return geoCellWeather != null && getFetchedMinutesAgo(geoCellWeather) >= 3L * getRefreshMinutes(context);
    }

    private static int getRefreshMinutes(Context context)
    {
        // Hours to minutes, rounded: 0.5 gives 30, and the default 1 gives 60.
        return Math.round(Constants.getRefreshTimeHours(context) * 60);
    }
}
