// Stand-in for the app's Mobile Ads wrapper AdListenerMR (wraps Google Mobile Ads' AdListener, not served).
package com.ixvadex.ads;

public class AdListenerMR {
    public void onAdLoaded() {
    }
}
