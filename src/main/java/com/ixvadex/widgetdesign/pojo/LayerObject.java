package com.ixvadex.widgetdesign.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One layer of a widget design. Layers are painted in list order; inside a layer, images first,
 * then weather icons, then texts. Each list may be null.
 */
public class LayerObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<ImageObject> listImageObject;
    private ArrayList<WeatherObject> listWeatherObject;
    private ArrayList<FontObject> listFontObject;

    public ArrayList<ImageObject> getListImageObject() {
        return listImageObject;
    }

    public ArrayList<WeatherObject> getListWeatherObject() {
        return listWeatherObject;
    }

    public ArrayList<FontObject> getListFontObject() {
        return listFontObject;
    }
}
