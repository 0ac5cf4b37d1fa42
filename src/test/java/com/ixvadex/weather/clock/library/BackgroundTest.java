/*
 * Runs the app's live wallpapers, refresh services, broadcast receivers and alarms under
 * Robolectric and checks what they draw, register, schedule and start. Work that the services hand
 * to Needle's background threads is waited for in one of two ways: await polls a condition and
 * idles the main looper in between, and awaitBackgroundWork sends a barrier task to each of the
 * three worker threads. placeWidget puts a bound widget with a stored city and design in place;
 * the alarm, screen-on and restart-alarm paths start the refresh service only once it exists.
 * setUp clears FileProvider's static cache and the wallpaper service's static city, so a test does
 * not see an earlier test's state.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.android.internal.view.BaseSurfaceHolder;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetAbstract;
import com.ixvadex.weather.clock.library.widget.WidgetAdvancedConfigureFragmentActivity;
import com.ixvadex.weather.clock.library.widget.WidgetWeatherClockOneFour;
import com.ixvadex.weather.clock.library.widget.WidgetWeatherClockTwoTwo;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import needle.Needle;

/**
 * Jobs 43 and 44 (live wallpapers), 45 (foreground refresh service), 46 (the older services),
 * 47 (one-minute alarm), 48 (screen on/off and user present) and 49 (app update).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    /**
     * The widget id that placeWidget binds to the provider and links to the selected city.
     */
    private static final int WIDGET_ID = 42;

    private Application context;
    /**
     * Shadow of the application, used to read registered receivers and the services and activities
     * started.
     */
    private ShadowApplication application;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // FileProvider caches the files folder per authority, and each test has a new one.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        application = shadowOf(context);
        // Clears the city that the wallpaper service holds statically, which an earlier test's
        // service may have set.
        LiveWallpaperService.setGeoCellWeather(null);
    }

    /** Polls for what the app does on its worker threads, running the main looper meanwhile. */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        // Each round idles the main looper, because many conditions depend on tasks the worker
        // threads post there; the condition's final value is returned, so a condition that never
        // holds shows up as a failed assertTrue.
        long end = SystemClock.uptimeMillis() + 60000;
        while (!condition.call() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.call();
    }

    /** A home-screen widget showing the selected city, with its design stored. */
    private void placeWidget() {
        // Selects the seeded city used across these tests and returns it for linking to the
        // widget.
        GeoCellWeather geoCellWeather = SeededCity.select(context, "21", "113");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, WidgetWeatherClockOneFour.class);
        // Binding the id to the OneFour provider makes AppWidgetManager report a widget on the
        // home screen.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(WIDGET_ID, info);
        // The city and the widget are linked both ways: the city lists the widget id and the id
        // maps to the city's geocell. The city is written only after that, so the stored copy
        // carries the link.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, WIDGET_ID);
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, WIDGET_ID, geoCellWeather.getGeoCellId());
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        // Stores a design for the widget, built by the configure screen's getWidgetStyle with the
        // arguments 41 and 1.
        new HelperWeatherClockLibrary().writeWidgetStyleStringIntoSharedPreferences(context,
                WidgetAdvancedConfigureFragmentActivity.getWidgetStyle(context, 41, 1), WIDGET_ID);
    }

    /**
     * True when at least one registered receiver is an instance of the class; subclasses count
     * too.
     */
    private boolean isReceiverRegistered(Class<?> receiverClass) {
        for (ShadowApplication.Wrapper wrapper : application.getRegisteredReceivers()) {
            if (receiverClass.isInstance(wrapper.broadcastReceiver)) return true;
        }
        return false;
    }

    /**
     * Counts every registration, so a receiver registered twice gives 2; the once-only test needs
     * the count, not just presence.
     */
    private int registrations(Class<?> receiverClass) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : application.getRegisteredReceivers()) {
            if (receiverClass.isInstance(wrapper.broadcastReceiver)) count++;
        }
        return count;
    }

    /** Runs on each of the three threads of the services' background work, holding them until it returns. */
    private static void onEachBackgroundThread(Runnable task) {
        for (int i = 0; i < 3; i++) {
            Needle.onBackgroundThread().withTaskType("background_work").execute(task);
        }
    }

    /** Waits until the background work handed over so far has run. */
    private static void awaitBackgroundWork() throws Exception {
        // Four parties: the three background tasks and this thread. The barrier opens only when
        // each worker thread has reached its task, after the work queued on it before; waiting
        // longer than 60 s throws TimeoutException.
        CyclicBarrier allThreads = new CyclicBarrier(4);
        onEachBackgroundThread(() -> {
            try {
                allThreads.await();
            } catch (Exception e) {
                // Runnable cannot throw the checked exception, so a broken barrier ends the task
                // with an unchecked one.
                throw new RuntimeException(e);
            }
        });
        allThreads.await(60, TimeUnit.SECONDS);
    }

    /**
     * Matches a start of ServiceForegroundForRemoteViewsV26 with the UPDATE_ALL_REMOTE_VIEWS extra
     * set; a null intent, which means no service was started, gives false.
     */
    private static boolean isRefreshServiceStart(Intent intent) {
        return intent != null
                && ServiceForegroundForRemoteViewsV26.class.getName().equals(intent.getComponent().getClassName())
                && intent.getBooleanExtra("UPDATE_ALL_REMOTE_VIEWS", false);
    }

    /** A wallpaper surface whose frames are drawn into a bitmap, noting each bitmap drawn. */
    private static class RecordingHolder extends BaseSurfaceHolder {
        /**
         * Every bitmap drawn without a matrix, in order, across all frames.
         */
        final List<Bitmap> drawn = new ArrayList<>();
        /**
         * Draws that use a matrix; the dial test expects exactly one after the first frame.
         */
        int rotatedDraws;
        /**
         * Frames posted through unlockCanvasAndPost.
         */
        int frames;

        @Override public void onUpdateSurface() { }
        @Override public void onRelayoutContainer() { }
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) { }

        @Override
        public Canvas lockCanvas() {
            // Each lock gives a fresh 1080 x 1920 bitmap, so a frame never sees an earlier frame's
            // pixels. Both drawBitmap overloads record the call and still draw.
            return new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                    drawn.add(bitmap);
                    super.drawBitmap(bitmap, left, top, paint);
                }

                @Override
                public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                    rotatedDraws++;
                    super.drawBitmap(bitmap, matrix, paint);
                }
            };
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }

    private static RecordingHolder showOnSurface(WallpaperService.Engine engine) {
        RecordingHolder holder = new RecordingHolder();
        // The engine has no window surface under Robolectric, so its holder field is swapped by
        // reflection before it becomes visible; becoming visible draws the first frame at once.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
        engine.onVisibilityChanged(true);
        return holder;
    }

    @Test
    public void wallpaperDrawsTheDialWithTheSelectedCityAndADoubleTapOpensTheApp() {
        SeededCity.select(context, "21", "113");
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // the engine's window takes touches, so the double tap below reaches it
        assertEquals(0, (int) ReflectionHelpers.getField(engine, "mWindowFlags") & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        RecordingHolder holder = showOnSurface(engine);

        assertEquals(1, holder.frames);
        assertEquals("geocell_istanbul", service.getGeoCellWeather().getGeoCellId());
        // three background layers, the dial, then the rotated second hand and its centre dot
        assertEquals(5, holder.drawn.size());
        assertEquals(1, holder.rotatedDraws);
        // the second hand is recoloured whole, at the size of its picture
        Bitmap hand = BitmapFactory.decodeResource(context.getResources(), R.drawable.hourly_second);
        assertEquals(hand.getWidth(), MainFragmentActivity.getBitmapHourlySecond(context).getWidth());
        assertEquals(hand.getHeight(), MainFragmentActivity.getBitmapHourlySecond(context).getHeight());
        // the next frame follows 200 ms later while visible
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(2, holder.frames);

        long time = SystemClock.uptimeMillis();
        // A down, an up 50 ms later and a second down 150 ms after the first make a double tap at
        // one point, which opens the main screen once.
        engine.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(time + 150, time + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Intent started = application.getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());
        // Only one activity start: the double tap is not counted twice.
        assertNull(application.getNextStartedActivity());

        // a drag, then one tap elsewhere soon after, opens nothing
        engine.onTouchEvent(MotionEvent.obtain(time + 150, time + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(time + 1000, time + 1000, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(time + 1000, time + 1100, MotionEvent.ACTION_MOVE, 600, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(time + 1000, time + 1200, MotionEvent.ACTION_UP, 600, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(time + 1300, time + 1300, MotionEvent.ACTION_DOWN, 900, 1500, 0));
        // The events at 1000 ms form a 500-pixel drag, and the tap at 1300 ms lands far from the
        // last touch, so neither pairs with anything into a double tap.
        assertNull(application.getNextStartedActivity());
    }

    @Test
    public void wallpaperChecksItsWeatherEveryFiveMinutesAndIsFreedOnceDestroyed() throws Exception {
        GeoCellWeather city = SeededCity.select(context, "21", "113");
        // The city is marked for a manual refresh and stored before the service starts, so the
        // service reads it with the flag set.
        city.setRefreshRequestedManually(true);
        new HelperWeatherLibrary().writeGeoCellWeatherIntoMemory(context, city);
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        showOnSurface(engine);

        // the check (which also lays out the glyphs) waits for five minutes of frames, not 12 s
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(12));
        // arrayListWeatherFontObject stays null until the five-minute check has run.
        assertNull(service.arrayListWeatherFontObject);
        // the count as the last frame of the five minutes finds it
        service.minuteTimeMillis = 5 * 60 * 1000 - 200;
        // 5 * 60 * 1000 - 200 = 299800 ms, so the next 200 ms frame brings the count to 300000 and
        // runs the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertNotNull(service.arrayListWeatherFontObject);

        // once the fetch it started ends, nothing keeps the destroyed engine and service
        engine.onDestroy();
        service.onDestroy();
        // The weak reference is taken after both onDestroy calls and the test's own strong
        // references are dropped next, so only the app's code could still keep the service alive.
        java.lang.ref.WeakReference<LiveWallpaperService> released = new java.lang.ref.WeakReference<>(service);
        service = null;
        engine = null;
        // Up to 200 rounds of 50 ms, about 10 s, each letting main-looper tasks and the fetch
        // finish before asking for a collection; System.gc is only a request, so several tries may
        // be needed.
        for (int i = 0; i < 200 && released.get() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            System.gc();
        }
        assertNull(released.get());
    }

    @Test
    public void wallpaperWithoutACityDrawsTheTwoMessageLines() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();

        RecordingHolder holder = showOnSurface(engine);

        // Without a city nothing is drawn through a matrix, so no second hand; the fourth
        // unrotated draw is the first message line.
        assertEquals(5, holder.drawn.size());
        assertEquals(0, holder.rotatedDraws);
        // Rebuilds the first line with the arguments the service is expected to use: text size 25,
        // the full device width and a fifteenth of its height, for example 128 pixels on a
        // 1920-pixel-high screen. sameAs then compares pixels.
        Bitmap firstLine = HelperWeatherClockLibrary.getBitmapFromText(context,
                context.getString(R.string.lwp_message_1), 25, service.deviceWidth, service.deviceHeight / 15,
                "ARIAL.TTF", true, Color.WHITE);
        assertTrue(firstLine.sameAs(holder.drawn.get(3)));
    }

    @Test
    public void unityWallpaperIsAWallpaperServiceThatStarts() {
        // Queries the services that answer the wallpaper intent in this package; |= keeps the flag
        // once any entry is the Unity wallpaper, proving the manifest declares it as a wallpaper
        // service.
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        boolean declared = false;
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            declared |= LiveWallpaperServiceWithUnity.class.getName().equals(info.serviceInfo.name);
        }
        assertTrue(declared);

        LiveWallpaperServiceWithUnity service = Robolectric.setupService(LiveWallpaperServiceWithUnity.class);
        assertNotNull(service.onCreateEngine());
    }

    @Test
    public void refreshServiceRunsInTheForegroundRedrawsWidgetAndNotificationAndShutsDown() throws Exception {
        placeWidget();
        // Started with UPDATE_ALL_REMOTE_VIEWS; the foreground notification id 234567 is then
        // checked both on the service and in NotificationManager.
        ServiceController<ServiceForegroundForRemoteViewsV26> controller = Robolectric
                .buildService(ServiceForegroundForRemoteViewsV26.class, new Intent().putExtra("UPDATE_ALL_REMOTE_VIEWS", true))
                .create().startCommand(0, 1);
        ServiceForegroundForRemoteViewsV26 service = controller.get();

        assertEquals(234567, shadowOf(service).getLastForegroundNotificationId());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notificationManager).getNotification(234567));
        // Waits until the widget has a refresh time and the static all-widgets refresh flag, read
        // by reflection, has gone back to false.
        assertTrue(await(() -> WidgetAbstract.getRefreshTimeMillisOfWidgetById(context, WIDGET_ID) > 0
                && !(Boolean) ReflectionHelpers.getStaticField(WidgetAbstract.class, "isTimerRefreshWidgetsAllRunning")));
        // the weather notification takes the foreground notification's place
        assertTrue(await(() -> {
            // Same id 234567: the weather notification replaces the foreground one, and its custom
            // contentView tells the two apart.
            Notification notification = shadowOf(notificationManager).getNotification(234567);
            return notification != null && notification.contentView != null;
        }));

        // A SHUTDOWN start command makes the service stop itself and leave the foreground.
        controller.withIntent(new Intent().putExtra("SHUTDOWN", true)).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void olderServicesRegisterTheirReceiversArmTheAlarmAndGoForeground() throws Exception {
        placeWidget();
        // API 26 and up: the widget's start goes to the foreground refresh service.
        HelperWeatherClockLibrary.startServiceUserPresentIfNecessary(context);
        // peekNextStartedService leaves the start in the queue; the start is polled for, not
        // checked once.
        assertTrue(await(() -> isRefreshServiceStart(application.peekNextStartedService())));

        // Below API 26: UserPresentService.
        Robolectric.buildService(UserPresentService.class).create().startCommand(0, 1);
        assertTrue(isReceiverRegistered(UserPresentBroadcastReceiver.class));
        assertTrue(isReceiverRegistered(ScreenOnOffBroadcastReceiver.class));
        assertTrue(isReceiverRegistered(BatteryChangeBroadcastReceiver.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The alarm is polled for rather than expected right after the start command.
        assertTrue(await(() -> alarms.peekNextScheduledAlarm() != null));

        UpdateWidgetService updateWidgetService = Robolectric
                .buildService(UpdateWidgetService.class).create().startCommand(0, 1).get();
        // UpdateWidgetService also goes to the foreground with the same notification id.
        assertEquals(234567, shadowOf(updateWidgetService).getLastForegroundNotificationId());
    }

    @Test
    public void minuteAlarmRearmsAtTheNextWholeMinuteAndStartsTheServiceWhileAWidgetIsShown() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Intent tick = new Intent(Constants.getACTION_ONEMINUTEBROADCAST(context));

        // nothing shown: the chain stops
        new OneMinuteBroadcastReceiver().setNextAlarm(context);
        new OneMinuteBroadcastReceiver().onReceive(context, tick);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(application.peekNextStartedService());

        placeWidget();
        // Taken before the tick, so the window checked below holds whatever time the receiver
        // reads.
        long before = System.currentTimeMillis();
        new OneMinuteBroadcastReceiver().onReceive(context, tick);

        assertTrue(await(() -> alarms.peekNextScheduledAlarm() != null));
        long triggerAt = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        // The trigger is a whole minute in epoch milliseconds: for a tick at 1000037250 the next
        // whole minute is 1000080000, which is after before and 42750 ms later, inside the 60000
        // limit.
        assertEquals(0, triggerAt % 60000);
        assertTrue(triggerAt > before && triggerAt <= before + 60000);
        assertTrue(isRefreshServiceStart(application.getNextStartedService()));
    }

    @Test
    public void screenOnAndUserPresentStartTheServiceAndScreenOffReachesIt() throws Exception {
        // Only created, not started: creation alone registers the screen and battery receivers,
        // and not at once, hence the polling.
        Robolectric.buildService(ServiceForegroundForRemoteViewsV26.class).create();
        assertTrue(await(() -> isReceiverRegistered(ScreenOnOffBroadcastReceiver.class)
                && isReceiverRegistered(BatteryChangeBroadcastReceiver.class)));

        // nothing shown: screen-on does nothing
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(application.peekNextStartedService());

        placeWidget();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isRefreshServiceStart(application.getNextStartedService()));
        // Clears the queue, so the user-present check sees its own start and not the one from
        // screen-on.
        application.clearStartedServices();
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isRefreshServiceStart(application.getNextStartedService()));

        // screen off: the service drops its battery listening
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(await(() -> !isReceiverRegistered(BatteryChangeBroadcastReceiver.class)));
        // Screen on/off listening stays registered, so the next screen-on can still reach the
        // service.
        assertTrue(isReceiverRegistered(ScreenOnOffBroadcastReceiver.class));
    }

    @Test
    public void servicesRegisterEachReceiverOnceHoweverOftenTheyStart() throws Exception {
        // Two start commands and a task removal on one service must still leave each receiver
        // registered exactly once.
        ServiceController<UserPresentService> userPresentService = Robolectric
                .buildService(UserPresentService.class).create().startCommand(0, 1).startCommand(0, 2);
        userPresentService.get().onTaskRemoved(new Intent());
        assertEquals(1, registrations(UserPresentBroadcastReceiver.class));
        assertEquals(1, registrations(ScreenOnOffBroadcastReceiver.class));
        assertEquals(1, registrations(BatteryChangeBroadcastReceiver.class));
        userPresentService.destroy();

        ServiceController<ServiceForegroundForRemoteViewsV26> controller = Robolectric
                .buildService(ServiceForegroundForRemoteViewsV26.class, new Intent().putExtra("UPDATE_ALL_REMOTE_VIEWS", true))
                .create().startCommand(0, 1).startCommand(0, 2);
        controller.get().onTaskRemoved(new Intent());
        // The service registers on its worker threads, so the counts are read only after that work
        // has drained.
        awaitBackgroundWork();
        assertEquals(1, registrations(UserPresentBroadcastReceiver.class));
        assertEquals(1, registrations(ScreenOnOffBroadcastReceiver.class));
        assertEquals(1, registrations(BatteryChangeBroadcastReceiver.class));

        // screen off drops the battery receiver; the next start adds it again
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(await(() -> !isReceiverRegistered(BatteryChangeBroadcastReceiver.class)));
        controller.startCommand(0, 3);
        awaitBackgroundWork();
        // The battery receiver is back exactly once, and the restart does not register the screen
        // receiver a second time.
        assertEquals(1, registrations(BatteryChangeBroadcastReceiver.class));
        assertEquals(1, registrations(ScreenOnOffBroadcastReceiver.class));
    }

    @Test
    public void destroyedServiceLeavesNoReceiverRegistered() throws Exception {
        // while a widget is shown, too: the restart alarm's service registers its own
        placeWidget();
        ServiceController<ServiceForegroundForRemoteViewsV26> controller = Robolectric
                .buildService(ServiceForegroundForRemoteViewsV26.class).create();
        // Waits for the background registration, so destroy has real registrations to remove.
        awaitBackgroundWork();
        assertTrue(isReceiverRegistered(UserPresentBroadcastReceiver.class));
        controller.destroy();
        awaitBackgroundWork();
        assertFalse(isReceiverRegistered(UserPresentBroadcastReceiver.class));
        assertFalse(isReceiverRegistered(ScreenOnOffBroadcastReceiver.class));
        assertFalse(isReceiverRegistered(BatteryChangeBroadcastReceiver.class));
        // The location service's own receiver must be gone as well.
        assertFalse(isReceiverRegistered(ServiceAbstractLocation.BroadcastReceiverForService.class));

        // destroyed before the background registration has run
        CountDownLatch release = new CountDownLatch(1);
        // Holds all three background threads, so the registration that create queues cannot run
        // until after destroy.
        onEachBackgroundThread(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Robolectric.buildService(ServiceForegroundForRemoteViewsV26.class).create().destroy();
        // Released only after destroy, so the queued registration runs against a destroyed
        // service; the final awaitBackgroundWork lets the held threads drain before the test ends.
        release.countDown();
        assertFalse(isReceiverRegistered(ServiceAbstractLocation.BroadcastReceiverForService.class));
        awaitBackgroundWork();
    }

    @Test
    public void destroyedServiceComesBackThroughTheRestartAlarmWhileAWidgetIsShown() {
        placeWidget();
        Robolectric.buildService(ServiceForegroundForRemoteViewsV26.class).create().destroy();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm restart = null;
        // Finds the scheduled alarm whose pending intent targets RestartServiceBroadcastReceiver;
        // if several match, the last one is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (RestartServiceBroadcastReceiver.class.getName().equals(target.getClassName())) restart = alarm;
        }
        assertNotNull(restart);
        // Clears the starts from create, so the check sees only the one caused by the restart
        // alarm.
        application.clearStartedServices();
        alarms.fireAlarm(restart);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isRefreshServiceStart(application.getNextStartedService()));
    }

    @Test
    public void notificationOffEndsTheServicesLocationUpdates() {
        // Location permission and an enabled network provider let the service request location
        // updates.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ServiceController<ServiceForegroundForRemoteViewsV26> controller = Robolectric
                .buildService(ServiceForegroundForRemoteViewsV26.class, new Intent().putExtra("UPDATE_ALL_REMOTE_VIEWS", true))
                .create().startCommand(0, 1);
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // A SHUTDOWN command followed by destroy must leave no location listener behind.
        controller.withIntent(new Intent().putExtra("SHUTDOWN", true)).startCommand(0, 2).destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // the older service follows the location too, until it is destroyed
        ServiceController<UpdateWidgetService> olderService = Robolectric
                .buildService(UpdateWidgetService.class, new Intent().putExtra("UPDATE_ALL_REMOTE_VIEWS", true))
                .create().startCommand(0, 1);
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        olderService.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void bootWithTheNotificationOnStartsTheRefreshService() {
        SeededCity.select(context, "21", "113");
        // With the notification setting on, the boot-completed broadcast reaches the app's
        // receiver when the main looper idles and starts the refresh service.
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(isRefreshServiceStart(application.getNextStartedService()));
    }

    @Test
    public void aNewerVersionMarksEveryCityForRefreshOnce() {
        SeededCity.select(context, "21", "113");
        // A second city, stored under -2; the selected city is read back under -1 below.
        SeededCity.store(context, -2, "geocell_oslo", "5", "296");
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // onUpdate with an empty id array still runs the version check that marks each stored city
        // for refresh.
        new WidgetWeatherClockTwoTwo().onUpdate(context, appWidgetManager, new int[0]);

        for (GeoCellWeather city : HelperWeatherClockLibrary.getArrayListGeoCellWeather(context, false)) {
            assertTrue(city.isRefreshRequestedManually());
            // Each flag is cleared and written back, so the second onUpdate can show that it is
            // not set again.
            city.setRefreshRequestedManually(false);
            helperWeatherLibrary.writeGeoCellWeatherIntoMemory(context, city);
        }
        SharedPreferences preferences = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // The installed version code is now saved, which is what keeps the second onUpdate from
        // marking the cities again.
        assertEquals(CommonLibrary.getVersionCode(context), CommonLibrary.getSavedVersionCode(context, preferences));

        // the same version again: nothing is marked
        new WidgetWeatherClockTwoTwo().onUpdate(context, appWidgetManager, new int[0]);
        assertFalse(helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, -1).isRefreshRequestedManually());
        assertFalse(helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, -2).isRefreshRequestedManually());
    }
}
