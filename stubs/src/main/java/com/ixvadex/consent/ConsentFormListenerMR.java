// Stand-in for the app's consent wrapper ConsentFormListenerMR (wraps the Google consent SDK, not served).
package com.ixvadex.consent;

public class ConsentFormListenerMR {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatusMR consentStatus, Boolean paymentConfirmed) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
