package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.ixvadex.widgetdesigncommonlibrary.GenerateBitmapTest.firstFontObjectOfType;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Set;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * Jobs 8 to 14: the day views of the main screen (4-day tiles, 10-day list, analog clock, day
 * panel with its details / graph / hourly tabs) and the tabbed day-details screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayViewsTest {

    private Context context;
    private ActivityController<?> controller;

    @After
    public void tearDown() {
        // Stops the clock's minute timer and the drawing tasks of this test's screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Frames wait for the clock instead of running at once, so the endless animations (refresh
        // spin, second hand) run one frame per step and a bounded idle ends.
        ShadowChoreographer.setPaused(true);
        context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isAppStartSubscriptionShowed", true).commit();
    }

    /**
     * Runs the main looper in bounded steps (the main screen's animations never end) while the
     * background drawing tasks work, until the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 30000);
    }

    private static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Advances the clock frame by frame, so that animations run through. */
    private static void animateFor(long millis) {
        for (long time = 0; time < millis; time += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The selected city with fresh weather; day d, hour h has temperature 10·d + h °C and
     * 25.4·(h + 1) mm of rain.
     */
    private void selectCityWithHourlyWeather() {
        GeoCellWeather geoCellWeather = SeededCity.select(context, "21", "113");
        for (int d = 0; d < geoCellWeather.getDays().length; d++) {
            Hourly[] hourly24 = geoCellWeather.getDays()[d].getHourly24();
            for (int h = 0; h < 24; h++) {
                hourly24[h + 1].setTemperatureC("" + (10 * d + h));
                hourly24[h + 1].setPrecip("" + 25.4f * (h + 1));
            }
        }
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
    }

    private MainFragmentActivity startMain() {
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class);
        controller = main;
        main.create().start().postCreate(null).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main.get();
    }

    private ActivityTabbedDayDetails startTabbed(int dayId) {
        Intent intent = new Intent(context, ActivityTabbedDayDetails.class).putExtra("day_id", dayId);
        ActivityController<ActivityTabbedDayDetails> tabbed = Robolectric.buildActivity(ActivityTabbedDayDetails.class, intent);
        controller = tabbed;
        tabbed.create().start().postCreate(null).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return tabbed.get();
    }

    private static Fragment dayPanelFragment(MainFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.linearLayoutForDayDetailsFragment);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static boolean finished(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
    }

    /** How many global layout listeners the window of the view holds. */
    private static int globalLayoutListeners(View view) throws Exception {
        java.lang.reflect.Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object listeners = field.get(view.getViewTreeObserver());
        if (listeners == null) {
            return 0;
        }
        java.lang.reflect.Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (Integer) size.invoke(listeners);
    }

    private static Bitmap drawn(View view, int imageViewId) {
        Drawable drawable = ((ImageView) view.findViewById(imageViewId)).getDrawable();
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    /** The chart the graph page put into the given container (its first child). */
    private static XYSeries chartSeries(FragmentDayGraph fragment, int containerId) {
        ViewGroup container = (ViewGroup) fragment.getView().findViewById(containerId);
        return ((GraphicalView) container.getChildAt(0)).getDataset().getSeriesAt(0);
    }

    /** Job 8: a tile opens the in-screen day details for its own day. */
    @Test
    public void tappingDayTwoTileOpensDetailsOfDayTwo() throws Exception {
        SeededCity.select(context, "21", "113");
        MainFragmentActivity activity = startMain();
        Fragment4DayZip fragment = (Fragment4DayZip) activity.getSupportFragmentManager().findFragmentById(R.id.fragment4DayZip);
        ImageView tile2 = (ImageView) fragment.getView().findViewById(R.id.imageViewDay2Condition);
        waitFor(() -> tile2.hasOnClickListeners());

        tile2.performClick();
        waitFor(() -> dayPanelFragment(activity) != null);

        assertEquals(2, MainFragmentActivity.dayIdSelected);
        assertFalse(activity.isMainUi);
        assertTrue(dayPanelFragment(activity) instanceof FragmentDayDetails);
        assertEquals(2, dayPanelFragment(activity).getArguments().getInt("dayId"));
    }

    /** Job 8: a tile whose day has no hourly forecast stored does nothing when tapped. */
    @Test
    public void tileOfADayWithoutHoursDoesNothing() throws Exception {
        GeoCellWeather geoCellWeather = SeededCity.select(context, "21", "113");
        geoCellWeather.getDays()[2].setHourly24(null);
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        MainFragmentActivity activity = startMain();
        Fragment4DayZip fragment = (Fragment4DayZip) activity.getSupportFragmentManager().findFragmentById(R.id.fragment4DayZip);
        ImageView tile2 = (ImageView) fragment.getView().findViewById(R.id.imageViewDay2Condition);
        waitFor(() -> tile2.hasOnClickListeners());

        tile2.performClick();
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(activity.isMainUi);
        assertNull(dayPanelFragment(activity));
    }

    /** Job 8: with provider 8 a tile opens its day in a dialog over the hidden main view. */
    @Test
    public void withProviderEightATileOpensItsDayInADialog() throws Exception {
        com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdActivity(context, 8);
        SeededCity.select(context, "21", "113");
        MainFragmentActivity activity = startMain();
        Fragment4DayZip fragment = (Fragment4DayZip) activity.getSupportFragmentManager().findFragmentById(R.id.fragment4DayZip);
        ImageView tile2 = (ImageView) fragment.getView().findViewById(R.id.imageViewDay2Condition);
        waitFor(() -> tile2.hasOnClickListeners());

        tile2.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isMainUi);
        assertNotNull(((ImageView) dialog.findViewById(R.id.imageViewForWidgetZip)).getDrawable());

        dialog.findViewById(R.id.styleTextImageButtonYes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isMainUi);
    }

    /** Job 9: the 10-day list has the provider's number of days; a header tap opens that day. */
    @Test
    public void tenDayListHasTheProvidersDaysAndAHeaderTapExpands() throws Exception {
        com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdActivity(context, 3);
        GeoCellWeather geoCellWeather = SeededCity.select(context, "21", "113");
        geoCellWeather.setWeatherProviderId(3);
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        MainFragmentActivity activity = startMain();
        Fragment10DayZip fragment = (Fragment10DayZip) activity.getSupportFragmentManager().findFragmentById(R.id.fragment10DayZip);
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        ExpandableStickyListHeadersListView list = fragment.listViewHourSlices;
        assertEquals(10, fragment.adapterListViewNext10Days.getCount());

        layOut(list);
        View header0 = ((WrapperView) list.getWrappedList().getChildAt(0)).getHeader();
        assertTrue(list.isHeaderCollapsed(0));
        header0.performClick();
        assertFalse(list.isHeaderCollapsed(0));

        // Any other provider gives a week.
        geoCellWeather.setWeatherProviderId(1);
        fragment.setFragmentsLayout(activity);
        assertEquals(7, fragment.adapterListViewNext10Days.getCount());
    }

    /** Jobs 9 and 14: a weather without days gives lists with no rows, drawn without a crash. */
    @Test
    public void listsOfAWeatherWithoutDaysHaveNoRows() {
        GeoCellWeather geoCellWeather = SeededCity.select(context, "21", "113");
        MainFragmentActivity activity = startMain();
        Fragment10DayZip fragment = (Fragment10DayZip) activity.getSupportFragmentManager().findFragmentById(R.id.fragment10DayZip);
        geoCellWeather.setDays(null);
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        fragment.setFragmentsLayout(activity);
        layOut(fragment.listViewHourSlices);
        assertEquals(0, fragment.adapterListViewNext10Days.getCount());

        assertEquals(0, new AdapterListViewHourlyDetails(activity, R.layout.list_view_hourslices_next24_item_zip, geoCellWeather, 1).getCount());
        assertEquals(0, new AdapterListViewHourlyDetails(activity, R.layout.list_view_hourslices_next24_item_zip, null, 0).getCount());
        assertEquals(0, new AdapterListViewNext24Zip(activity, R.layout.list_view_hourslices_next24_item_zip, geoCellWeather).getCount());
    }

    /** The main screen for a seeded city, once its analog clock face is drawn. */
    private FragmentAnalogClockZip startMainWithDrawnClock() throws InterruptedException {
        SeededCity.select(context, "21", "113");
        MainFragmentActivity activity = startMain();
        FragmentAnalogClockZip fragment = (FragmentAnalogClockZip) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentAnalogClockZip);
        ImageView clock = (ImageView) fragment.getView().findViewById(R.id.imageViewNext12HourWeatherCondition);
        waitFor(() -> clock.getVisibility() == View.VISIBLE && clock.getDrawable() != null);
        return fragment;
    }

    /** Job 10: the clock is drawn for the selected city and drawn again when the minute turns. */
    @Test
    public void analogClockIsDrawnAndRedrawnAtTheNextMinute() throws Exception {
        FragmentAnalogClockZip fragment = startMainWithDrawnClock();
        ImageView clock = (ImageView) fragment.getView().findViewById(R.id.imageViewNext12HourWeatherCondition);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Drawable first = clock.getDrawable();

        waitFor(() -> clock.getDrawable() != first, 75000);
        // The new face came with the turn of the minute (allowing for slow drawing).
        assertTrue(Calendar.getInstance().get(Calendar.SECOND) < 20);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.imageButtonTodayInformation).getVisibility());
    }

    /** Job 10: the pager hides the second hand when its page is swiped away and shows it again over the drawn face. */
    @Test
    public void analogClockSecondHandReturnsWithItsPage() throws Exception {
        FragmentAnalogClockZip fragment = startMainWithDrawnClock();
        View hand = fragment.getView().findViewById(R.id.imageViewNext12HourWeatherConditionSecond);
        waitFor(() -> hand.getVisibility() == View.VISIBLE);

        fragment.setUserVisibleHint(false);
        assertEquals(View.INVISIBLE, hand.getVisibility());
        fragment.setUserVisibleHint(true);
        assertEquals(View.VISIBLE, hand.getVisibility());
    }

    /** Job 10: a new layout of the clock (a refresh, a return to the screen) cancels the timer of the redraw it replaces. */
    @Test
    public void analogClockLaidOutAgainCancelsThePendingRedraw() throws Exception {
        FragmentAnalogClockZip fragment = startMainWithDrawnClock();
        MainFragmentActivity activity = (MainFragmentActivity) fragment.getActivity();
        Timer nextMinute = ReflectionHelpers.getField(fragment, "analogTimer");

        fragment.setFragmentsLayout(activity);
        assertNotSame(nextMinute, ReflectionHelpers.getField(fragment, "analogTimer"));
        try {
            nextMinute.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            fail("the replaced timer still runs");
        } catch (IllegalStateException cancelled) {
            // A cancelled timer takes no task and holds no thread.
        }
    }

    /** Job 10: without weather the clock stays hidden. */
    @Test
    public void analogClockStaysHiddenWithoutWeather() {
        MainFragmentActivity activity = startMain();
        FragmentAnalogClockZip fragment = (FragmentAnalogClockZip) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentAnalogClockZip);

        assertEquals(View.GONE, fragment.getView().findViewById(R.id.imageViewNext12HourWeatherCondition).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.imageButtonTodayInformation).getVisibility());
    }

    /** Job 11: the day panel fades in after the main view fades out, and its opening timer ends. */
    @Test
    public void dayPanelFadesInAndItsTimerEnds() throws Exception {
        SeededCity.select(context, "21", "113");
        MainFragmentActivity activity = startMain();
        // Views animate only in a window.
        controller.visible();
        animateFor(1000);
        Set<Thread> threads = Thread.getAllStackTraces().keySet();

        activity.showOrHideDayDetailsUi(true, 1);
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !threads.contains(thread) && thread.getName().startsWith("Timer-")).findFirst().get();
        // The main view fades out in 400 ms, then the panel fades in over 400 ms: midway there.
        animateFor(700);
        View panel = activity.findViewById(R.id.relativeLayoutContainerForDayDetails);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getAlpha() > 0 && panel.getAlpha() < 1);

        waitFor(() -> dayPanelFragment(activity) instanceof FragmentDayDetails);
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    /** Job 11: leaving the screen just after a day is opened; the panel is there on return. */
    @Test
    public void leavingJustAfterOpeningADayKeepsThePanelForTheReturn() throws Exception {
        SeededCity.select(context, "21", "113");
        MainFragmentActivity activity = startMain();

        activity.showOrHideDayDetailsUi(true, 1);
        controller.pause().stop().saveInstanceState(new Bundle());
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.restart().resume();

        waitFor(() -> dayPanelFragment(activity) instanceof FragmentDayDetails);
    }

    /** Job 11: the day panel's tabs switch its fragment, and Back returns to the main view. */
    @Test
    public void dayPanelTabsSwitchTheFragmentAndBackReturnsToTheMainView() throws Exception {
        SeededCity.select(context, "21", "113");
        MainFragmentActivity activity = startMain();
        MainFragmentActivity.dayIdSelected = 1;
        activity.showOrHideDayDetailsUi(true, 1);
        waitFor(() -> dayPanelFragment(activity) instanceof FragmentDayDetails);

        activity.findViewById(R.id.imageButtonTabGraph).performClick();
        waitFor(() -> dayPanelFragment(activity) instanceof FragmentDayGraph);
        assertEquals("fragmentDayGraph", dayPanelFragment(activity).getTag());
        activity.findViewById(R.id.imageButtonTabList).performClick();
        waitFor(() -> dayPanelFragment(activity) instanceof FragmentHourlyDetails);
        assertEquals(1, dayPanelFragment(activity).getArguments().getInt("dayId"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isMainUi);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutMainContainerSecondCore).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutContainerForDayDetails).getVisibility());
    }

    /** Job 12: the graph holds the day's 24 hourly values; rain is in inches when miles are set. */
    @Test
    public void graphHoldsTheDays24HourlyValuesInTheSetUnit() throws Exception {
        selectCityWithHourlyWeather();
        Constants.setUseMetricEnabled(context, true);
        Constants.setIdUnitWindSpeed(context, 2);
        ActivityTabbedDayDetails activity = startTabbed(1);
        FragmentDayGraph graph = activity.fragmentDayGraph;
        waitFor(() -> ((ViewGroup) graph.getView().findViewById(R.id.linearLayoutForChartPrecip)).getChildCount() > 0
                && ((ViewGroup) graph.getView().findViewById(R.id.linearLayoutForChartTemperature)).getChildCount() > 0);

        XYSeries temperatures = chartSeries(graph, R.id.linearLayoutForChartTemperature);
        XYSeries precip = chartSeries(graph, R.id.linearLayoutForChartPrecip);
        assertEquals(24, temperatures.getItemCount());
        assertEquals(24, precip.getItemCount());
        for (int h = 0; h < 24; h++) {
            assertEquals(10 + h, temperatures.getY(h), 0);
            assertEquals(h + 1, precip.getY(h), 0.001);
        }
    }

    /** Job 12: temperatures with a decimal point are read as such where the locale writes a comma. */
    @Test
    public void graphReadsDecimalTemperaturesInACommaLocale() throws Exception {
        GeoCellWeather geoCellWeather = SeededCity.select(context, "21", "113");
        for (int h = 0; h < 24; h++) {
            geoCellWeather.getDays()[1].getHourly24()[h + 1].setTemperatureC(h + ".6");
        }
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        Constants.setUseMetricEnabled(context, true);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            FragmentDayGraph graph = startTabbed(1).fragmentDayGraph;
            waitFor(() -> finished(graph.loadGraphViewsAsyncTask));

            XYSeries temperatures = chartSeries(graph, R.id.linearLayoutForChartTemperature);
            for (int h = 0; h < 24; h++) {
                assertEquals(h, temperatures.getY(h), 0);
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Job 12: the graph task of a day with no hourly forecast does not fail. */
    @Test
    public void graphOfADayWithoutHoursDoesNotFail() throws Exception {
        GeoCellWeather geoCellWeather = SeededCity.select(context, "21", "113");
        geoCellWeather.getDays()[2].setHourly24(null);
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> failures.add(throwable));
        try {
            MainFragmentActivity activity = startMain();
            MainFragmentActivity.dayIdSelected = 2;
            activity.showOrHideDayDetailsUi(true, 2);
            waitFor(() -> dayPanelFragment(activity) instanceof FragmentDayDetails);
            activity.findViewById(R.id.imageButtonTabGraph).performClick();
            waitFor(() -> dayPanelFragment(activity) instanceof FragmentDayGraph);
            FragmentDayGraph graph = (FragmentDayGraph) dayPanelFragment(activity);
            waitFor(() -> finished(graph.loadGraphViewsAsyncTask));
            Thread.sleep(500);

            assertEquals("[]", failures.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /**
     * Jobs 11 and 12: back on the day screen, each chart is drawn once more in its place and the
     * sun times come from the weather stored meanwhile; no layout listener is left behind.
     */
    @Test
    public void resumedDayScreenRedrawsOnceFromTheStoredWeather() throws Exception {
        selectCityWithHourlyWeather();
        ActivityTabbedDayDetails activity = startTabbed(1);
        // Shown in a window, so the day screen is laid out.
        controller.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FragmentDayGraph graph = activity.fragmentDayGraph;
        View details = activity.fragmentDayDetails.getView();
        waitFor(() -> finished(graph.loadGraphViewsAsyncTask));
        Bitmap sunrise = drawn(details, R.id.textViewSunrise);
        int listeners = globalLayoutListeners(details);

        // A refresh stores the city's weather as a new object.
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        GeoCellWeather refreshed = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context, -1);
        refreshed.getDays()[1].setSunrise("04:12");
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, refreshed);
        controller.pause().resume();
        waitFor(() -> finished(graph.loadGraphViewsAsyncTask) && finished(activity.fragmentDayDetails.loadBitmapViewsAsyncTask));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        for (int id : new int[] { R.id.linearLayoutForChartTemperature, R.id.linearLayoutForChartPrecip, R.id.linearLayoutForChartHumidity,
                R.id.linearLayoutForChartPressure, R.id.linearLayoutForChartWind }) {
            assertEquals(1, ((ViewGroup) graph.getView().findViewById(id)).getChildCount());
        }
        assertFalse(sunrise.sameAs(drawn(details, R.id.textViewSunrise)));
        assertEquals(listeners, globalLayoutListeners(details));
    }

    /** Jobs 11 and 12: a day screen closed before its drawing tasks ran draws nothing afterwards. */
    @Test
    public void closedDayScreenDrawsNothingAfterwards() throws Exception {
        selectCityWithHourlyWeather();
        CountDownLatch busy = new CountDownLatch(1);
        // The screen's tasks queue behind this one, so the screen closes before they run.
        AsyncTask.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
            }
        });
        try {
            ActivityTabbedDayDetails activity = startTabbed(1);
            FragmentDayGraph graph = activity.fragmentDayGraph;
            FragmentDayDetails details = activity.fragmentDayDetails;
            ViewGroup chart = (ViewGroup) graph.getView().findViewById(R.id.linearLayoutForChartTemperature);
            View detailsView = details.getView();
            controller.pause().stop().destroy();
            controller = null;
            busy.countDown();
            waitFor(() -> finished(graph.loadGraphViewsAsyncTask) && finished(details.loadBitmapViewsAsyncTask));

            assertEquals(0, chart.getChildCount());
            assertNull(drawn(detailsView, R.id.imageViewDailyConditions));
        } finally {
            busy.countDown();
        }
    }

    /** Job 12: the hour strip above the graph is in the temperature unit chosen in Settings. */
    @Test
    public void graphHourStripIsInTheChosenTemperatureUnit() throws Exception {
        GeoCellWeather geoCellWeather = SeededCity.select(context, "21", "113");
        Constants.setUseMetricEnabled(context, false);
        ActivityTabbedDayDetails activity = startTabbed(1);
        ImageView firstHour = (ImageView) activity.fragmentDayGraph.getView().findViewById(R.id.imageViewHourSlice1);
        waitFor(() -> firstHour.getDrawable() != null);

        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_graph_hours.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(activity));
        HelperWidgetStyle.changeWidgetStyleHourId(context, widgetStyle, 25 + 1);
        Bitmap fahrenheit = new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, false, geoCellWeather);
        assertTrue(((BitmapDrawable) firstHour.getDrawable()).getBitmap().sameAs(fahrenheit));
    }

    /** Jobs 11 and 25: a forecast day's details show that day's values in the units chosen in Settings. */
    @Test
    public void forecastDayDetailsShowTheDaysValuesInTheChosenUnits() {
        GeoCellWeather geoCellWeather = SeededCity.select(context, "21", "113");
        Hourly day2 = geoCellWeather.getDays()[2].getHourly24()[0];
        day2.setHumidity("59");
        day2.setWindspeedKmph("23");
        day2.setPressure("1012");
        Constants.setUseMetricEnabled(context, false);
        Constants.setIdUnitWindSpeed(context, 2);
        Constants.setIdUnitPressure(context, 3);
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_dialog_day_details.zip");
        HelperWidgetStyle.changeWidgetStyleHourId(context, widgetStyle, 2 * 25);

        FragmentBigIconZip.getBitmapFromZip(startTabbed(2), geoCellWeather, Constants.isUseMetricEnabled(context), widgetStyle);

        assertEquals("59%", firstFontObjectOfType(widgetStyle, 11).getItemText());
        assertEquals("14 mph", firstFontObjectOfType(widgetStyle, 12).getItemText());
        assertEquals("759 mmHg", firstFontObjectOfType(widgetStyle, 13).getItemText());
    }

    /** Job 13: the tabbed screen opened for day 2 shows day 2 on all three pages. */
    @Test
    public void tabbedDetailsForDayTwoShowDayTwoOnEveryPage() throws Exception {
        selectCityWithHourlyWeather();
        Constants.setUseMetricEnabled(context, true);
        ActivityTabbedDayDetails activity = startTabbed(2);
        FragmentDayGraph graph = activity.fragmentDayGraph;
        waitFor(() -> ((ViewGroup) graph.getView().findViewById(R.id.linearLayoutForChartTemperature)).getChildCount() > 0);

        assertEquals(2, activity.fragmentDayDetails.dayId);
        assertEquals(2, graph.dayId);
        assertEquals(2, activity.fragmentHourlyDetails.dayId);
        assertEquals(20, chartSeries(graph, R.id.linearLayoutForChartTemperature).getY(0), 0);
        activity.findViewById(R.id.imageButtonTabList).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPagerDayDetails)).getCurrentItem());
    }

    /** Job 14: the hourly details list one row per hour of the day. */
    @Test
    public void hourlyDetailsListOneRowPerHour() {
        SeededCity.select(context, "21", "113");
        ActivityTabbedDayDetails activity = startTabbed(3);

        assertEquals(24, activity.fragmentHourlyDetails.adapterListViewHourlyDetails.getCount());
    }
}
