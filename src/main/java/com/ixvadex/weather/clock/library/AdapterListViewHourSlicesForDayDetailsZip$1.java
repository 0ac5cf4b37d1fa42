package com.ixvadex.weather.clock.library;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Integer keys are row positions, matching the adapter's cache lookups. It holds one bitmap for
 * each of a day's 24 rows.
 */
class AdapterListViewHourSlicesForDayDetailsZip$1 extends LruCache<Integer, Bitmap> {
    protected AdapterListViewHourSlicesForDayDetailsZip$1() {
        super(24);
    }
}
