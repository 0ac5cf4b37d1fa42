package com.ixvadex.weather.clock.library;

import android.widget.LinearLayout;

/**
 * Main-screen base that holds the background layers moved for parallax while the pager scrolls
 * (MainFragmentActivity, application id 3 only). Layouts of the other variants have no such
 * layers, so the fields stay null there.
 */
public abstract class ActivityAnimatedBackground extends ActivityMainAbstract {

    LinearLayout linearLayoutMainActivityContainerTopLayer1;
    LinearLayout linearLayoutMainActivityContainerTopLayer2;
    LinearLayout linearLayoutMainActivityContainerTopLayer3;
}
