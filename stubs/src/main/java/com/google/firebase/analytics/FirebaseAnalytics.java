// Stand-in for Firebase Analytics (not served): logged events and user properties are kept in lists a run or a
// test can read; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        FirebaseRemoteConfigMR.keepContext(context);
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Events are only stored in the static list and never uploaded, unlike Firebase Analytics,
     * which sends them.
     */
    public void logEvent(String name, Bundle params) {
        events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
    }
}
