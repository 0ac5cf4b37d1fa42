/*
 * Turns a widget design into a bitmap the size given by WidgetDesignHelper.
 * getWidgetStyleFromZipByZipName builds the WidgetStyle and records where its zip lives; without
 * those location fields no image can be found later. Every public getBitmapByWidgetStyle overload
 * ends in draw. draw walks the layers in list order, so later layers paint over earlier ones.
 * Image objects read their bytes through getImageBytes, weather icons and weather texts resolve
 * their hour id through WeatherAt, and other texts come from getText before GenerateFontBitmap
 * renders them. The only state kept between calls is the two static caches, which nothing here
 * ever clears.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.os.BatteryManager;
import android.text.format.DateFormat;

import com.ixvadex.mobilerisecommonlibrary.HelperFile;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.Constants;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.ImageObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WeatherObject;
import com.ixvadex.widgetdesign.pojo.WidgetObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Draws a widget style (widgetstyle.json of a zip) into a bitmap: for each layer its images, then
 * its weather icons, then its texts. Stateless; zip contents are cached by path.
 *
 * FontObject.typeFontObject decides the text (any other type keeps itemText):
 * clock 1 time, 23 hour, 24 minute, 25 am/pm, 34 hour (12 h), 35 minute;
 * date 2 day of month, 3 day name, 4 month name, 6 full date;
 * battery 20 glyph, 21 level with %, 101 level;
 * sensors 30 temperature, 31 humidity, 32 pressure;
 * remote 40 provider of widgets, 41 minutes since the last refresh;
 * weather (for the object's hourId) 5 temperature, 7 min, 8 max, 78 max / min, 9 condition,
 * 10 icon glyph, 11 humidity, 12 wind, 13 pressure, 14 precipitation, 15 location name,
 * 16 day name, 17 date, 22 hour, 26 feels like, 71 sunrise, 72 sunset, 73 uv index,
 * 74 visibility, 75 chance of rain, 76 temperature unit, 77 address, 650001 wind direction.
 *
 * hourId: -1/0 now; below 1000 day = id/25 and slot = id%25 (0 whole day, n hour n-1);
 * 1000+ n hours from now; 2000+ 12-hour dial position; 3000+ day/slot like below 1000;
 * 4001+ and 5000+ hour of today.
 */
public class GenerateBitmap {

    private static final String TAG = "GenerateBitmap";
    private static final String WIDGET_STYLE_JSON = "widgetstyle.json";

    /**
     * Raw widgetstyle.json text keyed by "assetFolder/zipName". Only the string is cached and each
     * call parses it again, so every caller gets its own WidgetStyle and can change it freely.
     */
    private static final ConcurrentHashMap<String, String> jsonCache = new ConcurrentHashMap<String, String>();
    /**
     * Image entry bytes keyed by asset folder, folder path, zip name and entry name. Decoding
     * still happens on every draw; only the zip read is saved.
     */
    private static final ConcurrentHashMap<String, byte[]> imageCache = new ConcurrentHashMap<String, byte[]>();

    public GenerateBitmap() {
    }

    /**
     * Reads widgetstyle.json of assets/assetFolder/zipName into a new WidgetStyle; null on any
     * failure.
     */
    public static WidgetStyle getWidgetStyleFromZipByZipName(Context context, String assetFolder, String zipName) {
        // Without a context or zip name there is nothing to read, so the result is null rather
        // than an exception.
        if (context == null || zipName == null) {
            return null;
        }
        try {
            String assetPath = assetFolder + File.separator + zipName;
            String json = jsonCache.get(assetPath);
            if (json == null) {
                // On a cache miss the JSON is read from the zip inside the assets. A null result
                // is not cached, so the next call tries the read again.
                json = HelperFile.getFileAsStringFromAssetsZip(context, assetPath, WIDGET_STYLE_JSON);
                if (json == null) {
                    return null;
                }
                jsonCache.put(assetPath, json);
            }
            WidgetStyle widgetStyle = (WidgetStyle) HelperFile.jSonToObject(json, WidgetStyle.class);
            if (widgetStyle == null) {
                return null;
            }
            // These three fields are not part of the JSON. getImageBytes uses them to find the zip
            // again when images are drawn.
            widgetStyle.setZipAssetFolderName(assetFolder);
            widgetStyle.setZipFileName(zipName);
            // Records the app's private files directory as the second place getImageBytes
            // searches.
            widgetStyle.setFolderPath(context.getFileStreamPath("").getPath());
            return widgetStyle;
        } catch (RuntimeException e) {
            Log.e(TAG, "getWidgetStyleFromZipByZipName " + zipName + " " + e);
            return null;
        }
    }

    /**
     * A city keeps the data of one provider only, so there is nothing to switch: the weather is
     * returned as it is.
     */
    public static GeoCellWeather switchProviderDataGeoCellWeatherIfNecessary(Context context, GeoCellWeather geoCellWeather, boolean isActivity) {
        return geoCellWeather;
    }

    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle) {
        // No sensors and no weather; metric units, with -1 selecting km/h and hPa in wind() and
        // pressure().
        return draw(context, widgetStyle, null, null, true, -1, -1);
    }

    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, boolean isUseMetric, GeoCellWeather geoCellWeather) {
        return draw(context, widgetStyle, null, geoCellWeather, isUseMetric, -1, -1);
    }

    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, GeoCellWeather geoCellWeather,
                                         boolean isUseMetric, int idUnitWindSpeed, int idUnitPressure) {
        return draw(context, widgetStyle, null, geoCellWeather, isUseMetric, idUnitWindSpeed, idUnitPressure);
    }

    /**
     * The weather is the one bound to appWidgetId. The last flag does not change the drawing.
     */
    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, int appWidgetId, SensorData sensorData,
                                         boolean isUseMetric, int idUnitWindSpeed, int idUnitPressure, boolean flag) {
        if (widgetStyle == null) {
            return null;
        }
        // Looks up the weather stored for this widget id; the result may be null, and draw then
        // shows "--" for weather texts.
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId);
        return draw(context, widgetStyle, sensorData, geoCellWeather, isUseMetric, idUnitWindSpeed, idUnitPressure);
    }

    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, SensorData sensorData, GeoCellWeather geoCellWeather,
                                         boolean isUseMetric, int idUnitWindSpeed, int idUnitPressure, boolean flag) {
        return draw(context, widgetStyle, sensorData, geoCellWeather, isUseMetric, idUnitWindSpeed, idUnitPressure);
    }

    /**
     * Draws onto a fresh mutable bitmap. It also changes the objects it is given: font objects
     * receive their computed itemText, and weather objects still at hour id -999 are given a real
     * one.
     */
    private Bitmap draw(Context context, WidgetStyle widgetStyle, SensorData sensorData, GeoCellWeather geoCellWeather,
                        boolean isUseMetric, int idUnitWindSpeed, int idUnitPressure) {
        if (widgetStyle == null) {
            return null;
        }
        Bitmap bitmap = WidgetDesignHelper.getNewMutableBitmapForWidget(context, widgetStyle);
        Canvas canvas = new Canvas(bitmap);
        // The density the design was made at; every position and size is scaled by it through
        // WidgetDesignHelper.getScaledValue.
        float ratio = widgetStyle.getScaleWidgetRatio();
        // -1 means the battery has not been read yet. It is read at most once per draw, and only
        // when some text needs it.
        int batteryLevel = -1;
        boolean isCharging = false;

        for (LayerObject layerObject : widgetStyle.getListLayerObject()) {
            if (layerObject == null) {
                continue;
            }
            // Within one layer the order is fixed: images first, then weather icons, then texts,
            // so text always sits on top of the layer's graphics.
            if (layerObject.getListImageObject() != null) {
                for (ImageObject imageObject : layerObject.getListImageObject()) {
                    drawImageObject(context, canvas, widgetStyle, imageObject, ratio);
                }
            }
            if (layerObject.getListWeatherObject() != null) {
                for (WeatherObject weatherObject : layerObject.getListWeatherObject()) {
                    drawWeatherObject(context, canvas, geoCellWeather, weatherObject, ratio);
                }
            }
            if (layerObject.getListFontObject() != null) {
                for (FontObject fontObject : layerObject.getListFontObject()) {
                    int type = fontObject.getTypeFontObject();
                    // Battery glyph, percent and level texts need the level, and so does any
                    // object limited by a min or max level.
                    if (batteryLevel == -1 && (type == 20 || type == 21 || type == 101
                            || fontObject.getMinLevel() != null || fontObject.getMaxLevel() != null)) {
                        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last
                        // sticky battery intent without subscribing to anything.
                        Intent battery = context.getApplicationContext().registerReceiver(null,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                        if (battery != null) {
                            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                            // Converts to percent. For example, level 45 on scale 50 gives 90. A
                            // scale of 0 or less is replaced by 100 to avoid dividing by zero.
                            batteryLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
                            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                                    || status == BatteryManager.BATTERY_STATUS_FULL;
                        } else {
                            // With no battery intent the level counts as full, so level-limited
                            // objects are judged against 100.
                            batteryLevel = 100;
                        }
                    }
                    // Objects with a battery range are drawn only inside that range. For example,
                    // minLevel 20 hides the object at 15%.
                    if (fontObject.getMinLevel() != null && batteryLevel < fontObject.getMinLevel()) {
                        continue;
                    }
                    if (fontObject.getMaxLevel() != null && batteryLevel > fontObject.getMaxLevel()) {
                        continue;
                    }
                    String text = getText(context, fontObject, geoCellWeather, sensorData, isUseMetric,
                            idUnitWindSpeed, idUnitPressure, batteryLevel, isCharging);
                    // A null text means the type is not computed here, so the design's own
                    // itemText stays as it is.
                    if (text != null) {
                        fontObject.setItemText(text);
                    }
                    // The picture is drawn from its own origin, so the canvas is moved to the
                    // object's scaled position and restored before the next object.
                    Picture picture = new GenerateFontBitmap().getPictureByFontObjects(context, fontObject, ratio);
                    if (picture == null) {
                        continue;
                    }
                    canvas.save();
                    canvas.translate(WidgetDesignHelper.getScaledValue(context, fontObject.getX(), ratio),
                            WidgetDesignHelper.getScaledValue(context, fontObject.getY(), ratio));
                    canvas.drawPicture(picture);
                    canvas.restore();
                }
            }
        }
        return bitmap;
    }

    /**
     * Scales each of the four values separately and builds the box from the scaled x, y, width and
     * height.
     */
    private static RectF getScaledBox(Context context, WidgetObject widgetObject, float ratio) {
        int x = WidgetDesignHelper.getScaledValue(context, widgetObject.getX(), ratio);
        int y = WidgetDesignHelper.getScaledValue(context, widgetObject.getY(), ratio);
        int width = WidgetDesignHelper.getScaledValue(context, widgetObject.getWidth(), ratio);
        int height = WidgetDesignHelper.getScaledValue(context, widgetObject.getHeight(), ratio);
        return new RectF(x, y, x + width, y + height);
    }

    private static void rotate(Canvas canvas, WidgetObject widgetObject, RectF box) {
        // -1 is the "no rotation" value that WidgetObject returns when nothing is set.
        if (widgetObject.getRotateIn() != -1.0f) {
            // A bottom-centre pivot turns the object about its lower edge; otherwise it turns
            // about the middle of the box.
            float pivotY = widgetObject.getRotatePoint() == WidgetDesignHelper.ROTATE_POINT_BOTTOM_CENTER
                    ? box.bottom : box.centerY();
            canvas.rotate(widgetObject.getRotateIn(), box.centerX(), pivotY);
        }
    }

    private void drawImageObject(Context context, Canvas canvas, WidgetStyle widgetStyle, ImageObject imageObject, float ratio) {
        byte[] bytes = getImageBytes(context, widgetStyle, imageObject.getFileName());
        if (bytes == null) {
            return;
        }
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (image == null) {
            return;
        }
        RectF box = getScaledBox(context, imageObject, ratio);
        // The filter flag smooths the image while drawBitmap stretches it to fill the scaled box.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(imageObject.getOpacity());
        // save and restore keep this object's rotation from affecting the objects drawn after it.
        canvas.save();
        rotate(canvas, imageObject, box);
        // A null source rectangle means the whole image is scaled into the box, without keeping
        // its aspect ratio.
        canvas.drawBitmap(image, null, box, paint);
        canvas.restore();
    }

    /**
     * The image entry comes from the style's own zip: in the assets when the asset folder is
     * known, else in folderPath, else in the designer folder on external storage.
     */
    private static byte[] getImageBytes(Context context, WidgetStyle widgetStyle, String fileName) {
        String zipFileName = widgetStyle.getZipFileName();
        if (zipFileName == null || fileName.length() == 0) {
            return null;
        }
        // The key includes both folder fields, so zips with the same name in different places get
        // separate entries; a null folder simply appears as "null" in the key.
        String key = widgetStyle.getZipAssetFolderName() + "|" + widgetStyle.getFolderPath() + "|" + zipFileName + "|" + fileName;
        byte[] bytes = imageCache.get(key);
        if (bytes != null) {
            return bytes;
        }
        if (widgetStyle.getZipAssetFolderName() != null) {
            bytes = HelperFile.getFileAsBytesFromAssetsZip(context,
                    widgetStyle.getZipAssetFolderName() + File.separator + zipFileName, fileName);
        }
        // When the entry is missing from the assets, the next place tried is the zip of the same
        // name in folderPath.
        if (bytes == null && widgetStyle.getFolderPath() != null) {
            bytes = readEntryFromFile(new File(widgetStyle.getFolderPath(), zipFileName), fileName);
        }
        if (bytes == null) {
            bytes = readEntryFromFile(new File(HelperWidgetDesignCommonLibrary.pathForFiles, zipFileName), fileName);
        }
        // Only found entries are cached; a missing image is searched for again on every draw.
        if (bytes != null) {
            imageCache.put(key, bytes);
        }
        return bytes;
    }

    private static byte[] readEntryFromFile(File zipFile, String entryName) {
        if (!zipFile.isFile()) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(zipFile);
            // HelperFile.getEntryBytes scans the zip stream for the named entry; the stream is
            // closed in finally whatever the outcome.
            return HelperFile.getEntryBytes(inputStream, entryName);
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private void drawWeatherObject(Context context, Canvas canvas, GeoCellWeather geoCellWeather, WeatherObject weatherObject, float ratio) {
        // Objects built in code start at -999: they show their own day.
        if (weatherObject.getHourId() == -999) {
            // A day id times 25 gives slot 0 of that day, its whole-day values. For example, day 2
            // becomes hour id 50. The object keeps this value, so later draws skip this step.
            weatherObject.setHourId(weatherObject.getDayId() * 25);
        }
        WeatherAt weatherAt = new WeatherAt(geoCellWeather, weatherObject.getHourId());
        // The current, hourly or daily condition for that hour id, in that order of preference.
        String code = weatherAt.getCondition();
        if (code == null) {
            // When no weather is available, the object's own icon code is used, or else a fixed
            // default code.
            code = weatherObject.getWeatherIconCode() != null ? weatherObject.getWeatherIconCode() : "113";
        }
        boolean isDay = isDayTime(geoCellWeather, weatherObject);
        RectF box = getScaledBox(context, weatherObject, ratio);
        canvas.save();
        rotate(canvas, weatherObject, box);
        // Day and night icons come from the object's icon set, chosen by isDayTime for this
        // object.
        WeatherIconObject icon = HelperWWO.getWeatherIconObject(context, code, weatherObject.getWeatherSetId());
        PictureDrawable pictureDrawable = null;
        try {
            // A missing colour is passed as 0 to the SVG loader.
            int oldColor = weatherObject.getColorOld() != null ? weatherObject.getColorOld() : 0;
            int newColor = weatherObject.getColorNew() != null ? weatherObject.getColorNew() : 0;
            pictureDrawable = HelperWeatherLibrary.getSvgPictureDrawable(context.getResources(),
                    isDay ? icon.getIconResDayId() : icon.getIconResNightId(), oldColor, newColor);
        } catch (RuntimeException e) {
            Log.e(TAG, "weather icon svg " + e);
        }
        if (pictureDrawable != null && pictureDrawable.getPicture() != null) {
            canvas.drawPicture(pictureDrawable.getPicture(), box);
        } else {
            Bitmap image = BitmapFactory.decodeResource(context.getResources(),
                    isDay ? icon.getIconResDrawableDayId() : icon.getIconResDrawableNightId());
            if (image != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                paint.setAlpha(weatherObject.getOpacity());
                canvas.drawBitmap(image, null, box, paint);
            }
        }
        canvas.restore();
    }

    private static boolean isDayTime(GeoCellWeather geoCellWeather, WidgetObject widgetObject) {
        // With no forecast days, icons and glyphs fall back to their day variant.
        if (geoCellWeather == null || geoCellWeather.getDays() == null) {
            return true;
        }
        try {
            // Any runtime failure in the helper also gives the day variant, so a bad forecast
            // cannot stop the drawing.
            return HelperWidgetDesignCommonLibrary.isDayTime(geoCellWeather, widgetObject);
        } catch (RuntimeException e) {
            return true;
        }
    }

    private String getText(Context context, FontObject fontObject, GeoCellWeather geoCellWeather, SensorData sensorData,
                           boolean isUseMetric, int idUnitWindSpeed, int idUnitPressure, int batteryLevel, boolean isCharging) {
        int type = fontObject.getTypeFontObject();
        // One calendar drives every clock and date text, so they all agree with each other within
        // one draw.
        Calendar calendar = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);
        boolean is24 = DateFormat.is24HourFormat(context);
        switch (type) {
            case 1:
                // In 12-hour mode there is no leading zero and no am/pm; type 25 supplies that
                // marker on its own.
                return format(calendar, is24 ? "HH:mm" : "h:mm");
            case 23:
                return format(calendar, is24 ? "HH" : "h");
            case 24:
            case 35:
                return format(calendar, "mm");
            case 25:
                // The am/pm text is blank when the device uses 24-hour time.
                return is24 ? "" : format(calendar, "a");
            case 34:
                return format(calendar, "h");
            case 2:
                return format(calendar, "d");
            case 3:
                return format(calendar, "EEE");
            case 4:
                return HelperWidgetDesignCommonLibrary.getCurrentMonthName();
            case 6:
                return format(calendar, "EEE, d MMM");
            case 20:
                return HelperWidgetDesignCommonLibrary.getBatteryLevelTypeFaceStringByBatteryLevel(batteryLevel, isCharging);
            case 21:
                return batteryLevel + "%";
            case 101:
                return String.valueOf(batteryLevel);
            case 30:
                return sensorData == null ? "--" : temperature(sensorData.getTemperature(), isUseMetric);
            case 31:
                return sensorData == null ? "--" : Math.round(sensorData.getHumidity()) + "%";
            case 32:
                return sensorData == null ? "--" : pressure(String.valueOf(sensorData.getPressure()), idUnitPressure);
            case 40:
                return "Provider " + Constants.getWeatherProviderIdForRemote(context);
            case 41:
                if (geoCellWeather == null || geoCellWeather.getFetchTime() == 0) {
                    return "--";
                }
                // Whole minutes by integer division. For example, a fetch 150000 ms ago shows "2
                // min".
                return ((System.currentTimeMillis() - geoCellWeather.getFetchTime()) / 60000) + " min";
            default:
                break;
        }
        // Types that are neither handled above nor weather types return null, so the design's text
        // is kept.
        if (!isWeatherType(type)) {
            return null;
        }
        if (geoCellWeather == null) {
            return "--";
        }
        // Each weather text resolves its own hour id, so texts in one layer can show different
        // hours or days.
        WeatherAt at = new WeatherAt(geoCellWeather, fontObject.getHourId());
        switch (type) {
            case 5:
                return temperature(at.getTemperatureC(), isUseMetric);
            case 7:
                return at.day == null ? "--" : degree(isUseMetric ? at.day.getMinTempC() : at.day.getMinTempF());
            case 8:
                return at.day == null ? "--" : degree(isUseMetric ? at.day.getMaxTempC() : at.day.getMaxTempF());
            case 78:
                // Shows maximum first, then minimum. For example, 24 and 13 give "24° / 13°".
                return at.day == null ? "--" : degree(isUseMetric ? at.day.getMaxTempC() : at.day.getMaxTempF())
                        + " / " + degree(isUseMetric ? at.day.getMinTempC() : at.day.getMinTempF());
            case 9:
            case 10:
                String code = at.getCondition();
                if (code == null) {
                    return "--";
                }
                if (type == 9) {
                    return HelperWWO.getWeatherConditionFromWeatherCode(context, code);
                }
                WeatherIconObject icon = HelperWWO.getWeatherIconObject(context, code);
                // The icon-font glyph for the condition, in its day or night form.
                return isDayTime(geoCellWeather, fontObject) ? icon.getIconFontDayId() : icon.getIconFontNightId();
            case 11:
                return notEmpty(at.getHumidity()) + "%";
            case 12:
                return wind(at.getWindKmph(), idUnitWindSpeed);
            case 13:
                return pressure(at.getPressure(), idUnitPressure);
            case 14:
                return precipitation(at.getPrecip(), isUseMetric);
            case 15:
                return notEmpty(geoCellWeather.getLocationName());
            case 16:
                return at.getCalendar() == null ? "--" : format(at.getCalendar(), "EEE");
            case 17:
                return at.getCalendar() == null ? "--" : format(at.getCalendar(), "d MMM");
            case 22:
                // Without a resolved hour the current hour of the calendar is shown. Otherwise, in
                // 24-hour mode 13 gives "13:00" (the am/pm argument is ignored). In 12-hour mode
                // (hour + 11) % 12 + 1 maps 0 to 12 and 13 to 1, giving "12 AM" and "1 PM".
                return at.hour < 0 ? format(calendar, is24 ? "HH:00" : "h a")
                        : String.format(Locale.US, is24 ? "%02d:00" : "%d %s", is24 ? at.hour : (at.hour + 11) % 12 + 1,
                        at.hour < 12 ? "AM" : "PM");
            case 26:
                return degree(at.getFeelsLike(isUseMetric));
            case 71:
                return at.day == null ? "--" : notEmpty(at.day.getSunrise());
            case 72:
                return at.day == null ? "--" : notEmpty(at.day.getSunset());
            case 73:
                return notEmpty(at.getUvIndex());
            case 74:
                // Visibility always comes from the current conditions, whatever the object's hour
                // id.
                return geoCellWeather.getCurrent() == null ? "--" : notEmpty(geoCellWeather.getCurrent().getVisibility()) + " km";
            case 75:
                return notEmpty(at.hourly == null ? null : at.hourly.getChanceOfRain()) + "%";
            case 76:
                return isUseMetric ? "\u00b0C" : "\u00b0F";
            case 77:
                return notEmpty(geoCellWeather.getAddress());
            case 650001:
                // The resolved hour's wind direction is preferred; the current direction is used
                // only when no hour was resolved.
                return notEmpty(at.hourly != null ? at.hourly.getWindDirection()
                        : geoCellWeather.getCurrent() != null ? geoCellWeather.getCurrent().getWindDirection() : null);
            default:
                return null;
        }
    }

    private static boolean isWeatherType(int type) {
        for (int weatherType : WidgetDesignHelper.arrayWidgetsObjectsWeather) {
            if (weatherType == type) {
                return true;
            }
        }
        return false;
    }

    private static String format(Calendar calendar, String pattern) {
        // The pattern uses the default locale, so names such as "EEE" follow the device language,
        // while the time zone is the calendar's.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        return simpleDateFormat.format(calendar.getTime());
    }

    private static String notEmpty(String s) {
        // The literal text "null" counts as empty, the same as a null or blank string.
        return (s == null || s.length() == 0 || s.equals("null")) ? "--" : s;
    }

    /**
     * Unparsable or missing numbers become NaN, which each formatter turns into "--" (or 0 for
     * precipitation).
     */
    private static float parse(String s) {
        if (s == null) {
            return Float.NaN;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    private static String degree(String s) {
        float value = parse(s);
        // Rounds to the nearest whole degree without converting units; callers pick the C or F
        // source themselves.
        return Float.isNaN(value) ? "--" : Math.round(value) + "\u00b0";
    }

    private static String temperature(String celsius, boolean isUseMetric) {
        return temperature(parse(celsius), isUseMetric);
    }

    private static String temperature(float celsius, boolean isUseMetric) {
        if (Float.isNaN(celsius)) {
            return "--";
        }
        // Fahrenheit is converted from Celsius. For example, 20 °C gives 20 × 9 / 5 + 32 = 68,
        // shown as "68°".
        float value = isUseMetric ? celsius : celsius * 9f / 5f + 32f;
        return Math.round(value) + "\u00b0";
    }

    private static String wind(String kmph, int idUnitWindSpeed) {
        if (Float.isNaN(parse(kmph))) {
            return "--";
        }
        // A unit id of 0 or less shows the raw km/h value rounded. Other ids are converted and
        // labelled by Constants.
        if (idUnitWindSpeed <= 0) {
            return Math.round(parse(kmph)) + " km/h";
        }
        return Math.round(Constants.getWindSpeedValueInFloat(kmph, idUnitWindSpeed)) + " "
                + Constants.getWindDistanceTextByUnitId(idUnitWindSpeed);
    }

    private static String pressure(String mb, int idUnitPressure) {
        if (Float.isNaN(parse(mb))) {
            return "--";
        }
        if (idUnitPressure <= 0) {
            return Math.round(parse(mb)) + " hPa";
        }
        float value = Constants.getPressureValueInFloat(mb, idUnitPressure);
        // Large values are shown whole, and smaller ones with two decimals. For example, 1013.4
        // shows as "1013", while 29.9 shows as "29.90".
        String text = value >= 100 ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.2f", value);
        return text + " " + Constants.getPressureTextByUnitId(idUnitPressure);
    }

    private static String precipitation(String mm, boolean isUseMetric) {
        float value = parse(mm);
        // Missing precipitation counts as none, so the text reads "0.0 mm" rather than "--".
        if (Float.isNaN(value)) {
            value = 0f;
        }
        if (isUseMetric) {
            return String.format(Locale.US, "%.1f mm", value);
        }
        return String.format(Locale.US, "%.2f in", HelperWidgetDesignCommonLibrary.getInchesFromMM(value));
    }

    /**
     * The weather of a city at one hour id: the day and, when the id names an hour, that hour.
     * now is true for the current conditions.
     */
    private static class WeatherAt {
        /**
         * May be null. In that case now is false, the other fields stay unset, and every getter
         * returns null.
         */
        final GeoCellWeather geoCellWeather;
        Day day;
        int dayIndex = -1;
        Hourly hourly;
        int hour = -1;
        boolean now;

        WeatherAt(GeoCellWeather geoCellWeather, int hourId) {
            this.geoCellWeather = geoCellWeather;
            // Without forecast days only the current conditions can be used, so now is set
            // whenever a city is present at all.
            if (geoCellWeather == null || geoCellWeather.getDays() == null || geoCellWeather.getDays().length == 0) {
                now = geoCellWeather != null;
                return;
            }
            Day[] days = geoCellWeather.getDays();
            int todayId = HelperWidgetDesignCommonLibrary.getWeatherTodayId(geoCellWeather);
            // An id of 0 or less means today with the current conditions, and the first of the
            // next-24-hours entries as the hour.
            if (hourId <= 0) {
                now = true;
                setDay(days, todayId);
                setNextHour(0);
            } else if (hourId < 1000 || (hourId >= 3000 && hourId < 4000)) {
                // For example, 53 (or 3053) gives day 53 / 25 = 2 and slot 53 % 25 = 3, which is
                // hour 2 of day 2.
                int id = hourId < 1000 ? hourId : hourId - 3000;
                setDay(days, id / 25);
                int slot = id % 25;
                if (slot > 0) {
                    setHour(slot - 1);
                } else if (dayIndex == todayId) {
                    now = true;
                    setNextHour(0);
                } else if (day.getHourly24() != null) {
                    // A forecast day draws its representative values, kept in hourly24[0].
                    hourly = day.getHourly24()[0];
                }
            } else if (hourId < 2000) {
                // Hours from now, taken modulo 25. For example, 1005 and 1030 both select the
                // entry 5 hours ahead.
                setDay(days, todayId);
                setNextHour((hourId - 1000) % 25);
            } else if (hourId < 3000) {
                Hourly[] next12 = HelperWidgetDesignCommonLibrary.getHourlyAnalogNext12HoursArray(geoCellWeather);
                // The position on a 12-hour dial. For example, 2015 gives position 3 of the next
                // 12 hours.
                int position = (hourId - 2000) % 12;
                setDay(days, todayId);
                if (next12 != null) {
                    hourly = next12[position];
                    hour = hourOf(hourly);
                }
            } else {
                setDay(days, todayId);
                // 5000-based ids give the hour directly, while 4001-based ids start at 4001. For
                // example, 5013 is hour 13 and 4001 is hour 0.
                setHour(hourId >= 5000 ? hourId - 5000 : hourId - 4001);
            }
        }

        private void setDay(Day[] days, int index) {
            // Clamps the index to the list. For example, day 9 with 5 days uses day 4, and a
            // negative id uses day 0.
            dayIndex = Math.max(0, Math.min(index, days.length - 1));
            day = days[dayIndex];
        }

        private void setHour(int hourOfDay) {
            // hourly24[0] holds the whole-day values, so hour n is found at n + 1. Hours outside
            // the array leave hourly and hour unset.
            if (day != null && day.getHourly24() != null && hourOfDay >= 0 && hourOfDay + 1 < day.getHourly24().length) {
                hour = hourOfDay;
                hourly = day.getHourly24()[hourOfDay + 1];
            }
        }

        private void setNextHour(int hoursFromNow) {
            Hourly[] next24 = HelperWidgetDesignCommonLibrary.getHourlyNext24HoursArray(geoCellWeather);
            if (next24 != null && hoursFromNow >= 0 && hoursFromNow < next24.length) {
                hourly = next24[hoursFromNow];
                hour = hourOf(hourly);
            }
        }

        private static int hourOf(Hourly hourly) {
            if (hourly == null || hourly.getTime() == null) {
                return -1;
            }
            float time = parse(hourly.getTime());
            // The time is stored as a number like hhmm. For example, "1300" gives 13 and "930"
            // gives 9; text that does not parse gives -1.
            return Float.isNaN(time) ? -1 : (int) time / 100;
        }

        Calendar getCalendar() {
            if (day == null || day.getDate() == null) {
                return null;
            }
            try {
                Calendar calendar = Calendar.getInstance();
                // The day's date is read as yyyy-MM-dd; a date that does not parse yields null and
                // the caller shows "--".
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day.getDate()));
                return calendar;
            } catch (java.text.ParseException e) {
                return null;
            }
        }

        String getCondition() {
            // The current conditions win only when now is set, then the resolved hour, and then
            // the day.
            if (now && geoCellWeather.getCurrent() != null && geoCellWeather.getCurrent().getCondition() != null) {
                return geoCellWeather.getCurrent().getCondition();
            }
            if (hourly != null && hourly.getWeatherCondition() != null) {
                return hourly.getWeatherCondition();
            }
            return day != null ? day.getCondition() : null;
        }

        String getTemperatureC() {
            if (now && geoCellWeather.getCurrent() != null) {
                return geoCellWeather.getCurrent().getTempatureCelcius();
            }
            if (hourly != null) {
                return hourly.getTemperatureC();
            }
            // With no current or hourly value, a day's temperature falls back to its maximum.
            return day != null ? day.getMaxTempC() : null;
        }

        String getFeelsLike(boolean isUseMetric) {
            if (now && geoCellWeather.getCurrent() != null) {
                return isUseMetric ? geoCellWeather.getCurrent().getFeelsLikeC() : geoCellWeather.getCurrent().getFeelsLikeF();
            }
            if (hourly != null) {
                return isUseMetric ? hourly.getFeelsLikeC() : hourly.getFeelsLikeF();
            }
            return null;
        }

        String getHumidity() {
            if (now && geoCellWeather.getCurrent() != null) {
                return geoCellWeather.getCurrent().getHumidity();
            }
            return hourly != null ? hourly.getHumidity() : null;
        }

        String getWindKmph() {
            if (now && geoCellWeather.getCurrent() != null) {
                return geoCellWeather.getCurrent().getWindSpeedKm();
            }
            return hourly != null ? hourly.getWindspeedKmph() : null;
        }

        String getPressure() {
            if (now && geoCellWeather.getCurrent() != null) {
                return geoCellWeather.getCurrent().getPressure();
            }
            return hourly != null ? hourly.getPressure() : null;
        }

        String getPrecip() {
            if (now && geoCellWeather.getCurrent() != null) {
                return geoCellWeather.getCurrent().getPrecipMM();
            }
            return hourly != null ? hourly.getPrecip() : null;
        }

        String getUvIndex() {
            if (now && geoCellWeather.getCurrent() != null) {
                return geoCellWeather.getCurrent().getUvIndex();
            }
            return day != null ? day.getUvIndex() : null;
        }
    }
}
