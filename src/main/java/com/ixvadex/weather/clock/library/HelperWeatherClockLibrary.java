/*
 * Static helpers for a weather clock app that tie together stored weather locations, widgets, the
 * status-bar notification, the quick settings tiles, the foreground service and theme colors.
 * Weather data flows as GeoCellWeather objects: they are read from SingletonGeoCellWeather,
 * flagged for refresh or fetching, passed to requestWeather, and written back first through
 * writeGeoCellWeatherIntoMemory and then to shared preferences on a background thread. A finished
 * fetch fans out to widgets, the notification, the live wallpaper and the tiles, and ends with an
 * ACTION_REFRESH broadcast that tells listeners whether it succeeded. Small settings such as the
 * selected weather id, the app style id and the notification and tile switches live in the
 * Constants.SHARED_PREFS_NAME preferences file. The appStyleId stored there picks among eight
 * theme resource sets that the color and background getters return.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.service.quicksettings.TileService;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Base64Coder;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetAbstract;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.SingletonGeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import needle.Needle;

/**
 * Only static helpers plus two instance methods for widget styles; holds no fields, so all shared
 * state lives in shared preferences, SingletonGeoCellWeather and the classes it calls.
 */
public class HelperWeatherClockLibrary {


    /**
     * Runs once per app upgrade: when the saved version code is missing (-1) or lower than the
     * installed one, every stored location is marked for a manual refresh so the next refresh
     * cycle fetches fresh data.
     */
    public static void updateAllWeathersOnApplicationUpdate(Context context)
    {
        android.content.SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        int savedVersiyonCode = CommonLibrary.getSavedVersionCode(context, sp);
        int versionCode = CommonLibrary.getVersionCode(context);

        Log.d(Constants.LOG_TAG, "HelperWeatherClockLibrary updateAllWeathersOnApplicationUpdate savedVersiyonCode=" + savedVersiyonCode + " versionCode=" + versionCode);

        if(savedVersiyonCode==-1
                || savedVersiyonCode<versionCode)
        {
            // false reuses whatever list the singleton already holds instead of forcing a reload.
            ArrayList<GeoCellWeather> arrayListGeoCellWeather = getArrayListGeoCellWeather(context, false);
            for(GeoCellWeather geoCellWeather:arrayListGeoCellWeather)
            {
                if(geoCellWeather==null)
                    continue;

                // The manual-refresh flag makes isFetchWeatherNeeded return true without the age
                // checks.
                geoCellWeather.setRefreshRequestedManually(true);
                HelperWeatherLibrary helperWeatherLibrary=new HelperWeatherLibrary();
                helperWeatherLibrary.writeGeoCellWeatherIntoMemory(context,geoCellWeather);
            }
            // Saving the current version code afterwards is what stops this loop from running
            // again on the next start of the same version.
            CommonLibrary.saveVersionCode(context, sp);
        }
    }

    /**
     * Reacts to screen on/off events. On screen on, remote views are refreshed and the one-minute
     * alarm is rescheduled, but only when a notification or widget exists; on screen off, the
     * service is only sent a message.
     */
    public static void broadcastReceiverScreenOnOffAndUserPresent(Context context, boolean isScreenOn)
    {
                if(isScreenOn)
                {
                    // Computed once and passed to the alarm overload below so the preference and
                    // widget lookup is not repeated.
                    boolean anyWidgetOrNotificationActiveViewsActive = isAnyWidgetOrNotificationActiveViewsActive(context);

                    if(!anyWidgetOrNotificationActiveViewsActive)
                        return;

                    startServiceWithCommand(context, "UPDATE_ALL_REMOTE_VIEWS");
                    setNextAlarmForOneMinuteBroadcastReceiverIfNecessary(context, anyWidgetOrNotificationActiveViewsActive);
                }
                else
                {
                    sendMessageToService(context, "SCREEN_OFF");

                }
    }

    /**
     * Convenience overload that works out on its own whether any widget or notification is active
     * before deciding to schedule the alarm.
     */
    public static void setNextAlarmForOneMinuteBroadcastReceiverIfNecessary(Context context)
    {
        setNextAlarmForOneMinuteBroadcastReceiverIfNecessary(context, isAnyWidgetOrNotificationActiveViewsActive(context));
    }

    /**
     * Schedules the next one-minute alarm only when something is on screen to update; with nothing
     * active no alarm is set, so the chain of minute ticks stops.
     */
    public static void setNextAlarmForOneMinuteBroadcastReceiverIfNecessary(Context context, boolean isAnyWidgetOrNotificationActiveViewsActive)
    {
        if(!isAnyWidgetOrNotificationActiveViewsActive)
            return;

        setNextAlarmForOneMinuteBroadcastReceiverAsnyc(context);
    }

    /**
     * Moves alarm scheduling off the caller's thread by handing it to Needle's "priority-work"
     * background task type; the call returns before the alarm is set.
     */
    public static void setNextAlarmForOneMinuteBroadcastReceiverAsnyc(final Context context)
    {
        Needle.onBackgroundThread().withTaskType("priority-work").execute(new Runnable() {
            @Override
            public void run()
            {
                new OneMinuteBroadcastReceiver().setNextAlarm(context);
            }
        });
    }

    /**
     * True when the notification is enabled or at least one widget is placed.
     * isNotificationEnabled can itself switch the notification on as a side effect, so this check
     * is not purely read-only.
     */
    public static boolean isAnyWidgetOrNotificationActiveViewsActive(Context context)
    {

        if(HelperWeatherClockLibrary.isNotificationEnabled(context))
            return true;

        if(WidgetHelper.isAnyWidgetAdded(context))
            return true;

        return false;
    }

    /**
     * Finds the stored location bound to a widget id, sets its manual-refresh flag and writes it
     * back; if no location is bound to that widget, it only logs and returns.
     */
    public static void setRefreshFlagToGeoCellWeather(Context context, int appWidgetId)
    {
        HelperWeatherLibrary helperWeatherLibrary=new HelperWeatherLibrary();
        GeoCellWeather geoCellWeatherFromSharedPreferences=helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId);
        if(geoCellWeatherFromSharedPreferences==null)
        {
            Log.e(Constants.LOG_TAG, "MainFragment setRefreshFlagToWeatherInfo geoPointForRefreshMainActivity is null");
            return;
        }

        geoCellWeatherFromSharedPreferences.setRefreshRequestedManually(true);
        helperWeatherLibrary.writeGeoCellWeatherIntoMemory(context, geoCellWeatherFromSharedPreferences);
    }

    /**
     * Marks a location as being fetched and writes it back so other readers can see the fetch in
     * progress; null input is logged and ignored.
     */
    public static void setFetchingFlagToGeoCellWeather(Context context, GeoCellWeather geoCellWeather)
    {
        HelperWeatherLibrary helperWeatherLibrary=new HelperWeatherLibrary();
        if(geoCellWeather==null)
        {
            Log.e(Constants.LOG_TAG, "MainFragment setRefreshFlagToWeatherInfo geoPointForRefreshMainActivity is null");
            return;
        }

        geoCellWeather.setFetching(true);
        helperWeatherLibrary.writeGeoCellWeatherIntoMemory(context,geoCellWeather);
    }

    /**
     * Writes the given city-list refresh flag into the location and stores it; null input is
     * logged and ignored.
     */
    public static void setRefreshNeededCityListFlagToGeoCellWeather(Context context, GeoCellWeather geoCellWeather, boolean isRefreshNeededCityList)
    {
        HelperWeatherLibrary helperWeatherLibrary=new HelperWeatherLibrary();
        if(geoCellWeather==null)
        {
            Log.e(Constants.LOG_TAG, "MainFragment setRefreshFlagToWeatherInfo geoPointForRefreshMainActivity is null");
            return;
        }

        geoCellWeather.setRefreshNeededCityList(isRefreshNeededCityList);
        helperWeatherLibrary.writeGeoCellWeatherIntoMemory(context,geoCellWeather);
    }

    /**
     * Refreshes everything that shows weather apart from widgets: the notification
     * (asynchronously), the live wallpaper (by passing null to
     * LiveWallpaperService.setGeoCellWeather) and both quick settings tiles. requestWeather calls
     * this after each successful fetch, and widgets are updated separately there.
     */
    public static void updateAllExceptWidget(Context context)
    {
        HelperWeatherClockLibrary.refreshNotificationAsync(context);
        LiveWallpaperService.setGeoCellWeather(null);
        updateQuickSettingsTile(context);

    }

    /**
     * Asks the system to rebind both tile services by component class name so they redraw with
     * current data; the work runs on a Needle background thread, so the call returns at once.
     */
    public static void updateQuickSettingsTile(final Context context)
    {
                Needle.onBackgroundThread().withTaskType("update_qtile").execute(new Runnable() {
                    @Override
                    public void run()
                    {
                        ComponentName componentName = new ComponentName(context.getPackageName(), "com.ixvadex.qstile.TileService1");
                        TileService.requestListeningState(context, componentName);
                        ComponentName componentName2 = new ComponentName(context.getPackageName(), "com.ixvadex.qstile.TileService2");
                        TileService.requestListeningState(context, componentName2);
                    }
                });
    }



    /**
     * Stores which weather entry is selected under "selected_weather_id"; apply() writes
     * asynchronously, but later reads through the same preferences see the new value at once.
     */
    public static void setSelectedWeatherId(Context context, int selectedWeatherId)
    {

        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("selected_weather_id", selectedWeatherId);
        editor.apply();

    }



    /**
     * Returns -1 when no selection has been stored yet.
     */
    public static int getSelectedWeatherId(Context context)
    {

        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        int selectedWeatherId = sp.getInt("selected_weather_id", -1);
        return selectedWeatherId;
    }


    /**
     * Every location lookup in this class goes through here; refreshCache is passed straight to
     * SingletonGeoCellWeather, which decides whether to reload.
     */
    public static ArrayList<GeoCellWeather> getArrayListGeoCellWeather(Context context, boolean refreshCache) {

        return SingletonGeoCellWeather.getInstance().getArrayListGeoCellWeather(context, refreshCache);
    }



    /**
     * True as soon as one stored location has the "use my location" option on; null entries are
     * skipped.
     */
    public static boolean isMyLocationSettedBefore(Context context) {

        ArrayList<GeoCellWeather> arrayListGeoCellWeather = getArrayListGeoCellWeather(context, false);

        for (GeoCellWeather geoCellWeatherTmp : arrayListGeoCellWeather) {

            if (geoCellWeatherTmp == null)
                continue;

            if (geoCellWeatherTmp.isUseMyLocationEnabled())
                return true;
        }

        return false;
    }

    /**
     * True only when the stored list exists and holds at least one entry; a null list counts as
     * empty.
     */
    public static boolean isAnyWeatherPointAdded(Context context) {

        ArrayList<GeoCellWeather> arrayListGeoCellWeather = getArrayListGeoCellWeather(context, false);
        if(arrayListGeoCellWeather==null)
            return false;

        if(arrayListGeoCellWeather.size()>0)
            return true;

        return false;
    }

    /**
     * Treats a location as already saved when a stored entry has the same non-null location name
     * and the same latitude and longitude truncated to whole degrees. For example, 41.9 and 41.1
     * both become 41 and match, while -0.5 and 0.5 both truncate to 0.
     */
    public static boolean isLocationSettedBefore(Context context, GeoCellWeather geoCellWeatherParam) {

        int latitudeForNewWeather = (int) geoCellWeatherParam.getLatitude();
        int longitudeForNewWeather = (int) geoCellWeatherParam.getLongitude();

        Log.d(Constants.LOG_TAG, "MainFragment isLocationSettedBefore" +
                " latitudeForNewWeather=" + latitudeForNewWeather + " longitudeForNewWeather" + longitudeForNewWeather);

        // The loop breaks at the first match; if no entry matches, or either name is null, the
        // result stays false.
        boolean isLocationSettedBefore = false;

        ArrayList<GeoCellWeather> arrayListGeoCellWeather = getArrayListGeoCellWeather(context, false);

        for (GeoCellWeather geoCellWeatherTmp : arrayListGeoCellWeather) {

            if (geoCellWeatherTmp == null)
                continue;

            int latitude = (int) geoCellWeatherTmp.getLatitude();
            int longitude = (int) geoCellWeatherTmp.getLongitude();

            String locationNameTmp = geoCellWeatherParam.getLocationName();
            String locationName = geoCellWeatherTmp.getLocationName();
            if (locationName != null
                    && locationNameTmp != null
                    && locationName.equals(locationNameTmp)
                    && latitudeForNewWeather == latitude
                    && longitudeForNewWeather == longitude) {
                isLocationSettedBefore = true;
                break;
            }
        }

        return isLocationSettedBefore;
    }

    /**
     * Ids are handed out downward from the list size: with 3 stored locations
     * getLastGeoCellWeatherId gives -3 and the new entry gets -4.
     */
    public static int getGeoCellWeatherIdForNewSavingGeoPoint(
            Context context) {

        return getLastGeoCellWeatherId(context) - 1;
    }

    /**
     * Returns the negated count of stored locations, so an empty list gives 0 and the first new id
     * becomes -1.
     */
    public static int getLastGeoCellWeatherId(
            Context context) {

        ArrayList<GeoCellWeather> arrayListGeoCellWeather = getArrayListGeoCellWeather(context, false);

        return -arrayListGeoCellWeather.size();
    }

    /**
     * The two tile switches are stored under separate keys, "is_quicktile1_enabled" and
     * "is_quicktile2_enabled".
     */
    public static void setQuickTile1Enabled(Context context, boolean isQuickTile1Enabled)
    {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_quicktile1_enabled", isQuickTile1Enabled);
        editor.apply();
    }

    public static void setQuickTile2Enabled(Context context, boolean isQuickTile2Enabled)
    {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_quicktile2_enabled", isQuickTile2Enabled);
        editor.apply();
    }

    /**
     * Checks in this order: the stored switch; on API 26 and higher, whether any widget is placed;
     * then whether the battery alarm is active. A placed widget on API 26 and higher turns the
     * stored switch on permanently and starts the service, so calling this getter can change
     * state.
     */
    public static boolean isNotificationEnabled(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean isNotificationEnabled = sp.getBoolean("is_notification_enabled", false);

        if(isNotificationEnabled)
            return isNotificationEnabled;

        if(Constants.isOreoAndHigherApi26()) {
            if (WidgetHelper.isAnyWidgetAdded(context)) {
                //On Android 8 and higher an added widget turns the notification option on
                enableStatusBarNotificationsSettings(context);
                return true;
            }
        }

        if(isBatteryAlarmActive(context))
            return true;

        return isNotificationEnabled;
    }

    /**
     * The answer depends only on the application id from Constants; the context argument is not
     * read.
     */
    public static boolean isBatteryAlarmActive(Context context)
    {
        return (Constants.getApplicationWeatherClockId() == 14);
    }

    /**
     * Sets the library notification status to 2 and then turns the notification on with
     * enableStatusBarNotifications.
     */
    public static void enableStatusBarNotificationsSettings(Context context)
    {
        HelperWeatherLibrary.setNotificationStatus(context, 2);
        enableStatusBarNotifications(context);
    }

    /**
     * Stores the switch first so that later checks already see it on, then updates the views. On
     * API 26 and higher the foreground service redraws all remote views; below that the
     * notification task runs directly. In both cases the minute alarm is scheduled asynchronously.
     */
    public static void enableStatusBarNotifications(Context context)
    {
        setIsNotificationEnabled(context, true);

        if(Constants.isOreoAndHigherApi26()) {
            startServiceWithCommand(context, "UPDATE_ALL_REMOTE_VIEWS");
        }else{
            HelperWeatherClockLibrary.refreshNotificationAsync(context);
        }

        setNextAlarmForOneMinuteBroadcastReceiverAsnyc(context);
    }

    public static void setIsNotificationEnabled(Context context, boolean isNotificationEnabled)
    {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_notification_enabled", isNotificationEnabled);
        editor.apply();
    }

    /**
     * Despite the name, every placed widget gets its refresh time set to -1. The caller passes
     * isAnyWidgetAdded so the widget lookup is not repeated; with no widgets this returns before
     * touching AppWidgetManager.
     */
    public static void resetWidgetsRefresTimeToZero(Context context, boolean isAnyWidgetAdded) {

        Log.d(Constants.LOG_TAG, "HelperWeatherClockLibrary resetWidgetsRefresTimeToZero");

        if (!isAnyWidgetAdded)
            return;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName[] componentsNames = WidgetHelper.getAllComponentNames(context);

        // Widgets are looked up per provider component, since AppWidgetManager only lists ids for
        // one provider at a time.
        for (ComponentName componentName : componentsNames) {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds.length > 0) {
                for (int i = 0; i < appWidgetIds.length; i++) {

                    int appWidgetId = appWidgetIds[i];
                    WidgetAbstract.setRefreshTimeMillisOfWidgetById(context, appWidgetId, -1L);
                }
            }
        }
    }

    /**
     * Order matters: widget refresh times are reset before the async widget refresh starts, so
     * that refresh treats every widget as due. The notification, wallpaper and tiles are updated
     * in between.
     */
    public static void refreshEverythingDirectly(Context context) {
        Log.d(Constants.LOG_TAG, "HelperWeatherClockLibrary refreshEverythingDirectly");

        boolean isAnyWidgetAdded = WidgetHelper.isAnyWidgetAdded(context);
        HelperWeatherClockLibrary.resetWidgetsRefresTimeToZero(context, isAnyWidgetAdded);

        updateAllExceptWidget(context);
        WidgetHelper.refreshAllWidgetsInAsyncTask(context, true);
    }

    /**
     * Renders an SVG resource at the full display size and sets it as the layout background. The
     * size passed in is in display pixels and is scaled again by density inside
     * getScaledBitmapFromSVGZPictureDrawable.
     */
    public static void setBackgroundBitmap(Context context, LinearLayout layout, int backgroundRes)
    {
        PictureDrawable pictureDrawable = HelperWeatherLibrary.getSvgPictureDrawable(context.getResources(), backgroundRes, 0, 0);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point screenSize = new Point();
        display.getSize(screenSize);
        int width=screenSize.x;
        int height=screenSize.y;
        Log.d(Constants.LOG_TAG, "MainFragmentActivity setBackgroundBitmap width=" + width + " height=" + height);

        Bitmap bitmap = getScaledBitmapFromSVGZPictureDrawable(context, pictureDrawable, width, height);

        layout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Width and height are treated as density-independent values and multiplied by screen density
     * before the bitmap is made; at density 3.0 a 220x220 request becomes 660x660. drawPicture
     * stretches the recorded picture to fill the whole rectangle, so the aspect ratio is not kept.
     */
    public static Bitmap getScaledBitmapFromSVGZPictureDrawable(Context context, PictureDrawable pictureDrawable,
                                                                int width, int height)
    {

        width = HelperWeatherClockLibrary.getScaledValue(context, width);
        height = HelperWeatherClockLibrary.getScaledValue(context, height);


        Picture picture = pictureDrawable.getPicture();

        Bitmap bitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(picture, new RectF(0, 0, width, height));

        return bitmap;
    }

    /**
     * Reports whether the device is interactive according to PowerManager, which is what this app
     * uses as "screen on".
     */
    public static boolean IsScreenOn(Context context)
    {
        Log.d(Constants.LOG_TAG, "HelperWeatherClockLibrary IsScreenOn");

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        boolean screenOn = pm.isInteractive();

        return screenOn;
    }

    /**
     * Draws one line of text centered in a density-scaled bitmap. The baseline is placed so the
     * glyphs sit vertically centered: with height 100, ascent -30 and descent 10, y = 50 - (-20 /
     * 2) = 60.
     */
    public static Bitmap getBitmapFromText(Context context, String weatherCondition, int fontSize,
                                           int width, int height, String fontName, boolean isShadowEnabled, int color)
    {
        Bitmap bitmap = Bitmap.createBitmap(
                getScaledValue(context, width),
                getScaledValue(context, height),
                getBitmapConfig());
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Paint textPaint =getPaintForText(context, fontSize, fontName, color);


        // The paint is center-aligned, so this x is the horizontal middle of the text rather than
        // its left edge.
        final float extraXForText = canvas.getWidth()/2;
        final float extraYForText = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

        canvas.drawText(weatherCondition, extraXForText, extraYForText, textPaint);

        // With shadows on, the text is drawn twice more over the first pass with primary-color
        // glows of radius 3 and 6 (density-scaled), which stack into a stronger halo.
        if(isShadowEnabled==true)
        {
            int primaryColor=getColorPrimary(context);
            textPaint.setShadowLayer(getScaledValue(context, 3), 0, 0, primaryColor);
            canvas.drawText(weatherCondition, extraXForText, extraYForText, textPaint);
            textPaint.setShadowLayer(getScaledValue(context, 6), 0, 0, primaryColor);
            canvas.drawText(weatherCondition, extraXForText, extraYForText, textPaint);
        }

        return bitmap;
    }

    /**
     * Builds the fill-and-stroke, anti-aliased, center-aligned paint used for text bitmaps. An
     * empty fontName keeps the default typeface; fontName must not be null because equals is
     * called on it.
     */
    public static Paint getPaintForText(Context context, int textSize, String fontName,
                                        int color)
    {
        android.graphics.Paint textPaint = new android.graphics.Paint();

        if(fontName.equals("")==false) {
            Log.d(Constants.LOG_TAG, "getBitmapFromText fontName=" + fontName);
            TypefaceFactory typefaceFactory = TypefaceFactory.getInstance();
            Typeface typeFace = typefaceFactory.getFont(context, fontName);
            textPaint.setTypeface(typeFace);
        }

        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);

        // Text size is density-scaled like the bitmap, so text keeps the same proportion to the
        // bitmap on every screen.
        textSize = getScaledValue(context, textSize);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setColor(color);

        return textPaint;
    }

    /**
     * One place for the bitmap format of text bitmaps; ARGB_8888 keeps the alpha that the glow
     * shadows need.
     */
    public static Bitmap.Config getBitmapConfig()
    {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Turns a Serializable into text with Java object serialization followed by Base64, so it can
     * be stored as a preference string; ObjectFromString reverses it.
     */
    public static String ObjectToString(Serializable o) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        oos.close();
        return new String(Base64Coder.encode(baos.toByteArray()));
    }

    /**
     * Stores a widget style per widget under "STRING_FROM_OBJECT_WIDGETSTYLE" plus the widget id.
     * If serialization fails, the exception is only printed and stringObject stays null, and that
     * null is what is handed to putString.
     */
    public void writeWidgetStyleStringIntoSharedPreferences(Context context, WidgetStyle ws, int appWidgetId)
    {
        String stringObject = null;
        try {
            stringObject = ObjectToString(ws);
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("STRING_FROM_OBJECT_WIDGETSTYLE"+appWidgetId, stringObject);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored for the widget (the default "" is empty), when decoding
     * or deserializing throws, or when the stored object cannot be read as a WidgetStyle.
     */
    public WidgetStyle readWidgetStyleStringFromSharedPreferences(Context context, int appWidgetId)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String jsonStringWidgetStyle = sharedPreferences.getString("STRING_FROM_OBJECT_WIDGETSTYLE"+appWidgetId, "");


        if(jsonStringWidgetStyle==null)
        {
            Log.e(Constants.LOG_TAG, "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle is null");
            return null;
        }
        if(jsonStringWidgetStyle.length()==0)
        {
            Log.e(Constants.LOG_TAG, "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle length is 0");
            return null;
        }

        WidgetStyle widgetStyle=null;
        try {
            widgetStyle=(WidgetStyle)ObjectFromString(jsonStringWidgetStyle);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return widgetStyle;
    }

    /**
     * Base64-decodes the string and reads back one serialized object; the class must be loadable,
     * otherwise ClassNotFoundException is thrown to the caller.
     */
    public static Object ObjectFromString(String s) throws IOException, ClassNotFoundException
    {
        byte[] data = Base64Coder.decode(s);
        ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(data));
        Object o = ois.readObject();
        ois.close();
        return o;
    }



    /**
     * The battery-alarm check is already covered by isNotificationEnabled through
     * isAnyWidgetOrNotificationActiveViewsActive, so the second check only adds a direct path to
     * the same answer.
     */
    public static boolean isForegroundServiceNecessary(Context context)
    {
        boolean anyWidgetOrNotificationActiveViewsActive = isAnyWidgetOrNotificationActiveViewsActive(context);
        if(anyWidgetOrNotificationActiveViewsActive)
            return true;

        if(isBatteryAlarmActive(context))
            return true;

        return false;
    }

    /**
     * The command name becomes a boolean extra set to true on the intent, so the service reads it
     * as a flag key, for example "UPDATE_ALL_REMOTE_VIEWS".
     */
    public static void startServiceWithCommand(Context context, String command) {

        Intent intent = new Intent(context.getApplicationContext(), ServiceForegroundForRemoteViewsV26.class);
        intent.putExtra(command, true);
        ApplicationMain.startService(context, intent, "ServiceForegroundForRemoteViewsV26");
    }


    /**
     * Sends the service-message action as a broadcast limited to this package by setPackage, with
     * the "SCREEN_OFF" extra set to true.
     */
    public static void sendMessageToService(Context context, String message) {

            Intent intent1 = new Intent(Constants.getACTION_SERVICEMESSAGE(context));
            intent1.setPackage(context.getPackageName());
            intent1.putExtra("SCREEN_OFF", true);
            context.sendBroadcast(intent1);

    }

    /**
     * The preference and widget checks run on a Needle background thread, so the caller never
     * blocks on them; if nothing needs the service, no service is started.
     */
    public static void startServiceUserPresentIfNecessary(final Context context)
    {
        Needle.onBackgroundThread().withTaskType("parallel_work").execute(new Runnable() {
            @Override
            public void run()
            {
                if(!isForegroundServiceNecessary(context))
                    return;

                startServiceUserPresent(context);
            }
        });
    }

    /**
     * On API 26 and higher the foreground service does the update with a command; older versions
     * start the separate UserPresentService instead.
     */
    private static void startServiceUserPresent(Context context)
    {
        if (Constants.isOreoAndHigherApi26()) {
            startServiceWithCommand(context, "UPDATE_ALL_REMOTE_VIEWS");
        }else{

            Intent serviceStartIntent = new Intent(context, UserPresentService.class);
            serviceStartIntent.setPackage(context.getPackageName());

            ApplicationMain.startService(context, serviceStartIntent, "UserPresentService");
        }
    }

    /**
     * Starts a fetch for one location. Without a network, an error broadcast goes out at once. On
     * success the listener saves the result, updates widgets on a background thread, refreshes the
     * other views and broadcasts ACTION_REFRESH with the geoCellId.
     */
    public static void requestWeather(final Context context, GeoCellWeather geoCellWeather, boolean isEnsuredLatest) {

        Log.d(Constants.LOG_TAG, "requestWeather  " + geoCellWeather.getGeoCellId());

        if(!HelperWeatherLibrary.isNetworkAvailable(context))
        {
            Log.d(Constants.LOG_TAG, "requestWeather  " + geoCellWeather.getGeoCellId()+" NO INTERNET connection!!");
            sendIntentTaskFinishedWithError(context);
            return;
        }

        // The listener is built before the coordinate check below, but it is only used once
        // FetchWeatherTask is created, so a skipped request never calls it.
        final TaskFinishedListener taskFinishedListener = new TaskFinishedListener() {

            @Override
            public void taskFinished(final GeoCellWeather geoCellWeatherFromAsyncTask) {

                Log.d(Constants.LOG_TAG, "requestWeather taskFinished"
                        +" geoCellId="
                        +geoCellWeatherFromAsyncTask.getGeoCellId()
                );

                // Saved before anything is redrawn, so widgets, the notification and the wallpaper
                // read the new data through the in-memory copy.
                writeGeoCellWeatherIntoSharedPreferencesInBackgroundThread(context,geoCellWeatherFromAsyncTask);

                Needle.onBackgroundThread().withTaskType("update_widgets").execute(new Runnable() {
                    @Override
                    public void run()
                    {
                        WidgetAbstract.updateWidgetsByGeoCellWeather(context, geoCellWeatherFromAsyncTask);
                    }
                });

                HelperWeatherClockLibrary.updateAllExceptWidget(context);

                Intent intent = new Intent(Constants.getACTION_REFRESH(context));
                intent.setPackage(context.getPackageName());
                intent.putExtra("geoCellId", geoCellWeatherFromAsyncTask.getGeoCellId());
                intent.putExtra("isFinishedWithError", false);

                // The broadcast is wrapped so that a failing send does not escape from the
                // listener after the data has already been saved.
                try {
                    context.sendBroadcast(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void taskFinishedWithError(String errorMessage) {

                Log.d(Constants.LOG_TAG, "requestWeather taskFinishedWithError  ="+errorMessage);

                HelperWeatherClockLibrary.sendIntentTaskFinishedWithError(context);
            }
        };

        // A latitude or longitude of exactly 0 ends the request here without a fetch and without
        // any broadcast, so screens waiting on ACTION_REFRESH get no answer for it.
        if(geoCellWeather.getLatitude()==0 || geoCellWeather.getLongitude()==0)
            return;

        // The request is handed to FetchWeatherTask through its constructor together with the
        // listener and the app version code; isEnsuredLatest is passed through unchanged.
        new FetchWeatherTask(context, taskFinishedListener, geoCellWeather,Constants.getAppVersionCode(), isEnsuredLatest);
    }

    /**
     * The error broadcast carries no geoCellId, so receivers cannot tell which location failed,
     * only that a refresh ended with an error.
     */
    public static void sendIntentTaskFinishedWithError(Context context) {
        Intent intent = new Intent(Constants.getACTION_REFRESH(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("isFinishedWithError", true);
        context.sendBroadcast(intent);
    }

    /**
     * Writes in two stages: the in-memory write happens on the calling thread, so readers see the
     * new data at once, and the slower shared-preferences write runs later on a Needle background
     * thread.
     */
    public static void writeGeoCellWeatherIntoSharedPreferencesInBackgroundThread(final Context context, final GeoCellWeather geoCellWeather)
    {

        final HelperWeatherLibrary helperWeatherLibrary=new HelperWeatherLibrary();
        helperWeatherLibrary.writeGeoCellWeatherIntoMemory(context, geoCellWeather);

        Needle.onBackgroundThread().withTaskType("background-save").execute(new Runnable() {
            @Override
            public void run()
            {
                helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
            }

        });



    }

    /**
     * Builds a transform that first rotates around the bitmap's center and then moves it by (dx,
     * dy). Because the translation is added after the rotation, the offset is not rotated; with a
     * 100x100 bitmap and 90 degrees, the pivot is (50, 50). The half sizes use integer division.
     */
    public static Matrix getCenterRotatedMatrix(float rotate, Bitmap bitmapNeedle, int dx, int dy)
    {
        Matrix gMatrix=new Matrix();

        gMatrix.postRotate(rotate,
                bitmapNeedle.getWidth() /2,
                bitmapNeedle.getHeight() /2);

        gMatrix.postTranslate(dx, dy);

        return gMatrix;
    }
    /**
     * Converts a density-independent value to pixels, rounding to nearest by adding 0.5 before
     * truncation: at density 1.5, 15 becomes (int)(22.5 + 0.5) = 23; at density 1.0 the value is
     * returned unchanged. The rounding is only to nearest for non-negative values.
     */
    public static int getScaledValue(Context context, int defValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;

        if(scale==1.0f)
            return defValue;
        else
        {
            int valueNew = (int) ((defValue * scale) + 0.5f);
            return valueNew;
        }
    }

    /**
     * Builds a fresh GeoCellWeather from a geocoder result. The geocell computed from latitude and
     * longitude serves as id, geocell and location-name geocell, and an empty or null address is
     * replaced by the short address.
     */
    public static GeoCellWeather getGeoCellWeatherByGeoCoderPoint(GeoCoderPoint geoPoint)
    {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        String geoCellId = GeocellGenerator.compute(geoPoint.getLatitude(), geoPoint.getLongitude());
        geoCellWeather.setGeoCellId(geoCellId);
        geoCellWeather.setGeoCell(geoCellId);
        geoCellWeather.setAddress(geoPoint.getAddress());
        geoCellWeather.setAddressShort(geoPoint.getAddressShort());
        if(geoCellWeather.getAddress()==null||geoCellWeather.getAddress().length()==0)
        {
            geoCellWeather.setAddress(geoCellWeather.getAddressShort());
        }
        geoCellWeather.setFetchTime(geoPoint.getFetchTime());
        geoCellWeather.setLatitude(geoPoint.getLatitude());
        geoCellWeather.setLongitude(geoPoint.getLongitude());
        geoCellWeather.setLocationName(geoPoint.getLocationName());
        geoCellWeather.setGeoCellForLocationName(geoCellId);
        geoCellWeather.setTimeZoneOffset(geoPoint.getTimeZoneOffset());
        geoCellWeather.setUseMyLocationEnabled(geoPoint.isUseMyLocationEnabled());
        geoCellWeather.setCountryName(geoPoint.getCountryName());

        return geoCellWeather;
    }

    /**
     * Reuses the location already in memory for the same geocell, so two points in one cell share
     * one object and its widget list. A new location starts with fetch time 0 and fetching off and
     * passes through getDummyGeoCellWeather before use. Either way the widget id is added to the
     * location and the widget-to-geocell mapping is stored.
     */
    public static GeoCellWeather getGeoCellWeatherByGeoPoint(Context context, GeoPoint geoPoint, int appWidgetId)
    {
        final HelperWeatherLibrary helperWeatherLibrary=new HelperWeatherLibrary();

        String geoCellId = GeocellGenerator.compute(geoPoint.getLatitude(), geoPoint.getLongitude());
        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherFromMemory(context, geoCellId);
        if(geoCellWeather==null) {
            geoCellWeather = new GeoCellWeather();
            geoCellWeather.setGeoCellId(geoCellId);
            geoCellWeather.setGeoCell(geoCellId);
            geoCellWeather.setAddress(geoPoint.getAddress());
            geoCellWeather.setAddressShort(geoPoint.getAddressShort());
            if (geoCellWeather.getAddress() == null || geoCellWeather.getAddress().length() == 0) {
                geoCellWeather.setAddress(geoCellWeather.getAddressShort());
            }
            // This fetch time is overwritten by setFetchTime(0) a few lines below, so a new
            // location always starts with fetch time 0.
            geoCellWeather.setFetchTime(geoPoint.getFetchTime());
            geoCellWeather.setLatitude(geoPoint.getLatitude());
            geoCellWeather.setLongitude(geoPoint.getLongitude());
            geoCellWeather.setLocationName(geoPoint.getLocationName());
            geoCellWeather.setGeoCellForLocationName(geoCellId);
            geoCellWeather.setTimeZoneOffset(geoPoint.getTimeZoneOffset());
            geoCellWeather.setUseMyLocationEnabled(geoPoint.isUseMyLocationEnabled());
            geoCellWeather.setCountryName(geoPoint.getCountryName());

            geoCellWeather.setFetching(false);
            geoCellWeather.setFetchTime(0);
            geoCellWeather = HelperWeatherLibrary.getDummyGeoCellWeather(context, geoCellWeather);
        }

        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, appWidgetId);
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, appWidgetId, geoCellWeather.getGeoCellId());

        return geoCellWeather;
    }


    /**
     * Runs only for application ids 1 and 2. It moves legacy GeoPoint entries into GeoCellWeather
     * storage, stopping at the first missing index or after index -49.
     */
    public static void transformGoePointsToGeoCellWeathersAfterUpdate(Context context) {

        if (Constants.getApplicationWeatherClockId() != 1
                && Constants.getApplicationWeatherClockId() != 2) {
            return;
        }

        final HelperWeatherLibrary helperWeatherLibrary=new HelperWeatherLibrary();

        // Legacy GeoPoints are stored at negative indices starting from -1
        for (int geoPointHolderIndex = -1;
             geoPointHolderIndex > -50;
             --geoPointHolderIndex) {

            // Each legacy point is removed before it is converted and written back.
            GeoPoint geoPoint = helperWeatherLibrary.readGeoPointFromSharedPreferences(context, geoPointHolderIndex);

            if (geoPoint == null)
                break;

            helperWeatherLibrary.removeGeoPointFromSharedPreferences(context, geoPointHolderIndex);

            // The legacy storage index is passed as the widget id, so converted locations stay
            // linked to the same negative ids.
            GeoCellWeather geoCellWeather = getGeoCellWeatherByGeoPoint(context, geoPoint, geoPointHolderIndex);

            if (geoCellWeather != null) {
                helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
            }
        }
    }


    /**
     * Maps geocoder points to new GeoCellWeather objects one for one, keeping their order; no
     * stored data is looked up or changed.
     */
    public static ArrayList<GeoCellWeather> getGeoCellWeatherArrayListFromGeoCoderPointArray(ArrayList<GeoCoderPoint> geoCoderPoints) {

        ArrayList<GeoCellWeather> geoCellWeathers = new ArrayList<GeoCellWeather>();

        for (GeoCoderPoint geoPoint : geoCoderPoints) {
            geoCellWeathers.add(getGeoCellWeatherByGeoCoderPoint(geoPoint));
        }

        return geoCellWeathers;
    }

    /**
     * The array must hold at least one element, because array[0] is read before the loop; an empty
     * array throws ArrayIndexOutOfBoundsException. Ties keep the first value found.
     */
    public static int getMaxValueFromTempretureArray(int[] array) {
        // Finding max
        int max = array[0]; // Start by setting the maximum to the first element of the array
        for (int i = 1; i < array.length; i++) // start looping at the 2nd array element ( 1 ) since we already handled 0
        {
            if (array[i] > max) {
                max = array[i]; // We found a new maximum!
            }
        }
        return max;
    }

    /**
     * Same precondition as the max variant: the array must not be empty.
     */
    public static int getMinValueFromTempretureArray(int[] array) {
        // Finding min
        int min = array[0]; // Start by setting the minimum to the first element of the array
        for (int i = 1; i < array.length; i++) // start looping at the 2nd array element ( 1 ) since we already handled 0
        {
            if (array[i] < min) {
                min = array[i]; // We found a new minimum!
            }
        }
        return min;
    }

    /**
     * Float version of the same scan. A NaN in array[0] stays the result, since no comparison with
     * NaN is true.
     */
    public static float getMaxValueFromTempretureArray(float[] array) {
        // Finding max
        float max = array[0]; // Start by setting the maximum to the first element of the array
        for (int i = 1; i < array.length; i++) // start looping at the 2nd array element ( 1 ) since we already handled 0
        {
            if (array[i] > max) {
                max = array[i]; // We found a new maximum!
            }
        }
        return max;
    }

    /**
     * Float minimum with the same non-empty precondition and the same NaN behavior on the first
     * element.
     */
    public static float getMinValueFromTempretureArray(float[] array) {
        // Finding min
        float min = array[0]; // Start by setting the minimum to the first element of the array
        for (int i = 1; i < array.length; i++) // start looping at the 2nd array element ( 1 ) since we already handled 0
        {
            if (array[i] < min) {
                min = array[i]; // We found a new minimum!
            }
        }
        return min;
    }

    /**
     * Double version of the maximum scan; it must receive at least one element.
     */
    public static double getMaxValueFromTempretureArray(double[] array) {
        // Finding max
        double max = array[0]; // Start by setting the maximum to the first element of the array
        for (int i = 1; i < array.length; i++) // start looping at the 2nd array element ( 1 ) since we already handled 0
        {
            if (array[i] > max) {
                max = array[i]; // We found a new maximum!
            }
        }
        return max;
    }

    /**
     * Double version of the minimum scan; it must receive at least one element.
     */
    public static double getMinValueFromTempretureArray(double[] array) {
        // Finding min
        double min = array[0]; // Start by setting the minimum to the first element of the array
        for (int i = 1; i < array.length; i++) // start looping at the 2nd array element ( 1 ) since we already handled 0
        {
            if (array[i] < min) {
                min = array[i]; // We found a new minimum!
            }
        }
        return min;
    }

    /**
     * Theme id read by all theme getters below; 0 is both the default when nothing is stored and
     * the result for a null context.
     */
    public static int getAppStyleId(Context context)
    {
        if(context==null)
            return 0;

        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        int appStyleId=sp.getInt("appStyleId", 0);
        return appStyleId;
    }


    /**
     * The new style takes effect the next time a theme getter runs; nothing here redraws existing
     * views.
     */
    public static void setAppStyleId(Context context, int selectedStyleId)
    {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("appStyleId", selectedStyleId);
        editor.apply();

    }

    /**
     * Style ids 0 to 7 map to the theme1 to theme8 glow-color integers; a null context or any
     * other id gives the same fixed fallback color.
     */
    public static int getIntegerPrimaryGlowColor(Context context)
    {
        if(context==null)
            return 0xff00b6f1;

        int appStyleId=HelperWeatherClockLibrary.getAppStyleId(context);

        if(appStyleId==0)
        {
            return context.getResources().getInteger(R.integer.theme1_integerPrimaryGlowColor);
        }
        else if(appStyleId==1)
        {
            return context.getResources().getInteger(R.integer.theme2_integerPrimaryGlowColor);
        }
        else if(appStyleId==2)
        {
            return context.getResources().getInteger(R.integer.theme3_integerPrimaryGlowColor);
        }
        else if(appStyleId==3)
        {
            return context.getResources().getInteger(R.integer.theme4_integerPrimaryGlowColor);
        }
        else if(appStyleId==4)
        {
            return context.getResources().getInteger(R.integer.theme5_integerPrimaryGlowColor);
        }
        else if(appStyleId==5)
        {
            return context.getResources().getInteger(R.integer.theme6_integerPrimaryGlowColor);
        }
        else if(appStyleId==6)
        {
            return context.getResources().getInteger(R.integer.theme7_integerPrimaryGlowColor);
        }
        else if(appStyleId==7)
        {
            return context.getResources().getInteger(R.integer.theme8_integerPrimaryGlowColor);
        }
        else
            return 0xff00b6f1;
    }

    /**
     * Style ids 0 to 7 map to theme1 to theme8 main colors, and any other id falls back to theme1.
     * Unlike the glow getter there is no null check, so the context must not be null.
     */
    public static int getIntegerPrimaryMainColor(Context context)
    {
        int appStyleId=HelperWeatherClockLibrary.getAppStyleId(context);

        if(appStyleId==0)
        {
            return context.getResources().getInteger(R.integer.theme1_integerPrimaryMainColor);
        }
        else if(appStyleId==1)
        {
            return context.getResources().getInteger(R.integer.theme2_integerPrimaryMainColor);
        }
        else if(appStyleId==2)
        {
            return context.getResources().getInteger(R.integer.theme3_integerPrimaryMainColor);
        }
        else if(appStyleId==3)
        {
            return context.getResources().getInteger(R.integer.theme4_integerPrimaryMainColor);
        }
        else if(appStyleId==4)
        {
            return context.getResources().getInteger(R.integer.theme5_integerPrimaryMainColor);
        }
        else if(appStyleId==5)
        {
            return context.getResources().getInteger(R.integer.theme6_integerPrimaryMainColor);
        }
        else if(appStyleId==6)
        {
            return context.getResources().getInteger(R.integer.theme7_integerPrimaryMainColor);
        }
        else if(appStyleId==7)
        {
            return context.getResources().getInteger(R.integer.theme8_integerPrimaryMainColor);
        }
        else
            return context.getResources().getInteger(R.integer.theme1_integerPrimaryMainColor);
    }

    /**
     * Returns the per-theme "PrimarySecondary" integer resource, with theme1 as the fallback for
     * ids outside 0 to 7.
     */
    public static int getIntegerSecondaryMainColor(Context context)
    {
        int appStyleId=HelperWeatherClockLibrary.getAppStyleId(context);

        if(appStyleId==0)
        {
            return context.getResources().getInteger(R.integer.theme1_integerPrimarySecondaryColor);
        }
        else if(appStyleId==1)
        {
            return context.getResources().getInteger(R.integer.theme2_integerPrimarySecondaryColor);
        }
        else if(appStyleId==2)
        {
            return context.getResources().getInteger(R.integer.theme3_integerPrimarySecondaryColor);
        }
        else if(appStyleId==3)
        {
            return context.getResources().getInteger(R.integer.theme4_integerPrimarySecondaryColor);
        }
        else if(appStyleId==4)
        {
            return context.getResources().getInteger(R.integer.theme5_integerPrimarySecondaryColor);
        }
        else if(appStyleId==5)
        {
            return context.getResources().getInteger(R.integer.theme6_integerPrimarySecondaryColor);
        }
        else if(appStyleId==6)
        {
            return context.getResources().getInteger(R.integer.theme7_integerPrimarySecondaryColor);
        }
        else if(appStyleId==7)
        {
            return context.getResources().getInteger(R.integer.theme8_integerPrimarySecondaryColor);
        }
        else
            return context.getResources().getInteger(R.integer.theme1_integerPrimarySecondaryColor);
    }

    /**
     * Resolves to the same per-theme main-color resources as getIntegerPrimaryMainColor, with
     * theme1 as the fallback.
     */
    public static int getIntegerPrimaryStrokeColor(Context context)
    {
        int appStyleId=HelperWeatherClockLibrary.getAppStyleId(context);

        if(appStyleId==0)
        {
            return context.getResources().getInteger(R.integer.theme1_integerPrimaryMainColor);
        }
        else if(appStyleId==1)
        {
            return context.getResources().getInteger(R.integer.theme2_integerPrimaryMainColor);
        }
        else if(appStyleId==2)
        {
            return context.getResources().getInteger(R.integer.theme3_integerPrimaryMainColor);
        }
        else if(appStyleId==3)
        {
            return context.getResources().getInteger(R.integer.theme4_integerPrimaryMainColor);
        }
        else if(appStyleId==4)
        {
            return context.getResources().getInteger(R.integer.theme5_integerPrimaryMainColor);
        }
        else if(appStyleId==5)
        {
            return context.getResources().getInteger(R.integer.theme6_integerPrimaryMainColor);
        }
        else if(appStyleId==6)
        {
            return context.getResources().getInteger(R.integer.theme7_integerPrimaryMainColor);
        }
        else if(appStyleId==7)
        {
            return context.getResources().getInteger(R.integer.theme8_integerPrimaryMainColor);
        }
        else
            return context.getResources().getInteger(R.integer.theme1_integerPrimaryMainColor);
    }

    /**
     * Style ids 0 to 7 each have their own main background drawable; other ids use the id-0
     * background.
     */
    public static int getBackgroundMainDrawableResId(Context context)
    {
        int appStyleId=HelperWeatherClockLibrary.getAppStyleId(context);

        if(appStyleId==0)
        {
            return R.drawable.main_background_0;
        }
        else if(appStyleId==1)
        {
            return R.drawable.main_background_1;
        }
        else if(appStyleId==2)
        {
            return R.drawable.main_background_2;
        }
        else if(appStyleId==3)
        {
            return R.drawable.main_background_3;
        }
        else if(appStyleId==4)
        {
            return R.drawable.main_background_4;
        }
        else if(appStyleId==5)
        {
            return R.drawable.main_background_5;
        }
        else if(appStyleId==6)
        {
            return R.drawable.main_background_6;
        }
        else if(appStyleId==7)
        {
            return R.drawable.main_background_7;
        }
        else
            return R.drawable.main_background_0;
    }

    /**
     * Only ids 0 to 6 have their own drawable here; id 7 and any other value fall back to the id-0
     * background.
     */
    public static int getBackgroundMainDrawableWithOutStarsResId(Context context)
    {
        int appStyleId=HelperWeatherClockLibrary.getAppStyleId(context);

        if(appStyleId==0)
        {
            return R.drawable.main_activity_background_left;
        }
        else if(appStyleId==1)
        {
            return R.drawable.main_activity_background_red;
        }
        else if(appStyleId==2)
        {
            return R.drawable.main_activity_background_green;
        }
        else if(appStyleId==3)
        {
            return R.drawable.main_activity_background_dark_blue;
        }
        else if(appStyleId==4)
        {
            return R.drawable.main_activity_background_purple;
        }
        else if(appStyleId==5)
        {
            return R.drawable.main_activity_background_yellow;
        }
        else if(appStyleId==6)
        {
            return R.drawable.main_activity_background_pink;
        }
        else
            return R.drawable.main_activity_background_left;
    }

    /**
     * Hue values from this getter are used by changeBitmapColor to shift bitmap colors to the
     * current theme.
     */
    public static int getIntegerPrimaryHue(Context context)
    {
        int appStyleId=HelperWeatherClockLibrary.getAppStyleId(context);

        if(appStyleId==0)
        {
            return context.getResources().getInteger(R.integer.theme1_integerPrimaryHue);
        }
        else if(appStyleId==1)
        {
            return context.getResources().getInteger(R.integer.theme2_integerPrimaryHue);
        }
        else if(appStyleId==2)
        {
            return context.getResources().getInteger(R.integer.theme3_integerPrimaryHue);
        }
        else if(appStyleId==3)
        {
            return context.getResources().getInteger(R.integer.theme4_integerPrimaryHue);
        }
        else if(appStyleId==4)
        {
            return context.getResources().getInteger(R.integer.theme5_integerPrimaryHue);
        }
        else if(appStyleId==5)
        {
            return context.getResources().getInteger(R.integer.theme6_integerPrimaryHue);
        }
        else if(appStyleId==6)
        {
            return context.getResources().getInteger(R.integer.theme7_integerPrimaryHue);
        }
        else if(appStyleId==7)
        {
            return context.getResources().getInteger(R.integer.theme8_integerPrimaryHue);
        }
        else
            return appStyleId;
    }

    /**
     * Reads the theme color resources through Resources.getColor, with theme1 as the fallback for
     * ids outside 0 to 7.
     */
    public static int getColorPrimary(Context context)
    {
        int appStyleId=HelperWeatherClockLibrary.getAppStyleId(context);

        if(appStyleId==0)
        {
            return context.getResources().getColor(R.color.theme1_colorPrimary);
        }
        else if(appStyleId==1)
        {
            return context.getResources().getColor(R.color.theme2_colorPrimary);
        }
        else if(appStyleId==2)
        {
            return context.getResources().getColor(R.color.theme3_colorPrimary);
        }
        else if(appStyleId==3)
        {
            return context.getResources().getColor(R.color.theme4_colorPrimary);
        }
        else if(appStyleId==4)
        {
            return context.getResources().getColor(R.color.theme5_colorPrimary);
        }
        else if(appStyleId==5)
        {
            return context.getResources().getColor(R.color.theme6_colorPrimary);
        }
        else if(appStyleId==6)
        {
            return context.getResources().getColor(R.color.theme7_colorPrimary);
        }
        else if(appStyleId==7)
        {
            return context.getResources().getColor(R.color.theme8_colorPrimary);
        }
        else
            return context.getResources().getColor(R.color.theme1_colorPrimary);
    }

    /**
     * Resolves colorPrimary from the context's current theme with reference resolution on, so data
     * holds the final color value rather than a resource id.
     */
    public static int fetchColorPrimary(Context context)
    {
        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        return typedValue.data;
    }

    /**
     * Same theme-attribute lookup as fetchColorPrimary for colorPrimaryDarker.
     */
    public static int fetchColorPrimaryDarker(Context context)
    {
        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(R.attr.colorPrimaryDarker, typedValue, true);

        return typedValue.data;
    }

    /**
     * Same theme-attribute lookup for colorPrimaryFont.
     */
    public static int fetchColorPrimaryFont(Context context)
    {
        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(R.attr.colorPrimaryFont, typedValue, true);

        return typedValue.data;
    }

    /**
     * Same theme-attribute lookup for colorPrimaryAccent.
     */
    public static int fetchColorPrimaryAccent(Context context)
    {
        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(R.attr.colorPrimaryAccent, typedValue, true);

        return typedValue.data;
    }


    /**
     * Picks the day or night icon for the current weather condition. When the current block has no
     * condition, the first forecast day's condition is used, so getDays() must hold at least one
     * day in that case.
     */
    public static Drawable getWeatherNeonClockCurrentIconDrawable(Activity context, GeoCellWeather currentWeather,
                                                                  int applicationWeatherClockTheme, boolean isDay) {

        String weatherConditionCode=currentWeather.getCurrent().getCondition();

        if (weatherConditionCode == null)
            weatherConditionCode = currentWeather.getDays()[0].getCondition();

        Log.d(Constants.LOG_TAG, "MainFragment getCurrentDayWeatherConditionIcon weatherConditionCode=" + weatherConditionCode);

        WeatherIconObject weatherIconObject = HelperWWO.getWeatherIconObject(context, weatherConditionCode);


        int iconResDrawableDayId = weatherIconObject.getIconResDrawableDayId();
        int iconResDrawableNightId = weatherIconObject.getIconResDrawableNightId();

        int iconResDrawableId = 0;
        if (isDay == true)
            iconResDrawableId = iconResDrawableDayId;
        else
            iconResDrawableId = iconResDrawableNightId;

        Point mQLDisplaySize = new Point();
        Display mQLDisplay =  context.getWindowManager().getDefaultDisplay();
        mQLDisplay.getSize(mQLDisplaySize);
        Drawable drawable=context.getResources().getDrawable(iconResDrawableId);



        return drawable;
    }


    /**
     * Renders the chosen icon into a fixed 1024x1024 bitmap; the size is in raw pixels and is not
     * density-scaled, and the drawable is stretched to fill it.
     */
    public static Bitmap getWeatherNeonClockCurrentIconBitmap(Activity context, GeoCellWeather currentWeather,
                                                              int applicationWeatherClockTheme, boolean isDay) {

        Drawable drawable = getWeatherNeonClockCurrentIconDrawable( context,  currentWeather,
                applicationWeatherClockTheme,  isDay);


        int iconSize = 1024;

        Bitmap bitmap=Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);

        if(bitmap==null)
            return null;

        drawable.setBounds(0, 0, iconSize, iconSize);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * Builds the current-weather icon from SVG resources instead of drawables: the condition is
     * resolved the same way, the day or night SVG is tinted with a fixed color and the theme's
     * secondary main color, then rasterized at 220x220 density-scaled pixels.
     */
    public static Bitmap getWeatherRiseClockCurrentIconBitmap(Activity activity, GeoCellWeather currentWeather, boolean isDay) {

        String weatherConditionCode=currentWeather.getCurrent().getCondition();

        if (weatherConditionCode == null)
            weatherConditionCode = currentWeather.getDays()[0].getCondition();

        Log.d(Constants.LOG_TAG, "MainFragment getCurrentDayWeatherConditionIcon weatherConditionCode=" + weatherConditionCode);

        WeatherIconObject weatherIconObject = HelperWWO.getWeatherIconObject(activity, weatherConditionCode);




        int iconResDrawableDayId = weatherIconObject.getIconResDayId();
        int iconResDrawableNightId = weatherIconObject.getIconResNightId();

        int iconResDrawableId = 0;
        if (isDay == true)
            iconResDrawableId = iconResDrawableDayId;
        else
            iconResDrawableId = iconResDrawableNightId;

        int whiteColor = 0xffffac51;
        int primaryColor = getIntegerSecondaryMainColor(activity);

        PictureDrawable pictureDrawable = HelperWeatherLibrary.getSvgPictureDrawable(
                activity.getResources(), iconResDrawableId, whiteColor, primaryColor);


        Log.d(Constants.LOG_TAG, "MainFragment getCurrentDayWeatherConditionIcon"
                + " width="+pictureDrawable.getIntrinsicWidth()
                + " height"+pictureDrawable.getIntrinsicHeight());

        Point mQLDisplaySize = new Point();
        Display mQLDisplay =  activity.getWindowManager().getDefaultDisplay();
        mQLDisplay.getSize(mQLDisplaySize);
        int height = 220;
        int width = 220;



        return getScaledBitmapFromSVGZPictureDrawable(activity, pictureDrawable,
                width,
                height);
    }

    /**
     * Loads the bottom-line style from the "widget_icon_bottom_line.zip" asset in the "main"
     * folder, recolors it for application ids 3 and 2, and renders it; other ids keep the zip's
     * own colors.
     */
    public static Bitmap getBitmapBottomLine(Context context)
    {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        String folderName = "main";
        String zipAssetName = "widget_icon_bottom_line.zip";
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, folderName, zipAssetName);


        if (Constants.getApplicationWeatherClockId() == 3) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(context));
        } else if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, ApplicationMain.getIntegerPrimaryMainColor(context));
        }

        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);

        return bitmap;
    }

    /**
     * Shortest overload: uses the theme glow color and no text replacement.
     */
    public static StateListDrawable getStateListDrawablesForButton(Context context, String assetName, GeoCellWeather currentWeather, int extraRadius)
    {
        int glowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(context);

        return getStateListDrawablesForButton(context, assetName, currentWeather,  extraRadius, glowColor, null, null);
    }

    /**
     * Fills in the theme glow color and passes the optional texts through to the full overload.
     */
    public static StateListDrawable getStateListDrawablesForButton(
            Context context,
            String imageName,
            GeoCellWeather weatherInfoLocal,
            int extraRadius,
            String optionalTextOfCommand,
            String optionalTextSubPart
    ) {
        int glowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(context);


        return getStateListDrawablesForButton(
                context,
                imageName,
                weatherInfoLocal,
                extraRadius,
                glowColor,
                optionalTextOfCommand,
                optionalTextSubPart
        );
    }

    /**
     * Builds a button drawable with a normal and a pressed bitmap rendered from one zipped widget
     * style. The same WidgetStyle object is changed for the normal state, rendered, changed again
     * and rendered for the pressed state, so the pressed look builds on the normal-state changes.
     */
    public static StateListDrawable getStateListDrawablesForButton(
            Context context,
            String imageName,
            GeoCellWeather weatherInfoLocal,
            int extraRadius,
            int glowColor,
            String optionalTextOfCommand,
            String optionalTextSubPart
    ) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        String folderName = "main";
        String zipAssetName = imageName;
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, folderName, zipAssetName);

        // A second lookup with the same arguments is made before giving up; if it also yields
        // null, the method returns null and callers must handle a missing drawable.
        if (widgetStyle == null) {
            widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, folderName, zipAssetName);
        }
        if (widgetStyle == null) {
            return null;
        }

        // Rendering later needs the asset folder name, which is not set by loading from the zip.
        widgetStyle.setZipAssetFolderName(folderName);

        // With a sub-part given, only the text at the last index is replaced by
        // optionalTextOfCommand; without one, all text in the style is replaced. With no command
        // text, the style's own text stays.
        if (optionalTextOfCommand != null) {
            if (optionalTextSubPart != null) {
                HelperWidgetStyle.changeWidgetStyleFontTextOfLastIndex(widgetStyle, optionalTextOfCommand);
            } else {
                HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, optionalTextOfCommand);

            }
        }


        // Normal-state colors depend on the application variant. The ids are checked before the
        // Unity and neon checks, so ids 2, 4 and 1 take their branches even if those checks would
        // also match.
        if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, -16777215, ApplicationMain.getIntegerPrimaryStrokeColor(context));
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, -16777216);
        }else if(Constants.getApplicationWeatherClockId()
                ==4
                ||Constants.getApplicationWeatherClockId()
                ==1) {

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, ApplicationMain.getIntegerPrimaryMainColor(context));
        }else if(Constants.isApplicationUnityWeather())
        {
            int primaryColor = ApplicationMain.getIntegerPrimaryMainColor(context);

            // The theme main color gets the app-wide opacity as its alpha before it replaces the
            // style's main color.
            int primaryColorWithAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(primaryColor, ApplicationMain.getIntegerOpacity());

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, primaryColorWithAlpha);
        }
        else if(Constants.isApplicationNeonStyle()) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, glowColor);
        }else{
            int primaryColor = ApplicationMain.getIntegerPrimaryMainColor(context);

            int primaryColorWithAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(primaryColor, ApplicationMain.getIntegerOpacity());

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, primaryColorWithAlpha);
        }

        // The normal-state bitmap must be taken before the pressed-state changes below, because
        // those changes modify the same style object.
        Bitmap bitmapForNormalState = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle, false, weatherInfoLocal);
        if (Constants.getApplicationWeatherClockId() == 1) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -1, -17809);
        } else if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16777216, ApplicationMain.getIntegerPrimaryMainColor(context));
        } else if (Constants.getApplicationWeatherClockId() == 4) {
            int secondaryColorMain = ApplicationMain.getIntegerSecondaryMainColor(context);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, ApplicationMain.getIntegerPrimaryMainColor(context), secondaryColorMain);
        }else if(Constants.isApplicationUnityWeather())
        {
            int primaryColor = ApplicationMain.getIntegerPrimaryMainColor(context);

            int primaryColorWithAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(primaryColor, ApplicationMain.getIntegerOpacity());

            int primarySecondaryColor = ApplicationMain.getIntegerSecondaryMainColor(context);
            int primarySecondaryColorWithAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(primarySecondaryColor, ApplicationMain.getIntegerOpacity());

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, primaryColorWithAlpha, primarySecondaryColorWithAlpha);
        } else {

            // Variants without their own pressed colors show the pressed state as a larger glow,
            // by extraRadius.
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, extraRadius);
        }
        Bitmap bitmapForPressedState = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle, false, weatherInfoLocal);

        // StateListDrawable uses the first entry that matches, so the pressed state is added
        // before the wildcard; with the wildcard first, the pressed bitmap would never be shown.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(context.getResources(),
                        bitmapForPressedState));
        drawable.addState(StateSet.WILD_CARD,
                new BitmapDrawable(context.getResources(),
                        bitmapForNormalState));

        return drawable;
    }

    /**
     * Returns a new bitmap of the same size with the source drawn through a hue-only color filter
     * set to the theme hue; the source bitmap is left unchanged.
     */
    public static Bitmap changeBitmapColor(Context context, Bitmap sourceBitmap)
    {

        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();

        ColorFilter colorFilter =
                ColorFilterGenerator.adjustColor(0, 0, 0, getIntegerPrimaryHue(context));

        paint.setColorFilter(colorFilter);


        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Returns the first stored location with "use my location" on, or null when there is none.
     */
    protected static GeoCellWeather getUseMyLocationEnabledGeoCellWeather(Context context) {

        GeoCellWeather currentLocationWeather = null;

        ArrayList<GeoCellWeather> arrayListGeoCellWeather = HelperWeatherClockLibrary.getArrayListGeoCellWeather(context, false);

        for (GeoCellWeather geoCellWeather : arrayListGeoCellWeather) {

            if (geoCellWeather.isUseMyLocationEnabled()) {
                currentLocationWeather = geoCellWeather;
                break;
            }
        }

        return currentLocationWeather;
    }

    /**
     * At most one notification refresh runs at a time: while RefreshNotificationAsyncTask reports
     * itself running, new requests are dropped rather than queued. The task runs on the thread
     * pool so it does not wait behind other AsyncTasks, and it receives the application context so
     * it does not hold on to an activity.
     */
    public static void refreshNotificationAsync(Context context){

        if(RefreshNotificationAsyncTask.isRunningAsyncTask==true)
        {
            Log.d(Constants.LOG_TAG, "MainFragment refreshNotificationAsync isAsyncRunning"
                    +" isRunningAsyncTask=true skipping");
            return;
        }

        new RefreshNotificationAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context.getApplicationContext());
    }

    /**
     * The active provider id is read once and used for every location in the list.
     */
    public static void refreshAllWeathersIfExpired(Activity activity, ArrayList<GeoCellWeather> geoCellWeatherArrayList) {

        Log.d("Weather_Library", "ActivityWeatherAbstract refreshAllWeathersIfExpired");

            int weatherProviderId = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity);
            for (GeoCellWeather geoCellWeather : geoCellWeatherArrayList) {

                refreshWeatherIfExpired(activity,geoCellWeather,weatherProviderId);
            }
    }

    /**
     * Locations that no widget uses are skipped. If the location's data came from a different
     * provider than the active one, and the location is not marked with
     * isDownWeatherProviderForMain, a manual refresh is forced so the data is fetched again from
     * the active provider.
     */
    public static void refreshWeatherIfExpired(Activity activity, GeoCellWeather geoCellWeather, int weatherProviderId)
    {
        Log.d("Weather_Library", "ActivityWeatherAbstract refreshWeatherIfExpired");

        if(geoCellWeather==null)
            return;

        if(geoCellWeather.getListAppWidgetIds().size()==0)
            return;

        Log.d("Weather_Library", "ActivityWeatherAbstract refreshWeatherIfExpired"
                + "  refreshGeoCellWeatherIfExpired");


        if(weatherProviderId!=geoCellWeather.getWeatherProviderId()
                &&!geoCellWeather.isDownWeatherProviderForMain())
        {
            geoCellWeather.setRefreshRequestedManually(true);
        }

        HelperWeatherClockLibrary.refreshGeoCellWeatherIfExpired(activity, geoCellWeather);
    }

    /**
     * Checks whether the location needs new data and, if so, starts the fetch; the check may set
     * the manual-refresh flag as a side effect.
     */
    public static void refreshGeoCellWeatherIfExpired(Activity activity, GeoCellWeather geoCellWeather)
    {
        Log.d("Weather_Library", "ActivityWeatherAbstract refreshGeoCellWeatherIfExpired"
                + " geoCellWeather="+geoCellWeather.getLocationName()
                + " id="+geoCellWeather.getGeoCellId());



        boolean isFetchWeatherNeeded = HelperWeatherClockLibrary.isFetchWeatherNeeded(activity, geoCellWeather);

        if(!isFetchWeatherNeeded)
            return;

        Log.d("Weather_Library", "ActivityWeatherAbstract refreshGeoCellWeatherIfExpired EXPIRED"
                + " geoCellWeather="+geoCellWeather.getLocationName()
                +" lat="+geoCellWeather.getLatitude()
                +" lon="+geoCellWeather.getLongitude());



        HelperWeatherClockLibrary.fetchExpiredWeather(activity, geoCellWeather);
    }

    /**
     * Decides in order: a manual request always fetches; anything fetched less than 5 minutes ago
     * is never fetched again. Activities of type ActivityWeatherAbstract then use the
     * main-activity refresh interval and a 15-minute observation-time limit, and either one turns
     * on the manual flag. Finally the default expiry applies. For example, data fetched 3 minutes
     * ago without the flag returns false.
     */
    private static boolean isFetchWeatherNeeded(Activity activity, GeoCellWeather geoCellWeather)
    {
        if(geoCellWeather==null)
            return false;

        if(geoCellWeather.isRefreshRequestedManually()==true)
            return true;

        long fetchedMinutesAgo = FetchWeatherTask.getFetchedMinutesAgo(geoCellWeather);

        if(fetchedMinutesAgo<5)
            return false;

        if(activity instanceof ActivityWeatherAbstract)
        {
            boolean geoCellWeatherExpired = FetchWeatherTask.isGeoCellWeatherExpired(activity, geoCellWeather, Constants.refreshMinuteForMainActivity, false);
            if (geoCellWeatherExpired) {
                geoCellWeather.setRefreshRequestedManually(true);
                return true;
            }

            boolean geoCellWeatherObservationTimeExpired = FetchWeatherTask.isGeoCellWeatherObservationTimeExpired(activity, geoCellWeather, 15, false);
            if (geoCellWeatherObservationTimeExpired==true) {
                geoCellWeather.setRefreshRequestedManually(true);
                return true;
            }
        }

        boolean isGeoCellWeatherExpired = FetchWeatherTask.isGeoCellWeatherExpired(activity, geoCellWeather, false);
        if(isGeoCellWeatherExpired)
            return true;

        return false;
    }

    /**
     * A location with a zero latitude or longitude returns before the fetching flag is set, so no
     * fetch appears to be in progress for it.
     */
    private static void fetchExpiredWeather(Activity activity, GeoCellWeather geoCellWeather)
    {
        Log.d("Weather_Library", "ActivityWeatherAbstract fetchExpiredWeather"
                + " geoCellWeather="+geoCellWeather.getLocationName()
                +" id="+geoCellWeather.getGeoCellId());

        Log.d("Weather_Library", "ActivityWeatherAbstract fetchExpiredWeather"
                + " geoPoint="+geoCellWeather+" lat="+geoCellWeather.getLatitude()
                +" lon="+geoCellWeather.getLongitude());

        if(geoCellWeather.getLatitude()==0
                ||geoCellWeather.getLongitude()==0)
            return;

        Log.d("Weather_Library", "ActivityWeatherAbstract fetchExpiredWeather"
                + " FetchWeatherTask=");

        // The fetching flag is stored before the request starts, and the refresh animation is only
        // started for ActivityWeatherAbstract screens; requestWeather then fetches without forcing
        // the latest data.
        HelperWeatherClockLibrary.setFetchingFlagToGeoCellWeather(activity, geoCellWeather);
        if(ActivityWeatherAbstract.class.isInstance(activity)) {
            ActivityWeatherAbstract activityWeatherAbstract=(ActivityWeatherAbstract)activity;
            activityWeatherAbstract.startRefreshAnimationIfNecessary(activity, geoCellWeather);
        }

        requestWeather(activity, geoCellWeather, false);
    }



}
