/*
 * Tests FetchWeatherTask against a local WeatherServiceStub, whose base URL is set in a system
 * property before each test and cleared after it. Each fetch is started by the task's constructor
 * and waited on through Listener, which pumps the main looper until one callback arrives and
 * checks that callbacks run on that looper. The tests check what a fetch writes back into the
 * GeoCellWeather object it was given: flags, provider id, time zone, name, and a 10-day by
 * 25-entry hourly table. They also cover a failed fetch, an error answer, naming a my-location
 * place, and the expiry rules.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixvadex.stubs.weatherservice.WeatherServiceStub;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FetchWeatherTaskTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private WeatherServiceStub service;

    @Before
    public void startService() throws Exception
    {
        service = WeatherServiceStub.start(0);
        // Fetches read this property for their base URL, so it must be set before any task is
        // built.
        System.setProperty("weather.api.base.url", service.getBaseUrl());
    }

    @After
    public void stopService()
    {
        service.stop();
        // Cleared so later tests do not send requests to a service that has stopped.
        System.clearProperty("weather.api.base.url");
    }

    /** Collects the callback of one fetch. */
    static class Listener implements TaskFinishedListener
    {
        /**
         * Exactly one of result and error is set, depending on which callback ran. done is set by
         * either one.
         */
        GeoCellWeather result;
        String error;
        boolean done;

        @Override
        public void taskFinished(GeoCellWeather geoCellWeather)
        {
            // Callbacks must be delivered on the main looper. A callback from a worker thread
            // fails the test.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result = geoCellWeather;
            done = true;
        }

        @Override
        public void taskFinishedWithError(String errorMessage)
        {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            error = errorMessage;
            done = true;
        }

        Listener await() throws InterruptedException
        {
            // Up to 400 rounds of 50 ms, about 20 seconds. Each round idles the main looper,
            // because callbacks posted there run only when it is idled.
            for (int i = 0; i < 400 && !done; i++)
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Fails when neither callback arrived in time.
            assertTrue("no callback", done);
            return this;
        }
    }

    static GeoCellWeather place(String name, double latitude, double longitude)
    {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        // The geocell is computed once and used as id, cell and name cell, so all three agree as
        // they do for a searched city.
        String geoCell = GeocellGenerator.compute(latitude, longitude);
        geoCellWeather.setGeoCellId(geoCell);
        geoCellWeather.setGeoCell(geoCell);
        geoCellWeather.setGeoCellForLocationName(geoCell);
        geoCellWeather.setLocationName(name);
        geoCellWeather.setLatitude(latitude);
        geoCellWeather.setLongitude(longitude);
        return geoCellWeather;
    }

    private Listener fetch(GeoCellWeather geoCellWeather, boolean remote) throws InterruptedException
    {
        Listener listener = new Listener();
        // Building the task starts the fetch. remote decides which provider id is recorded (see
        // remoteFetchRecordsTheRemoteProvider).
        new FetchWeatherTask(context, listener, geoCellWeather, 1, remote);
        return listener.await();
    }

    @Test
    public void manualRefreshStoresWhatTheServiceAnswered() throws Exception
    {
        GeoCellWeather paris = place("Paris", 48.85, 2.35);
        // An app id on the city, to check that the fetch keeps the list of widget ids.
        paris.getListAppWidgetIds().add(-1);
        // The state a manual refresh leaves the city in before the fetch.
        paris.setRefreshRequestedManually(true);
        paris.setFetching(true);

        Listener first = fetch(paris, false);
        assertNull(first.error);
        // The answer is filled into the same object that was passed in, not a new one.
        assertSame(paris, first.result);
        assertFalse(paris.isFetching());
        // Both flags are cleared once the fetch finishes.
        assertFalse(paris.isRefreshRequestedManually());
        // A fetch that is not remote records the provider id the app uses for its own screens.
        assertEquals(Constants.getWeatherProviderIdActivity(context), paris.getWeatherProviderId());
        assertTrue(FetchWeatherTask.getFetchedMinutesAgo(paris) < 1);
        // The time zone the stub reports for this place.
        assertEquals("1.0", paris.getTimeZoneOffset());
        assertEquals("Paris", paris.getLocationName());
        assertEquals(-1, (int) paris.getListAppWidgetIds().get(0));

        Day[] days = paris.getDays();
        assertEquals(10, days.length);
        for (Day day : days)
        {
            assertTrue(day.getDate(), day.getDate().matches("\\d{4}-\\d\\d-\\d\\d"));
            assertTrue(day.getSunrise(), day.getSunrise().matches("\\d\\d:\\d\\d"));
            assertTrue(day.getSunset(), day.getSunset().matches("\\d\\d:\\d\\d"));
            // Index 0 holds 1200. Indexes 1 to 24 hold hours 0 to 23 as 0, 100, ... 2300, so hour
            // 5 sits at index 6 as 500.
            assertEquals(25, day.getHourly24().length);
            assertEquals("1200", day.getHourly24()[0].getTime());
            for (int hour = 0; hour < 24; hour++)
                assertEquals(String.valueOf(hour * 100), day.getHourly24()[hour + 1].getTime());
            // The 3-hourly array shares objects with the 24-hour one: index 10 is hour 9 (900),
            // which is 3-hourly slot 3.
            assertSame(day.getHourly24()[10], day.getHourly()[3]);
            // parseInt throws on a non-integer humidity, which fails the test.
            Integer.parseInt(day.getHourly24()[5].getHumidity());
        }
        assertNotNull(paris.getCurrent().getCondition());
        // Fetched under a minute ago, so not expired against a 15-minute limit.
        assertFalse(FetchWeatherTask.isGeoCellWeatherObservationTimeExpired(context, paris, 15, false));

        // the service now answers 7 degrees warmer: the stored weather follows
        int before = Integer.parseInt(paris.getCurrent().getTempatureCelcius());
        // Day 3 at index 15 is hour 14 (1400).
        String dayBefore = paris.getDays()[3].getHourly24()[15].getTemperatureC();
        service.setTemperatureShiftC(7);
        paris.setRefreshRequestedManually(true);
        fetch(paris, false);
        // The same object is fetched again and now carries the shifted temperatures, now and in
        // the forecast.
        assertEquals(before + 7, Integer.parseInt(paris.getCurrent().getTempatureCelcius()));
        assertEquals(Integer.parseInt(dayBefore) + 7, Integer.parseInt(paris.getDays()[3].getHourly24()[15].getTemperatureC()));
        assertFalse(paris.isRefreshRequestedManually());
    }

    @Test
    public void remoteFetchRecordsTheRemoteProvider() throws Exception
    {
        // The provider id recorded for remote fetches comes from this setting.
        Constants.setWeatherProviderIdForRemote(context, 6);
        GeoCellWeather paris = place("Paris", 48.85, 2.35);
        fetch(paris, true);
        assertEquals(6, paris.getWeatherProviderId());
    }

    @Test
    public void fetchErrorStopsFetchingEverywhereAndGivesAMessage() throws Exception
    {
        GeoCellWeather paris = place("Paris", 48.85, 2.35);
        paris.setFetching(true);
        HelperWeatherLibrary helper = new HelperWeatherLibrary();
        // The stored object is marked fetching, so the test can check that the failure clears it
        // too.
        helper.writeGeoCellWeatherIntoSharedPreferences(context, paris);
        // the fetch is given another object of the same place, as read before the write
        GeoCellWeather copy = place("Paris", 48.85, 2.35);
        copy.setFetching(true);
        // With the service stopped, the request fails.
        service.stop();

        Listener listener = fetch(copy, false);
        assertNotNull(listener.error);
        assertNull(listener.result);
        assertFalse(copy.isFetching());
        // The failure clears the flag on the stored object as well as on the one the task held.
        assertFalse(helper.readGeoCellWeatherFromMemory(context, paris.getGeoCellId()).isFetching());
        // A failed fetch leaves the fetch time at 0, so the city still counts as never fetched.
        assertEquals(0, copy.getFetchTime());
    }

    @Test
    public void serviceErrorAnswerIsReported() throws Exception
    {
        GeoCellWeather nowhere = new GeoCellWeather();
        nowhere.setGeoCellId("nowhere");
        nowhere.setGeoCell("nowhere");
        nowhere.setGeoCellForLocationName("nowhere");
        nowhere.setLocationName("Nowhere");
        // Latitude 95 and longitude 200 are outside valid ranges, so the service answers with an
        // error.
        nowhere.setLatitude(95);
        nowhere.setLongitude(200);
        Listener listener = fetch(nowhere, false);
        // The service's error text is passed to the listener unchanged.
        assertEquals("Unable to find any matching weather location to the query submitted!", listener.error);
    }

    @Test
    public void myLocationWithoutANameGetsTheNameOfThePlace() throws Exception
    {
        // as ActivityWeatherAbstract.locationReceived builds it: no name, no name cell
        GeoCellWeather myLocation = new GeoCellWeather();
        myLocation.setLatitude(41.0);
        myLocation.setLongitude(29.0);
        // The name and name cell are left empty, so the fetch must fill them.
        myLocation.setUseMyLocationEnabled(true);
        myLocation.setGeoCell(GeocellGenerator.compute(41.0, 29.0));
        myLocation.setGeoCellId("mylocation");

        fetch(myLocation, false);
        // The name the service gives for these coordinates.
        assertEquals("Istanbul", myLocation.getLocationName());
        // The name cell is set to the computed geocell.
        assertEquals(myLocation.getGeoCell(), myLocation.getGeoCellForLocationName());
        // The id set by the caller is kept.
        assertEquals("mylocation", myLocation.getGeoCellId());
        assertEquals("3.0", myLocation.getTimeZoneOffset());
    }

    @Test
    public void expiryFollowsTheRefreshIntervalSetting()
    {
        GeoCellWeather paris = place("Paris", 48.85, 2.35);
        long now = System.currentTimeMillis();

        // A fetch time of 0 always counts as expired.
        assertTrue(FetchWeatherTask.isGeoCellWeatherExpired(context, paris, false)); // never fetched
        paris.setFetchTime(now - 40 * 60000L);
        // 40 minutes old is within the default one-hour interval.
        assertFalse(FetchWeatherTask.isGeoCellWeatherExpired(context, paris, false)); // default 1 hour
        // An explicit 30-minute limit makes the same 40 minutes expired.
        assertTrue(FetchWeatherTask.isGeoCellWeatherExpired(context, paris, 30, false));

        context.getSharedPreferences(Constants.getSharedPrefsName(), 0).edit()
                .putFloat("key_preference_refresh_time", 0.5f).commit();
        // With the setting at 30 minutes, 40 minutes old is expired.
        assertTrue(FetchWeatherTask.isGeoCellWeatherExpired(context, paris, true));
        // Expired, but not yet too old at 40 minutes.
        assertFalse(FetchWeatherTask.isGeoCellWeatherExpiredAndTooOld(context, paris));
        paris.setFetchTime(now - 100 * 60000L);
        // 100 minutes old counts as too old as well.
        assertTrue(FetchWeatherTask.isGeoCellWeatherExpiredAndTooOld(context, paris));
        // A missing city is not reported as too old.
        assertFalse(FetchWeatherTask.isGeoCellWeatherExpiredAndTooOld(context, null));
        // 100 minutes, the age set above.
        assertEquals(100, FetchWeatherTask.getFetchedMinutesAgo(paris));
    }
}
