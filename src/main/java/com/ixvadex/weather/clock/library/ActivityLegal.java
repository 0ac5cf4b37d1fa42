/*
 * Shows the static legal notices layout in a window with no title bar.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ixvadex.weather.live.animated.R;

/**
 * Legal notices, opened from the About screen.
 */
public class ActivityLegal extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_legal);
    }
}
