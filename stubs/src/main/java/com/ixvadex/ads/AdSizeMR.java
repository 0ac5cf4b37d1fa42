// Stand-in for the app's Mobile Ads wrapper AdSizeMR (wraps Google Mobile Ads' AdSize, not served):
// banner sizes in dp; a width of -1 means the full width of the container.
package com.ixvadex.ads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

public class AdSizeMR {
    public static final AdSizeMR MEDIUM_RECTANGLE = new AdSizeMR(new AdSize(300, 250));
    public static final AdSizeMR SMART_BANNER = new AdSizeMR(new AdSize(-1, 50));

    private final AdSize adSize;

    public AdSizeMR(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The stand-in's anchored banner is as wide as asked and 50 dp high.
     */
    public static AdSizeMR getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSizeMR(new AdSize(widthDp, 50));
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
