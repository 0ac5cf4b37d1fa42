package com.ixvadex.widgetdesign.pojo;

import java.io.Serializable;

/**
 * Readings of the device's own sensors: temperature in degrees Celsius, humidity in percent,
 * pressure in hPa.
 */
public class SensorData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float temperature;
    private final float humidity;
    private final float pressure;

    public SensorData(float temperature, float humidity, float pressure) {
        this.temperature = temperature;
        this.humidity = humidity;
        this.pressure = pressure;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public float getPressure() {
        return pressure;
    }
}
