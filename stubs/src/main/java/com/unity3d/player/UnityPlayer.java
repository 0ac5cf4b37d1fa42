// Stand-in for Unity's UnityPlayer (the Unity runtime is not served): a plain FrameLayout the app adds to its
// layout. It keeps the player's state and records every UnitySendMessage in a static list. Where the app's
// Unity scene would report that it has loaded (the activity's public onSceneLoaded()), the stand-in does so
// on the first resume.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent, as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    private final Bundle settings = new Bundle();
    private Intent lastIntent;
    private boolean running;
    private boolean sceneLoaded;
    private boolean destroyed;

    public UnityPlayer(Context context) {
        super(context);
        FirebaseRemoteConfigMR.keepContext(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
    }

    public Bundle getSettings() {
        return settings;
    }

    public void init(int glesMode, boolean trueColor8888) {
        settings.putInt("gles_mode", glesMode);
    }

    public View getView() {
        return this;
    }

    public void newIntent(Intent intent) {
        lastIntent = intent;
    }

    public Intent getLastIntent() {
        return lastIntent;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
    }

    public void stop() {
    }

    public void resume() {
        running = true;
        if (!sceneLoaded) {
            sceneLoaded = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    try {
                        Method onSceneLoaded = getContext().getClass().getMethod("onSceneLoaded");
                        onSceneLoaded.invoke(getContext());
                    } catch (NoSuchMethodException e) {
                        // The host has no scene callback.
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    public void pause() {
        running = false;
    }

    public void destroy() {
        destroyed = true;
        running = false;
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
