/*
 * Draws each home-screen widget as one bitmap built from its stored style and pushes it through
 * RemoteViews, together with a tap target, a refresh progress bar and a no-connection icon.
 * Control broadcasts reach onHandleAction, which opens an activity or calls updateDisplayState,
 * and deletions clear the widget's stored data and cancel the one-minute alarm.
 * setWidgetLayoutsWhenEverythingIsOkay decides whether a redraw is needed, then
 * updateAppWidgetFunction renders the bitmap, writes it to a file shared by content URI and sends
 * the views. Two static queues are drained by Timers that take the class lock at the same points
 * as the methods that start them, one for sensor widgets still waiting on readings. Per-widget
 * state is kept in SharedPreferences under keys that end with the widget id.
 */
package com.ixvadex.weather.clock.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weather.clock.library.IxvaDexFileProvider;
import com.ixvadex.weather.clock.library.OneMinuteBroadcastReceiver;
import com.ixvadex.weather.clock.library.RefreshWidgetInformationPojo;
import com.ixvadex.weather.clock.library.SensorRequestManager;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDesignHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class WidgetAbstract extends AppWidgetProvider {

    /**
     * Ids of sensor widgets whose readings did not yet allow a refresh. Ids are added only after a
     * contains check, and refreshWidgetSensors takes one id per timer tick.
     */
    public static ConcurrentLinkedQueue<Integer> queueRefreshWidgetWithSensor = new ConcurrentLinkedQueue<>();
    /**
     * Ids waiting for a full layout pass. refreshWidgetsAll takes one id per timer tick and
     * returns at once while this queue is empty.
     */
    public static ConcurrentLinkedQueue<Integer> queueRefreshWidgetAll = new ConcurrentLinkedQueue<>();
    /**
     * Per-widget cached data. Its style is used in preference to the SharedPreferences copy when
     * both the entry and its style are non-null.
     */
    public static ConcurrentHashMap<Integer, RefreshWidgetInformationPojo> concurrentHashMapRefreshWidgetInformationPojoAll = new ConcurrentHashMap<>();
    /**
     * Latest layout id, RemoteViews and style for each widget, replaced on every layout pass. The
     * sensor timer redraws a queued id from this entry.
     */
    public static ConcurrentHashMap<Integer, RefreshWidgetInformationPojo> concurrentHashMapRefreshWidgetInformationPojoSensor = new ConcurrentHashMap<>();
    /**
     * Each flag is set when its timer starts and cleared by the timer task once the queue is
     * empty, both under the class lock, so only one timer per queue runs at a time.
     */
    static boolean isTimerRefreshSensorWidgetsRunning;
    static boolean isTimerRefreshWidgetsAllRunning;
    /**
     * Kept in static fields so each timer task can cancel its own Timer.
     */
    static Timer myTimerRefreshSensorWidgets;
    static Timer myTimerRefreshWidgetsAll;

    /**
     * The action name travels in the URI fragment: data ending in "#refresh" gives "refresh".
     */
    public void onHandleAction(Context context, int appWidgetId, Uri uri) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | WidgetAbstract onHandleAction uri");
        onHandleAction(context, appWidgetId, uri.getFragment());
    }


    /**
     * Case-insensitive dispatch. "clear" only logs, the open-application action starts an
     * activity, "refresh" calls updateDisplayState, and any other value does nothing.
     */
    public void onHandleAction(Context context, int appWidgetId, String controlType) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | WidgetAbstract onHandleAction controlType" + controlType);

        if (controlType.equalsIgnoreCase("clear")) {
            Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | onHandleAction clear");

        } else if (controlType.equalsIgnoreCase(Constants.WIDGET_CLICK_ACTION_OPEN_APPLICATION)) {
            Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | onHandleAction shortcut");

            Class mainActivity = MainFragmentActivity.class;

            // For application ids 8, 14 and 9 the activity class is looked up by the name held in
            // a string resource instead of using MainFragmentActivity.
            if (Constants.getApplicationWeatherClockId() == 8 ||
                    Constants.getApplicationWeatherClockId() == 14 ||
                    Constants.getApplicationWeatherClockId() == 9) {
                String packageName = context.getResources().getString(R.string.notification_click_launch_activity);

                try {
                    mainActivity = Class.forName(packageName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    mainActivity = null;
                }
            }
            // NEW_TASK is needed because the context here is not an activity. SINGLE_TOP reuses
            // the instance already on top of the stack, and the extra tells the activity it was
            // opened from a widget.
            Intent activityIntent = new Intent(context, mainActivity);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.putExtra("is_caming_from_widget", true);
            context.startActivity(activityIntent);

        } else if (controlType.equalsIgnoreCase("refresh")) {
            updateDisplayState(context, appWidgetId);
        }
    }


    /**
     * Handles the control, clock-tick and deleted broadcasts itself and passes every other action
     * to the superclass, which dispatches the standard update, enabled and disabled callbacks. The
     * user-present branch does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();



        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- WidgetAbstract onReceive action" + action);


        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

        }
        else if (Constants.getACTION_WIDGET_CONTROL(context).equals(action)) {
            // An id missing from the extras becomes INVALID_APPWIDGET_ID, which the check below
            // rejects.
            int appWidgetId = intent
                    .getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);

            Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- WidgetAbstract onReceive ACTION_WIDGET_CONTROL appWidgetId= " + appWidgetId);

            // A provider subclass acts only on ids for which getAppWidgetClassByAppWidgetId
            // returns its own class. A broadcast for another provider's widget is therefore
            // ignored here.
            if (getClass().equals(WidgetAdvancedConfigureFragmentActivity.getAppWidgetClassByAppWidgetId(context, appWidgetId)) && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                onHandleAction(context, appWidgetId, intent.getData());
            }

        } else if (Constants.getACTION_WIDGET_JOB_CLOCK_TICK(context).equals(action)) {
            // The tick carries no widget id and is only logged.
            Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- WidgetAbstract onReceive ACTION_WIDGET_CONTROL  appWidgetId belli degil JobSchedule");
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {


            // Handled here rather than by the superclass and forwarded to onDeleted as a
            // one-element array. An invalid id skips deletion.
            int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | WidgetAbstract onReceive ACTION_APPWIDGET_DELETED appWidgetId= " + appWidgetId);

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[]{appWidgetId});
            }

        } else {
            super.onReceive(context, intent);
        }
    }



    @Override
    public void onEnabled(Context context) {
        Log.d(Constants.LOG_TAG, " | WidgetAbstract onEnabled");

    }

    @Override
    public void onDisabled(Context context) {
        Log.d(Constants.LOG_TAG, " | WidgetAbstract onDisabled");
    }

    /**
     * Removes each id from the weather library's stored data one at a time, then cancels the
     * one-minute alarm once per call after the loop.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {


        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- WidgetAbstract onDeleted");

        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- onDeleted=" + appWidgetId);

            helperWeatherLibrary.removeAppWidgetIdFromEveryWhere(context, appWidgetId);
        }

        OneMinuteBroadcastReceiver oneMinuteBroadcastReceiver = new OneMinuteBroadcastReceiver();
        oneMinuteBroadcastReceiver.cancelOneMinuteRecursiveAlarm(context, false);


    }

    /**
     * Each id goes through updateDisplayState, which only logs in this class. The user-present
     * service check and the weather update then run once per call, not once per id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        Log.d(Constants.LOG_TAG, "WidgetAbstract onUpdate");

        for (int appWidgetId : appWidgetIds) {
            updateDisplayState(context, appWidgetId);

        }

        HelperWeatherClockLibrary.startServiceUserPresentIfNecessary(context);
        HelperWeatherClockLibrary.updateAllWeathersOnApplicationUpdate(context);
    }

    /**
     * Only logs here. The "refresh" action and onUpdate reach drawing only through an override of
     * this method.
     */
    public void updateDisplayState(Context context, int appWidgetId) {
        Log.d(Constants.LOG_TAG, "WidgetAbstract updateDisplayState");
    }

    /**
     * Sends the same control PendingIntent a "refresh" tap would. The redraw then runs through
     * onReceive and onHandleAction in the provider class that owns the id, not in this call. A
     * failed send is logged and ignored.
     */
    public static void refreshAppWidget(Context context, int appWidgetId) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | WidgetAbstract refreshAppWidget");

        PendingIntent makeControlPendingIntent = WidgetHelper.makeControlPendingIntent(context, "refresh",
                appWidgetId);
        try {
            makeControlPendingIntent.send();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 if no draw time was ever stored. isBitmapRefreshNeeded treats any value of zero
     * or less as a newly added widget. For widget 42 the key is "refresh_time_millis_of_widget42".
     */
    public static long getRefreshTimeMillisOfWidgetById(Context context,
                                                        int widgetId) {

        SharedPreferences preferences = context.getSharedPreferences(
                Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        String keyForSharedPrefs = "refresh_time_millis_of_widget" + widgetId;
        long refreshTimeMillisOfWidget = preferences.getLong(keyForSharedPrefs, -1);

        return refreshTimeMillisOfWidget;
    }

    /**
     * Called after each render, so the stored time marks the last draw. apply() writes
     * asynchronously.
     */
    public static void setRefreshTimeMillisOfWidgetById(Context context,
                                                        int appWidgetId, long currentTimeMillis) {
        SharedPreferences preferences = context.getSharedPreferences(
                Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String keyForSharedPrefs = "refresh_time_millis_of_widget" + appWidgetId;
        editor.putLong(keyForSharedPrefs, currentTimeMillis);
        editor.apply();
    }


    /**
     * The checks run in order and the first hit returns true: forced, weather expired, never
     * drawn, clock content, and last the stored progress-bar flag. For example, not forced, not
     * expired, drawn before, no clock and the bar last shown gives true, so the redraw can hide
     * the bar. With the bar hidden the result is false.
     */
    private static boolean isBitmapRefreshNeeded(Context context, int appWidgetId, WidgetStyle widgetStyle, boolean isForceRefresh, int resourceIdLayout, boolean isGeoCellWeatherExpired) {


        if (isForceRefresh) {
            return true;
        }

        if (isGeoCellWeatherExpired) {
            return true;
        }


        long refreshTimeMillisOfWidget = getRefreshTimeMillisOfWidgetById(context, appWidgetId);

        boolean isWidgetJustAdded = refreshTimeMillisOfWidget <= 0;

        Log.d(Constants.LOG_TAG, appWidgetId + " | WidgetAbstract setWidgetLayoutsWhenEverythingIsOkay dakikalı olmayan" + " isWidgetJustAdded=" + isWidgetJustAdded);

        if (isWidgetJustAdded) {
            return true;
        }

        // Any widget that isWidgetContainsClock reports is redrawn on every call, whatever the
        // weather state.
        boolean isWidgetContainsClock = isWidgetContainsClock(widgetStyle);

        Log.d(Constants.LOG_TAG, appWidgetId + " | setWidgetLayoutsWhenEverythingIsOkay isWidgetContainsClock=" + isWidgetContainsClock + "");

        /**dakikalı saat*/
        if (isWidgetContainsClock) {
            Log.d(Constants.LOG_TAG, appWidgetId + " | WidgetAbstract setWidgetLayoutsWhenEverythingIsOkay dakikalı saat");
            return true;
        }


        // Reaching here means the weather is not expired. So the result depends only on whether
        // the widget was last drawn with the progress bar.
        return !isGeoCellWeatherExpired && isProgressBarForRefreshVisible(context, appWidgetId);

    }

    /**
     * Builds fresh views with a tap intent, resolves the style and forecast, records this pass for
     * the sensor timer, then decides whether to redraw. It also asks for new weather when the
     * forecast has expired. If the weather build finds no forecast, either in memory or through
     * migration, it returns without drawing.
     */
    public static void setWidgetLayoutsWhenEverythingIsOkay(Context context, int appWidgetId, boolean isForceRefresh) {


        // New views on each call. The base layout holds only the background image, the tap area,
        // the progress bar and the no-connection icon.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_generic_base);


        /**click manager*/
        PendingIntent makeControlPendingIntent = WidgetHelper.makeControlPendingIntent(context, Constants.WIDGET_CLICK_ACTION_OPEN_APPLICATION, appWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.LinearLayoutForClickEffect, makeControlPendingIntent);

        /**Layout manager*/
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();


        WidgetStyle widgetStyle = null;


        // The style may still be null after the fallback. isWidgetContainsClock then returns
        // false, and the render reads preferences again and stops if that is also null.
        RefreshWidgetInformationPojo refreshWidgetInformationPojoAllLocal = concurrentHashMapRefreshWidgetInformationPojoAll.get(appWidgetId);
        if (refreshWidgetInformationPojoAllLocal != null && refreshWidgetInformationPojoAllLocal.getWidgetStyle() != null) {
            widgetStyle = refreshWidgetInformationPojoAllLocal.getWidgetStyle();
        } else {
            widgetStyle = helperWeatherClockLibrary.readWidgetStyleStringFromSharedPreferences(context, appWidgetId);
        }


        if (widgetStyle != null) {
            Log.d(Constants.LOG_TAG, "setWidgetLayoutsWhenEverythingIsOkay bitwise=" + widgetStyle.getBitwiseContainsCode());
        }


        Log.d(Constants.LOG_TAG, appWidgetId + " | setWidgetLayoutsWhenEverythingIsOkay queueRefreshWidgetTask adding=" + appWidgetId);

        // Stored before any early return below, so the sensor timer always has views for an id it
        // finds in its queue.
        RefreshWidgetInformationPojo refreshWidgetInformationPojoLocalSensor = fillRefreshWidgetInformationPojo(appWidgetId, R.layout.widget_generic_base, remoteViews, widgetStyle);

        concurrentHashMapRefreshWidgetInformationPojoSensor.put(appWidgetId, refreshWidgetInformationPojoLocalSensor);

        Log.d(Constants.LOG_TAG, appWidgetId + " | WidgetAbstract setWidgetLayoutsWhenEverythingIsOkay");


        boolean isGeoCellWeatherExpired = false;
        GeoCellWeather localGeoCellWeather = null;

        // Only weather builds look up a forecast. Other builds keep expired false and have nothing
        // to request.
        if (Constants.isWeatherApp()) {
            localGeoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId);

            // With no forecast in memory, the old geo-point data is migrated. A migrated widget
            // also takes its style from the bundled zip, replacing the one resolved above.
            if (localGeoCellWeather == null) {
                localGeoCellWeather = getGeoCellWeatherFromOldSystem(context, appWidgetId);
                if (localGeoCellWeather == null) {
                    return;
                } else {
                    /** widgets migrated from the old system take their style from the bundled zip */
                    widgetStyle = getWidgetStyleFromZip(context, appWidgetId);
                }

            }

            isGeoCellWeatherExpired = FetchWeatherTask.isGeoCellWeatherExpired(context, localGeoCellWeather, true);
        }


        boolean isRefreshNeeded = isBitmapRefreshNeeded(context, appWidgetId, widgetStyle, isForceRefresh, R.layout.widget_generic_base, isGeoCellWeatherExpired);

        boolean isWidgetContainsSensors = HelperWidgetDesignCommonLibrary.isWidgetContainsSensors(widgetStyle);

        // When readings allow, a sensor widget is redrawn now. Otherwise its id is queued, and the
        // queue is drained only once refreshWidgetSensors is called.
        if (isWidgetContainsSensors) {
            boolean isWidgetWithSensorOkToRefresh = SensorRequestManager.isWidgetWithSensorOkToRefresh(context, widgetStyle);

            Log.d(Constants.LOG_TAG, appWidgetId + " | WidgetAbstract setWidgetLayoutsWhenEverythingIsOkay isWidgetContainsSensors=" + isWidgetContainsSensors + " isWidgetWithSensorOkToRefresh=" + isWidgetWithSensorOkToRefresh);


            if (isWidgetWithSensorOkToRefresh) {
                isRefreshNeeded = true;
            } else if (!queueRefreshWidgetWithSensor.contains(appWidgetId)) {
                queueRefreshWidgetWithSensor.add(appWidgetId);
            }
        }

        Log.i(Constants.LOG_TAG, appWidgetId + " | setWidgetLayoutsWhenEverythingIsOkay widget appWidgetId=" + appWidgetId + " isRefreshNeeded=" + isRefreshNeeded + " isGeoCellWeatherExpired=" + isGeoCellWeatherExpired);


        // The progress bar shows only when the forecast has expired and a network is up, since the
        // request below will follow. The flag is saved so a later pass redraws to hide it.
        // Example: expired and online shows the bar and stores true. Once weather is fresh, not
        // expired, drawn and no clock lead isBitmapRefreshNeeded to return true, and the redraw
        // sets GONE and stores false.
        if (isRefreshNeeded) {
            if (isGeoCellWeatherExpired && HelperWeatherLibrary.isNetworkAvailable(context)) {
                remoteViews.setViewVisibility(R.id.progressBarForRefresh, View.VISIBLE);
                setProgressBarForRefreshVisible(context, appWidgetId, true);
                Log.i(Constants.LOG_TAG, appWidgetId + " | setWidgetLayoutsWhenEverythingIsOkay widget appWidgetId=" + appWidgetId + " progressBarForRefresh Visibility= VISIBLE------");
            } else {
                remoteViews.setViewVisibility(R.id.progressBarForRefresh, View.GONE);
                setProgressBarForRefreshVisible(context, appWidgetId, false);
                Log.i(Constants.LOG_TAG, appWidgetId + " | setWidgetLayoutsWhenEverythingIsOkay widget appWidgetId=" + appWidgetId + " progressBarForRefresh Visibility= GONE------");
            }
            updateAppWidgetFunction(context, R.layout.widget_generic_base, remoteViews, widgetStyle, appWidgetId);
        }


        // Requested after the views are pushed, so the bar is already on screen while the fetch
        // runs.
        if (Constants.isWeatherApp() && isGeoCellWeatherExpired) {
            HelperWeatherClockLibrary.requestWeather(context, localGeoCellWeather, true);
        }

    }

    /**
     * Reads whether the views last pushed to the widget showed the progress bar. The home screen
     * keeps showing it until a later push hides it.
     */
    public static boolean isProgressBarForRefreshVisible(Context context, int appWidgetId) {
        SharedPreferences preferences = context.getSharedPreferences(
                Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean isShown = preferences.getBoolean("progress_bar_visible_of_widget" + appWidgetId, false);
        return isShown;
    }

    /**
     * Called only just before views are pushed, so the stored flag follows what the last push
     * showed.
     */
    public static void setProgressBarForRefreshVisible(Context context, int appWidgetId, boolean isShown) {
        SharedPreferences preferences = context.getSharedPreferences(
                Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean("progress_bar_visible_of_widget" + appWidgetId, isShown).apply();
    }


    /**
     * Locked on the class. Returns when nothing is queued or a timer is already running. Otherwise
     * ticks every 100 ms after a 1 ms delay and handles one id per tick.
     */
    public static synchronized void refreshWidgetSensors(final Context context) {
        Log.d(Constants.LOG_TAG, "refreshWidgetSensors");

        if (queueRefreshWidgetWithSensor.isEmpty()) {
            return;
        }

        if (isTimerRefreshSensorWidgetsRunning) {
            return;
        }

        isTimerRefreshSensorWidgetsRunning = true;


        myTimerRefreshSensorWidgets = new Timer();
        myTimerRefreshSensorWidgets.schedule(new TimerTask() {

            @Override
            public void run() {

                // Under the lock that refreshWidgetSensors holds, so an id queued while the timer
                // stops starts a new timer; cancelling the Timer also ends its thread.
                synchronized (WidgetAbstract.class) {
                    if (queueRefreshWidgetWithSensor.isEmpty()) {
                        myTimerRefreshSensorWidgets.cancel();
                        isTimerRefreshSensorWidgetsRunning = false;
                        return;
                    }
                }


                int appWidgetId = queueRefreshWidgetWithSensor.poll();
                Log.i(Constants.LOG_TAG, "refreshWidgetSensors polling=" + appWidgetId);


                // Uses the views and style saved by the last layout pass for this id, not a
                // freshly built set.
                RefreshWidgetInformationPojo refreshWidgetInformationPojoLocal = concurrentHashMapRefreshWidgetInformationPojoSensor.get(appWidgetId);

                WidgetStyle widgetStyle = refreshWidgetInformationPojoLocal.getWidgetStyle();

                // Readings still not ready: the id goes back in the queue and this tick ends. The
                // timer keeps ticking every 100 ms as long as any sensor widget is waiting.
                if (!SensorRequestManager.isWidgetWithSensorOkToRefresh(context, widgetStyle)) {

                    if (!queueRefreshWidgetWithSensor.contains(appWidgetId)) {
                        queueRefreshWidgetWithSensor.add(appWidgetId);
                    }

                    return;
                }

                int resourceIdLayout = refreshWidgetInformationPojoLocal.getResourceIdLayout();
                RemoteViews remoteViews = refreshWidgetInformationPojoLocal.getRemoteView();

                Log.i(Constants.LOG_TAG, "Refresing widget refreshWidgetSensors appWidgetId=" + appWidgetId);

                // Reusing the stored views keeps the tap intent and progress-bar visibility from
                // that layout pass.
                updateAppWidgetFunction(context, resourceIdLayout, remoteViews, widgetStyle, appWidgetId);

            }

        }, 1, 100); /**milisec*/
    }


    /**
     * Same pattern as the sensor timer with a 10 ms period, running the full layout pass for each
     * id. The force flag is captured when the timer starts, and a call made while it runs returns
     * early, so queued ids use the first caller's flag.
     */
    public static synchronized void refreshWidgetsAll(final Context context, final boolean isForceRefresh) {
        Log.d(Constants.LOG_TAG, "refreshWidgetsAll");

        if (queueRefreshWidgetAll.isEmpty()) {
            return;
        }

        if (isTimerRefreshWidgetsAllRunning) {
            return;
        }

        isTimerRefreshWidgetsAllRunning = true;

        myTimerRefreshWidgetsAll = new Timer();
        myTimerRefreshWidgetsAll.schedule(new TimerTask() {

            @Override
            public void run() {

                synchronized (WidgetAbstract.class) {
                    if (queueRefreshWidgetAll.isEmpty()) {
                        myTimerRefreshWidgetsAll.cancel();
                        isTimerRefreshWidgetsAllRunning = false;
                        return;
                    }
                }

                int appWidgetId = queueRefreshWidgetAll.poll();
                Log.i(Constants.LOG_TAG, "refreshWidgetsAll polling=" + appWidgetId);

                updateWidgetStatic(context, appWidgetId, isForceRefresh);

            }

        }, 1, 10); /**milisec*/
    }


    /**
     * Renders the bitmap into the views, then pushes them. Any exception from the push is printed
     * and swallowed.
     */
    public static void updateAppWidgetFunction(Context context, int resourceIdLayout, RemoteViews remoteViews, WidgetStyle widgetStyle, int appWidgetId) {


        setValuesAndLayoutByChosenLayoutNextGen(context, resourceIdLayout, remoteViews, widgetStyle, appWidgetId);


        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);   //this is the command to execute the graphics.
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void updateWidgetStatic(Context context, int appWidgetId, boolean isForceRefresh) {
        Log.i(Constants.LOG_TAG, "WidgetAbstract updateWidgetStatic=" + appWidgetId);

        setWidgetLayoutsWhenEverythingIsOkay(context, appWidgetId, isForceRefresh);
    }


    /**
     * Renders the widget image and sets it by content URI. It shows or hides the no-connection
     * icon, frees the bitmap and records the draw time. With no style, either passed in or stored,
     * it logs and returns before any of this, so no draw time is recorded.
     */
    public static void setValuesAndLayoutByChosenLayoutNextGen(Context context, int resourceIdLayout, RemoteViews remoteViews, WidgetStyle widgetStyle, int appWidgetId) {

        Log.d(Constants.LOG_TAG, appWidgetId + " | WidgetAbstract " + "setValuesAndLayoutByChosenLayoutNextGen" + " resourceIdLayout=" + resourceIdLayout);

        boolean isDebugEnabled = true;


        HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

        if (widgetStyle == null) {
            widgetStyle = helperWeatherClockLibrary.readWidgetStyleStringFromSharedPreferences(context, appWidgetId);
            if (widgetStyle == null) {
                Log.e(Constants.LOG_TAG, appWidgetId + " | WidgetAbstract " + "setValuesAndLayoutByChosenLayoutNextGen" + " widgetStyle is null");
                return;
            }
        }


        // A snapshot of the sensor readings currently held in SensorRequestManager's static
        // fields.
        SensorData sensorData = new SensorData(SensorRequestManager.temperatureLevel, SensorRequestManager.humidityLevel, SensorRequestManager.pressureLevel);

        Log.d(Constants.LOG_TAG, "WidgetAbstract setNextGenWidgetLayouts appWidgetId=" + appWidgetId);

        GenerateBitmap generateBitmap = new GenerateBitmap();
        boolean isUseMetric = Constants.isUseMetricEnabled(context);
        int idUnitWindSpeed = Constants.getIdUnitWindSpeed(context);
        int idUnitPressure = Constants.getIdUnitPressure(context);

        Bitmap imageBitmapByCurrentStyle = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle, appWidgetId, sensorData, isUseMetric, idUnitWindSpeed, idUnitPressure, isDebugEnabled);


        String imageName = "main_widget_next_gen";
        // The image reaches the views as a content URI from a file, not as a bitmap placed in the
        // views.
        Uri imageUri = saveImageWithFileProviderReturnUri(imageBitmapByCurrentStyle, imageName, context, appWidgetId);
        remoteViews.setImageViewUri(R.id.imageViewForBackground, imageUri);


        /**weather app sadece*/

        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        // Read in every build but used only inside the weather-app branch.
        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId);

        if (Constants.isWeatherApp()) {


            boolean isGeoCellWeatherExpiredAndTooOld = FetchWeatherTask.isGeoCellWeatherExpiredAndTooOld(context, geoCellWeather);

            // The icon shows only when the forecast is expired beyond the too-old limit and no
            // network is available. In every other case it is hidden.
            if (isGeoCellWeatherExpiredAndTooOld && !HelperWeatherLibrary.isNetworkAvailable(context)) {
                remoteViews.setViewVisibility(R.id.imageViewForNoInternetConnection, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.imageViewForNoInternetConnection, View.GONE);
            }


        }

        // Safe to free at this point because the views hold only the URI of the file already
        // written.
        if (imageBitmapByCurrentStyle != null) {
            imageBitmapByCurrentStyle.recycle();
        }


        // A positive stored time makes isBitmapRefreshNeeded treat the widget as already drawn.
        setRefreshTimeMillisOfWidgetById(context, appWidgetId, System.currentTimeMillis());
    }

    /**
     * Alternates between two file names so each draw gets a URI different from the previous one.
     * For widget 42 with base "main_widget_next_gen", if "…42_0.png" existed it is deleted and
     * "…42_1.png" is written. On the next draw "_0" is missing, so "_0" is written, and so on.
     */
    public static Uri saveImageWithFileProviderReturnUri(Bitmap imageBitmap, String baseName, Context context, int appWidgetId) {

        FileOutputStream out = null;

        String imageName = "";


        imageName = baseName + appWidgetId + "_0" + ".png";
        boolean deleteFile = context.deleteFile(imageName);

        if (deleteFile) {
            imageName = baseName + appWidgetId + "_1" + ".png";
        }


        // A failed write is printed and ignored, and the URI below is still returned for that file
        // name.
        try {
            out = context.openFileOutput(imageName, Context.MODE_PRIVATE);
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        /**this is for FileProvider*/
        File directory = context.getFilesDir();
        File imagePath = new File(directory, ".");
        File newFile = new File(imagePath, imageName);
        // The authority, the package name plus ".fileprovider", has to match the authority the
        // provider is declared with, or getUriForFile cannot resolve the file.
        Uri contentUri = IxvaDexFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newFile);

        return contentUri;

    }


    /**
     * A null style gives false. A positive bitwise code gives true when isWidgetContains reports
     * value 1 or value 2, and both checks run because of the non-short-circuit or. Any other code
     * falls back to scanning the style's font objects against the clock object list.
     */
    public static boolean isWidgetContainsClock(WidgetStyle widgetStyle) {
        boolean isWidgetContainsClock = false;
        if(widgetStyle==null){
            return isWidgetContainsClock;
        }

        int bitwiseCode = widgetStyle.getBitwiseContainsCode();
        if (bitwiseCode > 0) {
            boolean isWidgetContainsSensors = HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, 2);
            boolean isWidgetContainsDate = HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, 1);

            isWidgetContainsClock = isWidgetContainsDate | isWidgetContainsSensors;

        } else {
            Log.d(Constants.LOG_TAG, "isWidgetContainsClock eski sistem");

            isWidgetContainsClock = HelperWidgetDesignCommonLibrary.isWidgetContainsThisTypeOfFontObjects(widgetStyle, WidgetDesignHelper.arrayWidgetsObjectsClock);
            Log.d(Constants.LOG_TAG, "isWidgetContainsClock isWidgetContainsClock=" + isWidgetContainsClock);
        }

        return isWidgetContainsClock;
    }


    public static RefreshWidgetInformationPojo fillRefreshWidgetInformationPojo(int appWidgetId, int resourceIdLayout, RemoteViews remoteViews, WidgetStyle widgetStyle) {
        RefreshWidgetInformationPojo refreshWidgetInformationPojo = new RefreshWidgetInformationPojo();
        refreshWidgetInformationPojo.setAppWidgetId(appWidgetId);
        refreshWidgetInformationPojo.setResourceIdLayout(resourceIdLayout);
        refreshWidgetInformationPojo.setRemoteView(remoteViews);

        refreshWidgetInformationPojo.setWidgetStyle(widgetStyle);
        return refreshWidgetInformationPojo;
    }


    /**
     * Runs only for application ids 1, 2 and 9. It converts the old stored geo points, reads this
     * widget's point, builds a forecast from it and saves that forecast on a background thread.
     * With no stored point it returns null.
     */
    private static GeoCellWeather getGeoCellWeatherFromOldSystem(Context context, int appWidgetId) {

        if (!(
                Constants.getApplicationWeatherClockId() == 1 ||
                        Constants.getApplicationWeatherClockId() == 2 ||
                        Constants.getApplicationWeatherClockId() == 9)
                ) {
            return null;
        }

        HelperWeatherClockLibrary.transformGoePointsToGeoCellWeathersAfterUpdate(context);

        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        GeoPoint geoPoint = helperWeatherLibrary.readGeoPointFromSharedPreferences(context, appWidgetId);
        if (geoPoint == null) {
            return null;
        }
        // The point is removed before the forecast is built, so a second call for the same widget
        // finds no point and returns null.
        helperWeatherLibrary.removeGeoPointFromSharedPreferences(context, appWidgetId);


        GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherByGeoPoint(context, geoPoint, appWidgetId);
        HelperWeatherClockLibrary.writeGeoCellWeatherIntoSharedPreferencesInBackgroundThread(context, geoCellWeather);

        return geoCellWeather;
    }

    /**
     * Gated on the same application ids as the forecast migration. It loads the style for the
     * widget's type from "widget_1.zip" and writes it to preferences, so later passes find it
     * there.
     */
    private static WidgetStyle getWidgetStyleFromZip(Context context, int appWidgetId) {


        if (!(
                Constants.getApplicationWeatherClockId() == 1 ||
                        Constants.getApplicationWeatherClockId() == 2 ||
                        Constants.getApplicationWeatherClockId() == 9
        )
        ) {
            return null;
        }


        String widgetsFileNameInZipFolder = "widget_1.zip";
        int appWidgetType = WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(context, appWidgetId);

        WidgetStyle widgetStyle = WidgetAdvancedConfigureFragmentActivity.getWidgetStyle(context, widgetsFileNameInZipFolder, appWidgetType, true);

        if (widgetStyle != null) {
            HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
            helperWeatherClockLibrary.writeWidgetStyleStringIntoSharedPreferences(context, widgetStyle, appWidgetId);
        }

        return widgetStyle;
    }

    /**
     * Forces a redraw of every widget bound to this forecast. It iterates over a copy so changes
     * to the forecast's id list during the loop do not affect it, and skips ids of zero or below.
     */
    public static void updateWidgetsByGeoCellWeather(Context context, GeoCellWeather geoCellWeather) {

        ArrayList<Integer> listAppWidgestIds = geoCellWeather.getListAppWidgetIds();
        CopyOnWriteArrayList<Integer> listAppWidgetIdsCopy = new CopyOnWriteArrayList<Integer>(listAppWidgestIds);

        for (int appWidgetId : listAppWidgetIdsCopy) {
            if (appWidgetId > 0) {
                updateWidgetStatic(context, appWidgetId, true);
            }
        }
    }
}
