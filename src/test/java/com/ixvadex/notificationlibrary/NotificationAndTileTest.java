/*
 * Robolectric tests for the weather notification, its style and icon picker, the quick-settings
 * tile and the tile's icon settings. Each test seeds a selected city through SeededCity. It then
 * drives the real entry points (NotificationRefreshManager, the picker activities and
 * TileService1) and reads the results from the shadow NotificationManager or the tile. Some of
 * this work runs on background threads. For that, await polls a condition while idling the main
 * looper, and the tests cancel old notifications first so that a new post can be told apart from
 * an earlier one.
 */
package com.ixvadex.notificationlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixvadex.qstile.ActivityQSTileSettings;
import com.ixvadex.qstile.ConstantsQSTile;
import com.ixvadex.qstile.TileService1;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weather.clock.library.NotificationRefreshManager;
import com.ixvadex.weather.clock.library.SeededCity;
import com.ixvadex.weather.clock.library.SelectNotificationWeatherClockActivity;
import com.ixvadex.weather.live.animated.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/**
 * Jobs 39 (the weather notification), 40 (its style and icon picker), 41 (the quick-settings
 * tile) and 42 (the tile's icon settings).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationAndTileTest {

    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Polls for what the app does on its worker threads, running the main looper meanwhile. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 60 s, sleeping 50 ms between checks.
        long end = SystemClock.uptimeMillis() + 60000;
        while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a result that arrives during the
        // last idle still counts.
        return condition.getAsBoolean();
    }

    private boolean awaitNotification() throws InterruptedException {
        // 234567 is the id under which the app posts its notification.
        return await(() -> notifications.getNotification(234567) != null);
    }

    @Test
    public void enabledNotificationShowsTheSelectedCitysWeatherInItsOwnView() {
        SeededCity.select(context, "21", "113");
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);

        // The direct refresh posts synchronously, so the result is asserted without waiting.
        NotificationRefreshManager.refreshNotificationDirectly(context);

        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(234567);
        // The notification is ongoing, so it stays in the shade.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.custom_notification_with_zip, notification.contentView.getLayoutId());
        assertEquals("Clear/Sunny", notification.tickerText);
        // The channel id is the package name followed by ".CHANNEL_ID_FOREGROUND_SERVICE".
        assertEquals(context.getPackageName() + ".CHANNEL_ID_FOREGROUND_SERVICE", notification.getChannelId());
        assertNotNull(notification.getSmallIcon());
    }

    @Test
    public void noNotificationWhenDisabledWithoutACityOrWithAnUndrawableIcon() {
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);
        // The notification is enabled but no city is selected yet, so nothing is posted.
        NotificationRefreshManager.refreshNotificationDirectly(context);
        assertEquals(0, notifications.size());

        SeededCity.select(context, "21", "113");
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, false);
        NotificationRefreshManager.refreshNotificationDirectly(context);
        // A city is selected but the notification is disabled.
        assertEquals(0, notifications.size());

        // an icon id with no style stored or shipped
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);
        ConstantsNotificationLibrary.setSelectedNotificationIconId(context, 99);
        // The city is selected and the notification is enabled, so only the unknown icon id 99
        // keeps the notification from being posted.
        NotificationRefreshManager.refreshNotificationDirectly(context);
        assertEquals(0, notifications.size());
    }

    @Test
    public void pickingAStyleAndAnIconStoresThemAndRedrawsTheNotification() throws Exception {
        SeededCity.select(context, "21", "113");
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);
        Intent intent = new Intent(context, SelectNotificationWeatherClockActivity.class)
                .putExtra("selected_weather_appwidgetid", -1)
                .putExtra("is_notification_enabled", true);
        SelectNotificationWeatherClockActivity activity =
                Robolectric.buildActivity(SelectNotificationWeatherClockActivity.class, intent).setup().get();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means awaitNotification can succeed only through a redraw that the click
        // triggers.
        notificationManager.cancelAll();
        ((ListView) activity.findViewById(R.id.listViewNotificationsList)).performItemClick(null, 1, 1);
        // Reads the chosen style from the picker's static list. The next lines check that this id
        // was stored and that it differs from the default, so a stored default would not pass by
        // chance.
        int chosenStyle = SelectNotificationActivity.arrayListNotificationsPojo.get(1).getNotificationId();
        assertEquals(chosenStyle, ConstantsNotificationLibrary.getSelectedNotificationId(context));
        assertNotEquals(context.getResources().getInteger(R.integer.default_notification_id_by_dimen), chosenStyle);
        assertTrue(awaitNotification());

        // The icon radios are armed once the 18 previews are drawn in the background.
        RadioButton icon5 = activity.findViewById(R.id.radioButtonSelectedNotification5);
        // The radio array is assigned once the background previews are drawn; checking a radio
        // before that would not store the icon.
        assertTrue(await(() -> ReflectionHelpers.getField(activity, "radioButtonArrayForNotificationIcon") != null));
        notificationManager.cancelAll();
        icon5.setChecked(true);

        // The icon id is stored synchronously, and the redrawn notification is then awaited.
        assertEquals(5, ConstantsNotificationLibrary.getSelectedNotificationIconId(context));
        assertTrue(awaitNotification());
    }

    private static Tile tileOf(TileService1 tileService) {
        // Reads the Tile that the service updated in onStartListening.
        return ReflectionHelpers.callInstanceMethod(tileService, "getQsTile");
    }

    @Test
    public void tileShowsTheSelectedCitysWeatherAndATapOpensTheApp() {
        SeededCity.select(context, "21", "113");
        TileService1 tileService = Robolectric.setupService(TileService1.class);

        tileService.onStartListening();

        Tile tile = tileOf(tileService);
        // The label joins the temperature and the weather description with a comma.
        assertEquals("21°C, Clear/Sunny", tile.getLabel());
        assertNotNull(tile.getIcon());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());

        // The panel's binding, which the tap's collapse dialog talks to.
        ReflectionHelpers.setField(tileService, "mService", Proxy.newProxyInstance(
                IQSService.class.getClassLoader(), new Class<?>[]{IQSService.class}, (proxy, method, args) -> null));
        tileService.onClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tileWithoutWeatherOrWithAnUndrawableStyleStillShows() {
        TileService1 tileService = Robolectric.setupService(TileService1.class);

        tileService.onStartListening();
        // Without a selected city, the tile shows the label "set".
        assertEquals("set", tileOf(tileService).getLabel());

        SeededCity.select(context, "21", "113");
        ConstantsQSTile.setSelectedQSTileIconId_1(context, 99);
        tileService.onStartListening();
        assertEquals("21°C, Clear/Sunny", tileOf(tileService).getLabel());
        // With icon id 99 the label is still set, but the tile gets no icon.
        assertNull(tileOf(tileService).getIcon());
    }

    @Test
    public void tileSettingsFromTheTileStoreTheIconPickedInRowOne() throws Exception {
        SeededCity.select(context, "21", "113");
        // Resolving the tile-preferences action shows that the manifest routes it to
        // ActivityQSTileSettings.
        Intent intent = new Intent("android.service.quicksettings.action.QS_TILE_PREFERENCES").setPackage(context.getPackageName());
        assertEquals(ActivityQSTileSettings.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(context, ActivityQSTileSettings.class);
        ActivityQSTileSettings activity = Robolectric.buildActivity(ActivityQSTileSettings.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // both rows of previews are drawn in the background
        ImageView lastPreview = activity.findViewById(R.id.imageViewNotificationPreview2_12);
        // The last preview of row two (index 12) is awaited as the sign that both rows have been
        // drawn.
        assertTrue(await(() -> lastPreview.getDrawable() != null));

        ((RadioButton) activity.findViewById(R.id.radioButtonSelectedNotification4)).setChecked(true);

        assertEquals(4, ConstantsQSTile.getSelectedQSTileIconId_1(context));
        // Checking a radio in row one stores only the first tile's icon id; the second tile's id
        // stays at 2.
        assertEquals(2, ConstantsQSTile.getSelectedQSTileIconId_2(context));
    }
}
