// Stand-in for the app's consent wrapper ConsentStatusMR (wraps the Google consent SDK, not served).
package com.ixvadex.consent;

public enum ConsentStatusMR {
    UNKNOWN, PERSONALIZED, NON_PERSONALIZED
}
