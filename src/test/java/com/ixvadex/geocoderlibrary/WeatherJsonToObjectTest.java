/*
 * Checks three search paths of the geocoder library. The first parses a location search response
 * whose timezone is a list: the v2 parser returns null, and getSearchListFromWWO_JSON still builds
 * a point from it. The second runs the autocomplete adapter against a local stub weather service.
 * The third shows that the places adapter's list changes only in the filter's publish step, not in
 * its search step.
 */
package com.ixvadex.geocoderlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Filter;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.stubs.weatherservice.WeatherServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeatherJsonToObjectTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listShapedTimezoneFailsV2AndIsReadByV1()
    {
        // Here timezone is an array of objects, which is the shape the v2 parser rejects.
        String json = "{\"search_api\":{\"result\":[{\"areaName\":[{\"value\":\"Paris\"}],\"country\":[{\"value\":\"France\"}],"
                + "\"region\":[{\"value\":\"Ile-de-France\"}],\"latitude\":\"48.867\",\"longitude\":\"2.333\","
                + "\"timezone\":[{\"offset\":\"1.0\"}]}]}}";
        WeatherJsonToObject weatherJsonToObject = new WeatherJsonToObject();
        assertNull(weatherJsonToObject.getWorldWeatherOnlineResultList_v2(json));
        // The v1 parser returns null both for a top-level array and for null input.
        assertNull(weatherJsonToObject.getWorldWeatherOnlineResultList_v1("[1,2]"));
        assertNull(weatherJsonToObject.getWorldWeatherOnlineResultList_v1(null));

        ArrayList<GeoCoderPoint> points = GeoInfoWorldWeatherOnline.getSearchListFromWWO_JSON(json);
        assertEquals(1, points.size());
        assertEquals("Paris", points.get(0).getLocationName());
        // The address is built from the region and then the country, joined by a comma and a
        // space.
        assertEquals("Ile-de-France, France", points.get(0).getAddress());
        assertEquals("1.0", points.get(0).getTimeZoneOffset());
        assertEquals(48.867, points.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void autocompleteListsTheServiceMatches() throws Exception
    {
        WeatherServiceStub service = WeatherServiceStub.start(0);
        // Points the library at the stub; it is set before the adapter is built and the filter
        // runs.
        System.setProperty("weather.api.base.url", service.getBaseUrl());
        try
        {
            AdapterAutoCompleteWWO adapter = new AdapterAutoCompleteWWO(context, android.R.layout.simple_list_item_1);
            adapter.getFilter().filter("Paris");
            // Polls for up to 400 × 50 ms = 20 s and stops as soon as rows appear. Idling the main
            // looper lets the filter's published results reach the adapter.
            for (int i = 0; i < 400 && adapter.getCount() == 0; i++)
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, adapter.getCount());
            assertEquals("Paris", adapter.getItem(0).getLocationName());
            assertEquals("Ile-de-France, France", adapter.getItem(0).getAddress());
            assertEquals("Texas, United States of America", adapter.getItem(1).getAddress());
            // An index past the two matches yields null rather than throwing.
            assertNull(adapter.getItem(2));
        }
        finally
        {
            // Stopping the stub and clearing the property keeps later tests from reaching the
            // stopped stub.
            service.stop();
            System.clearProperty("weather.api.base.url");
        }
    }

    @Test
    public void placesListChangesOnlyWhenItsResultsArePublished() throws Exception
    {
        PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(context);
        Filter filter = adapter.getFilter();
        // Here the filter runs both steps at once; on a device the search runs on the filter's worker
        // thread and the results are published on the main thread, where the list is read.
        Method performFiltering = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        // performFiltering and publishResults are protected, so they are reached through
        // reflection and setAccessible.
        Method publishResults = filter.getClass().getDeclaredMethod("publishResults", CharSequence.class,
                Class.forName("android.widget.Filter$FilterResults"));
        performFiltering.setAccessible(true);
        publishResults.setAccessible(true);

        Object results = performFiltering.invoke(filter, "Paris");
        // The search step alone leaves the adapter's list empty.
        assertEquals(0, adapter.getCount());

        publishResults.invoke(filter, "Paris", results);
        // The places search finds nothing here, so only the extra row is listed.
        assertEquals(1, adapter.getCount());
        // The extra row has no place object behind it, so its item is null.
        assertNull(adapter.getItem(0));
    }
}
