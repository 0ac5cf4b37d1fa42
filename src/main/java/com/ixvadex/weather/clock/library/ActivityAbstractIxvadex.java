/*
 * Base activity that owns an optional bottom banner ad and ties it to the activity lifecycle. It
 * also has helpers that send Firebase Analytics screen events and user properties. A subclass
 * calls initComponentsAdsRelated_PLAYSERVICES with a container to create and load the banner;
 * until then adViewGoogle is null and the lifecycle overrides skip it.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvadex.ads.AdListenerMR;
import com.ixvadex.ads.AdRequestMR;
import com.ixvadex.ads.AdSizeMR;
import com.ixvadex.ads.AdViewMR;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

public class ActivityAbstractIxvadex extends FragmentActivity {

    /**
     * Stays null until the ad setup method runs with a non-null parent, which is why each
     * lifecycle hook checks it first.
     */
    AdViewMR adViewGoogle;

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        if (adViewGoogle != null) {
            adViewGoogle.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adViewGoogle != null) {
            adViewGoogle.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy, while the activity is still in place.
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }
        super.onDestroy();
    }

    /**
     * The given screen name serves as both the event name and the item name, with category
     * "screen". Any Firebase failure is printed and ignored; the instance method below does the
     * same, using this activity as the context.
     */
    public static void reportFirebaseEventScreen(Context context, String activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, activity);
            mFirebaseAnalytics.logEvent(activity, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportFirebaseEventScreen(String activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, activity);
            mFirebaseAnalytics.logEvent(activity, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void reportFirebaseUserProperties(Context context) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            // Each value is turned into text by appending an empty string, so a density of 2.0
            // becomes "2.0"; screenWidthDp holds the smallest screen width.
            mFirebaseAnalytics.setUserProperty("isLocationEnabled", HelperWeatherLibrary.isLocationEnabled(context) + "");
            mFirebaseAnalytics.setUserProperty("isUseMetricEnabled", Constants.isUseMetricEnabled(context) + "");
            mFirebaseAnalytics.setUserProperty("is24HourFormat", DateFormat.is24HourFormat(context) + "");
            mFirebaseAnalytics.setUserProperty("isTablet", context.getResources().getBoolean(R.bool.isTablet) + "");

            mFirebaseAnalytics.setUserProperty("density", context.getResources().getDisplayMetrics().density + "");
            mFirebaseAnalytics.setUserProperty("screenWidthDp", context.getResources().getConfiguration().smallestScreenWidthDp + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initComponentsAdsRelated_PLAYSERVICES(LinearLayout linearLayoutParent) {
        if (linearLayoutParent == null) {
            return;
        }

        String bottomBannerAdmobIdString = getResources().getString(R.string.admob_bottom_banner_on_settings);

        // The ad view is built on the application context and added to the parent before its
        // request is loaded.
        adViewGoogle = new AdViewMR(getApplicationContext());

        adViewGoogle.setAdSize(AdSizeMR.SMART_BANNER);
        adViewGoogle.setAdUnitId(bottomBannerAdmobIdString);

        linearLayoutParent.addView(adViewGoogle.getAdView());

        // The request is built by the shared FragmentActivityAbstractAds helper from this
        // activity.
        AdRequestMR adNetworkExtrasAdRequest = FragmentActivityAbstractAds.getNewAdRequest(this);

        adViewGoogle.loadAd(adNetworkExtrasAdRequest);

        adViewGoogle.setAdListener(new AdListenerMR() {
            @Override
            public void onAdLoaded() {
            }
        });

    }


}
