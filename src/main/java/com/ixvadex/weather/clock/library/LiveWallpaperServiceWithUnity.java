/*
 * Wallpaper service that adds nothing to UnityWallpaperService; its constructor and onCreate only
 * defer to the parent.
 */
package com.ixvadex.weather.clock.library;

import com.lostpolygon.unity.livewallpaper.UnityWallpaperService;

public class LiveWallpaperServiceWithUnity extends UnityWallpaperService {
    public LiveWallpaperServiceWithUnity() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
