// Stand-in for Google Mobile Ads' InitializationStatus (SDK not served): a plain value handed to the listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
