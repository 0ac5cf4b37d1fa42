package com.ixvadex.weather.clock.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts an activity as the system does, short of visible(). The analog clock's second hand and
 * the refresh button spin for ever, so frames are paced (the test pauses the Choreographer) and the
 * main looper only runs for a bounded time.
 */
final class PacedStart {

    private PacedStart() {
    }

    static <T extends Activity> ActivityController<T> start(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).create().start().postCreate(null).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    static MainFragmentActivity startMain() {
        return start(MainFragmentActivity.class).get();
    }
}
