/*
 * Robolectric tests that drive the main screen's rate prompt and in-app update checks by setting
 * remote-config values and starting MainFragmentActivity through PacedStart. The version-rule test
 * calls the activity's check methods directly after changing config values. The flexible-download
 * tests install a shadow for AppUpdateManagerFactory that returns a FakeAppUpdateManager, then
 * play the store's side of the update flow. Remote-config values and the AppRate singleton are
 * shared across tests, so tearDown puts them back.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

import hotchemi.android.rate.AppRate;

/**
 * Job 20: the rate prompt and the in-app update type, from the main screen's start. The Play Store
 * is missing here, so the update check stops at the app's own decision and the manager it creates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateUpdateTest {

    /**
     * The application, used for SharedPreferences and to build the fake update manager.
     */
    private Application context;
    /**
     * The remote config is a shared singleton; the values set on it stay in place until tearDown
     * resets them.
     */
    private final FirebaseRemoteConfigMR remoteConfig = FirebaseRemoteConfigMR.getInstance();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Pauses the Choreographer so frames are paced, which PacedStart relies on to keep the
        // endlessly spinning views from flooding the main looper.
        ShadowChoreographer.setPaused(true);
        // Marks the subscription offer as shown and consent as taken, so both prompts are treated
        // as already handled when the main screen starts.
        context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isAppStartSubscriptionShowed", true).putBoolean("isConsentGDPRTaken", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        // AppRate keeps its first Context in a static field; later tests start from a fresh one.
        setAppRate(null);
        // Sets the three version keys back to null, the state the version-rule test expects at its
        // start.
        remoteConfig.setFetchedValue("appVersionMinWorking", null);
        remoteConfig.setFetchedValue("versionUpdateFLEXIBLE", null);
        remoteConfig.setFetchedValue("versionUpdateIMMEDIATE", null);
    }

    /**
     * Writes AppRate's private static singleton field through reflection; null makes the next use
     * build a new instance.
     */
    private static void setAppRate(AppRate appRate) throws Exception {
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, appRate);
    }

    @Test
    public void updateTypeFollowsRemoteConfigVersionRules() {
        // With the default values, the main screen never creates an AppUpdateManager.
        MainFragmentActivity activity = PacedStart.startMain();
        // Defaults: no minimum, no lists, so the Play Store is not asked.
        assertNull(activity.appUpdateManager);

        // This build's version code is 452100001 (see the about screen test), so a minimum of
        // 452100002 is above it and requires an update.
        remoteConfig.setFetchedValue("appVersionMinWorking", "452100002");
        activity = PacedStart.startMain();
        assertTrue(activity.isUpdateNeedMinVersion(activity));
        // The update manager is created only when some rule asks for an update.
        assertNotNull(activity.appUpdateManager);

        // The minimum equals this version; listed only for FLEXIBLE, a non-numeric entry ignored.
        remoteConfig.setFetchedValue("appVersionMinWorking", "452100001");
        // The FLEXIBLE list is comma separated. beta and 100 do not match, but 452100001 does, so
        // only the flexible check is true.
        remoteConfig.setFetchedValue("versionUpdateFLEXIBLE", "beta,100,452100001");
        assertFalse(activity.isUpdateNeedMinVersion(activity));
        assertFalse(activity.isUpdateNeedIMMEDIATE(activity));
        assertTrue(activity.isUpdateNeedFlexible(activity));

        // A leading space keeps the only FLEXIBLE entry from matching, while an exact entry in the
        // IMMEDIATE list turns that check on.
        remoteConfig.setFetchedValue("versionUpdateFLEXIBLE", " 452100001");
        remoteConfig.setFetchedValue("versionUpdateIMMEDIATE", "452100001");
        assertFalse(activity.isUpdateNeedFlexible(activity));
        assertTrue(activity.isUpdateNeedIMMEDIATE(activity));
    }

    /** The Play Store: the app-update library's FakeAppUpdateManager (only a test may act as the store). */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowAppUpdateManagerFactory {
        /**
         * Static, because the shadowed create method is static; it must be set before the activity
         * starts and calls create.
         */
        static FakeAppUpdateManager store;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            // Ignores the context and returns the same fake for every call, or null if no test has
            // set one.
            return store;
        }
    }

    /** The remote config asks for a flexible update, and the store has a newer version. */
    private FakeAppUpdateManager storeWithAFlexibleUpdate() {
        // Listing this build's version makes the app ask the store for a flexible update.
        remoteConfig.setFetchedValue("versionUpdateFLEXIBLE", "452100001");
        FakeAppUpdateManager store = ShadowAppUpdateManagerFactory.store = new FakeAppUpdateManager(context);
        // The fake store offers version 452100002, one above this build, as a FLEXIBLE update.
        store.setUpdateAvailable(452100002, AppUpdateType.FLEXIBLE);
        return store;
    }

    @Test
    @Config(shadows = ShadowAppUpdateManagerFactory.class)
    public void downloadedFlexibleUpdateShowsRestartBar() {
        FakeAppUpdateManager store = storeWithAFlexibleUpdate();
        MainFragmentActivity activity = PacedStart.startMain();

        // The user accepts the store's dialog and the download completes.
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        // Gives the main looper 500 ms to deliver the store's status callbacks and show the
        // snackbar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // R here is the Material library's resources, so these are the snackbar's own text and
        // action ids.
        TextView message = activity.findViewById(R.id.snackbar_text);
        assertEquals("An update has just been downloaded.", message.getText().toString());
        Button restart = activity.findViewById(R.id.snackbar_action);
        assertEquals("RESTART", restart.getText().toString());
        // The RESTART action asks the store to complete the update, which shows the fake's install
        // splash screen.
        restart.performClick();
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    @Config(shadows = ShadowAppUpdateManagerFactory.class)
    public void closedScreenIsNoLongerToldOfTheDownload() {
        FakeAppUpdateManager store = storeWithAFlexibleUpdate();
        ActivityController<MainFragmentActivity> controller = PacedStart.start(MainFragmentActivity.class);
        store.userAcceptsUpdate();
        store.downloadStarts();

        // The user leaves the screen before the download completes.
        controller.pause().stop().destroy();
        store.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // After destroy, no snackbar shows up in the old activity's views once the download
        // completes.
        assertNull(controller.get().findViewById(R.id.snackbar_text));
    }

    @Test
    public void ratePromptAfterFiveLaunchesAndFiveDays() throws Exception {
        // Clears the singleton so AppRate is built for this test's context and reads the
        // preferences written below.
        setAppRate(null);
        // Installed six days ago, above the five-day threshold, with three earlier launches
        // recorded.
        context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 6L * 24 * 3600 * 1000)
                .putInt("android_rate_launch_times", 3).commit();

        // Each start counts one launch. This first one makes 4, below five launches, so no prompt.
        PacedStart.startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second start makes 5 launches, so the rate dialog is shown.
        PacedStart.startMain();
        AlertDialog rateDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rateDialog);
        assertTrue(rateDialog.isShowing());
    }
}
