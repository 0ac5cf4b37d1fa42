/*
 * Base activity that sets up and runs the banner and interstitial ads for the screens that extend
 * it. initializeAds starts the ad SDK, and only once its completion callback fires does loadAds
 * request the interstitial, the 300x250 leave-app banner (unless the user opted out) and an
 * adaptive bottom banner placed into the given layout. Both banner views are kept in fields so the
 * lifecycle callbacks can pause, resume and destroy them; each callback checks for null because
 * the views exist only after initialization finishes. getNewAdRequest is shared by both banners
 * and picks personalized or non-personalized requests from the stored consent flag.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ixvadex.ads.AdListenerMR;
import com.ixvadex.ads.AdRequestMR;
import com.ixvadex.ads.AdSizeMR;
import com.ixvadex.ads.AdViewMR;
import com.ixvadex.ads.InitializationStatusMR;
import com.ixvadex.ads.MobileAdsMR;
import com.ixvadex.ads.OnInitializationCompleteListenerMR;
import com.ixvadex.consent.ConsentInformationMR;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;

import java.util.Arrays;

public abstract class FragmentActivityAbstractAds extends FragmentActivity {
    /**
     * Replaced by a new layout on every initLeaveAppBanner call; it holds the medium-rectangle
     * view, and nothing in this class attaches it to the window.
     */
    public LinearLayout linearLayoutForLeaveAppAd;
    /**
     * Bottom banner; null until initBottomBannerAdsMR runs after SDK initialization.
     */
    AdViewMR adViewGoogle;
    /**
     * Leave-app medium rectangle; stays null when the user chose not to see it again.
     */
    AdViewMR adViewGoogle300x250;
    public boolean isInterstitialShownAtStartApp = false;
    public boolean isInterstitialShownAtStartAppTimeOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before any view is inflated, so views created afterwards use it.
        setTheme(R.style.Black_Background_And_Full_Screen_Style);
        if (Constants.isApplicationUnityWeather()) {
            HelperWeatherClockLibrary.setAppStyleId(this, 6);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // The banners are paused before super.onPause, while the activity is still in its resumed
        // state.
        if (adViewGoogle != null) {
            adViewGoogle.pause();
            Log.d(Constants.LOG_TAG, "adViewGoogle pause");
        }
        if (adViewGoogle300x250 != null) {
            adViewGoogle300x250.pause();
            Log.d(Constants.LOG_TAG, "adViewGoogle300x250 pause");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adViewGoogle != null) {
            adViewGoogle.resume();
            Log.d(Constants.LOG_TAG, "adViewGoogle resume");
        }
        if (adViewGoogle300x250 != null) {
            adViewGoogle300x250.resume();
            Log.d(Constants.LOG_TAG, "adViewGoogle300x250 resume");
        }

        // The subclass layout must contain R.id.linearLayoutForAd, or the cast and getVisibility
        // call fail. Only an INVISIBLE container is revealed, 3000 ms after resume. A GONE or
        // already VISIBLE one is left unchanged.
        if (!Constants.isAdsRemoved(this)) {
            final LinearLayout linearLayoutForAd = (LinearLayout) findViewById(R.id.linearLayoutForAd);
            if (linearLayoutForAd.getVisibility() == View.INVISIBLE) {
                linearLayoutForAd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        linearLayoutForAd.setVisibility(View.VISIBLE);
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroying both views before super.onDestroy releases them while the activity still
        // exists.
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }
        if (adViewGoogle300x250 != null) {
            adViewGoogle300x250.destroy();
        }
        super.onDestroy();
    }

    public void initLeaveAppBanner() {
        linearLayoutForLeaveAppAd = new LinearLayout(this);
        linearLayoutForLeaveAppAd.setOrientation(LinearLayout.HORIZONTAL);

        // Each call builds a new view and layout and drops the previous references without
        // destroying the old view.
        String leaveAppAdUnitId = getResources().getString(R.string.admob_leave_app_banner_300x250_on_home);
        adViewGoogle300x250 = new AdViewMR(this);

        adViewGoogle300x250.setAdSize(AdSizeMR.MEDIUM_RECTANGLE);
        adViewGoogle300x250.setAdUnitId(leaveAppAdUnitId);
        linearLayoutForLeaveAppAd.addView(adViewGoogle300x250.getAdView());
        AdRequestMR adRequest = getNewAdRequest(this);
        adViewGoogle300x250.loadAd(adRequest);
        // The listener is attached after loadAd and its onAdLoaded does nothing, so loading has no
        // visible effect here.
        adViewGoogle300x250.setAdListener(new AdListenerMR() {

            @Override
            public void onAdLoaded() {
            }
        });
    }

    /**
     * Each call resets the global request configuration to the test device list, so the setting
     * applies to every later request in the process. When consent does not allow personalization,
     * the builder is marked non-personalized before build; otherwise it is built as is.
     */
    public static AdRequestMR getNewAdRequest(Context context) {
        boolean personalizedAds = Constants.isPersonalizedAdsAllowed(context);
        String[] deviceIds = context.getResources().getStringArray(R.array.test_device_ids);
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList(deviceIds))
                .build());
        AdRequestMR adRequest;

        AdRequestMR.BuilderMR builder;

        builder = new AdRequestMR.BuilderMR();
        if (personalizedAds) {
            adRequest = builder.build();
        } else {
            builder.setPersonalizedAdsAllowedFalse();
            adRequest = builder.build();
        }
        return adRequest;
    }

    public void initializeAds(final LinearLayout linearLayoutForAd, boolean isPersonalizedAds) {
        // Loading waits for the initialization callback, so no ad is requested before the SDK is
        // ready.
        MobileAdsMR.initialize(this, new OnInitializationCompleteListenerMR() {
            @Override
            public void onInitializationComplete(InitializationStatusMR initializationStatus) {
                loadAds(linearLayoutForAd, isPersonalizedAds);
            }
        });
    }

    /**
     * Requests run in this order: the interstitial, then the leave-app banner, then the bottom
     * banner.
     */
    private void loadAds(LinearLayout linearLayoutForAd, boolean isPersonalizedAds) {
        AdManagerInterstitial.getInstance(this).createAndLoadInterstitialAd(this);
        initLeaveAppBannerMR();
        initBottomBannerAdsMR(linearLayoutForAd);
    }

    /**
     * Empty hook called when the bottom banner loads; subclasses can override it to react.
     */
    public void showBannerAds() {
    }

    public void initBottomBannerAdsMR(final LinearLayout linearLayoutForAd) {
        // A null container skips the bottom banner entirely; no view is created.
        if (linearLayoutForAd == null) {
            return;
        }
        String bottomBannerAdUnitId = getResources().getString(R.string.admob_bottom_banner_on_home);
        AdSizeMR adaptiveSize = getAdaptiveBannerAdSize();
        adViewGoogle = new AdViewMR(this);

        adViewGoogle.setAdSize(adaptiveSize);
        adViewGoogle.setAdUnitId(bottomBannerAdUnitId);
        // Clearing old children keeps a single banner in the container when this runs again.
        if (linearLayoutForAd.getChildCount() > 0) {
            linearLayoutForAd.removeAllViews();
        }
        linearLayoutForAd.addView(adViewGoogle.getAdView());
        AdRequestMR adRequest = getNewAdRequest(this);
        // The listener is set before loadAd, so a fast load still reaches showBannerAds.
        adViewGoogle.setAdListener(new AdListenerMR() {
            @Override
            public void onAdLoaded() {
                showBannerAds();
            }
        });
        adViewGoogle.loadAd(adRequest);
    }

    public void initLeaveAppBannerMR() {
        SharedPreferences settings = this.getSharedPreferences(Constants.SHARED_PREFS_NAME, 0);
        // The preference defaults to false, so the banner is built unless the user has ticked
        // "don't show again".
        boolean isLeaveAppDontShowAgainChecked = settings.getBoolean("is_leave_app_dont_show_again_checked", false);

        if (!isLeaveAppDontShowAgainChecked) {
            initLeaveAppBanner();
        }
    }

    /**
     * Width in dp is the pixel width divided by density, then truncated. For example, 1080 px at
     * density 2.75 gives 392.7, which becomes 392. The SDK then returns the anchored adaptive size
     * for the current orientation at that width.
     */
    public AdSizeMR getAdaptiveBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Screen width in dp
        int adWidth = (int) (widthPixels / density);

        return AdSizeMR.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public static ConsentInformationMR getConsentInformation(Context context) {
        ConsentInformationMR consentInformationMR = ConsentInformationMR.getInstance(context);
        return consentInformationMR;
    }
}
