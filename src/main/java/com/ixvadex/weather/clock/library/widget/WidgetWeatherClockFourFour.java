package com.ixvadex.weather.clock.library.widget;

import android.content.Context;

/**
 * The 4x4 home-screen widget. Drawing is shared in WidgetAbstract. An update or a
 * "refresh" tap always redraws, since the host may still show only the initial layout.
 */
public class WidgetWeatherClockFourFour extends WidgetAbstract {

    @Override
    public void updateDisplayState(Context context, int appWidgetId) {
        updateWidgetStatic(context, appWidgetId, true);
    }
}
