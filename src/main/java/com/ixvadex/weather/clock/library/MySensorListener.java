package com.ixvadex.weather.clock.library;

/**
 * Receives the single reading that SensorTaskAdmin takes from one environment sensor.
 */
public interface MySensorListener {
    void onSensorChange(int value);
}
