// Stand-in for the app's Mobile Ads wrapper InterstitialAdMR (wraps Google Mobile Ads' InterstitialAd, not
// served): a load succeeds on the main Looper; show() opens the plain "Ad" placeholder dialog.
package com.ixvadex.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAdMR {
    public boolean isIntersitialShowing;
    private final String adUnitId;
    private FullScreenContentCallbackMR fullScreenContentCallback;

    private InterstitialAdMR(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequestMR adRequest, final InterstitialAdLoadCallbackMR callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoadedMR(new InterstitialAdMR(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallbackMR fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        FullScreenAdPlaceholder.show(activity, fullScreenContentCallback);
    }
}
