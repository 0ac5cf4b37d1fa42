/*
 * Robolectric tests with native graphics that add a widget through the configure screen, draw it,
 * tap it and remove it, and that drive the sensor wait and the refresh timers. Most tests build
 * the same state first. storeSelectedCity stores a city under id -1 and selects it, bindWidget
 * registers widget id 42 with the shadow AppWidgetManager under one provider, and a style is
 * written for that id. placeWidget does all three, in that order, so that the city is linked to
 * the widget before onUpdate reads it. Main-looper work runs only when idle is called, while the
 * timer tests poll in real time.
 */
package com.ixvadex.weather.clock.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.mobilerisecommonlibrary.HelperFile;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weather.clock.library.OneMinuteBroadcastReceiver;
import com.ixvadex.weather.clock.library.SensorRequestManager;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Jobs 35 (add a widget through its design gallery), 36 (draw it), 37 (tap it) and 38 (remove
 * it), through the providers and the configure screen as the home screen reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    /**
     * The widget id every test binds, links and draws; it is positive, so it never collides with
     * the negative ids the cities get.
     */
    private static final int WIDGET_ID = 42;

    private Context context;

    @Before
    public void setUp() throws Exception {
        // A fresh application for each test, so shared preferences and the files folder start
        // empty.
        context = RuntimeEnvironment.getApplication();
        // FileProvider caches the files folder per authority, and each test has a new one.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it must be made accessible, and get(null) then reads
        // it without an instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, false);
    }

    /** Stores a city with fresh placeholder weather under app id -1 and selects it. */
    private GeoCellWeather storeSelectedCity() {
        // The city is built by hand here, so the geocell id is a fixed string and not computed
        // from the coordinates.
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setGeoCellId("geocell_istanbul");
        geoCellWeather.setLocationName("Istanbul");
        geoCellWeather.setLatitude(41.01);
        geoCellWeather.setLongitude(28.97);
        // Fills current and daily weather into this same object, so the widget has something to
        // draw.
        HelperWeatherLibrary.getDummyGeoCellWeather(context, geoCellWeather);
        // A fetch time of now keeps the weather fresh, so no spinner or refetch is triggered; the
        // spinner test ages it on purpose.
        geoCellWeather.setFetchTime(System.currentTimeMillis());
        // The city must list id -1 and the map must send -1 to its geocell; reads by id need both.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, -1);
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, -1, "geocell_istanbul");
        // Written after the id list is set, so the stored copy carries -1.
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -1);
        return geoCellWeather;
    }

    /** Places a widget of the provider on the home screen, as the launcher binds it. */
    private void bindWidget(int appWidgetId, Class<?> providerClass) {
        // Only the provider is filled in; the tap test relies on it to tell which provider class
        // owns the widget.
        AppWidgetProviderInfo appWidgetProviderInfo = new AppWidgetProviderInfo();
        appWidgetProviderInfo.provider = new ComponentName(context, providerClass);
        // After this, AppWidgetManager knows id 42 and reports the given provider for it, as it
        // would after a launcher bind.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(appWidgetId, appWidgetProviderInfo);
    }

    private static void idle() {
        // Runs every task already due on the paused main looper. Delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 4x1 widget showing the selected city in the given design, stored as the configure screen stores it. */
    private GeoCellWeather placeWidget(int zipId) {
        // The city comes first; without it the provider has no weather and skips drawing, as
        // widgetWithoutWeatherIsNotDrawn shows.
        GeoCellWeather geoCellWeather = storeSelectedCity();
        bindWidget(WIDGET_ID, WidgetWeatherClockOneFour.class);
        // Links the widget both ways: the city lists 42, and the map sends 42 to the city's
        // geocell.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, WIDGET_ID);
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, WIDGET_ID, geoCellWeather.getGeoCellId());
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        // The style is built by the configure screen's own static method for design zipId and
        // stored under the widget id, which is where the provider reads it.
        new HelperWeatherClockLibrary().writeWidgetStyleStringIntoSharedPreferences(context,
                WidgetAdvancedConfigureFragmentActivity.getWidgetStyle(context, 41, zipId), WIDGET_ID);
        return geoCellWeather;
    }

    /** Polls in real time for what the timers do on their own threads. */
    private static boolean awaitTimers(Callable<Boolean> condition) throws Exception {
        // Up to 100 checks 50 ms apart, so about 5 seconds before giving up.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        // One last check after the loop, so the caller asserts on the latest value, even when the
        // final sleep was the one that made it true.
        return condition.call();
    }

    @Test
    public void configureScreenStoresTheChosenDesignWithItsGlowAndDrawsTheWidget() {
        storeSelectedCity();
        // A 2x2 provider, so the configure screen offers the designs that suit 2x2.
        bindWidget(WIDGET_ID, WidgetWeatherClockTwoTwo.class);

        // The launcher's configure intent carries the widget id. Without it the screen cancels
        // (see the next test).
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
        ActivityController<WidgetAdvancedConfigureFragmentActivity> controller =
                Robolectric.buildActivity(WidgetAdvancedConfigureFragmentActivity.class, intent).setup();
        WidgetAdvancedConfigureFragmentActivity activity = controller.get();
        idle();
        // The static list holds designs 1 to 3, and pager pages 0 to 2 follow that order.
        assertEquals(Arrays.asList(1, 2, 3), WidgetAdvancedConfigureFragmentActivity.arrayListSuitableZipIds);

        // The third design, then the first (red) glow swatch, then OK.
        ((ViewPager) activity.findViewById(R.id.viewPagerWidgetConfigure)).setCurrentItem(2, false);
        // Lets the page change, and anything it posts, finish before the glow is picked.
        idle();
        ((LinearLayout) activity.findViewById(R.id.linearLayoutWidgetGlowColors)).getChildAt(0).performClick();
        activity.findViewById(R.id.buttonWidgetConfigureSave).performClick();
        // Runs what the save posts: storing the style and drawing the widget.
        idle();

        assertTrue(activity.isFinishing());
        // The home screen keeps a configured widget only when the result is OK and the result
        // intent returns the same id.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(WIDGET_ID, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        WidgetStyle widgetStyle = new HelperWeatherClockLibrary().readWidgetStyleStringFromSharedPreferences(context, WIDGET_ID);
        assertNotNull(widgetStyle);
        // Page index 2 picked the third design, stored as widget_3.zip.
        assertEquals("widget_3.zip", widgetStyle.getZipFileName());
        // Counts the font objects checked. Layers without fonts are skipped.
        int fontObjects = 0;
        for (LayerObject layerObject : widgetStyle.getListLayerObject()) {
            if (layerObject.getListFontObject() == null) continue;
            for (FontObject fontObject : layerObject.getListFontObject()) {
                // The first swatch is opaque red, and every font in every layer must carry it as
                // its glow.
                assertEquals(0xFFFF0000, fontObject.getColorGlow());
                fontObjects++;
            }
        }
        // Guards against the loop passing vacuously when the design has no fonts.
        assertTrue(fontObjects > 0);

        // The widget shows the selected city and was drawn at once.
        assertNotNull(new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, WIDGET_ID));
        // The refresh time is set only when the widget is drawn, so a positive value shows the
        // save drew it.
        assertTrue(WidgetAbstract.getRefreshTimeMillisOfWidgetById(context, WIDGET_ID) > 0);
    }

    @Test
    public void configureScreenWithoutWidgetIdClosesAndCancels() {
        // The intent has no widget id extra.
        ActivityController<WidgetAdvancedConfigureFragmentActivity> controller =
                Robolectric.buildActivity(WidgetAdvancedConfigureFragmentActivity.class,
                        new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).create();
        // create alone is enough, because the screen finishes and cancels before it reaches start.
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void widgetWithWeatherAndStyleIsDrawnIntoAnImageFile() {
        // Design 1 on the 4x1 provider.
        placeWidget(1);

        // An update from the home screen draws through the provider's updateDisplayState.
        new WidgetWeatherClockOneFour().onUpdate(context, AppWidgetManager.getInstance(context), new int[]{WIDGET_ID});

        // For id 42 this is main_widget_next_gen42_0.png in the app's files folder.
        File image = new File(context.getFilesDir(), "main_widget_next_gen" + WIDGET_ID + "_0.png");
        assertTrue(image.exists());
        // A non-zero length shows that pixels were written, not just an empty file.
        assertTrue(image.length() > 0);
        assertTrue(WidgetAbstract.getRefreshTimeMillisOfWidgetById(context, WIDGET_ID) > 0);
    }

    @Test
    public void spinnerShownForOutdatedWeatherGoesOnceFreshWeatherIsStored() {
        // a design without a clock, whose weather is two hours old
        GeoCellWeather geoCellWeather = placeWidget(2);
        // Two hours is 7,200,000 ms, well past the default one-hour refresh interval.
        geoCellWeather.setFetchTime(System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        // Stored again so the provider reads the old fetch time and not the fresh one.
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        // The shadow keeps the last views applied to each widget id, so the spinner can be read
        // back.
        ShadowAppWidgetManager appWidgetManager = shadowOf(AppWidgetManager.getInstance(context));

        // a refresh that is not forced, as after the screen comes on
        WidgetAbstract.updateWidgetStatic(context, WIDGET_ID, false);
        // Old weather and a refresh that is not forced: the widget is drawn with its spinner
        // showing.
        assertEquals(View.VISIBLE, appWidgetManager.getViewFor(WIDGET_ID).findViewById(R.id.progressBarForRefresh).getVisibility());

        // fresh weather stored by a fetch that redraws no widget, e.g. the wallpaper's
        geoCellWeather.setFetchTime(System.currentTimeMillis());
        // The fresh time reaches storage without any widget redraw, so only the next update can
        // notice it.
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        WidgetAbstract.updateWidgetStatic(context, WIDGET_ID, false);
        // The same unforced refresh now finds fresh weather and hides the spinner.
        assertEquals(View.GONE, appWidgetManager.getViewFor(WIDGET_ID).findViewById(R.id.progressBarForRefresh).getVisibility());
    }

    @Test
    public void widgetWithoutWeatherIsNotDrawn() {
        // The widget is bound and has a style, but no city is stored or linked to it.
        bindWidget(WIDGET_ID, WidgetWeatherClockOneFour.class);
        new HelperWeatherClockLibrary().writeWidgetStyleStringIntoSharedPreferences(context,
                WidgetAdvancedConfigureFragmentActivity.getWidgetStyle(context, 41, 1), WIDGET_ID);

        new WidgetWeatherClockOneFour().onUpdate(context, AppWidgetManager.getInstance(context), new int[]{WIDGET_ID});

        // No weather, so no image is written.
        assertFalse(new File(context.getFilesDir(), "main_widget_next_gen" + WIDGET_ID + "_0.png").exists());
        // The refresh time stays -1, the value for a widget never drawn.
        assertEquals(-1, WidgetAbstract.getRefreshTimeMillisOfWidgetById(context, WIDGET_ID));
    }

    @Test
    public void tapOpensTheAppOnlyThroughTheWidgetsOwnProvider() {
        // Id 42 belongs to the 2x2 provider.
        bindWidget(WIDGET_ID, WidgetWeatherClockTwoTwo.class);
        // getSavedIntent unwraps the broadcast intent that the widget's tap would send.
        Intent controlIntent = shadowOf(WidgetHelper.makeControlPendingIntent(context,
                Constants.WIDGET_CLICK_ACTION_OPEN_APPLICATION, WIDGET_ID)).getSavedIntent();

        // Every provider gets the broadcast; another provider's instance ignores it.
        new WidgetWeatherClockOneOne().onReceive(context, controlIntent);
        // The 1x1 provider sees that id 42 is not its own and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        new WidgetWeatherClockTwoTwo().onReceive(context, controlIntent);
        // The owning provider starts the main screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());
        // The extra key is spelled as the app reads it, and it marks the start as coming from a
        // widget.
        assertTrue(started.getBooleanExtra("is_caming_from_widget", false));
    }

    @Test
    public void removingTheLastWidgetUnlinksItAndStopsTheMinuteAlarm() {
        // The city is linked to id 42 and to -1, but 42 is not bound in the shadow manager, so no
        // widget stays on the home screen after the delete.
        GeoCellWeather geoCellWeather = storeSelectedCity();
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, WIDGET_ID);
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, WIDGET_ID, geoCellWeather.getGeoCellId());
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        // Schedules the per-minute alarm, which the delete must cancel.
        new OneMinuteBroadcastReceiver().setNextAlarm(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm, so the empty check later proves a cancel, not that nothing was ever
        // scheduled.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

        // The same broadcast the system sends when a widget is removed from the home screen.
        new WidgetWeatherClockTwoTwo().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID));

        // Id 42 is unlinked from the city.
        assertNull(helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, WIDGET_ID));
        // The city survives through its app id -1, so only the widget link goes.
        assertNotNull(helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, -1));
        // No widget is left, so the minute alarm is cancelled.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void sensorWidgetWaitsForTheReadingAndSettlesWhenNoneComes() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
        // Without a sensor of this type there would be no reading to wait for.
        shadowSensorManager.addSensor(ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE));
        // A design that shows the ambient temperature (flag 16).
        WidgetStyle widgetStyle = (WidgetStyle) HelperFile.jSonToObject("{\"bitwiseContainsCode\":16}", WidgetStyle.class);

        // A reading is asked for, and the widget waits while the sensor may still answer.
        assertFalse(SensorRequestManager.isWidgetWithSensorOkToRefresh(context, widgetStyle));
        // The first call registered one listener on the sensor.
        assertEquals(1, shadowSensorManager.getListeners().size());
        // A second call while the request is open still says wait.
        assertFalse(SensorRequestManager.isWidgetWithSensorOkToRefresh(context, widgetStyle));

        // The sensor never answers: after the give-up time the widget is drawn with what is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(SensorRequestManager.isWidgetWithSensorOkToRefresh(context, widgetStyle));
    }

    @Test
    public void refreshTimersDrawTheQueuedWidgetsAndEndTheirThreads() throws Exception {
        placeWidget(1);
        // Draws once, so the bulk refresh has a widget already set up.
        new WidgetWeatherClockOneFour().onUpdate(context, AppWidgetManager.getInstance(context), new int[]{WIDGET_ID});
        // Snapshot of the live threads, so threads started by the timers can be told apart later.
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        // the bulk refresh, as the refresh service runs it after the refresh times are reset
        WidgetAbstract.setRefreshTimeMillisOfWidgetById(context, WIDGET_ID, -1);
        WidgetAbstract.queueRefreshWidgetAll.add(WIDGET_ID);
        // The timer drains the queue on its own thread, so the test has to poll.
        WidgetAbstract.refreshWidgetsAll(context, false);
        assertTrue(awaitTimers(() -> WidgetAbstract.getRefreshTimeMillisOfWidgetById(context, WIDGET_ID) > 0
                && WidgetAbstract.queueRefreshWidgetAll.isEmpty()));

        // a sensor widget that was queued until its reading came
        WidgetAbstract.setRefreshTimeMillisOfWidgetById(context, WIDGET_ID, -1);
        // The sensor queue is separate from the bulk queue and is drained by its own timer.
        WidgetAbstract.queueRefreshWidgetWithSensor.add(WIDGET_ID);
        WidgetAbstract.refreshWidgetSensors(context);
        assertTrue(awaitTimers(() -> WidgetAbstract.getRefreshTimeMillisOfWidgetById(context, WIDGET_ID) > 0
                && WidgetAbstract.queueRefreshWidgetWithSensor.isEmpty()));

        // with their queues drained, neither timer keeps a thread
        assertTrue(awaitTimers(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("Timer-")) return false;
            }
            return true;
        }));
    }
}
