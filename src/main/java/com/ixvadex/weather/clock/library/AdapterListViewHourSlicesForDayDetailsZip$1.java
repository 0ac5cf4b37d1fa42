package com.ixvadex.weather.clock.library;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Integer keys are row positions, matching the adapter's cache lookups.
 */
class AdapterListViewHourSlicesForDayDetailsZip$1 extends LruCache<Integer, Bitmap> {
    protected AdapterListViewHourSlicesForDayDetailsZip$1() {
        super(0);
    }
}
