// Stand-in for the app's Mobile Ads wrapper AppOpenAdMR (wraps Google Mobile Ads' AppOpenAd, not served):
// a load succeeds on the main Looper; show() opens the plain "Ad" placeholder dialog.
package com.ixvadex.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppOpenAdMR {
    private final String adUnitId;
    private final int orientation;

    private AppOpenAdMR(String adUnitId, int orientation) {
        this.adUnitId = adUnitId;
        this.orientation = orientation;
    }

    public static void load(Context context, final String adUnitId, AdRequestMR adRequest, final int orientation,
                            final AppOpenAdLoadCallbackMR callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new AppOpenAdMR(adUnitId, orientation));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void show(Activity activity, FullScreenContentCallbackMR fullScreenContentCallback) {
        FullScreenAdPlaceholder.show(activity, fullScreenContentCallback);
    }

    public static class AppOpenAdLoadCallbackMR {
        public void onAdLoaded(AppOpenAdMR ad) {
        }

        public void onAdFailedToLoad(LoadAdErrorMR loadAdError) {
        }
    }
}
