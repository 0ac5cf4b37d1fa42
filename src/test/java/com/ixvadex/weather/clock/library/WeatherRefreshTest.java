/*
 * Robolectric tests that run the main screen against a local weather service stub, whose base URL
 * reaches the app through a system property, and check what is stored per city and when the
 * refresh button's spin stops. Cities are kept per widget id, with -1 for the app's selected city;
 * storeSelectedParis seeds that entry and waitUntilFetched polls it until its fetch time passes a
 * given instant. The helpers sleep in real time while advancing the main looper, so work off the
 * main thread gets wall-clock time and its posted results still run. Location tests grant
 * permissions and feed fixes through the LocationManager shadow.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonParser;
import com.ixvadex.geocoderlibrary.WeatherJsonToObject;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.stubs.weatherservice.WeatherServiceStub;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Jobs 3 (manual refresh of the selected city), 4 (background refresh on the minute tick) and 2
 * (first fix adds "my location"; a denied permission opens the search), on the main screen
 * against the local weather service.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest
{
    /**
     * Application context shared by the preference writes and the reads of stored cities.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Instance used both to write the seeded city and to read stored cities back.
     */
    private final HelperWeatherLibrary helper = new HelperWeatherLibrary();
    private WeatherServiceStub service;

    @Before
    public void setUp() throws Exception
    {
        // the second hand and the refresh spin are endless animations: frames wait for the clock
        ShadowChoreographer.setPaused(true);
        // Started before any screen so the property below holds the stub's address when the app
        // makes its first request.
        service = WeatherServiceStub.start(0);
        System.setProperty("weather.api.base.url", service.getBaseUrl());
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Marks the first-start subscription offer as seen so it does not cover the main screen.
        sharedPreferences.edit().putBoolean("isAppStartSubscriptionShowed", true).commit();
        // a start after the first one: no refresh of every city for a new app version
        CommonLibrary.saveVersionCode(context, sharedPreferences);
    }

    @After
    public void tearDown()
    {
        // Clearing the property keeps a later test from reaching a stub that is no longer running.
        service.stop();
        System.clearProperty("weather.api.base.url");
    }

    /** Stores Paris as city -1 with placeholder weather fetched minutesAgo, and selects it. */
    private GeoCellWeather storeSelectedParis(int minutesAgo)
    {
        GeoCellWeather paris = new GeoCellWeather();
        paris.setGeoCellId("geocell_paris");
        paris.setGeoCell("geocell_paris");
        paris.setGeoCellForLocationName("geocell_paris");
        paris.setLocationName("Paris");
        paris.setLatitude(48.85);
        paris.setLongitude(2.35);
        // Fills the city with placeholder weather so it can be stored and shown before any fetch.
        HelperWeatherLibrary.getDummyGeoCellWeather(context, paris);
        // The long literal keeps the product in long arithmetic; for 2 minutes the fetch time is
        // set 120000 ms before now.
        paris.setFetchTime(System.currentTimeMillis() - minutesAgo * 60000L);
        paris.setWeatherProviderId(com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(context));
        // The city is linked to id -1 in both directions and then selected, the same way the app
        // keeps its own selected city.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(paris, -1);
        helper.setGeoCellIdToAppWidgetId(context, -1, paris.getGeoCellId());
        helper.writeGeoCellWeatherIntoSharedPreferences(context, paris);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -1);
        return paris;
    }

    private static void waitFor(long millis) throws InterruptedException
    {
        // Each round sleeps 50 ms of real time and advances the looper by 50 ms, so waitFor(500)
        // gives about ten rounds.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; )
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private GeoCellWeather storedCity(int id)
    {
        // The tests change fields on the returned object directly and rely on the screen seeing
        // those changes.
        return helper.readGeoCellWeatherWithWidgetIdFromMemory(context, id);
    }

    private boolean waitUntilFetched(int id, long after) throws InterruptedException
    {
        // At most 400 rounds of about 50 ms, roughly 20 s, before giving up with false.
        for (int i = 0; i < 400; i++)
        {
            GeoCellWeather geoCellWeather = storedCity(id);
            // Strictly greater, so a city still carrying the given fetch time does not count.
            if (geoCellWeather != null && geoCellWeather.getFetchTime() > after)
                return true;
            waitFor(50);
        }
        return false;
    }

    @Test
    public void refreshButtonStoresTheServiceAnswerAndStopsTheSpin() throws Exception
    {
        // One minute old, so nothing refreshes on its own before the click.
        storeSelectedParis(1);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(500);
        View refreshButton = activity.findViewById(R.id.imageViewRefreshButtonContainer);
        long clicked = System.currentTimeMillis();

        refreshButton.performClick();
        assertNotNull(refreshButton.getAnimation());
        // clicked - 1 lets a fetch stamped in the same millisecond as the click count.
        assertTrue(waitUntilFetched(-1, clicked - 1));
        waitFor(200);

        // Sends the stub the query for Paris' coordinates and takes temp_C from its answer, to
        // compare with what the app stored.
        String answer = WeatherJsonToObject.getStringFromUrl(service.getBaseUrl() + "weather.ashx?q=48.85,2.35&format=json");
        String temperature = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("current_condition").get(0).getAsJsonObject().get("temp_C").getAsString();
        GeoCellWeather paris = storedCity(-1);
        assertEquals(temperature, paris.getCurrent().getTempatureCelcius());
        // A completed fetch stores ten days of forecast.
        assertEquals(10, paris.getDays().length);
        assertFalse(paris.isFetching());
        assertNull(refreshButton.getAnimation());
    }

    @Test
    public void refreshTappedBeforeTheButtonsAreDrawnKeepsSpinning() throws Exception
    {
        storeSelectedParis(1);
        // the screen's background tasks wait until the test runs them
        Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
        // AsyncTasks are queued here instead of executing, so the test decides when and on which
        // thread they run.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View refreshButton = activity.findViewById(R.id.imageViewRefreshButtonContainer);

        refreshButton.performClick();
        // Runs the queued tasks on a plain thread without idling the main looper, so their results
        // never reach the screen and the spin has to continue.
        Thread worker = new Thread(() -> {
            for (Runnable task; (task = tasks.poll()) != null; )
                task.run();
        });
        worker.start();
        worker.join();
        assertNotNull(refreshButton.getAnimation());
    }

    @Test
    public void refreshErrorStopsTheSpin() throws Exception
    {
        storeSelectedParis(1);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(500);
        // With the stub stopped, the refresh request cannot succeed.
        service.stop();
        View refreshButton = activity.findViewById(R.id.imageViewRefreshButtonContainer);

        refreshButton.performClick();
        assertNotNull(refreshButton.getAnimation());
        // Polls up to 200 times at about 50 ms each for the animation to be cleared.
        for (int i = 0; i < 200 && refreshButton.getAnimation() != null; i++)
            waitFor(50);
        assertNull(refreshButton.getAnimation());
        assertFalse(storedCity(-1).isFetching());
        assertEquals("-998", storedCity(-1).getCurrent().getCondition());
        // The failure is also logged under the app's tag with a non-empty error message.
        assertTrue(ShadowLog.getLogsForTag(Constants.LOG_TAG).stream()
                .anyMatch(log -> log.msg.matches(".*taskFinishedWithError errorMessage=.+")));
    }

    @Test
    public void refreshOfACityWithoutCoordinatesStopsTheSpin() throws Exception
    {
        storeSelectedParis(1);
        // Zero latitude and longitude leave no coordinates to query: the spin must stop without
        // any request reaching the stub.
        storedCity(-1).setLatitude(0);
        storedCity(-1).setLongitude(0);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(500);
        View refreshButton = activity.findViewById(R.id.imageViewRefreshButtonContainer);

        refreshButton.performClick();
        waitFor(500);
        assertNull(refreshButton.getAnimation());
        assertEquals(0, service.getWeatherRequestCount());
    }

    @Test
    public void minuteTickRefetchesAnExpiredCityOnceAndAFreshOneNot() throws Exception
    {
        // Two minutes old counts as fresh, so the first tick sends no request.
        storeSelectedParis(2);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(500);

        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(1500);
        assertEquals(0, service.getWeatherRequestCount());

        // Three hours back counts as expired, so the next tick triggers one fetch.
        long expiredAt = System.currentTimeMillis() - 3 * 3600000L;
        storedCity(-1).setFetchTime(expiredAt);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(waitUntilFetched(-1, expiredAt));
        // The fetch has just stamped a new time, so this tick finds the city fresh and the request
        // count stays at one.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(1500);
        assertEquals(1, service.getWeatherRequestCount());
        assertEquals(10, storedCity(-1).getDays().length);
    }

    private static Location fix(double latitude, double longitude)
    {
        // A network-provider fix stamped now, so it is not treated as stale.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Location allowed and on; the device's last known fix is Paris. */
    private LocationManager allowLocationInParis()
    {
        // Both location permissions are granted before the screen starts, so it asks for none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(48.85, 2.35));
        return locationManager;
    }

    @Test
    public void firstFixAddsMyLocationAsTheSelectedCityAndReplacesTheEmptyView() throws Exception
    {
        allowLocationInParis();

        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // A threshold of 0 accepts any stored fetch time, so this waits only for the location city
        // to appear and be fetched.
        assertTrue(waitUntilFetched(-1, 0));
        waitFor(500);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollViewMainContainer).getVisibility());

        GeoCellWeather myLocation = storedCity(-1);
        assertEquals("mylocation", myLocation.getGeoCellId());
        assertTrue(myLocation.isUseMyLocationEnabled());
        assertEquals("Paris", myLocation.getLocationName());
        assertEquals(-1, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        assertTrue(ActivityWeatherAbstract.isLocationWeatherAddedToListAtLeastOnce(context));
    }

    @Test
    public void myLocationFollowsAFixThatArrivesAfterTheScreenReturns() throws Exception
    {
        LocationManager locationManager = allowLocationInParis();
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        assertTrue(waitUntilFetched(-1, 0));

        // Pausing and resuming makes the screen listen for location updates again, so the fix sent
        // next arrives after the return.
        controller.pause().resume();
        // the main screen asks for high accuracy: the fix comes from GPS where it is on
        for (String provider : locationManager.getProviders(true))
            shadowOf(locationManager).simulateLocation(provider, fix(51.51, -0.13));
        // Exact comparison works because the stored latitude is the value given in the fix.
        for (int i = 0; i < 100 && storedCity(-1).getLatitude() != 51.51; i++)
            waitFor(50);

        assertEquals(51.51, storedCity(-1).getLatitude(), 1e-9);
        assertEquals("mylocation", storedCity(-1).getGeoCellId());
    }

    @Test
    public void deniedLocationPermissionOpensTheSearchScreen()
    {
        // With no permissions granted, the screen asks for coarse location first.
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);

        // Denying the request makes the screen open the search screen for a result instead of the
        // location city.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(ActivitySearch.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
