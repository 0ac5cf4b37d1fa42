// Stand-in for the app's consent wrapper ConsentInfoUpdateListenerMR (wraps the Google consent SDK, not served).
package com.ixvadex.consent;

public interface ConsentInfoUpdateListenerMR {
    void onConsentInfoUpdated(ConsentStatusMR consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
