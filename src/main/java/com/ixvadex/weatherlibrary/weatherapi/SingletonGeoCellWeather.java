package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;

import java.util.ArrayList;

/**
 * The app's city list: element i is the place stored under id -(i + 1). A slot whose weather is not
 * stored (yet) is null.
 */
public class SingletonGeoCellWeather {

    private static final SingletonGeoCellWeather instance = new SingletonGeoCellWeather();

    public static SingletonGeoCellWeather getInstance() {
        return instance;
    }

    /**
     * The list is read through HelperWeatherLibrary's cache, which every write keeps in step with
     * storage, so the cached places are current whatever their age and the flag changes nothing.
     */
    public ArrayList<GeoCellWeather> getArrayListGeoCellWeather(Context context, boolean loadCacheWhatEverItsTimeIs) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        ArrayList<GeoCellWeather> list = new ArrayList<GeoCellWeather>();
        for (int id = -1; ; id--) {
            String geoCellId = HelperWeatherLibrary.getGeoCellIdByAppWidgetId(context, id);
            if (geoCellId == null)
                break;
            list.add(helperWeatherLibrary.readGeoCellWeatherFromMemory(context, geoCellId));
        }
        return list;
    }
}
