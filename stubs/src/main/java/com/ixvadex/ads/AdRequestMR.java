// Stand-in for the app's Mobile Ads wrapper AdRequestMR (wraps Google Mobile Ads, not served): keeps whether
// personalized ads are allowed for the request.
package com.ixvadex.ads;

public class AdRequestMR {
    private final boolean personalizedAdsAllowed;

    private AdRequestMR(boolean personalizedAdsAllowed) {
        this.personalizedAdsAllowed = personalizedAdsAllowed;
    }

    public boolean isPersonalizedAdsAllowed() {
        return personalizedAdsAllowed;
    }

    public static class BuilderMR {
        private boolean personalizedAdsAllowed = true;

        public BuilderMR() {
        }

        public BuilderMR setPersonalizedAdsAllowedFalse() {
            personalizedAdsAllowed = false;
            return this;
        }

        public AdRequestMR build() {
            return new AdRequestMR(personalizedAdsAllowed);
        }
    }
}
