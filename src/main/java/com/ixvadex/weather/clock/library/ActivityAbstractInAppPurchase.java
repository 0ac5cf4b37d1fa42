package com.ixvadex.weather.clock.library;

import androidx.fragment.app.FragmentActivity;

import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * Base of the purchase screen. Google Play billing is driven by the subclass through
 * BillingClientLifecycle; the Huawei in-app purchase back end is not available to this build, so
 * its three entry points do nothing: no payment is reported available and nothing is bought.
 */
public abstract class ActivityAbstractInAppPurchase extends FragmentActivity {

    protected void checkIfAvailableHUAWEIIAP(OnHuaweiPaymentAvailableCallBack onHuaweiPaymentAvailableCallBack) {
        Log.d(Constants.LOG_TAG, "ActivityAbstractInAppPurchase Huawei IAP not available");
    }

    protected void initPurchase(String productId, int priceType) {
        Log.d(Constants.LOG_TAG, "ActivityAbstractInAppPurchase Huawei IAP not available, productId=" + productId);
    }

    protected void redirectToSubsctriptionPage() {
        Log.d(Constants.LOG_TAG, "ActivityAbstractInAppPurchase Huawei IAP not available");
    }
}
