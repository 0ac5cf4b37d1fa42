package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Redraws the weather notification off the UI thread. isRunningAsyncTask lets callers drop a
 * request while one is still running.
 */
public class RefreshNotificationAsyncTask extends AsyncTask<Context, Integer, Boolean> {

    public static volatile boolean isRunningAsyncTask = false;

    @Override
    protected void onPreExecute() {
        isRunningAsyncTask = true;
    }

    @Override
    protected Boolean doInBackground(Context... contexts) {
        try {
            NotificationRefreshManager.refreshNotificationDirectly(contexts[0]);
        } finally {
            isRunningAsyncTask = false;
        }
        return true;
    }
}
