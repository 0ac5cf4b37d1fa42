// Stand-in for the app's Mobile Ads wrapper MobileAdsMR (wraps Google Mobile Ads' MobileAds, not served):
// initializes the MobileAds stand-in and reports completion on the main Looper.
package com.ixvadex.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAdsMR {
    public static void initialize(Context context, final OnInitializationCompleteListenerMR listener) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatusMR());
                }
            }
        });
    }
}
