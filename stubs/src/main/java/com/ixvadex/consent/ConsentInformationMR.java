// Stand-in for the app's consent wrapper ConsentInformationMR (wraps the Google consent SDK, not served):
// keeps the consent status in its own preferences file and answers updates on the main Looper. It cannot
// locate the request, so the location counts as unknown (the EEA path, as the real service takes then).
package com.ixvadex.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;

public class ConsentInformationMR {
    private static ConsentInformationMR instance;
    private static boolean requestLocationInEeaOrUnknown = true;
    private final SharedPreferences preferences;
    private String[] publisherIds;

    private ConsentInformationMR(Context context) {
        preferences = context.getSharedPreferences("consent_information_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformationMR getInstance(Context context) {
        FirebaseRemoteConfigMR.keepContext(context);
        if (instance == null) {
            instance = new ConsentInformationMR(context.getApplicationContext());
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListenerMR listener) {
        this.publisherIds = publisherIds;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public String[] getPublisherIds() {
        return publisherIds;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }

    /**
     * Not part of the wrapper's API: for a test, where the request counts as located (in the EEA
     * or unknown by default). The app never calls it.
     */
    public static void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        requestLocationInEeaOrUnknown = inEeaOrUnknown;
    }

    public ConsentStatusMR getConsentStatus() {
        return ConsentStatusMR.valueOf(preferences.getString("consent_status", ConsentStatusMR.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatusMR consentStatus) {
        preferences.edit().putString("consent_status", consentStatus.name()).apply();
    }
}
