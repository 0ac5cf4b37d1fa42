// Stand-in for the app's Mobile Ads wrapper OnInitializationCompleteListenerMR (wraps Google Mobile Ads, not served).
package com.ixvadex.ads;

public interface OnInitializationCompleteListenerMR {
    void onInitializationComplete(InitializationStatusMR initializationStatus);
}
