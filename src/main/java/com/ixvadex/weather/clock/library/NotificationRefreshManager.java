/*
 * Refreshes the weather notification on demand and, for weather builds that are not weather alarm
 * builds, first asks for new weather data when it is needed. It stops early if the context is
 * null, if the notification is turned off, or if no weather point has been added or read. Weather
 * data is fetched when the stored data has expired or when a manual refresh was flagged. The
 * notification is then built from the selected weather id, the last sensor readings and the user's
 * unit settings. This last step runs only if the selected notification style allows a sensor-based
 * refresh.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.ConstantsNotificationLibrary;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.SensorData;

/**
 * Refreshes the weather notification, requesting fresh weather data first when the stored data has expired.
 */
public class NotificationRefreshManager {

    public static void refreshNotificationDirectly(Context mContext) {

        Log.d(Constants.LOG_TAG, "NotificationRefreshManager refreshNotificationDirectly");

        if(mContext == null) {
            Log.e(Constants.LOG_TAG, "NotificationRefreshManager refreshNotificationDirectly context is null");
            return;
        }

        // The theme is set on the context that was passed in, so the change also holds for the
        // caller's later use of that context.
        mContext.setTheme(R.style.Theme6);

        if(!HelperWeatherClockLibrary.isNotificationEnabled(mContext)) {
            return;
        }

        // Only this kind of build checks for stale data. Other builds go straight to building the
        // notification below.
        if(Constants.isWeatherApp() && !Constants.isWeatherAlarmApp()) {

            boolean isAnyWeatherPointAdded = HelperWeatherClockLibrary.isAnyWeatherPointAdded(mContext);

            if (!isAnyWeatherPointAdded) {
                return;
            }

            GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(mContext, HelperWeatherClockLibrary.getSelectedWeatherId(mContext));
            if (geoCellWeather == null) {
                Log.e(Constants.LOG_TAG, "HelperWeatherClockLibrary refreshNotificationWeatherInfoIfExpired geoCellWeather is null");
                return;
            }

            // A manual refresh flag forces a fetch even when the stored data is still fresh. For
            // example, data that has not expired but has the flag set still gives true.
            boolean isNeedFetch = FetchWeatherTask.isGeoCellWeatherExpired(mContext, geoCellWeather, true) || geoCellWeather.isRefreshRequestedManually();

            Log.d(Constants.LOG_TAG, "HelperWeatherClockLibrary refreshNotificationWeatherInfoIfExpired is need fetch=" + isNeedFetch);

            if (isNeedFetch) {
                // Whether or not a fetch is asked for, the code goes on to build the notification
                // below from this method.
                HelperWeatherClockLibrary.requestWeather(mContext, geoCellWeather, true);
            }
        }

        // If the selected style does not allow a sensor-based refresh, this method creates no
        // notification at all.
        com.ixvadex.widgetdesign.pojo.WidgetStyle notificationWidgetStyle = HelperNotificationLibrary.getNotificationWidgetStyleById(mContext, ConstantsNotificationLibrary.getSelectedNotificationId(mContext));
        if (SensorRequestManager.isWidgetWithSensorOkToRefresh(mContext, notificationWidgetStyle)) {
            // The readings come from static fields, so they hold whatever values were last stored
            // there.
            SensorData sensorData = new SensorData(SensorRequestManager.temperatureLevel, SensorRequestManager.humidityLevel, SensorRequestManager.pressureLevel);
            boolean isUnitMetric = Constants.isUseMetricEnabled(mContext);
            int windSpeedUnitIdNotification = Constants.getIdUnitWindSpeed(mContext);
            int pressureUnitIdNotification = Constants.getIdUnitPressure(mContext);

            HelperNotificationLibrary.createNotification(mContext, HelperWeatherClockLibrary.getSelectedWeatherId(mContext), mContext.getString(R.string.notification_click_launch_activity), sensorData, isUnitMetric, windSpeedUnitIdNotification, pressureUnitIdNotification);
        }
    }
}
