/*
 * Runs the city search screen end to end against a local weather service that is started for each
 * test and whose base URL reaches the app through a system property. Each test opens
 * ActivitySearch and then drives one of three paths: a text search, an autocomplete pick or the
 * my-location button. It then polls the main looper until the screen finishes with RESULT_OK and
 * reads the stored city back through HelperWeatherLibrary. setUp marks the first-start
 * subscription offer as already shown, and tearDown stops the service and clears the property.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

/**
 * Jobs 15 (search a city by text), 16 (autocomplete pick) and 17 (add "my location" from the
 * search screen), against the local weather service.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest
{
    /** A device without a geocoder backend: the platform Geocoder fails, as it does there. */
    @Implements(Geocoder.class)
    public static class ShadowGeocoderWithoutService
    {
        /**
         * Every name lookup fails with IOException, so the one-hit test shows that a city is still
         * added when the platform Geocoder cannot answer.
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException
        {
            throw new IOException("Service not Available");
        }

        /**
         * Reverse lookups fail the same way.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException
        {
            throw new IOException("Service not Available");
        }
    }

    /**
     * The Robolectric application, taken when the test instance is constructed.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private WeatherServiceStub service;

    @Before
    public void setUp() throws Exception
    {
        service = WeatherServiceStub.start(0);
        // Points the app at this test's service; tearDown clears it so later tests do not inherit
        // the address of a stopped service.
        System.setProperty("weather.api.base.url", service.getBaseUrl());
        // Marked as shown so the first-start paywall does not open over the search flow; commit
        // writes synchronously before any activity is built.
        context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isAppStartSubscriptionShowed", true).commit();
    }

    @After
    public void tearDown()
    {
        service.stop();
        System.clearProperty("weather.api.base.url");
    }

    /**
     * Polls up to 400 times with 50 ms sleeps, about 20 s, idling the main looper each round so
     * results posted from background work get handled, then requires the screen to have finished
     * with RESULT_OK.
     */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException
    {
        for (int i = 0; i < 400 && !activity.isFinishing(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the search screen did not close", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private GeoCellWeather storedCity(int id)
    {
        // Besides being present, the city must carry days and a fetch time within the last 60000
        // ms, so the data was fetched during this test.
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, id);
        assertNotNull(geoCellWeather);
        assertNotNull(geoCellWeather.getDays());
        assertTrue(geoCellWeather.getFetchTime() > System.currentTimeMillis() - 60000);
        return geoCellWeather;
    }

    @Test
    @Config(shadows = ShadowGeocoderWithoutService.class)
    public void textSearchWithOneHitAddsAndSelectsTheCity() throws Exception
    {
        // setup runs the full create, start and resume cycle before the text is entered.
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView1)).setText("Tokyo");
        activity.findViewById(R.id.buttonSearch).performClick();

        waitUntilFinishing(activity);
        // The search selects the city it stored under id -1, the id storedCity reads next.
        assertEquals(-1, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        GeoCellWeather tokyo = storedCity(-1);
        assertEquals("Tokyo", tokyo.getLocationName());
        assertEquals("Tokyo, Japan", tokyo.getAddress());
        assertEquals("9.0", tokyo.getTimeZoneOffset());
        assertEquals(35.685, tokyo.getLatitude(), 1e-9);
    }

    @Test
    public void autocompletePickAddsThatCityAndTheWallpaperDrawsIt() throws Exception
    {
        // the wallpaper shows the city it drew before the search
        GeoCellWeather before = new GeoCellWeather();
        before.setLocationName("Istanbul");
        // Seeds the wallpaper's static city with another name so the final check proves the pick
        // replaced it.
        LiveWallpaperService.setGeoCellWeather(before);
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView1);
        autoCompleteTextView.setText("Paris");
        // Waits, up to about 20 s, for the adapter to hold the two suggestions the service returns
        // for this query.
        for (int i = 0; i < 400 && autoCompleteTextView.getAdapter().getCount() < 2; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, autoCompleteTextView.getAdapter().getCount());

        // the dropdown row 0, as the popup list hands the click on
        ListView dropDown = new ListView(activity);
        // The listener gets this list as its parent, so it must carry the same adapter for row 0
        // to resolve to the first suggestion.
        dropDown.setAdapter(autoCompleteTextView.getAdapter());
        autoCompleteTextView.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);

        waitUntilFinishing(activity);
        GeoCellWeather paris = storedCity(HelperWeatherClockLibrary.getSelectedWeatherId(context));
        assertEquals("Paris", paris.getLocationName());
        assertEquals("Ile-de-France, France", paris.getAddress());
        // A freshly set-up wallpaper service reports the picked city, so the pick reached the
        // shared wallpaper state.
        assertEquals("Paris", Robolectric.setupService(LiveWallpaperService.class).getGeoCellWeather().getLocationName());
    }

    @Test
    public void myLocationIsNamedAndAdded() throws Exception
    {
        // Grants both location permissions and enables the network provider with a current
        // last-known fix, so the screen can find a position without a real device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(41.0);
        fix.setLongitude(29.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        View addButton = activity.findViewById(R.id.imageButtonAddMyLocationCity);
        // Polls until the add button shows, up to about 20 s.
        for (int i = 0; i < 400 && addButton.getVisibility() != View.VISIBLE; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, addButton.getVisibility());
        addButton.performClick();

        waitUntilFinishing(activity);
        GeoCellWeather myLocation = storedCity(-1);
        // The my-location entry is stored under a fixed geo cell id and takes its name from the
        // service for the fix at 41, 29.
        assertEquals("mylocation", myLocation.getGeoCellId());
        assertEquals("Istanbul", myLocation.getLocationName());
        assertTrue(myLocation.isUseMyLocationEnabled());
        assertTrue(HelperWeatherClockLibrary.isMyLocationSettedBefore(context));
    }
}
