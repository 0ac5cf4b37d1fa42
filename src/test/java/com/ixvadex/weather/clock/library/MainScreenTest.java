package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Jobs 1 (open the main screen with a stored city / with none), 5 (pick a city) and 6 (remove a
 * city), through the activities as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The first-start subscription offer has been seen, so the main screen stays in front.
        context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isAppStartSubscriptionShowed", true).commit();
    }

    /** Stores a city with fresh placeholder weather under app id {@code id}, as a search would. */
    private void storeCity(int id, String geoCellId, String name, double latitude, double longitude) {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setGeoCellId(geoCellId);
        geoCellWeather.setLocationName(name);
        geoCellWeather.setLatitude(latitude);
        geoCellWeather.setLongitude(longitude);
        HelperWeatherLibrary.getDummyGeoCellWeather(context, geoCellWeather);
        geoCellWeather.setFetchTime(System.currentTimeMillis());
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, id);
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, id, geoCellId);
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
    }

    /**
     * Runs the main looper for a bounded time: the analog clock's second hand is an endless
     * animation, so an unbounded idle (as in ActivityController.visible()) never returns.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T extends Activity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).create().start().postCreate(null).resume().get();
        idle();
        return activity;
    }

    private ListView openCityList(ActivitySearch activitySearch) {
        FragmentCityListZip fragment = (FragmentCityListZip) activitySearch.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentCityListZip);
        assertNotNull(fragment);
        ListView listView = (ListView) fragment.getView().findViewById(R.id.listViewCityList);
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        return listView;
    }

    @Test
    public void mainScreenWithStoredCityShowsItsWeather() {
        storeCity(-1, "geocell_istanbul", "Istanbul", 41.01, 28.97);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -1);

        MainFragmentActivity activity = start(MainFragmentActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollViewMainContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        FragmentBigIconZip fragmentBigIconZip = (FragmentBigIconZip) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentBigIconZip);
        assertEquals(View.VISIBLE, fragmentBigIconZip.getView().findViewById(R.id.linearLayoutFragmentContainer).getVisibility());
    }

    @Test
    public void mainScreenWithoutCityShowsEmptyView() {
        MainFragmentActivity activity = start(MainFragmentActivity.class);

        assertEquals(View.GONE, activity.findViewById(R.id.scrollViewMainContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        FragmentBigIconZip fragmentBigIconZip = (FragmentBigIconZip) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentBigIconZip);
        assertEquals(View.GONE, fragmentBigIconZip.getView().findViewById(R.id.linearLayoutFragmentContainer).getVisibility());
    }

    @Test
    public void pickingSecondCitySelectsItAndReturnsToMainScreen() {
        storeCity(-1, "geocell_istanbul", "Istanbul", 41.01, 28.97);
        storeCity(-2, "geocell_paris", "Paris", 48.85, 2.35);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -1);

        ActivitySearch activitySearch = start(ActivitySearch.class);
        ListView listView = openCityList(activitySearch);
        assertEquals(2, listView.getAdapter().getCount());

        listView.performItemClick(listView.getChildAt(1), 1, listView.getItemIdAtPosition(1));
        idle();

        assertEquals(-2, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        assertEquals("Paris", new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, -2).getLocationName());
        assertEquals(Activity.RESULT_OK, shadowOf(activitySearch).getResultCode());
        assertTrue(activitySearch.isFinishing());
    }

    @Test
    public void removingFirstCityMovesTheOthersUpAndKeepsTheSelection() {
        storeCity(-1, "geocell_istanbul", "Istanbul", 41.01, 28.97);
        storeCity(-2, "geocell_paris", "Paris", 48.85, 2.35);
        storeCity(-3, "geocell_rome", "Rome", 41.9, 12.5);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -3);

        ActivitySearch activitySearch = start(ActivitySearch.class);
        ListView listView = openCityList(activitySearch);

        listView.getChildAt(0).findViewById(R.id.imageViewDeleteCurrentCity).performClick();
        idle();

        ArrayList<GeoCellWeather> cities = HelperWeatherClockLibrary.getArrayListGeoCellWeather(context, false);
        assertEquals(2, cities.size());
        assertEquals("Paris", cities.get(0).getLocationName());
        assertEquals("Rome", cities.get(1).getLocationName());
        assertNull(new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, -3));
        // Rome moved from id -3 to -2 and stays the selected city.
        assertEquals(-2, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(activitySearch).getResultCode());
    }
}
