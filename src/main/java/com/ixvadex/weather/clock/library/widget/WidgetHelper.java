/*
 * Finds the app's widgets across its five provider classes and schedules their refresh.
 * refreshAllWidgetsInAsyncTask starts a background task unless a static flag says one is already
 * running. The task returns early when no widget is placed. Otherwise it reads each widget's
 * stored style, caches it in WidgetAbstract's shared map, queues the ids in
 * WidgetAbstract.queueRefreshWidgetAll and calls refreshWidgetsAll. makeControlPendingIntent
 * builds the broadcast a widget sends for a control command.
 */
package com.ixvadex.weather.clock.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.RefreshWidgetInformationPojo;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.util.ArrayList;
import java.util.Stack;

public class WidgetHelper {


    /**
     * Set in onPreExecute and cleared in onPostExecute or onCancelled; while it is true,
     * refreshAllWidgetsInAsyncTask starts nothing.
     */
    public static boolean isRunningWidgetUpdateAsyncTask=false;

    /**
     * Incremented on every call to makeControlPendingIntent, so each pending intent it builds gets
     * its own request code.
     */
    public static int uniqueRequestCode=1;

    /**
     * Builds a broadcast limited to this app's package that carries the widget id both as an extra
     * and in the data URI, with the command name also in the URI.
     */
    public static PendingIntent makeControlPendingIntent(Context context, String command, int appWidgetId) {
        Log.d(Constants.LOG_TAG,
                "WidgetHelper makeControlPendingIntent appWidgetId=" + appWidgetId + " command=" + command);
        Intent refreshIntent = new Intent();
        refreshIntent.setAction(Constants.getACTION_WIDGET_CONTROL(context));
        refreshIntent.setPackage(context.getPackageName());
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        refreshIntent.setData(Uri.parse(String.valueOf(appWidgetId)));

        // A distinct data URI per widget and command keeps the pending intents apart
        refreshIntent.setData(Uri.withAppendedPath(
                Uri.parse(Constants.getURI_SCHEME(context) + "://widget/id/#"+command),
                String.valueOf(appWidgetId)));

        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing pending intent, and
        // FLAG_IMMUTABLE stops senders from filling in the intent.
        return PendingIntent.getBroadcast(context, uniqueRequestCode++, refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Builds a new array on each call listing the five provider classes; every lookup in this
     * class goes through this list, so a provider missing here is never counted or refreshed.
     */
    public static ComponentName[] getAllComponentNames(Context context) {

        ComponentName[] componentNames = {
                new ComponentName(context, WidgetWeatherClockOneFour.class),
                new ComponentName(context, WidgetWeatherClockTwoFour.class),
                new ComponentName(context, WidgetWeatherClockFourFour.class),
                new ComponentName(context, WidgetWeatherClockTwoTwo.class),
                new ComponentName(context, WidgetWeatherClockOneOne.class)};
        return componentNames;
    }


    /**
     * Returns true at the first provider that has at least one widget id; any exception is
     * printed, and the method then reports false. The elapsed time is logged either way.
     */
    public static boolean isAnyWidgetAdded(Context context) {
        long timeStart=System.currentTimeMillis();
        try{

            AppWidgetManager appwidgetManager = AppWidgetManager.getInstance(context);
            ComponentName[] componentNames = WidgetHelper.getAllComponentNames(context);

            for (ComponentName componentName : componentNames) {
                int[] appWidgetIds = appwidgetManager.getAppWidgetIds(componentName);
                    int widgetCount = appWidgetIds.length;
                    if (widgetCount > 0) {
                        Log.d(Constants.LOG_TAG,
                                "WidgetHelper isAnyWidgetAdded=true total time milis="+
                                        (System.currentTimeMillis()-timeStart));
                        return true;
                    }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        Log.d(Constants.LOG_TAG,
                "WidgetHelper isAnyWidgetAdded=false total time milis="+
                        (System.currentTimeMillis()-timeStart));
        return false;
    }



    /**
     * For every placed widget, reads its saved style and stores a RefreshWidgetInformationPojo
     * under its id in WidgetAbstract's shared map, replacing any older entry. It then queues the
     * id by category and hands over to refreshWidgetsAll.
     */
    private static void refreshAllWidgetsAfterApi17(Context context, boolean isForceRefresh) {
        long timeStart=System.currentTimeMillis();
        AppWidgetManager appwidgetManager = AppWidgetManager.getInstance(context);
        ComponentName[] componentNames = WidgetHelper.getAllComponentNames(context);

        Stack stackAppWidgetIdKeyguard = new Stack();
        Stack stackAppWidgetId = new Stack();

        //Filling Widget Style Cache
        Stack stackAppWidgetIdClock = new Stack();
        HelperWeatherClockLibrary helperWeatherClockLibrary=new HelperWeatherClockLibrary();
        for (int i = 0; i < componentNames.length; i++) {
            int[] appWidgetIds = null;
            try {
                // A provider whose id lookup throws is skipped, and the remaining providers are
                // still processed.
                appWidgetIds = appwidgetManager.getAppWidgetIds(componentNames[i]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (appWidgetIds != null && appWidgetIds.length >= 1) {



                for (int j = 0; j < appWidgetIds.length; j++) {
                    int appWidgetId = appWidgetIds[j];

                    WidgetStyle widgetStyle =
                            helperWeatherClockLibrary.readWidgetStyleStringFromSharedPreferences(context, appWidgetId);

                    RefreshWidgetInformationPojo refreshWidgetInformationPojo = new RefreshWidgetInformationPojo();
                    refreshWidgetInformationPojo.setAppWidgetId(appWidgetId);
                    refreshWidgetInformationPojo.setWidgetStyle(widgetStyle);
                    WidgetAbstract.concurrentHashMapRefreshWidgetInformationPojoAll.put(appWidgetId, refreshWidgetInformationPojo);

                    // The keyguard check comes first, so a lock-screen widget that contains a
                    // clock goes into the keyguard group.
                    if (isKeyguardWidget(appwidgetManager, appWidgetId)){
                        stackAppWidgetIdKeyguard.push(appWidgetId);
                    } else if (WidgetAbstract.isWidgetContainsClock(widgetStyle)){
                        stackAppWidgetIdClock.push(appWidgetId);
                    } else {
                        stackAppWidgetId.push(appWidgetId);
                    }


                }

            }
        }
        // Queue order: keyguard widgets first, then clock widgets, then the rest
        while (!stackAppWidgetIdKeyguard.isEmpty()){
            // Popping returns ids in reverse push order, so clock widgets found as 5 then 9 are
            // queued as 9, 5; the contains check keeps an id already waiting in the queue from
            // being added twice.
            int appWidgetId=(int)stackAppWidgetIdKeyguard.pop();
            if (WidgetAbstract.queueRefreshWidgetAll.contains(appWidgetId)) continue;
            WidgetAbstract.queueRefreshWidgetAll.add(appWidgetId);
        }
        while (!stackAppWidgetIdClock.isEmpty()){
            int appWidgetId=(int)stackAppWidgetIdClock.pop();
            if (WidgetAbstract.queueRefreshWidgetAll.contains(appWidgetId)) continue;
            WidgetAbstract.queueRefreshWidgetAll.add(appWidgetId);
        }
        while (!stackAppWidgetId.isEmpty()){
            int appWidgetId=(int)stackAppWidgetId.pop();
            if (WidgetAbstract.queueRefreshWidgetAll.contains(appWidgetId)) continue;
            WidgetAbstract.queueRefreshWidgetAll.add(appWidgetId);
        }

        WidgetAbstract.refreshWidgetsAll(context, isForceRefresh);
        Log.d(Constants.LOG_TAG,
                "WidgetHelper refreshAllWidgetsAfterApi17 5 total time milis="+
                        (System.currentTimeMillis()-timeStart)+" END");
    }

    private static boolean isKeyguardWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // The -1 default, used when the host sets no category, never equals
        // WIDGET_CATEGORY_KEYGUARD, so such widgets are not treated as keyguard widgets.
        int widgetCategory = options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);

        return widgetCategory==AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
    }

    /**
     * Flattens the ids of all providers in provider order; for example, [3, 7], [] and [12] give
     * [3, 7, 12]. Unlike isAnyWidgetAdded, this method does not catch exceptions from
     * getAppWidgetIds.
     */
    public static int[] getInstalledAppWidgetIds(Context context) {
        AppWidgetManager appwidgetManager = AppWidgetManager.getInstance(context);
        ComponentName[] componentNames = WidgetHelper.getAllComponentNames(context);
        int i;
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (i = 0; i < componentNames.length; i++) {
            int[] appWidgetIds = appwidgetManager.getAppWidgetIds(componentNames[i]);
            if (appWidgetIds.length > 0) {
                for (int j = 0; j < appWidgetIds.length; j++) {
                    arrayList.add(appWidgetIds[j]);
                }
            }
        }
        int[] result = new int[arrayList.size()];
        i = 0;
        for (Integer item : arrayList) {
            result[i] = item;
            i++;
        }
        return result;
    }

    /**
     * Only reads the flag; the task sets it in onPreExecute, which runs on the calling thread
     * before executeOnExecutor returns.
     */
    public static void refreshAllWidgetsInAsyncTask(Context context, boolean isForceRefresh) {
        Log.d(Constants.LOG_TAG, "WidgetHelper refreshAllWidgetsInAsyncTask");

        if (WidgetHelper.isRunningWidgetUpdateAsyncTask) {
            Log.d(Constants.LOG_TAG,
                    "MainFragment refreshAllWidgetsInAsyncTask isAsyncRunning isRunningWidgetUpdateAsyncTask=true skipping");
            return;
        }

        (new WidgetUpdateAsyncTask(context, isForceRefresh))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }





    /**
     * A static nested class, so the task holds no outer instance, only the given context until it
     * finishes.
     */
    private static class WidgetUpdateAsyncTask extends AsyncTask<String, Void, String> {
        private Context context;
        boolean isForceRefresh;

        public WidgetUpdateAsyncTask(Context context, boolean isForceRefresh) {
            this.context = context;
            this.isForceRefresh = isForceRefresh;
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Log.d(Constants.LOG_TAG,
                        "WigdetUpdate Ixvadex --WidgetHelper refreshAllWidgets ******* REFRESHING *******");

                // Skips reading styles and queueing when no widget is placed on any provider.
                boolean isAnyWidgetAdded=isAnyWidgetAdded(this.context);
                if (!isAnyWidgetAdded) return "";
                WidgetHelper.refreshAllWidgetsAfterApi17(this.context, this.isForceRefresh);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The result is always an empty string; completion matters only for onPostExecute,
            // which clears the running flag.
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            WidgetHelper.isRunningWidgetUpdateAsyncTask = false;
        }

        @Override
        protected void onPreExecute() {
            WidgetHelper.isRunningWidgetUpdateAsyncTask = true;

        }

        @Override
        protected void onCancelled(String result) {
            WidgetHelper.isRunningWidgetUpdateAsyncTask = false;
        }

    }



}
