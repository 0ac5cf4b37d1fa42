// Stand-in for the app's Play Billing wrapper BillingClientLifecycle (the billing library is not served): it
// lists the app's products with prices and answers unpaid. It cannot query the store, so it never reports
// which purchases are held (posts nothing: "unknown", not an empty list, which would clear stored purchases),
// and a purchase flow never completes as bought. Only a test, acting as the store, posts purchases to
// purchaseUpdateEvent / subscriptionUpdateEvent.
package com.ixvadex.iap;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClientLifecycle implements LifecycleObserver {
    /**
     * The app's product ids, as Constants.getApplicationSKU() / getApplicationSubscriptionMonthlySKU /
     * getApplicationSubscriptionAnnuallySKU give them (Constants lives in the app, which this module
     * cannot see).
     */
    public static final String SKU_PRO = "remove_ads_pro";
    public static final String SKU_SUBSCRIPTION_MONTHLY = "subscription_monthly";
    public static final String SKU_SUBSCRIPTION_ANNUALLY = "subscription_annually";

    /** True when a purchase comes from the purchase flow (never, here). */
    public static boolean isNewPurchase;

    private static volatile BillingClientLifecycle instance;

    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();
    public final MutableLiveData<List<Purchase>> subscriptionUpdateEvent = new MutableLiveData<>();
    public final MutableLiveData<Map<String, ProductDetails>> skusWithSkuDetails = new MutableLiveData<>();

    /** What the app asked for, for a run or a test to read. */
    public final List<String> acknowledgedPurchaseTokens = Collections.synchronizedList(new ArrayList<String>());
    public final List<Object> launchedPurchaseFlows = Collections.synchronizedList(new ArrayList<Object>());

    private boolean connected;

    public static BillingClientLifecycle getInstance(Application application) {
        FirebaseRemoteConfigMR.keepContext(application);
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle();
                }
            }
        }
        return instance;
    }

    /**
     * Connects once, whichever owner is created first; one owner's destruction does not end the
     * shared connection.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        if (connected) {
            return;
        }
        connected = true;
        skusWithSkuDetails.postValue(listProducts());
    }

    private static Map<String, ProductDetails> listProducts() {
        Map<String, ProductDetails> products = new LinkedHashMap<>();
        products.put(SKU_PRO, new ProductDetails(SKU_PRO, "inapp",
                new ProductDetails.OneTimePurchaseOfferDetails("$4.99"), null));
        products.put(SKU_SUBSCRIPTION_MONTHLY, subscription(SKU_SUBSCRIPTION_MONTHLY,
                new ProductDetails.PricingPhase("Free", "P3D"), new ProductDetails.PricingPhase("$1.99", "P1M")));
        products.put(SKU_SUBSCRIPTION_ANNUALLY, subscription(SKU_SUBSCRIPTION_ANNUALLY,
                new ProductDetails.PricingPhase("$9.99", "P1Y")));
        return products;
    }

    private static ProductDetails subscription(String productId, ProductDetails.PricingPhase... phases) {
        ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                new ProductDetails.PricingPhases(Arrays.asList(phases)));
        return new ProductDetails(productId, "subs", null, Collections.singletonList(offer));
    }

    public void acknowledgePurchase(String purchaseToken) {
        acknowledgedPurchaseTokens.add(purchaseToken);
    }

    /**
     * Takes the app's ProductInfoMR (typed Object here: it lives in the app). The flow ends as if the
     * user cancelled: nothing is bought and nothing is posted.
     */
    public void launchPurchaseFlow(Activity activity, Object productInfo) {
        launchedPurchaseFlows.add(productInfo);
        Toast.makeText(activity, "Purchases are not available", Toast.LENGTH_SHORT).show();
    }
}
