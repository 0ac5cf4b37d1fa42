// Stand-in for the Unity live-wallpaper library's LiveWallpaperUnityFacade (not served): the events the app
// sends to the wallpaper are recorded in a static list ("preferencesActivityTriggered",
// "preferenceChanged:<key>").
package com.lostpolygon.unity.livewallpaper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveWallpaperUnityFacade {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static final EventsProxy eventsProxy = new EventsProxy();

    public static EventsProxy getEventsProxy() {
        return eventsProxy;
    }

    public static class EventsProxy {
        public void preferencesActivityTriggered() {
            events.add("preferencesActivityTriggered");
        }

        public void preferenceChanged(String key) {
            events.add("preferenceChanged:" + key);
        }
    }
}
