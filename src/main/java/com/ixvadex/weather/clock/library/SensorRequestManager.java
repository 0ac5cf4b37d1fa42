package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixvadex.weather.clock.library.widget.WidgetAbstract;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;

/**
 * Holds the last reading of the ambient temperature, humidity and pressure sensors and asks
 * SensorTaskAdmin for a new one when a style needs it and the held one is stale. When a reading
 * arrives, or the request gives up, the queued sensor widgets and the notification are redrawn.
 */
public class SensorRequestManager {

    public static int temperatureLevel;
    public static int humidityLevel;
    public static int pressureLevel;

    /** A reading is reused for this long before the sensor is asked again. */
    static final long FRESH_MILLIS = 60 * 1000;
    /** SensorTaskAdmin stops listening after 2 s; after this the old value is used. */
    static final long GIVE_UP_MILLIS = 2500;

    // Index 0 temperature, 1 humidity, 2 pressure.
    static final long[] timeRequested = new long[3];
    static final long[] timeAnswered = new long[3];

    /**
     * True when the style needs no sensor (flags 16, 8 and 4), the device lacks it, or a reading
     * is held. Otherwise a reading is requested and false is returned until it arrives or, at the
     * latest, until GIVE_UP_MILLIS have passed.
     */
    public static boolean isWidgetWithSensorOkToRefresh(Context context, WidgetStyle widgetStyle) {
        boolean isTemperatureOk = isSensorOk(context, widgetStyle, 16, 0, Constants.SENSOR_TYPE_TEMPERATURE,
                HelperWidgetDesignCommonLibrary.isAmbientTemperatureAvailable(context));
        boolean isHumidityOk = isSensorOk(context, widgetStyle, 8, 1, Constants.SENSOR_TYPE_HUMIDITY,
                HelperWidgetDesignCommonLibrary.isAmbientHumidityAvailable(context));
        // SensorTaskAdmin reads the pressure sensor for any type other than temperature and humidity.
        boolean isPressureOk = isSensorOk(context, widgetStyle, 4, 2, Sensor.TYPE_PRESSURE,
                HelperWidgetDesignCommonLibrary.isAmbientPressureAvailable(context));
        return isTemperatureOk && isHumidityOk && isPressureOk;
    }

    private static synchronized boolean isSensorOk(Context context, WidgetStyle widgetStyle, int flag, int index,
                                                   int sensorType, boolean isSensorAvailable) {
        if (widgetStyle == null || !isSensorAvailable || !HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, flag)) {
            return true;
        }
        long now = SystemClock.elapsedRealtime();
        if (timeRequested[index] != 0 && now - timeRequested[index] < FRESH_MILLIS) {
            return timeAnswered[index] >= timeRequested[index] || now - timeRequested[index] > GIVE_UP_MILLIS;
        }
        timeRequested[index] = now;
        requestSensor(context.getApplicationContext(), index, sensorType);
        return false;
    }

    private static void requestSensor(final Context context, final int index, int sensorType) {
        final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                WidgetAbstract.refreshWidgetSensors(context);
                HelperWeatherClockLibrary.refreshNotificationAsync(context);
            }
        };
        final Handler handler = new Handler(Looper.getMainLooper());
        // The sensor callback arrives on the main looper.
        new SensorTaskAdmin(context, new MySensorListener() {
            @Override
            public void onSensorChange(int value) {
                if (index == 0) temperatureLevel = value;
                else if (index == 1) humidityLevel = value;
                else pressureLevel = value;
                timeAnswered[index] = SystemClock.elapsedRealtime();
                handler.removeCallbacks(refreshRunnable);
                refreshRunnable.run();
            }
        }).startSensorLevelTask(sensorType);
        // No reading within the give-up time: redraw with the value held so far.
        handler.postDelayed(refreshRunnable, GIVE_UP_MILLIS + 100);
    }
}
