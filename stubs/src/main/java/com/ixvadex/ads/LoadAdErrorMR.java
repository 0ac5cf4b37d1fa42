// Stand-in for the app's Mobile Ads wrapper LoadAdErrorMR (wraps Google Mobile Ads' LoadAdError, not served).
package com.ixvadex.ads;

public class LoadAdErrorMR {
}
