// Stand-in for the app's Firebase Remote Config wrapper FirebaseRemoteConfigMR (Firebase not served): there is
// no server, so the values are the defaults the app sets from its res/xml defaults file
// (<defaultsMap><entry><key/><value/></entry></defaultsMap>), read with the app's Resources; fetchAndActivate
// completes at once with nothing new activated. The Context comes from the first stand-in the app hands one to.
package com.ixvadex.remoteconfig.firebase;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfigMR {
    private static FirebaseRemoteConfigMR instance;
    private static Context context;
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> fetchedValues = new HashMap<>();
    private int defaultsResId;
    private boolean defaultsRead;
    private FirebaseRemoteConfigSettingsMR settings;

    public static synchronized FirebaseRemoteConfigMR getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfigMR();
        }
        return instance;
    }

    /**
     * Not part of the wrapper's API: the other stand-ins hand over the Context the app gives them.
     */
    public static void keepContext(Context appContext) {
        if (context == null && appContext != null) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettingsMR settings) {
        this.settings = settings;
    }

    public void setDefaultsAsync(int xmlResId) {
        defaultsResId = xmlResId;
        defaultsRead = false;
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /**
     * Not part of the wrapper's API: for a test, a value as a fetch from the server would activate
     * it (it wins over the defaults); null removes it. The app never calls it.
     */
    public synchronized void setFetchedValue(String key, String value) {
        if (value == null) {
            fetchedValues.remove(key);
        } else {
            fetchedValues.put(key, value);
        }
    }

    public synchronized String getString(String key) {
        String value = fetchedValues.containsKey(key) ? fetchedValues.get(key) : getValues().get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }

    private synchronized Map<String, String> getValues() {
        if (!defaultsRead && defaultsResId != 0 && context != null) {
            values.clear();
            values.putAll(readDefaults(context, defaultsResId));
            defaultsRead = true;
        }
        return values;
    }

    private static Map<String, String> readDefaults(Context context, int xmlResId) {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String key = null;
            String value = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read remote config defaults", e);
        } finally {
            parser.close();
        }
        return defaults;
    }
}
