package com.ixvadex.weather.clock.library;

import android.content.Context;

/**
 * Told when the user deletes a city row; weatherId is the stored id of that city.
 */
public interface OnItemDeletedListener {
    void onItemDeleted(Context context, int weatherId);
}
