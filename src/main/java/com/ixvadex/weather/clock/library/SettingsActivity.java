/*
 * Shows a preference screen for the Unity live wallpaper. Each time the screen resumes, it tells
 * Unity the screen opened, and while it is visible it forwards every changed preference key. The
 * listener is added in onResume and removed in onPause, and then the activity finishes itself, so
 * leaving the screen always closes it.
 */
package com.ixvadex.weather.clock.library;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

public class SettingsActivity extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        LiveWallpaperUnityFacade.getEventsProxy().preferencesActivityTriggered();

        // Obtain preferences and make sure we register the OnChangeListener
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // mDefaultPreferences is set only here, and onPause depends on onResume having run first.
        mDefaultPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Make sure to remove the OnChangeListener to unbind properly
        mDefaultPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        
        finish();
    }

    private SharedPreferences mDefaultPreferences;
    /**
     * A single final instance is kept so that the listener registered is the one later
     * unregistered; SharedPreferences holds listeners weakly, and this field keeps the listener
     * alive.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
        	 // Forward all preference field changes to Unity Android class
        	LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key);
        }
    };
}
