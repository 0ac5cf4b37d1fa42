/*
 * Tests how cities are stored and removed, and the weather shapes that screens read. addCity links
 * a city to the next free negative id, maps that id to its geocell, writes it to memory and shared
 * preferences, and selects the newest city. With two cities the ids are -1 and -2. Removing one
 * shifts the rest down so the ids stay contiguous, and the selection moves with it. The tests also
 * check the dummy weather's layout, condition-code lookup, and loading an SVG icon with its
 * colours replaced.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;


import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weatherlibrary.R;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelperWeatherLibraryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One helper instance shared by every test; the tests rely only on the stored state it reads
     * and writes.
     */
    private final HelperWeatherLibrary helper = new HelperWeatherLibrary();

    /** Adds a city the way ActivitySearch does and selects it once its weather is stored. */
    private GeoCellWeather addCity(String name, double latitude, double longitude) {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setLatitude(latitude);
        geoCellWeather.setLongitude(longitude);
        geoCellWeather.setLocationName(name);
        // A real geocell from the coordinates, so two cities get different ids.
        geoCellWeather.setGeoCellId(GeocellGenerator.compute(latitude, longitude));
        // The next free id: -1 for the first city, -2 for the second.
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(context);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, id);
        helper.setGeoCellIdToAppWidgetId(context, id, geoCellWeather.getGeoCellId());
        // what the fetch hands back: the same place with weather
        HelperWeatherLibrary.getDummyGeoCellWeather(context, geoCellWeather);
        helper.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        // Selects the most recently added city, so each addCity moves the selection.
        HelperWeatherClockLibrary.setSelectedWeatherId(context, HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));
        return geoCellWeather;
    }

    @Test
    public void citiesKeepContiguousIdsAndTheSelectionWhenOneIsRemoved() {
        GeoCellWeather paris = addCity("Paris", 48.867, 2.333);
        assertEquals(-1, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        GeoCellWeather oslo = addCity("Oslo", 59.91, 10.75);

        assertEquals(-2, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        // Listed in id order: -1 first, then -2.
        assertEquals(Arrays.asList(paris, oslo), HelperWeatherClockLibrary.getArrayListGeoCellWeather(context, false));
        assertTrue(helper.readGeoCellWeatherWithWidgetIdFromMemory(context, -2).isSelectedWeather());
        assertFalse(helper.readGeoCellWeatherWithWidgetIdFromMemory(context, -1).isSelectedWeather());

        // Removing the last id of Paris removes the city.
        helper.removeAppWidgetIdFromEveryWhere(context, -1);

        ArrayList<GeoCellWeather> cities = HelperWeatherClockLibrary.getArrayListGeoCellWeather(context, false);
        assertEquals(1, cities.size());
        // The same Oslo object stays in memory, only renumbered.
        assertSame(oslo, cities.get(0));
        // Oslo moves from -2 to -1, so the ids stay contiguous.
        assertEquals(Arrays.asList(-1), oslo.getListAppWidgetIds());
        // The selection follows Oslo to its new id.
        assertEquals(-1, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        assertTrue(oslo.isSelectedWeather());
        assertNull(helper.readGeoCellWeatherWithWidgetIdFromMemory(context, -2));
        assertNull(helper.readGeoCellWeatherFromMemory(context, paris.getGeoCellId()));
        // storage follows the cache
        GeoCellWeather stored = helper.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context, -1);
        assertEquals("Oslo", stored.getLocationName());
        assertEquals(Arrays.asList(-1), stored.getListAppWidgetIds());
        // With one city left, the next new id is -2 again.
        assertEquals(-2, HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(context));
    }

    @Test
    public void widgetIdMapsToItsCityUntilRemovedEverywhere() {
        GeoCellWeather paris = addCity("Paris", 48.867, 2.333);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(paris, 42);
        helper.setGeoCellIdToAppWidgetId(context, 42, paris.getGeoCellId());
        // Written to memory only; the shared-preferences copy still lists -1 alone.
        helper.writeGeoCellWeatherIntoMemory(context, paris);

        // The widget id leads to the same object through the map.
        assertSame(paris, helper.readGeoCellWeatherWithWidgetIdFromMemory(context, 42));

        // Removing a widget id that is not the city's last leaves the city in place.
        helper.removeAppWidgetIdFromEveryWhere(context, 42);
        assertNull(helper.readGeoCellWeatherWithWidgetIdFromMemory(context, 42));
        assertEquals(Arrays.asList(-1), helper.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context, -1).getListAppWidgetIds());

        // the last id gone: the city goes too
        helper.removeAppWidgetIdFromEveryWhere(context, -1);
        assertNull(helper.readGeoCellWeatherFromMemory(context, paris.getGeoCellId()));
        assertEquals(0, HelperWeatherClockLibrary.getArrayListGeoCellWeather(context, false).size());
    }

    @Test
    public void placeholderWeatherHasEveryPartTheScreensRead() {
        GeoCellWeather geoCellWeather = HelperWeatherLibrary.getDummyGeoCellWeather(context, new GeoCellWeather());

        // The dummy current condition resolves to the empty icon.
        assertEquals("empty_icon", HelperWWO.getWeatherConditionFromWeatherCode(context, geoCellWeather.getCurrent().getCondition()));
        assertTrue(geoCellWeather.getDays().length >= 5);
        for (Day day : geoCellWeather.getDays()) {
            assertTrue(day.getSunrise().matches("\\d\\d:\\d\\d"));
            assertTrue(day.getSunset().matches("\\d\\d:\\d\\d"));
            assertTrue(day.getHourly24().length >= 25);
            assertTrue(day.getHourly().length >= 8);
            // Same layout as fetched days: index 6 is hour 5 (500).
            assertEquals("500", day.getHourly24()[6].getTime());
        }
    }

    @Test
    public void conditionCodesGiveTheirTextAndIcons() {
        // Codes are given as strings and parsed to numbers.
        WeatherIconObject sunny = HelperWWO.getWeatherIconObject(context, "113");
        assertEquals("Clear/Sunny", sunny.getWeatherConditionText());
        assertEquals(113, sunny.getWeatherCode());
        assertEquals(R.raw.ic_sunny, sunny.getIconResDayId());
        assertEquals(R.drawable.weather_real_sunny, sunny.getIconResDrawableDayId());

        WeatherIconObject lightRain = HelperWWO.getWeatherIconObject(context, "296");
        assertEquals("Light rain", lightRain.getWeatherConditionText());
        assertEquals(296, lightRain.getWeatherCode());

        // The code -998 gives the empty icons.
        WeatherIconObject empty = HelperWWO.getWeatherIconObject(context, "-998");
        assertEquals(R.drawable.weather_real_empty, empty.getIconResDrawableDayId());
        assertEquals(R.raw.ic_empty_icon, empty.getIconResDayId());

        // A code that is not a number falls back to unknown text and the question icon.
        WeatherIconObject unknown = HelperWWO.getWeatherIconObject(context, "abc");
        assertEquals("Unknown Weather", unknown.getWeatherConditionText());
        assertEquals(R.drawable.weather_real_question, unknown.getIconResDrawableDayId());

        // the icon's SVG loads, with the app colour swapped in
        PictureDrawable icon = HelperWeatherLibrary.getSvgPictureDrawable(context.getResources(), sunny.getIconResDayId(), 0xffffac51, 0xff00aeef);
        assertNotNull(icon.getPicture());
        // The SVG's own intrinsic width.
        assertEquals(64, icon.getIntrinsicWidth());
    }
}
