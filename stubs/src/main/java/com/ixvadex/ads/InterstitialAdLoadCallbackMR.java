// Stand-in for the app's Mobile Ads wrapper InterstitialAdLoadCallbackMR (wraps Google Mobile Ads'
// InterstitialAdLoadCallback, not served).
package com.ixvadex.ads;

public class InterstitialAdLoadCallbackMR {
    public void onAdLoadedMR(InterstitialAdMR interstitialAd) {
    }
}
