// Stand-in for the Unity live-wallpaper library's LiveWallpaperCompatibleUnityPlayerActivity (not served): an
// activity showing the layout onCreateLayout() gives, holding a UnityPlayer stand-in that it resumes and
// pauses on the activity events the subclass names.
package com.lostpolygon.unity.livewallpaper.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

/**
 * Creates a UnityPlayer and stacks its view over the onCreateLayout() surface; the player resumes
 * on start or resume and pauses on pause or stop, whichever event the subclass returns, by default
 * resume and pause, and is destroyed on destroy.
 */
public class LiveWallpaperCompatibleUnityPlayerActivity extends Activity {
    public enum UnityPlayerResumeEventType {
        OnActivityStart, OnActivityResume
    }

    public enum UnityPlayerPauseEventType {
        OnActivityStop, OnActivityPause
    }

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(onCreateLayout(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(mUnityPlayer.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout);
    }

    protected SurfaceView onCreateLayout() {
        return new SurfaceView(this);
    }

    protected UnityPlayerResumeEventType getUnityPlayerResumeEvent() {
        return UnityPlayerResumeEventType.OnActivityResume;
    }

    protected UnityPlayerPauseEventType getUnityPlayerPauseEvent() {
        return UnityPlayerPauseEventType.OnActivityPause;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getUnityPlayerResumeEvent() == UnityPlayerResumeEventType.OnActivityStart) {
            mUnityPlayer.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getUnityPlayerResumeEvent() == UnityPlayerResumeEventType.OnActivityResume) {
            mUnityPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        if (getUnityPlayerPauseEvent() == UnityPlayerPauseEventType.OnActivityPause) {
            mUnityPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (getUnityPlayerPauseEvent() == UnityPlayerPauseEventType.OnActivityStop) {
            mUnityPlayer.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.destroy();
        super.onDestroy();
    }
}
