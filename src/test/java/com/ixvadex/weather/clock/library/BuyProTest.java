/*
 * Drives the purchase screen and the first-start paywall under Robolectric, with the tests posting
 * purchase lists into the shared BillingClientLifecycle LiveData as the store would. setUp takes
 * the single billing instance, then each test opens an activity, posts purchases or clicks, and
 * idles the main looper so posted work runs before the checks. The checks read Constants flags,
 * acknowledged tokens, launched flows or view visibility. tearDown clears both LiveData events so
 * a purchase posted in one test does not carry into the next.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.weather.live.animated.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 28 (Buy Pro) and 29 (first-start paywall). The billing stand-in answers unpaid; only these
 * tests, acting as the store, post purchases into BillingClientLifecycle's LiveData.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyProTest {

    private Application context;
    private BillingClientLifecycle billing;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Set before any activity is created, so every activity in the test runs with the
        // Choreographer paused.
        ShadowChoreographer.setPaused(true);
        billing = BillingClientLifecycle.getInstance(context);
    }

    @After
    public void tearDown() {
        // The billing client is a process-wide singleton: forget what this test posted as the store.
        billing.purchaseUpdateEvent.setValue(null);
        // Cleared too, so neither LiveData starts the next test holding a value.
        billing.subscriptionUpdateEvent.setValue(null);
    }

    /**
     * Runs main-looper tasks due within the next 500 ms of shadow time, so delayed posts from a
     * click or a LiveData change land before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(ActivityBuyPro activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Wraps one Purchase of a single SKU, with the given token and state, in a one-element list,
     * the shape the LiveData receives.
     */
    private static List<Purchase> purchases(String sku, String token, int state) {
        return Collections.singletonList(new Purchase(Arrays.asList(sku), token, state, false));
    }

    @Test
    public void buyProListsStorePricesAndUnpaidKeepsAds() {
        // Unpaid, container 1 shows the monthly offer and container 2 the annual one, while the
        // third container stays hidden.
        ActivityBuyPro activity = PacedStart.start(ActivityBuyPro.class).get();

        assertEquals(context.getString(R.string.subscription_monthly), text(activity, R.id.textViewContainer1Title));
        assertTrue(text(activity, R.id.textViewDesciptionVersion1).contains("$1.99"));
        assertEquals(context.getString(R.string.subscription_annual), text(activity, R.id.textViewContainer2Title));
        assertTrue(text(activity, R.id.textViewDesciptionVersion2).contains("$9.99"));
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutContainer3).getVisibility());

        // Counts the flows launched before the click, so the check still holds when earlier tests
        // in this process launched flows on the shared instance.
        int flows = billing.launchedPurchaseFlows.size();
        activity.findViewById(R.id.imageButton2).performClick();
        idle();
        assertEquals(flows + 1, billing.launchedPurchaseFlows.size());
        // Launching a flow alone must not remove ads; only a posted purchase does.
        assertFalse(Constants.isAdsRemoved(context));
    }

    @Test
    public void purchaseFromStoreRemovesAdsAndEmptyListRevokes() {
        ActivityBuyPro activity = PacedStart.start(ActivityBuyPro.class).get();

        // Pending purchases and other products change nothing.
        billing.purchaseUpdateEvent.setValue(purchases(Constants.getApplicationSKU(), "pending", Purchase.PurchaseState.PENDING));
        billing.purchaseUpdateEvent.setValue(purchases("other_app_sku", "other", Purchase.PurchaseState.PURCHASED));
        assertFalse(Constants.isAdsRemoved(context));
        // A pending purchase must not be acknowledged.
        assertFalse(billing.acknowledgedPurchaseTokens.contains("pending"));

        // A PURCHASED entry for the app SKU sets both flags and is acknowledged by its token once
        // the looper runs.
        billing.purchaseUpdateEvent.setValue(purchases(Constants.getApplicationSKU(), "token-pro", Purchase.PurchaseState.PURCHASED));
        idle();
        assertTrue(Constants.isBuyProPurchased(context));
        assertTrue(Constants.isAdsRemoved(context));
        assertTrue(billing.acknowledgedPurchaseTokens.contains("token-pro"));
        // This build sells subscriptions, so an owner gets the "Manage subscription" view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutContainer3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutContainer1).getVisibility());
        // The manage button starts an activity whose data string is the store's subscriptions
        // page.
        activity.findViewById(R.id.imageButton3).performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/account/subscriptions", manage.getDataString());

        // An empty list revokes ownership: both flags drop right after setValue, without idling
        // the looper.
        billing.purchaseUpdateEvent.setValue(new ArrayList<Purchase>());
        assertFalse(Constants.isBuyProPurchased(context));
        assertFalse(Constants.isAdsRemoved(context));
    }

    @Test
    public void firstStartPaywallShownOnceWithBackBlocked() {
        // With the preference unset, starting the main activity launches ActivityBuyPro and
        // records the shown flag in shared preferences.
        PacedStart.start(MainFragmentActivity.class);
        Intent paywall = nextStarted(ActivityBuyPro.class);
        assertNotNull(paywall);
        // Read with a default of true, so this also fails when the extra is missing.
        assertFalse(paywall.getBooleanExtra("isAppStartSubscriptionShowed", true));
        assertTrue(context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("isAppStartSubscriptionShowed", false));

        // Opened at first start, Back does not leave the offer; the close X does.
        ActivityBuyPro buyPro = Robolectric.buildActivity(ActivityBuyPro.class, paywall).create().start().postCreate(null).resume().get();
        buyPro.onBackPressed();
        assertFalse(buyPro.isFinishing());
        buyPro.findViewById(R.id.imageButtonCloseX).performClick();
        assertTrue(buyPro.isFinishing());

        // A second start finds the preference set and launches no paywall.
        PacedStart.start(MainFragmentActivity.class);
        assertNull(nextStarted(ActivityBuyPro.class));
    }

    /**
     * Drains started-activity intents until one targets the given class, consuming those before
     * the match; returns null when none does.
     */
    private Intent nextStarted(Class<?> activityClass) {
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activityClass.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
