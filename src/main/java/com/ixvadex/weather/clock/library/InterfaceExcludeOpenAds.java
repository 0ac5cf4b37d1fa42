package com.ixvadex.weather.clock.library;

/**
 * Marker: no app-open ad is shown over an activity that implements it.
 */
public interface InterfaceExcludeOpenAds {
}
