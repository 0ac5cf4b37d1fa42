// Stand-in for the app's Mobile Ads wrapper InitializationStatusMR (wraps Google Mobile Ads, not served).
package com.ixvadex.ads;

public class InitializationStatusMR {
}
