/*
 * Takes one reading from the ambient temperature, relative humidity or pressure sensor and passes
 * it, truncated to an int, to a MySensorListener. Each listener unregisters itself on the first
 * matching event. A 2-second timer also unregisters it, so a sensor that never reports does not
 * stay registered. A device without the sensor gets no registration and no callback.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;
import java.util.TimerTask;

public class SensorTaskAdmin {

    Context context;
    SensorManager mySensorManager;
    MySensorListener sensorListener;

    public SensorTaskAdmin(Context context, MySensorListener sensorListener) {
        this.context = context;
        this.sensorListener = sensorListener;
    }


    public void startSensorLevelTask(int sensorType) {
        SensorManager sensorManager = getSensorManager();

        // Any sensorType other than the temperature and humidity constants falls through to the
        // pressure sensor.
        if (sensorType == Constants.SENSOR_TYPE_TEMPERATURE) {
            registerSensorListener(sensorManager, AmbientTemperatureSensorListener, Sensor.TYPE_AMBIENT_TEMPERATURE);
            setUnregisterBackup(AmbientTemperatureSensorListener);
        } else if (sensorType == Constants.SENSOR_TYPE_HUMIDITY) {
            registerSensorListener(sensorManager, AmbientHumiditySensorListener, Sensor.TYPE_RELATIVE_HUMIDITY);
            setUnregisterBackup(AmbientHumiditySensorListener);
        } else {
            registerSensorListener(sensorManager, pressureSensorListener, Sensor.TYPE_PRESSURE);
            setUnregisterBackup(pressureSensorListener);
        }


    }

    private void registerSensorListener(SensorManager sensorManager, SensorEventListener sensorListener, int sensorType) {
        Sensor mSensor = sensorManager.getDefaultSensor(sensorType);
        // getDefaultSensor returns null when the device lacks that sensor; registration is then
        // skipped, so onSensorChange is never called.
        if (mSensor != null)
            sensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public SensorManager getSensorManager() {
        // The SensorManager is looked up once and cached, so the register and unregister calls all
        // go through the same instance.
        if (mySensorManager == null) mySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return mySensorManager;
    }

    /**
     * The listener fields are instance initializers, so they are set during construction, before
     * startSensorLevelTask can run.
     */
    final SensorEventListener pressureSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                // The int cast truncates toward zero, e.g. 1013.7 becomes 1013.
                int pressure = (int) event.values[0];
                // Unregistering before the callback makes the reading one-shot, so later events
                // are not forwarded.
                getSensorManager().unregisterListener(this);
                sensorListener.onSensorChange(pressure);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensorPressure, int accuracy) {
        }
    };

    /**
     * A new Timer, and so a new background thread, is created for each reading.
     */
    public void setUnregisterBackup(final SensorEventListener sensorEventListener) {
        // unregister the listener after 2 seconds in case no sensor value arrived
        final Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                getSensorManager().unregisterListener(sensorEventListener);
                // Cancelling the timer after its only task lets its thread end.
                myTimer.cancel();

            }
        }, 2000);
    }
    private final SensorEventListener AmbientHumiditySensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
                int humidity = (int) event.values[0];
                getSensorManager().unregisterListener(this);
                sensorListener.onSensorChange(humidity);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    private final SensorEventListener AmbientTemperatureSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                int temperature = (int) event.values[0];
                getSensorManager().unregisterListener(this);
                sensorListener.onSensorChange(temperature);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

}
