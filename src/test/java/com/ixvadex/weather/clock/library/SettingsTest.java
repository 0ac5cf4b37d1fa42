/*
 * Robolectric tests that drive the settings, provider and live-wallpaper settings screens by
 * clicking their views, then check what was stored in shared preferences, which activities or
 * services were started, and how the main screen reacts when it resumes. Activities are brought up
 * through start(), which runs the lifecycle to resume and then a bounded idle(), because the main
 * screen's looper never goes idle by itself. Clicks go through click(), which also runs posted
 * work, so assertions see its effects. Preferences outlive an activity within a test, so a value
 * set on one screen is read by the next one started.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixvadex.weather.clock.library.widget.WidgetWeatherClockOneFour;
import com.ixvadex.weather.live.animated.R;
import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Jobs 21 to 27: the settings screen, the provider screen, the live-wallpaper settings and the
 * wallpaper preference forwarder, through the activities as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Application context, used both to seed preferences before a screen starts and to read back
     * what the screen stored.
     */
    private Context context;

    @Before
    public void setUp() {
        // Runs before any activity is built, so every screen started in a test already sees the
        // offer flag below.
        context = RuntimeEnvironment.getApplication();
        // The first-start subscription offer has been seen, so the main screen stays in front.
        context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isAppStartSubscriptionShowed", true).commit();
    }

    /**
     * Runs a bounded number of main-looper tasks: the main screen's analog-clock second hand is an
     * endless animation, so idle() (and ActivityController.setup()) never returns there.
     */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops at whichever comes first, an empty queue or 300 tasks, so a self-reposting
        // animation ends the loop at the cap instead of hanging the test.
        for (int i = 0; i < 300 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    private static <T extends android.app.Activity> ActivityController<T> start(Class<T> activityClass) {
        // Calls the lifecycle steps in the order the framework would, with no saved state;
        // visible() is left to callers that need window focus, as the focus test does.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).create().start().postCreate(null).resume();
        idle();
        return controller;
    }

    private static ActivitySettings openSettings() {
        // Each call builds a new screen, which reads the stored preferences afresh; tests change
        // preferences and then call this again to see the new values applied.
        return start(ActivitySettings.class).get();
    }

    private static void click(View root, int id) {
        // performClick runs the listener at once; the following idle() then runs whatever the
        // listener posted, such as a dialog being shown or a restart intent being sent.
        root.findViewById(id).performClick();
        idle();
    }

    /** The next started activity whose intent names the class, skipping others. */
    private static Intent nextStartedActivity(ShadowApplication app, Class<?> cls) {
        // Reading the queue consumes it, so intents skipped on the way to a match are gone for
        // later calls; returns null when no started activity names the class.
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            // Implicit intents, such as a chooser, carry no component and are passed over.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void fahrenheitAndUnitDialogsAreStoredAndMainScreenRedraws() {
        // Starting from metric makes the Fahrenheit click below an actual change, which is what
        // sets the refresh flag.
        Constants.setUseMetricEnabled(context, true);
        ActivityController<MainFragmentActivity> main = start(MainFragmentActivity.class);
        // With no change made yet, the freshly started main screen has nothing to rebuild.
        assertFalse(main.get().isActivitiesNeedRefresh());
        // Paused, as when settings opens above it; the later resume() is what acts on the changed
        // units.
        main.pause();

        ActivitySettings settings = openSettings();
        // The Fahrenheit button both stores metric as off and raises the static isUseMetricChanged
        // flag that the main screen reads.
        click(settings.getWindow().getDecorView(), R.id.radioButtonFahrenheit);
        assertFalse(Constants.isUseMetricEnabled(context));
        assertTrue(MainFragmentActivity.isUseMetricChanged);

        click(settings.getWindow().getDecorView(), R.id.imageViewButtonSelectedWindSpeedType);
        Dialog windDialog = ShadowDialog.getLatestDialog();
        // Option N in the unit dialog stores unit id N: option 2 here stores wind id 2, and option
        // 3 in the pressure dialog stores pressure id 3.
        click(windDialog.getWindow().getDecorView(), R.id.styleTextRadioButton2);
        assertEquals(2, Constants.getIdUnitWindSpeed(context));
        // The dialog shows exactly the chosen option as checked, not the previous one as well.
        assertTrue(((RadioButton) windDialog.findViewById(R.id.styleTextRadioButton2)).isChecked());
        assertFalse(((RadioButton) windDialog.findViewById(R.id.styleTextRadioButton1)).isChecked());

        click(settings.getWindow().getDecorView(), R.id.imageViewButtonSelectedPressureType);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.styleTextRadioButton3);
        assertEquals(3, Constants.getIdUnitPressure(context));

        // Back on the main screen the fragments are rebuilt for the new units.
        assertTrue(main.get().isActivitiesNeedRefresh());
        // Resuming rebuilds the fragments, after which the flag is cleared again.
        main.resume();
        idle();
        assertFalse(main.get().isActivitiesNeedRefresh());
    }

    @Test
    public void storedChoicesAreCheckedAgainAndUnknownOnesFallBack() {
        // The weather library keeps its own preferences file, separate from
        // Constants.SHARED_PREFS_NAME, and the refresh interval lives there.
        android.content.SharedPreferences weatherPrefs = context.getSharedPreferences(
                com.ixvadex.weatherlibrary.weatherapi.Constants.getSharedPrefsName(), Context.MODE_PRIVATE);
        // The interval is stored in hours: 0.5 maps to the 30-minute button, 1 and 2 to the
        // one-hour and two-hour buttons, as refreshIntervalIsStoredAndRowsOpenTheStore confirms.
        weatherPrefs.edit().putFloat("key_preference_refresh_time", 0.5f).commit();
        // Status 1 checks Dismissable; elsewhere On stores 2 and Off stores 0.
        com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary.setNotificationStatus(context, 1);
        ActivitySettings settings = openSettings();
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButton30Minutes)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonDismissable)).isChecked());

        // Any other stored interval shows 2 h; a wind unit outside 1..5 checks no dialog option.
        weatherPrefs.edit().putFloat("key_preference_refresh_time", 3f).commit();
        // Nine lies outside the five dialog options, so the dialog below has nothing to check.
        Constants.setIdUnitWindSpeed(context, 9);
        // A new screen is needed because the stored values are read only when the screen is
        // created.
        settings = openSettings();
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButton2Hour)).isChecked());
        click(settings.getWindow().getDecorView(), R.id.imageViewButtonSelectedWindSpeedType);
        Dialog windDialog = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.styleTextRadioButton1, R.id.styleTextRadioButton2, R.id.styleTextRadioButton3,
                R.id.styleTextRadioButton4, R.id.styleTextRadioButton5}) {
            assertFalse(((RadioButton) windDialog.findViewById(id)).isChecked());
        }
    }

    @Test
    public void colourSwatchStoresStyleAndRestartsMainInThatTheme() {
        ActivitySettings settings = openSettings();
        // The third swatch stores style id 2, and the glow then equals theme3's value, so the
        // stored id counts from zero while swatches and themes count from one.
        click(settings.getWindow().getDecorView(), R.id.linearLayoutChangeApplicationColor3);

        assertEquals(2, HelperWeatherClockLibrary.getAppStyleId(context));
        // Other activity intents may have been sent before the restart, so the search skips to the
        // first one naming the main screen.
        Intent restart = nextStartedActivity(shadowOf(RuntimeEnvironment.getApplication()), MainFragmentActivity.class);
        assertNotNull(restart);
        // The mask keeps only these two flags, so other flags may be present, but both must be
        // set: the restart replaces the whole task rather than stacking a new main screen on top.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(settings.isFinishing());
        // The colour cache was cleared, so the restarted screens draw with theme 3's glow.
        assertEquals(context.getResources().getInteger(R.integer.theme3_integerPrimaryGlowColor),
                ApplicationMain.getIntegerPrimaryGlowColor(context));
    }

    @Test
    public void notificationOnPostsAndOffCancels() {
        // The shadow records services started with startService but does not run them, which is
        // why the test builds the service itself below.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivitySettings settings = openSettings();
        View root = settings.getWindow().getDecorView();

        // Turning the notification on stores status 2, shows the notification options and asks the
        // foreground service to update every remote view.
        click(root, R.id.radioButtonOn);
        assertEquals(2, com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary.getNotificationStatus(context));
        assertTrue(HelperWeatherClockLibrary.isNotificationEnabled(context));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer).getVisibility());
        Intent update = nextStartedService(app, ServiceForegroundForRemoteViewsV26.class);
        assertTrue(update.getBooleanExtra("UPDATE_ALL_REMOTE_VIEWS", false));
        // Feeds the recorded intent to a real service instance, start id 1, so its foreground
        // notification can be checked.
        ServiceController<ServiceForegroundForRemoteViewsV26> service =
                Robolectric.buildService(ServiceForegroundForRemoteViewsV26.class, update).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // No widget is bound in this test, so turning off is accepted; compare the next test,
        // where a widget keeps it on.
        click(root, R.id.radioButtonOff);
        assertEquals(0, com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary.getNotificationStatus(context));
        assertFalse(HelperWeatherClockLibrary.isNotificationEnabled(context));
        assertEquals(View.GONE, root.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer).getVisibility());
        // With no widget left the service is told to shut down, which removes its notification.
        Intent shutdown = nextStartedService(app, ServiceForegroundForRemoteViewsV26.class);
        assertTrue(shutdown.getBooleanExtra("SHUTDOWN", false));
        // The same controller delivers the shutdown to the running instance, with start id 2.
        service.withIntent(shutdown).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).getNotificationShouldRemoved());
    }

    @Test
    public void notificationOffWithWidgetTurnsBackOnWithToast() {
        // Binding widget id 11 to the one-by-four widget provider makes the app see a widget in
        // use, which needs the status-bar notification.
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(11, new ComponentName(context, WidgetWeatherClockOneFour.class));
        ActivitySettings settings = openSettings();

        // Off is refused while a widget exists: status stays 2, On is checked again and a toast
        // explains why.
        click(settings.getWindow().getDecorView(), R.id.radioButtonOff);

        assertEquals(2, com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary.getNotificationStatus(context));
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonOn)).isChecked());
        assertTrue(HelperWeatherClockLibrary.isNotificationEnabled(context));
        assertEquals(context.getString(R.string.oreo_statusbar_on_for_widgets_toast_message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Same search as nextStartedActivity, over the started-services queue; skipped intents are
     * consumed too.
     */
    private static Intent nextStartedService(ShadowApplication app, Class<?> cls) {
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void refreshIntervalIsStoredAndRowsOpenTheStore() {
        ActivitySettings settings = openSettings();
        View root = settings.getWindow().getDecorView();
        android.content.SharedPreferences weatherPrefs = context.getSharedPreferences(
                com.ixvadex.weatherlibrary.weatherapi.Constants.getSharedPrefsName(), Context.MODE_PRIVATE);

        click(root, R.id.radioButton30Minutes);
        // The default of -1 makes a missing key fail, and the zero delta demands the exact stored
        // value: 0.5, then 2, then 1 hours.
        assertEquals(0.5f, weatherPrefs.getFloat("key_preference_refresh_time", -1), 0f);
        click(root, R.id.radioButton2Hour);
        assertEquals(2f, weatherPrefs.getFloat("key_preference_refresh_time", -1), 0f);
        click(root, R.id.radioButton1Hour);
        assertEquals(1f, weatherPrefs.getFloat("key_preference_refresh_time", -1), 0f);

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Empties the queue of earlier starts so the next started activity is the one from the
        // share button.
        while (app.getNextStartedActivity() != null) { }
        click(root, R.id.buttonShareThisApp);
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in the chooser as EXTRA_INTENT, so it is unwrapped before
        // checking the action and text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));

        click(root, R.id.buttonILikeApp);
        // The rating button opens the store page built from the app's own package name.
        assertEquals("market://details?id=" + context.getPackageName(), app.getNextStartedActivity().getDataString());

        click(root, R.id.buttonOtherApps);
        assertTrue(app.getNextStartedActivity().getDataString().startsWith("market://search?q="));
    }

    @Test
    public void providerChoiceIsStoredAndMainSwitchesBetween4And10Days() {
        ActivityController<MainFragmentActivity> main = start(MainFragmentActivity.class);
        // Both fragment views are fetched once; the checks after resume use these same objects, so
        // the screen switches their visibility rather than replacing them.
        View fragment4Day = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment4DayZip).getView();
        View fragment10Day = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment10DayZip).getView();
        // With the default provider the 4-day fragment shows and the 10-day one is hidden.
        assertEquals(View.VISIBLE, fragment4Day.getVisibility());
        assertEquals(View.GONE, fragment10Day.getVisibility());
        main.pause();

        ActivityProvider provider = start(ActivityProvider.class).get();
        View root = provider.getWindow().getDecorView();
        // The fourth activity option and the second widget option both store provider id 6, so an
        // option's position is not its stored id.
        click(root, R.id.styleTextRadioButtonActivityProvider4);
        assertEquals(6, com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(context));
        click(root, R.id.styleTextRadioButtonWidgetProvider2);
        assertEquals(6, com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdForRemote(context));
        // Choosing option 2 unchecks option 1, and option 3 stays disabled while provider 6 is
        // chosen.
        assertFalse(((RadioButton) provider.findViewById(R.id.styleTextRadioButtonWidgetProvider1)).isChecked());
        assertFalse(provider.findViewById(R.id.styleTextRadioButtonWidgetProvider3).isEnabled());
        click(root, R.id.imageButtonOk);
        assertTrue(provider.isFinishing());

        main.resume();
        idle();
        // On resume, provider 6 switches the main screen to the 10-day fragment.
        assertEquals(View.GONE, fragment4Day.getVisibility());
        assertEquals(View.VISIBLE, fragment10Day.getVisibility());
    }

    @Test
    public void providerHeaderIsDrawnLargerThanItsTitles() {
        ActivityProvider provider = start(ActivityProvider.class).get();

        // Compares the pixel heights of the two bitmaps; the class runs in native graphics mode,
        // so bitmaps get real sizes.
        assertTrue(imageBitmap(provider, R.id.imageViewProviderHeader).getHeight()
                > imageBitmap(provider, R.id.imageViewActivityTitle).getHeight());
    }

    private static Bitmap imageBitmap(android.app.Activity activity, int id) {
        // Fails with a ClassCastException if the image holds anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void wallpaperSettingsAreStoredAndSelectedCityHidesTheGroups() {
        // The extra idle() allows up to 300 more main-looper tasks after start() has used its
        // share.
        ActivitySettingsLWP activity = start(ActivitySettingsLWP.class).get();
        idle();
        View root = activity.getWindow().getDecorView();

        // Turning the selected city off shows the manual weather groups, so their buttons can be
        // clicked.
        click(root, R.id.radioButtonOffUseSelectedCity);
        assertFalse(Constants.isUseSelectedCityLWP(context));
        assertEquals(View.VISIBLE, root.findViewById(R.id.radioGroupPrecipType).getVisibility());
        // Snow stores precipitation type 2, high wind stores 2, light cloud stores 1, and On turns
        // the sound on, as the asserts below check.
        click(root, R.id.radioButtonPrecipSnow);
        click(root, R.id.radioButtonWindHigh);
        click(root, R.id.radioButtonCloudLight);
        click(root, R.id.radioButtonOn);
        assertEquals(2, Constants.getPrecipTypeLWP(context));
        assertEquals(2, Constants.getWindTypeLWP(context));
        assertEquals(1, Constants.getCloudTypeLWP(context));
        assertTrue(Constants.isSoundOnLWP(context));

        // Using the selected city hides the three groups as INVISIBLE, not GONE, so they keep
        // their space in the layout.
        click(root, R.id.radioButtonOnUseSelectedCity);
        assertTrue(Constants.isUseSelectedCityLWP(context));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.radioGroupPrecipType).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.radioGroupWindLWPChoice).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.radioGroupCloudLWPChoice).getVisibility());
    }

    /** A dialog or the notification shade takes the window's focus; no option may look chosen for that. */
    @Test
    public void radioButtonsKeepTheirLookWhenTheWindowLosesFocus() {
        // Fixed values so that Celsius is checked and Fahrenheit is not, and wind option 1 is
        // checked in the dialog.
        Constants.setUseMetricEnabled(context, true);
        Constants.setIdUnitWindSpeed(context, 1);
        // visible() attaches the window, which windowFocusChanged needs in order to reach the
        // views.
        ActivityController<ActivitySettings> settings = start(ActivitySettings.class).visible();
        // Plain radio buttons show their state through the background drawable.
        assertLookKeptWithoutFocus(settings::windowFocusChanged, settings.get().getWindow().getDecorView(),
                R.id.radioButtonCelcius, R.id.radioButtonFahrenheit, RadioButton::getBackground);
        ActivityController<ActivitySettingsLWP> wallpaperSettings = start(ActivitySettingsLWP.class).visible();
        assertLookKeptWithoutFocus(wallpaperSettings::windowFocusChanged, wallpaperSettings.get().getWindow().getDecorView(),
                R.id.radioButtonOnUseSelectedCity, R.id.radioButtonOffUseSelectedCity, RadioButton::getBackground);

        // The unit dialogs' StyleTextRadioButtons show their state in the button drawable.
        click(settings.get().getWindow().getDecorView(), R.id.imageViewButtonSelectedWindSpeedType);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's window has no activity controller, so focus changes are sent through its
        // view root's shadow instead.
        ShadowViewRootImpl dialogWindow = Shadow.extract(dialog.getViewRootImpl());
        assertLookKeptWithoutFocus(dialogWindow::callWindowFocusChanged, dialog,
                R.id.styleTextRadioButton1, R.id.styleTextRadioButton2, RadioButton::getButtonDrawable);
    }

    /**
     * Gives the window focus, records the bitmap each button currently draws, takes focus away and
     * requires the very same bitmaps. assertSame compares identity, so switching to any other
     * state drawable fails, even one that looks the same.
     */
    private static void assertLookKeptWithoutFocus(Consumer<Boolean> windowFocus, View window, int checkedId, int uncheckedId,
            Function<RadioButton, Drawable> look) {
        windowFocus.accept(true);
        idle();
        RadioButton checked = (RadioButton) window.findViewById(checkedId);
        RadioButton unchecked = (RadioButton) window.findViewById(uncheckedId);
        assertTrue(checked.isChecked());
        assertFalse(unchecked.isChecked());
        // getCurrent picks the state-list child in use; the cast requires it to be a
        // BitmapDrawable.
        Bitmap checkedLook = ((BitmapDrawable) look.apply(checked).getCurrent()).getBitmap();
        Bitmap uncheckedLook = ((BitmapDrawable) look.apply(unchecked).getCurrent()).getBitmap();

        windowFocus.accept(false);
        idle();
        assertSame(checkedLook, ((BitmapDrawable) look.apply(checked).getCurrent()).getBitmap());
        assertSame(uncheckedLook, ((BitmapDrawable) look.apply(unchecked).getCurrent()).getBitmap());
    }

    @Test
    public void preferenceChangesAreForwardedToTheWallpaperWhileResumed() {
        // events is static and collects entries from every test, so it is cleared first.
        LiveWallpaperUnityFacade.events.clear();
        ActivityController<SettingsActivity> controller = start(SettingsActivity.class);
        // Starting the screen alone records the trigger event.
        assertTrue(LiveWallpaperUnityFacade.events.contains("preferencesActivityTriggered"));

        // While the screen is resumed, each write to the default preferences is forwarded as
        // "preferenceChanged:" plus the key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("x", "1").commit();
        idle();
        assertTrue(LiveWallpaperUnityFacade.events.contains("preferenceChanged:x"));

        // Pausing finishes the screen, and from then on writes are no longer forwarded.
        controller.pause();
        assertTrue(controller.get().isFinishing());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("y", "1").commit();
        idle();
        assertFalse(LiveWallpaperUnityFacade.events.contains("preferenceChanged:y"));
    }
}
