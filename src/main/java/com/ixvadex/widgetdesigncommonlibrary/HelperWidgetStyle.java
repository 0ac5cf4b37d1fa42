package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;

import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.WeatherObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes a widget style in place (colours, glow, texts, sizes, hour ids). A null style is left
 * alone.
 */
public class HelperWidgetStyle {

    private static List<FontObject> getFontObjects(WidgetStyle widgetStyle) {
        List<FontObject> fontObjects = new ArrayList<FontObject>();
        if (widgetStyle == null) {
            return fontObjects;
        }
        for (LayerObject layerObject : widgetStyle.getListLayerObject()) {
            if (layerObject != null && layerObject.getListFontObject() != null) {
                fontObjects.addAll(layerObject.getListFontObject());
            }
        }
        return fontObjects;
    }

    private static List<WeatherObject> getWeatherObjects(WidgetStyle widgetStyle) {
        List<WeatherObject> weatherObjects = new ArrayList<WeatherObject>();
        if (widgetStyle == null) {
            return weatherObjects;
        }
        for (LayerObject layerObject : widgetStyle.getListLayerObject()) {
            if (layerObject != null && layerObject.getListWeatherObject() != null) {
                weatherObjects.addAll(layerObject.getListWeatherObject());
            }
        }
        return weatherObjects;
    }

    /** Texts whose main colour is exactly oldColor get newColor. */
    public static void changeWidgetStyleFontMainColor(WidgetStyle widgetStyle, int oldColor, int newColor) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            if (fontObject.getColorMain() == oldColor) {
                fontObject.setColorMain(newColor);
            }
        }
    }

    /** Every text gets newColor as main colour. */
    public static void changeWidgetStyleFontMainColor(Context context, WidgetStyle widgetStyle, int newColor) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            fontObject.setColorMain(newColor);
        }
    }

    public static void changeWidgetStyleFontGlowColor(WidgetStyle widgetStyle, int color) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            fontObject.setColorGlow(color);
        }
    }

    public static void changeWidgetStyleFontGlowSize(WidgetStyle widgetStyle, int size) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            fontObject.setSizeGlow(size);
        }
    }

    /** Adds delta to the glow size of every text; the result does not go below 0. */
    public static void changeWidgetStyleFontGlowSizeByValue(Context context, WidgetStyle widgetStyle, int delta) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            fontObject.setSizeGlow(Math.max(0, fontObject.getSizeGlow() + delta));
        }
    }

    /** Texts whose stroke colour is exactly oldColor get newColor. */
    public static void changeWidgetStyleFontStrokeColor(WidgetStyle widgetStyle, int oldColor, int newColor) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            if (fontObject.getColorStroke() != null && fontObject.getColorStroke().intValue() == oldColor) {
                fontObject.setColorStroke(newColor);
            }
        }
    }

    public static void changeWidgetStyleFontText(WidgetStyle widgetStyle, String text) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            fontObject.setItemText(text);
        }
    }

    /** Same as the two-argument form; the code ("B" headers, "S" labels) does not change the text. */
    public static void changeWidgetStyleFontText(WidgetStyle widgetStyle, String text, String code) {
        changeWidgetStyleFontText(widgetStyle, text);
    }

    /** Only the last text of the style (the label after an icon glyph) gets the new text. */
    public static void changeWidgetStyleFontTextOfLastIndex(WidgetStyle widgetStyle, String text) {
        List<FontObject> fontObjects = getFontObjects(widgetStyle);
        if (!fontObjects.isEmpty()) {
            fontObjects.get(fontObjects.size() - 1).setItemText(text);
        }
    }

    public static void changeWidgetStyleFontTextSize(WidgetStyle widgetStyle, int size) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            fontObject.setSizeText(size);
        }
    }

    public static void changeWidgetStyleFontTextWidth(WidgetStyle widgetStyle, int width) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            fontObject.setWidth(width);
        }
    }

    public static void changeWidgetStyleFontTextHeight(WidgetStyle widgetStyle, int height) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            fontObject.setHeight(height);
        }
    }

    /** Sets the hour id of every text and weather icon, and returns the same style. */
    public static WidgetStyle changeWidgetStyleHourId(Context context, WidgetStyle widgetStyle, int hourId) {
        for (FontObject fontObject : getFontObjects(widgetStyle)) {
            fontObject.setHourId(hourId);
        }
        for (WeatherObject weatherObject : getWeatherObjects(widgetStyle)) {
            weatherObject.setHourId(hourId);
        }
        return widgetStyle;
    }

    /** Weather icons replace oldColor in their picture by newColor. */
    public static void changeWidgetStyleWeatherObjectSvgColor(WidgetStyle widgetStyle, int oldColor, int newColor) {
        for (WeatherObject weatherObject : getWeatherObjects(widgetStyle)) {
            weatherObject.setColorOld(oldColor);
            weatherObject.setColorNew(newColor);
        }
    }
}
