/*
 * Declares no members and inherits the live-wallpaper-compatible Unity player activity unchanged.
 */
package com.ixvadex.weather.clock.library;

import com.lostpolygon.unity.livewallpaper.activities.LiveWallpaperCompatibleUnityPlayerActivity;

public class ActivityUnityAbstractWithLWP extends LiveWallpaperCompatibleUnityPlayerActivity {

}
