// Stand-in for the Unity live-wallpaper library's UnityWallpaperService (not served): a wallpaper service
// whose engine draws nothing (there is no Unity runtime to render the scene).
package com.lostpolygon.unity.livewallpaper;

import android.service.wallpaper.WallpaperService;

public class UnityWallpaperService extends WallpaperService {
    public UnityWallpaperService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
