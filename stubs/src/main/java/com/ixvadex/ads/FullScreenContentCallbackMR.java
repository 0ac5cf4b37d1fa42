// Stand-in for the app's Mobile Ads wrapper FullScreenContentCallbackMR (wraps Google Mobile Ads'
// FullScreenContentCallback, not served).
package com.ixvadex.ads;

import com.google.android.gms.ads.AdError;

public class FullScreenContentCallbackMR {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
