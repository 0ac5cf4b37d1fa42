/*
 * Shows a loading layout with no title bar and does no work of its own; each time it resumes, it
 * finishes itself if AppOpenManager.isOpenAdsJustClosed is set.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ixvadex.weather.live.animated.R;

public class ActivityLoading extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loading);

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppOpenManager.isOpenAdsJustClosed) finish();
    }
}
