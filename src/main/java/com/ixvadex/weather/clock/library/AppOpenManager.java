/*
 * Shows an app-open ad whenever the app process returns to the foreground, and keeps one ad loaded
 * ahead of time. The constructor registers for activity callbacks, which track the activity used
 * to host the ad, and for process ON_START, which calls showAdIfAvailable. That method either
 * shows a loaded ad that is under four hours old, or starts fetchAd. The show callbacks clear the
 * ad and fetch the next one, toggle the main screen UI, and stamp ApplicationMain's full-screen
 * time, which makes later shows wait at least a minute.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.ixvadex.ads.AdRequestMR;
import com.ixvadex.ads.AppOpenAdMR;
import com.ixvadex.ads.FullScreenContentCallbackMR;
import com.ixvadex.ads.InterstitialAdMR;
import com.ixvadex.ads.LoadAdErrorMR;
import com.ixvadex.weather.live.animated.R;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks
{

    /**
     * Static, so the "an ad is on screen" state is shared by every instance: it is set when the ad
     * appears and cleared when it is dismissed.
     */
    private static boolean isShowingAd = false;
    public static boolean isOpenAdsJustClosed = false;

    private final ApplicationMain applicationMain;
    private AppOpenAdMR appOpenAd = null;


    private AppOpenAdMR.AppOpenAdLoadCallbackMR loadCallback;
    private Activity currentActivity;

    /**
     * Stays 0 until the first successful load. The value only matters together with appOpenAd
     * being non-null.
     */
    private long loadTime = 0;

    public AppOpenManager(ApplicationMain applicationMain)
    {
        this.applicationMain = applicationMain;
        this.applicationMain.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        showAdIfAvailable();
    }

    private AdRequestMR getAdRequest()
    {
        return new AdRequestMR.BuilderMR().build();
    }

    /**
     * For numHours 4, the limit is 4 × 3600000 = 14400000 ms, so an ad loaded at time t counts
     * until t + 14399999.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours)
    {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable()
    {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Loading is asynchronous: the ad and its load time are stored only in onAdLoaded. On failure
     * nothing is kept, and the next showAdIfAvailable call that reaches its else branch tries
     * again.
     */
    public void fetchAd()
    {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable())
        {
            return;
        }

        loadCallback =
                new AppOpenAdMR.AppOpenAdLoadCallbackMR()
                {
                    @Override
                    public void onAdLoaded(AppOpenAdMR ad)
                    {
                        AppOpenManager.this.appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdErrorMR loadAdError)
                    {
                    }

                };
        AdRequestMR request = getAdRequest();

        String appOpenAdUnitId = applicationMain.getResources().getString(R.string.admob_open_ads);

        AppOpenAdMR.load(applicationMain, appOpenAdUnitId, request,
                1, loadCallback);
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable()
    {


        // Each early return below skips fetchAd as well, so in these cases no ad is shown and none
        // is requested.
        if (Constants.isAdsRemoved(applicationMain))
        {
            return;
        }

        if(!ApplicationMain.isInterstitalShowOk()){
            return;
        }

        if (currentActivity instanceof InterfaceExcludeOpenAds)
        {
            return;
        }

        // Skips activities whose class name contains "AdActivity", so that one full-screen ad is
        // not placed over another.
        if (currentActivity.getClass().getSimpleName().contains("AdActivity"))
        {
            return;
        }

        AdManagerInterstitial adManagerInterstitial = AdManagerInterstitial.getInstance(applicationMain);
        InterstitialAdMR interstitialAd = adManagerInterstitial.getInterstitialAd();


        if (interstitialAd != null
                && interstitialAd.isIntersitialShowing)
        {
            return;
        }


        // Only show ad if there is not already an app open ad currently
        // showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable())
        {
            FullScreenContentCallbackMR fullScreenContentCallback =
                    new FullScreenContentCallbackMR()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            // Restores the main UI hidden in onAdShowedFullScreenContent, then
                            // clears the ad so the next start needs a fresh load.
                            isOpenAdsJustClosed = true;
                            showOrHideMainUi(currentActivity,true);

                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            // The ad that failed is dropped and a new one is fetched for the
                            // next start.
                            isOpenAdsJustClosed = true;
                            appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            // Hides the main UI behind the ad and records the show time, which
                            // isInterstitalShowOk uses to hold back further full-screen ads for a
                            // minute.
                            isOpenAdsJustClosed = false;
                            showOrHideMainUi(currentActivity,false);
                            ApplicationMain.fullScreenAdShowed();
                            isShowingAd = true;
                        }
                    };
            // Cleared before showing, because the callbacks set it to true only when the ad closes
            // or fails.
            isOpenAdsJustClosed = false;
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        }
        else
        {
            fetchAd();
        }
    }

    /**
     * ActivityLifecycleCallback methods
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // The activity last started or resumed becomes the host passed to appOpenAd.show.
        currentActivity = activity;
    }

    private void showOrHideMainUi(Activity activity,boolean show)
    {
        // Only activities derived from ActivityMainAbstract have a main UI to toggle; others are
        // left alone.
        if (activity instanceof ActivityMainAbstract){
            ((ActivityMainAbstract) activity).showOrHideMainUi(show);
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        currentActivity = null;


    }
}
