/*
 * Holds shared constants for widget object ids and default weather objects, plus pixel helpers
 * that size widget bitmaps. getNewMutableBitmapForWidget scales the style's width and height
 * through getScaledValue and allocates an ARGB_8888 bitmap of that size.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.widgetdesign.pojo.WeatherObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

public class WidgetDesignHelper {
    public static int ROTATE_POINT_CENTER = 1;
    public static int ROTATE_POINT_BOTTOM_CENTER = 4;

    public final static int arrayWidgetsObjectsClock[] = {1, 23, 24, 25, 34, 35,
            35};

    public final static int arrayWidgetsObjectsHour[] = {23, 34};

    public final static int arrayWidgetsObjectsMinute[] = {1, 24, 35};
    public final static int arrayWidgetsObjectsWeather[] = {78, 5, 8, 7,
            650001, 26, 9, 11, 10, 74, 12, 14, 13, 75, 15, 17, 16, 76, 71, 73,
            72, 77, 22};

    public final static int arrayWidgetsObjectsBattery[] = {20, 21, 101};

    /**
     * Static but not final, so the array can be replaced or its entries edited at run time. All
     * five entries share the string "113", and their last argument runs from 0 to 4.
     */
    public static WeatherObject[] arrayWeatherObject = {
            new WeatherObject("layer_weather_object_current_day_icon.png", "113", 0),
            new WeatherObject("layer_weather_object_day_1_icon.png", "113", 1),
            new WeatherObject("layer_weather_object_day_2_icon.png", "113", 2),
            new WeatherObject("layer_weather_object_day_3_icon.png", "113", 3),
            new WeatherObject("layer_weather_object_day_4_icon.png", "113", 4)};

    public static Bitmap getNewMutableBitmapForWidget(Context context,
                                                      WidgetStyle widgetStyle) {

        int width = WidgetDesignHelper.getScaledValue(context, widgetStyle.getWidth(),
                widgetStyle.getScaleWidgetRatio());
        int height = WidgetDesignHelper.getScaledValue(context, widgetStyle.getHeight(),
                widgetStyle.getScaleWidgetRatio());

        Log.d("WidgetDesignCommonLibrary", "WidgetDesignHelper width="+width+" height="+height);

        // A zero or negative size falls back to 100 px, because createBitmap throws
        // IllegalArgumentException for sizes of 0 or below.
        if (width <= 0) {
            width = 100;
        }

        if (height <= 0) {
            height = 100;
        }

        // Each pixel takes 4 bytes, so a 100 x 100 fallback bitmap costs 40,000 bytes.
        return Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

    }

    public static int getScaledValue(Context context, int number) {
        float mDensity = context.getResources().getDisplayMetrics().density;

        // Rounds half up for positive numbers: 10 at density 2.75 gives 27.5 + 0.5, which is 28.
        // At density 1.0 the input is returned unchanged.
        return (mDensity != 1.0f) ? (int) (number * mDensity + 0.5f) : number;
    }

    public static int getScaledValue(Context context, int number, float scaleBitmapRatio) {

        float mDensity = context.getResources().getDisplayMetrics().density;

        // Scales by density relative to the style's ratio: 48 at density 3.0 with ratio 2.0 gives
        // 72.5, truncated to 72. When density equals the ratio, the number is returned unscaled.
        return (mDensity != scaleBitmapRatio) ? (int) (number * (mDensity / scaleBitmapRatio) + 0.5f) : number;
    }

}
