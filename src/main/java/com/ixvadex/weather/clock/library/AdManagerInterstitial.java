/*
 * Keeps at most one loaded interstitial ad in the static field mInterstitialAd and shows it on
 * request. createAndLoadInterstitialAd starts a load. A successful load stores the ad and attaches
 * a full-screen callback. When the ad is dismissed or fails to show, that callback clears the
 * field and starts the next load, so each loaded ad is shown at most once. showInterstitial
 * returns early when ads are removed or ApplicationMain declines, and otherwise shows the stored
 * ad if one is loaded.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.ixvadex.ads.AdRequestMR;
import com.ixvadex.ads.FullScreenContentCallbackMR;
import com.ixvadex.ads.InterstitialAdLoadCallbackMR;
import com.ixvadex.ads.InterstitialAdMR;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;

public class AdManagerInterstitial
{
    private static AdManagerInterstitial singleton;
    /**
     * Static, so every instance shares one loaded ad; the full-screen callbacks below read and
     * clear it.
     */
    public static InterstitialAdMR mInterstitialAd;
    /**
     * Context from the first construction; showInterstitial checks ad removal against this rather
     * than its activity argument.
     */
    Context context;

    public AdManagerInterstitial(Context context)
    {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; later calls return that instance and ignore
     * their context argument.
     */
    public static AdManagerInterstitial getInstance(Context context)
    {
        if (singleton == null)
        {
            singleton = new AdManagerInterstitial(context);
        }

        return singleton;
    }

    public void createAndLoadInterstitialAd(Context context)
    {
        AdRequestMR adRequest = FragmentActivityAbstractAds.getNewAdRequest(context);

        InterstitialAdLoadCallbackMR adLoadCallback = new InterstitialAdLoadCallbackMR()
        {
            @Override
            public void onAdLoadedMR(InterstitialAdMR interstitialAd)
            {
                Log.d(Constants.LOG_TAG, "Google Ads Interstitial onAdLoaded");

                // Only a successful load assigns the field, and it is assigned before the callback
                // is attached, because the callbacks read it.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallbackMR()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        super.onAdDismissedFullScreenContent();

                        mInterstitialAd.isIntersitialShowing = false;
                        // A shown ad cannot be shown again; none is held until the reload succeeds.
                        mInterstitialAd = null;
                        // Code to be executed when the interstitial ad is closed.
                        createAndLoadInterstitialAd(context);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Cleared so showInterstitial does not retry an ad that failed to show;
                        // the reload below refills the field.
                        mInterstitialAd = null;
                        createAndLoadInterstitialAd(context);
                    }

                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                        super.onAdShowedFullScreenContent();

                        // Set true while the ad is on screen; dismissal sets it back to false.
                        mInterstitialAd.isIntersitialShowing = true;
                        ApplicationMain.fullScreenAdShowed();

                    }
                });
            }
        };

        // The ad unit comes from the admob_interstitial_home string resource.
        InterstitialAdMR.load(context, context.getString(R.string.admob_interstitial_home), adRequest, adLoadCallback);
    }

    public InterstitialAdMR getInterstitialAd()
    {
        return mInterstitialAd;
    }

    public void showInterstitial(Activity activity)
    {
        if (Constants.isAdsRemoved(context))
        {
            return;
        }

        if (ApplicationMain.isInterstitalShowOk() == false)
        {
            return;
        }

        AdManagerInterstitial.getInstance(activity);

        // Null until a load succeeds, and null again after each dismissal or show failure until
        // the next load completes.
        if (mInterstitialAd != null)
        {

            Log.d(Constants.LOG_TAG, "ads The interstitial Show");

            mInterstitialAd.show(activity);
        } else
        {
            Log.d(Constants.LOG_TAG, "ads The interstitial wasn't loaded yet.");
        }
    }

}
