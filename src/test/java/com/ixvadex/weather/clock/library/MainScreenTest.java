/*
 * Robolectric tests that start the main screen and the city search screen with cities written to
 * SharedPreferences. Each city is written as the app stores one, so the screens load it
 * themselves, either through storeCity or through SeededCity. The analog clock never lets the main
 * looper go idle, so activities are started without visible(), and the main looper is only run for
 * a bounded number of tasks. Checks on drawings made off the main thread poll through waitFor.
 * setUp marks the first-start subscription offer as seen for every test.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Jobs 1 (open the main screen with a stored city / with none), 5 (pick a city), 6 (remove a
 * city), 7 (big icon page), 18 (exit confirmation) and 19 (Unity scene messages), through the activities as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private Context context;

    @Before
    public void setUp() {
        // The application context, whose SharedPreferences both the tests and the activities read
        // and write.
        context = RuntimeEnvironment.getApplication();
        // The first-start subscription offer has been seen, so the main screen stays in front.
        context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isAppStartSubscriptionShowed", true).commit();
    }

    /** Stores a city with fresh placeholder weather under app id {@code id}, as a search would. */
    private void storeCity(int id, String geoCellId, String name, double latitude, double longitude) {
        // A new GeoCellWeather holds only the id, name and coordinates set here until
        // getDummyGeoCellWeather fills in the weather fields.
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setGeoCellId(geoCellId);
        geoCellWeather.setLocationName(name);
        geoCellWeather.setLatitude(latitude);
        geoCellWeather.setLongitude(longitude);
        HelperWeatherLibrary.getDummyGeoCellWeather(context, geoCellWeather);
        // Fetch time is set to now so the stored weather counts as fresh.
        geoCellWeather.setFetchTime(System.currentTimeMillis());
        // The app id is linked in both directions, on the weather object here and as a geocell-id
        // mapping in the next calls, before the object is written.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, id);
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, id, geoCellId);
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
    }

    /**
     * Runs a bounded number of main-looper tasks: the analog clock's second hand is an endless
     * animation, so idle() (and ActivityController.visible()) never returns on the main screen.
     */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 300 tasks per call, so a looper that keeps posting new work cannot hang the
        // test.
        for (int i = 0; i < 300 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Waits (up to 20 s) for the app's background threads, running main-looper tasks meanwhile. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 400 tries with a 50 ms pause each, about 20 s in all. The main-looper tasks run
        // between tries, so results posted back from background threads can land.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checks the condition once more, so a timeout fails here rather than in the later
        // assertions.
        assertTrue(condition.call());
    }

    private static <T extends Activity> T start(Class<T> activityClass) {
        // Same lifecycle as a real start, but it stops before visible(), which would never return
        // on this screen.
        T activity = Robolectric.buildActivity(activityClass).create().start().postCreate(null).resume().get();
        idle();
        return activity;
    }

    private ListView openCityList(ActivitySearch activitySearch) {
        FragmentCityListZip fragment = (FragmentCityListZip) activitySearch.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentCityListZip);
        assertNotNull(fragment);
        ListView listView = (ListView) fragment.getView().findViewById(R.id.listViewCityList);
        // The list gets a fixed 1080 by 1920 pixel size and is laid out, so that getChildAt
        // returns row views; before layout the list has no children.
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        return listView;
    }

    @Test
    public void mainScreenWithStoredCityShowsItsWeather() {
        // Id -1 is the first stored city; making it the selected id is what the main screen loads.
        storeCity(-1, "geocell_istanbul", "Istanbul", 41.01, 28.97);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -1);

        MainFragmentActivity activity = start(MainFragmentActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollViewMainContainer).getVisibility());
        // When a city is stored, the empty view is hidden and the main content and the big-icon
        // fragment's container are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        FragmentBigIconZip fragmentBigIconZip = (FragmentBigIconZip) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentBigIconZip);
        assertEquals(View.VISIBLE, fragmentBigIconZip.getView().findViewById(R.id.linearLayoutFragmentContainer).getVisibility());
    }

    @Test
    public void mainScreenWithoutCityShowsEmptyView() {
        // No city is stored in this test, so the main screen falls back to its empty view and
        // hides the big-icon container.
        MainFragmentActivity activity = start(MainFragmentActivity.class);

        assertEquals(View.GONE, activity.findViewById(R.id.scrollViewMainContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        FragmentBigIconZip fragmentBigIconZip = (FragmentBigIconZip) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentBigIconZip);
        assertEquals(View.GONE, fragmentBigIconZip.getView().findViewById(R.id.linearLayoutFragmentContainer).getVisibility());
    }

    @Test
    public void pickingSecondCitySelectsItAndReturnsToMainScreen() {
        // Two cities under ids -1 and -2, with the first one selected, so picking row 1 has to
        // change the selection.
        storeCity(-1, "geocell_istanbul", "Istanbul", 41.01, 28.97);
        storeCity(-2, "geocell_paris", "Paris", 48.85, 2.35);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -1);

        ActivitySearch activitySearch = start(ActivitySearch.class);
        ListView listView = openCityList(activitySearch);
        assertEquals(2, listView.getAdapter().getCount());

        // Clicks row 1, the second stored city, Paris under id -2.
        listView.performItemClick(listView.getChildAt(1), 1, listView.getItemIdAtPosition(1));
        idle();

        // The pick stores -2 as the selected id, the city under -2 is still Paris, and the search
        // screen returns RESULT_OK and finishes.
        assertEquals(-2, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        assertEquals("Paris", new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, -2).getLocationName());
        assertEquals(Activity.RESULT_OK, shadowOf(activitySearch).getResultCode());
        assertTrue(activitySearch.isFinishing());
    }

    @Test
    public void removingFirstCityMovesTheOthersUpAndKeepsTheSelection() {
        // Three cities under -1, -2 and -3, with the last one selected, so deleting the first city
        // moves the selected one.
        storeCity(-1, "geocell_istanbul", "Istanbul", 41.01, 28.97);
        storeCity(-2, "geocell_paris", "Paris", 48.85, 2.35);
        storeCity(-3, "geocell_rome", "Rome", 41.9, 12.5);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -3);

        ActivitySearch activitySearch = start(ActivitySearch.class);
        ListView listView = openCityList(activitySearch);

        // Deletes row 0, Istanbul under id -1, through the row's delete icon.
        listView.getChildAt(0).findViewById(R.id.imageViewDeleteCurrentCity).performClick();
        idle();

        ArrayList<GeoCellWeather> cities = HelperWeatherClockLibrary.getArrayListGeoCellWeather(context, false);
        // The remaining cities keep their order, Paris then Rome, now under -1 and -2.
        assertEquals(2, cities.size());
        assertEquals("Paris", cities.get(0).getLocationName());
        assertEquals("Rome", cities.get(1).getLocationName());
        // Nothing is left under -3, so the ids are packed up rather than leaving a gap.
        assertNull(new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, -3));
        // Rome moved from id -3 to -2 and stays the selected city.
        assertEquals(-2, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        // The list adapter shrinks to the two remaining cities, and the result is RESULT_OK, so
        // the caller knows the list changed.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(activitySearch).getResultCode());
    }

    @Test
    public void bigIconPageDrawsTheSelectedCitysCurrentWeather() throws Exception {
        // Stores the selected city with 21 and condition 113.
        SeededCity.select(context, "21", "113");

        MainFragmentActivity activity = start(MainFragmentActivity.class);

        final ImageView bigIcon = (ImageView) activity.findViewById(R.id.imageViewBigIcon);
        final ImageView lastRefresh = (ImageView) activity.findViewById(R.id.imageViewLastRefresh);
        // The big icon and the last-refresh image are filled in asynchronously, so the test polls
        // until both have a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bigIcon.getDrawable() != null && lastRefresh.getDrawable() != null;
            }
        });
    }

    @Test
    public void headerDrawsTheSelectedCityInTheUnitChosenInSettings() throws Exception {
        GeoCellWeather city = SeededCity.select(context, "7", "113");
        // Metric is turned on before the screen starts, so the first drawing of the header uses
        // it.
        Constants.setUseMetricEnabled(context, true);

        MainFragmentActivity activity = start(MainFragmentActivity.class);

        final ImageView header = (ImageView) activity.findViewById(R.id.imageViewCurrentLocation);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return header.getDrawable() != null;
            }
        });
        Bitmap shown = ((BitmapDrawable) header.getDrawable()).getBitmap();
        // The header must match the metric rendering of the same zip for this city.
        assertTrue(shown.sameAs(FragmentBigIconZip.getBitmapFromZip(activity, city, true, "widget_current_location.zip")));
        // It must also differ from the non-metric rendering, which shows that the two renderings
        // are not identical for this city and that the unit setting decides which one is drawn.
        assertFalse(shown.sameAs(FragmentBigIconZip.getBitmapFromZip(activity, city, false, "widget_current_location.zip")));
    }

    @Test
    public void backAsksBeforeLeavingUntilDontShowAgainIsChosen() {
        SeededCity.select(context, "21", "113");
        MainFragmentActivity activity = start(MainFragmentActivity.class);

        // With the flag unset, back opens a confirmation dialog instead of finishing.
        activity.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Ticking "don't show again" before Yes saves the flag under
        // is_leave_app_dont_show_again_checked.
        dialog.findViewById(R.id.styleTextCheckBoxDontShowAgain).performClick();
        dialog.findViewById(R.id.styleTextImageButtonYes).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("is_leave_app_dont_show_again_checked", false));

        // A newly started main screen reads the saved flag, so back finishes it at once, with no
        // dialog and no looper run needed.
        MainFragmentActivity next = start(MainFragmentActivity.class);
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }

    @Test
    public void unitySceneGetsTheSelectedCitysWeatherTimeWindAndSound() {
        // Stores the selected city with -2 and condition 338, then sets a wind speed of 12.7 km/h.
        // Because select already wrote the city, the change is written again so that the main
        // screen reads it.
        GeoCellWeather snowing = SeededCity.select(context, "-2", "338");
        snowing.getCurrent().setWindSpeedKm("12.7");
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, snowing);
        Constants.setSoundOnApp(context, false);
        // sentMessages is a static list on UnityPlayer, so it is cleared to drop messages from
        // earlier starts.
        UnityPlayer.sentMessages.clear();

        start(MainFragmentActivity.class);

        ArrayList<String> sent = new ArrayList<String>();
        // Each message is an array of the target object, the method and its argument. All of them
        // must go to Main Camera, and they are collected as method(argument).
        for (String[] message : UnityPlayer.sentMessages) {
            assertEquals("Main Camera", message[0]);
            sent.add(message[1] + "(" + message[2] + ")");
        }
        // 12.7 km/h arrives as setWindSpeed(3), the snow layer is on, the latitude is the stored
        // 41.01, and the app sound is off. The list's contents are the failure message.
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("setWindSpeed(3)", "setSnowLayer(true)",
                "setLatitude(41.01)", "soundOff()")));
        assertTrue(sent.toString(), sent.contains("changeCloudsAndPrecipType(medium:snow)"));
        // The time of day depends on the clock while the test runs, so only the call itself is
        // checked.
        assertTrue(sent.toString(), sent.toString().contains("setTimeOfDay("));
    }
}
