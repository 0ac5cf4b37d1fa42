/*
 * Uses the parent's Unity player layout unchanged, but starts the player's resume and pause when
 * the activity starts and stops instead of at other lifecycle points.
 */
package com.ixvadex.weather.clock.library;

import android.view.SurfaceView;

import com.lostpolygon.unity.livewallpaper.activities.LiveWallpaperCompatibleUnityPlayerActivity;

public class UnityPlayerActivity extends LiveWallpaperCompatibleUnityPlayerActivity
{

    @Override
    protected SurfaceView onCreateLayout()
    {
        return super.onCreateLayout();
    }

    @Override
    protected UnityPlayerResumeEventType getUnityPlayerResumeEvent()
    {
        return UnityPlayerResumeEventType.OnActivityStart;
    }

    @Override
    protected UnityPlayerPauseEventType getUnityPlayerPauseEvent()
    {
        return UnityPlayerPauseEventType.OnActivityStop;
    }
}
