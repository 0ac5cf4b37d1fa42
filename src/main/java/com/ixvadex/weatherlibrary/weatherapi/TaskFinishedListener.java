package com.ixvadex.weatherlibrary.weatherapi;

/**
 * Result of a FetchWeatherTask, delivered on the main thread.
 */
public interface TaskFinishedListener
{
    /** The place that was given to the task, now holding the fetched weather. */
    void taskFinished(GeoCellWeather geoCellWeather);

    /** errorMessage is never null. */
    void taskFinishedWithError(String errorMessage);
}
