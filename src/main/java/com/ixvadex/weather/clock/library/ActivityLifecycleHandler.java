/*
 * Turns the per-activity callbacks the Application delivers into app-wide events. Each start,
 * resume, pause or stop moves one of two counters, and only a move onto the edge value reaches the
 * listener, which may be null.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started and resumed activities and tells the listener when the app as a whole
 * starts, stops, resumes or pauses (the count passing between 0 and 1).
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleListener {
        void onApplicationStopped();

        void onApplicationStarted();

        void onApplicationPaused();

        void onApplicationResumed();
    }

    private final LifecycleListener listener;
    /**
     * Both counters start at 0; registering after an activity has started would let that
     * activity's stop take the count below zero.
     */
    private int startedCounter;
    private int resumedCounter;

    public ActivityLifecycleHandler(LifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCounter++;
        if (startedCounter == 1 && listener != null) {
            listener.onApplicationStarted();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCounter++;
        if (resumedCounter == 1 && listener != null) {
            listener.onApplicationResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Switching from activity A to B pauses A before resuming B. This counter goes 1 to 0 to
        // 1, so the listener hears paused then resumed, while the started counter goes 1 to 2 to 1
        // and reports nothing.
        resumedCounter--;
        if (resumedCounter == 0 && listener != null) {
            listener.onApplicationPaused();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCounter--;
        if (startedCounter == 0 && listener != null) {
            listener.onApplicationStopped();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
