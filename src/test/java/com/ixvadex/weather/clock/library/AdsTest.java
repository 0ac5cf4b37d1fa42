/*
 * Drives the app's consent, banner, interstitial, app-open ad and analytics code through real
 * screen starts, then checks static ad state, shown dialogs and recorded analytics events. setUp
 * writes a preference and resets every static these tests read, and tearDown undoes the location
 * and purchase overrides a test may leave. The tests about the ads themselves call consentTaken
 * first, because without recorded consent and with the location left as EEA or unknown, the main
 * screen shows the consent form instead. Dialog checks compare counts taken before and after a
 * step, because ShadowDialog keeps every dialog shown earlier in the same test.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvadex.ads.InterstitialAdMR;
import com.ixvadex.consent.ConsentInformationMR;
import com.ixvadex.consent.ConsentStatusMR;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.weather.live.animated.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Jobs 51 (consent), 52 (banner), 53 (interstitial), 54 (app-open ad) and 55 (analytics), through
 * the main screen and the settings screen as the app starts them. The ad stand-ins always fill.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    /**
     * The Robolectric application of the current test; helpers and tests read preferences and
     * singletons through it.
     */
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // With the Choreographer paused, frames are not drawn on their own, so a test decides when
        // layout and attach happen by idling the main looper.
        ShadowChoreographer.setPaused(true);
        // commit writes the flag synchronously, so it is already stored when the first screen
        // starts.
        context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isAppStartSubscriptionShowed", true).commit();
        // A fresh process: the ad, consent and analytics state below is static and outlives a test.
        setStatic(ApplicationMain.class, "timeMilisInterstitialShowed", 0L);
        setStatic(AppOpenManager.class, "isShowingAd", false);
        setStatic(AdManagerInterstitial.class, "singleton", null);
        // This field is assigned directly, while the fields above go through setStatic's
        // reflection.
        AdManagerInterstitial.mInterstitialAd = null;
        // UNKNOWN makes the next main screen run the consent flow again, which
        // consentInEeaShowsFormAndClosingRecordsTheChoice relies on.
        ConsentInformationMR.getInstance(context).setConsentStatus(ConsentStatusMR.UNKNOWN);
        // screensReportTheirScreenEvents reads this static list from index 0, so it must start
        // empty.
        FirebaseAnalytics.events.clear();
    }

    @After
    public void tearDown() {
        // Restores the EEA-or-unknown answer that consentOutsideEeaIsRecordedAndAdsStart switches
        // off, so the next test sees the consent form by default.
        ConsentInformationMR.setRequestLocationInEeaOrUnknown(true);
        // storeReportsProPurchase leaves the Pro purchase on the billing singleton, which outlives
        // the test; clearing it keeps later tests from starting with ads removed.
        BillingClientLifecycle.getInstance(context).purchaseUpdateEvent.setValue(null);
    }

    /**
     * Makes the named static field accessible and assigns it; a misspelt name fails with
     * NoSuchFieldException instead of passing silently.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads a static field the same way; used to reach the app-open manager that ApplicationMain
     * holds.
     */
    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Runs main-looper tasks that fall due within 500 ms of simulated time; the consent callbacks,
     * ad loads and reveal steps these tests wait on are expected to finish inside that window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Records consent as already given, so the consent form does not stand in front of the ad
     * paths under test.
     */
    private void consentTaken() {
        Constants.setConsentGDPRTaken(context, true);
    }

    /** The store reports the Pro purchase (only a test may act as the store). */
    private void storeReportsProPurchase() {
        // A single purchase of the application SKU in PURCHASED state with a fixed token; posting
        // it on purchaseUpdateEvent is how these tests tell the app about Pro.
        List<Purchase> purchases = Collections.singletonList(new Purchase(
                Arrays.asList(Constants.getApplicationSKU()), "token-ads", Purchase.PurchaseState.PURCHASED, true));
        BillingClientLifecycle.getInstance(context).purchaseUpdateEvent.setValue(purchases);
    }

    @Test
    public void consentOutsideEeaIsRecordedAndAdsStart() {
        // With the location outside the EEA, consent is recorded without a form and the banner's
        // first request goes out at once.
        ConsentInformationMR.setRequestLocationInEeaOrUnknown(false);

        MainFragmentActivity activity = PacedStart.startMain();

        assertTrue(Constants.isConsentGDPRTaken(context));
        assertNotNull(activity.adViewGoogle.getLastRequest());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void consentInEeaShowsFormAndClosingRecordsTheChoice() {
        // The location is still EEA or unknown and no consent is stored, so the form appears and
        // no banner object exists until the form is answered.
        MainFragmentActivity activity = PacedStart.startMain();

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        assertTrue(form.isShowing());
        assertFalse(Constants.isConsentGDPRTaken(context));
        assertNull(activity.adViewGoogle);

        // The negative button is the non-personalised choice: consent then counts as taken,
        // personalised ads stay off, and the banner's first request carries that setting.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(Constants.isConsentGDPRTaken(context));
        assertFalse(Constants.isPersonalizedAdsAllowed(context));
        assertEquals(ConsentStatusMR.NON_PERSONALIZED, ConsentInformationMR.getInstance(context).getConsentStatus());
        assertFalse(activity.adViewGoogle.getLastRequest().isPersonalizedAdsAllowed());
    }

    @Test
    public void bannerLoadsIntoItsContainerAndPurchaseRemovesIt() {
        consentTaken();
        // visible() attaches the window, and the banner container is revealed only after the ad is
        // on screen.
        MainFragmentActivity activity = PacedStart.start(MainFragmentActivity.class).visible().get();

        LinearLayout linearLayoutForAd = (LinearLayout) activity.findViewById(R.id.linearLayoutForAd);
        assertEquals(1, linearLayoutForAd.getChildCount());
        assertEquals(activity.adViewGoogle.getAdView(), linearLayoutForAd.getChildAt(0));
        assertEquals(context.getString(R.string.admob_bottom_banner_on_home), activity.adViewGoogle.getAdUnitId());
        // The placeholder ad arrived, and the container is revealed 3 s after it is on screen.
        assertEquals(1, ((ViewGroup) activity.adViewGoogle.getAdView()).getChildCount());
        // The paused Choreographer draws a frame (which attaches the views) only between idle calls.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // Ten idles of 500 ms give 5 s of simulated time, past the 3 s reveal delay.
        assertEquals(View.VISIBLE, linearLayoutForAd.getVisibility());

        storeReportsProPurchase();
        // A main screen started after the purchase builds no banner object and hides the container
        // around the ad slot.
        MainFragmentActivity afterPurchase = PacedStart.startMain();

        assertNull(afterPurchase.adViewGoogle);
        View bannerContainer = afterPurchase.findViewById(R.id.linearLayoutBannerContainer);
        assertEquals(View.GONE, bannerContainer.getVisibility());
        // The ad slot still sits inside the hidden container, so hiding the container alone keeps
        // the slot off screen.
        assertSame(bannerContainer, afterPurchase.findViewById(R.id.linearLayoutForAd).getParent());
    }

    @Test
    public void interstitialOnSettingsAtMostOnceAMinuteAndNotWhenAdsRemoved() throws Exception {
        consentTaken();
        PacedStart.startMain();
        // The main screen preloads the interstitial, so the settings screen has one ready to show.
        assertNotNull(AdManagerInterstitial.mInterstitialAd);
        // Counting from here ignores dialogs shown earlier in this test.
        int dialogs = ShadowDialog.getShownDialogs().size();

        PacedStart.start(ActivitySettings.class);
        // Opening settings shows the preloaded interstitial as exactly one more dialog.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(AdManagerInterstitial.mInterstitialAd.isIntersitialShowing);
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // Within the same minute the next settings visit shows none.
        PacedStart.start(ActivitySettings.class);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        storeReportsProPurchase();
        // Clearing the once-a-minute timestamp separates the two rules: the settings visit below
        // still shows nothing, so the purchase alone blocks the ad.
        setStatic(ApplicationMain.class, "timeMilisInterstitialShowed", 0L);
        PacedStart.start(ActivitySettings.class);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void interstitialOnceShownOrFailedToShowIsDroppedAndAnotherLoaded() throws Exception {
        consentTaken();
        MainFragmentActivity main = PacedStart.startMain();
        // Kept to compare with the ad loaded after this one closes.
        InterstitialAdMR shown = AdManagerInterstitial.mInterstitialAd;
        PacedStart.start(ActivitySettings.class);
        assertTrue(shown.isIntersitialShowing);

        // Closed: until the reload arrives no ad is held, so none is shown twice.
        ShadowDialog.getLatestDialog().dismiss();
        // Runs one task at a time, up to 100, and stops as soon as the ad leaves the showing
        // state, so the next check catches the gap before the reload; idle() here would also run
        // the reload.
        for (int i = 0; i < 100 && shown.isIntersitialShowing; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(shown.isIntersitialShowing);
        assertNull(AdManagerInterstitial.mInterstitialAd);
        // Idling now lets the reload finish and store a new ad object.
        idle();
        InterstitialAdMR reloaded = AdManagerInterstitial.mInterstitialAd;
        assertNotNull(reloaded);
        assertNotSame(shown, reloaded);

        // A show that fails (the screen is closing) drops that ad too and loads another.
        setStatic(ApplicationMain.class, "timeMilisInterstitialShowed", 0L);
        // The timestamp was cleared, so only the finishing screen can stop this show.
        main.finish();
        AdManagerInterstitial.getInstance(context).showInterstitial(main);
        idle();
        assertNotNull(AdManagerInterstitial.mInterstitialAd);
        assertNotSame(reloaded, AdManagerInterstitial.mInterstitialAd);
    }

    @Test
    public void appOpenAdShownOnReturnToForegroundButNotOverBuyPro() throws Exception {
        consentTaken();
        ActivityController<MainFragmentActivity> main = PacedStart.start(MainFragmentActivity.class);
        // ApplicationMain keeps the manager in a static field; the test calls its onStart directly
        // in place of the process lifecycle.
        AppOpenManager appOpenManager = (AppOpenManager) getStatic(ApplicationMain.class, "appOpenManager");
        // The first foreground only loads an ad.
        appOpenManager.onStart();
        idle();
        assertTrue(appOpenManager.isAdAvailable());
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Back to the foreground with the purchase screen on top (ProcessLifecycleOwner ON_START).
        main.pause();
        // With the main screen paused, the purchase screen is in front when the next onStart
        // arrives.
        PacedStart.start(ActivityBuyPro.class);
        appOpenManager.onStart();
        idle();
        // No dialog was added: the app-open ad is not shown over the purchase screen.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        main.resume();
        // With the main screen resumed and in front, the same onStart now shows the loaded ad.
        appOpenManager.onStart();
        idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // isInterstitalShowOk reports false while the app-open ad is up.
        assertFalse(ApplicationMain.isInterstitalShowOk());
    }

    @Test
    public void appOpenAdThatFailedToShowIsDroppedAndAnotherLoaded() throws Exception {
        consentTaken();
        MainFragmentActivity main = PacedStart.startMain();
        AppOpenManager appOpenManager = (AppOpenManager) getStatic(ApplicationMain.class, "appOpenManager");
        appOpenManager.onStart();
        idle();
        // The loaded ad object, read by reflection, to compare with the one held after the failed
        // show.
        Object failed = ReflectionHelpers.getField(appOpenManager, "appOpenAd");
        assertNotNull(failed);

        // The foreground screen is closing, so the ad cannot show.
        main.finish();
        // The show fails on the finishing screen; the manager marks it as just closed and loads a
        // replacement, so an ad is available again but not the same object.
        appOpenManager.onStart();
        idle();
        assertTrue(AppOpenManager.isOpenAdsJustClosed);
        assertTrue(appOpenManager.isAdAvailable());
        assertNotSame(failed, ReflectionHelpers.getField(appOpenManager, "appOpenAd"));
    }

    @Test
    public void appOpenAdShownWhenTheProcessComesBackToTheForeground() throws Exception {
        consentTaken();
        // One process, one ProcessLifecycleOwner: the AppOpenManagers of earlier tests' applications leave it.
        Lifecycle process = ProcessLifecycleOwner.get().getLifecycle();
        Object appOpenManager = getStatic(ApplicationMain.class, "appOpenManager");
        // Lifecycle offers no way to list its observers, so the map is read by reflection; only
        // the current application's manager stays.
        for (Map.Entry<LifecycleObserver, ?> observer : ReflectionHelpers.<Iterable<Map.Entry<LifecycleObserver, ?>>>getField(process, "observerMap"))
            if (observer.getKey() != appOpenManager) process.removeObserver(observer.getKey());
        // As Android does at process start: the manifest's startup provider starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<MainFragmentActivity> main = PacedStart.start(MainFragmentActivity.class);
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Background (ProcessLifecycleOwner reports it 700 ms after the last stop) and back.
        main.pause().stop();
        // One second of simulated time passes the 700 ms background delay, so the process is
        // reported stopped before the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.restart().resume();
        idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // isMainUi turns false once the app-open ad dialog is up over the main screen.
        assertFalse(main.get().isMainUi);

        // Leaves the process in the background, where later tests' applications find it.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void screensReportTheirScreenEvents() {
        // Each screen start adds its own screen event to the static event list.
        PacedStart.startMain();
        PacedStart.start(ActivitySettings.class);
        PacedStart.start(ActivitySearch.class);

        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.events) {
            names.add(event.name);
        }
        assertTrue(names.containsAll(Arrays.asList("screen_activity_main", "screen_activity_settings", "screen_activity_search")));
        // The first recorded event is a screen event, which carries the screen category parameter.
        assertEquals("screen", FirebaseAnalytics.events.get(0).params.getString(FirebaseAnalytics.Param.ITEM_CATEGORY));
        // Starting these screens also sets the metric-units user property.
        assertTrue(FirebaseAnalytics.userProperties.containsKey("isUseMetricEnabled"));
    }
}
