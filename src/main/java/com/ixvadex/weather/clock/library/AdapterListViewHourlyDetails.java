/*
 * Backs a sticky-header list of one day's hourly weather, where every position has a header image
 * and a row image drawn as bitmaps from widget style zips. Both kinds live in one in-memory LRU
 * cache: headers under keys like "3header", rows under keys like "3". The constructor starts a
 * background task that renders every header in order and refreshes the list after each one. Row
 * bitmaps are rendered only when loadDetailBitmap is called for a position. Until a bitmap is
 * cached, a "Loading..." bitmap is shown, and for today (dayId 0) position 0 maps to the current
 * hour.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterListViewHourlyDetails extends ArrayAdapter<Integer> implements
        StickyListHeadersAdapter {

    private final Activity activity;
    private LayoutInflater inflater;
    GenerateBitmap generateBitmap;
    WidgetStyle widgetStyle;
    private GeoCellWeather geoCellWeather;
    /**
     * Holds header and row bitmaps, with its size limit counted in kilobytes. It stays null when
     * the constructor returns early, and getCount relies on that to report zero rows.
     */
    private LruCache<String, Bitmap> mLruCache;
    private int layoutId;
    private int integerPrimaryHue;
    ListLoadAsyncTask listLoadAsyncTask;
    /**
     * Placeholder shown by getView and getHeaderView for any position whose bitmap is not cached
     * yet.
     */
    private Bitmap bitmapLoading;
    /**
     * A provider id of 8 caps today's list at 13 rows, in both getCount and the background task.
     */
    int providerId;
    int currentHourOfTheDay;
    /**
     * 0 means today, which shifts positions by the current hour. Any value also feeds the style
     * hour index dayId * 25 + 1 + hour.
     */
    private int dayId;

    public AdapterListViewHourlyDetails(Activity activity,
                                        int resourceId,
                                        GeoCellWeather geoCellWeather,
                                        int dayId) {
        super(activity, resourceId);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        layoutId = resourceId;
        this.geoCellWeather = geoCellWeather;
        this.dayId = dayId;

        // With no weather or no day data, the constructor stops here, so no cache, loading bitmap
        // or background task is created, and getCount reports no rows.
        if (geoCellWeather == null) {

            return;

        } else {
            if (geoCellWeather.getDays() == null) {
                return;
            }
        }

        providerId = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity);

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        Log.d("Weather_Library", "max memory " + maxMemory + " cache size " + cacheSize);

        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        integerPrimaryHue = HelperWeatherClockLibrary.getIntegerPrimaryHue(activity);
        currentHourOfTheDay = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
        generateBitmap = new GenerateBitmap();

        // This local widgetStyle hides the field of the same name, so building the placeholder
        // leaves the field untouched.
        WidgetStyle widgetStyle = generateBitmap.getWidgetStyleFromZipByZipName(activity,
                "main",
                "widget_text_midsize_left.zip");

        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, "Loading...");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                ApplicationMain.getIntegerPrimaryGlowColor(activity));

        bitmapLoading = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle);

        // listLoadAsyncTask is still null at this point, so nothing is cancelled here. Callers use
        // the same method later to stop the header task.
        stopLoading();

        // The single argument 0 is not read by doInBackground.
        listLoadAsyncTask = new ListLoadAsyncTask();
        listLoadAsyncTask.execute(new Integer[]{0});

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header_zip, parent, false);
            holder.imageViewForZip = (ImageView) convertView.findViewById(R.id.imageViewForZip);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Header bitmaps are stored by ListLoadAsyncTask under the relative position plus
        // "header", so position 3 looks up "3header".
        Bitmap bitmap = AdapterListViewHourlyDetails.this.getBitmapFromMemCache(position + "header");

        if (bitmap != null) {
            holder.imageViewForZip.setImageBitmap(bitmap);
        } else {
            holder.imageViewForZip.setImageBitmap(bitmapLoading);
        }

        return convertView;
    }

    /**
     * cancel(true) only marks the task, and its loop checks isCancelled before each row. The
     * header already being drawn still finishes and is cached, but no further headers follow.
     */
    public void stopLoading() {

        if (listLoadAsyncTask != null) {
            listLoadAsyncTask.cancel(true);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            Log.d(Constants.LOG_TAG, "AdapterListViewNext10Days getView rowView == null");
            convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageViewForZip = (ImageView) convertView.findViewById(R.id.imageViewForZip);
            convertView.setTag(viewHolder);

        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Row bitmaps appear only after loadDetailBitmap has cached this position; before that the
        // placeholder is shown.
        Bitmap bitmap = getBitmapFromMemCache("" + position);
        if (bitmap != null) {
            viewHolder.imageViewForZip.setImageBitmap(bitmap);
        } else {
            viewHolder.imageViewForZip.setImageBitmap(bitmapLoading);
        }

        return convertView;
    }

    /**
     * Today lists only the hours left. At hour 15 that is 24 - 15 = 9 rows. Other days always list
     * 24. Without weather days the constructor made no cache, so there are no rows.
     */
    @Override
    public int getCount() {
        int count = mLruCache == null ? 0 : 24;

        if (dayId == 0 && count > 0) {
            count = 24 - HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);

            // At hour 5, today would have 24 - 5 = 19 rows, and provider 8 cuts that to 13.
            if (providerId == 8 && count > 13) {
                count = 13;
            }

        }

        return count;
    }

    /**
     * Creates its own GenerateBitmap and stores the loaded style in the widgetStyle field, which
     * generateBitmapForRow does not use. The branches recolour the style for each application
     * variant: variant 2 sets a stroke colour and black text, variant 4 the theme main colour,
     * Unity the main colour with the app opacity as alpha and the glow cleared, and any other
     * variant only the glow colour.
     */
    private Bitmap generateDetailBitmap(int hourId) {

        boolean useMetric = Constants.isUseMetricEnabled(activity);
        GenerateBitmap generateBitmap = new GenerateBitmap();

        widgetStyle = generateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                "widget_row_hourly_details.zip");

        if (Constants.getApplicationWeatherClockId() == 2) {
            int colorStroke = ApplicationMain.getIntegerPrimaryStrokeColor(activity);
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, -16777215, colorStroke);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 4) {
            int colorMain = ApplicationMain.getIntegerPrimaryMainColor(activity);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, colorMain);
        } else if (Constants.isApplicationUnityWeather()) {

            int colorMain = ApplicationMain.getIntegerPrimaryMainColor(activity);

            colorMain = ColorUtils.setAlphaComponent(colorMain, ApplicationMain.getIntegerOpacity());

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, colorMain);

        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        {
            // Each day takes 25 slots in the style hour index, so dayId 2 at hour 7 gives 2 * 25 +
            // 1 + 7 = 58.
            widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, dayId * 25 + 1 + hourId);
        }

        int windSpeedUnitId = Constants.getIdUnitWindSpeed(activity);
        int pressureUnitId = Constants.getIdUnitPressure(activity);

        return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, geoCellWeather,
                useMetric, windSpeedUnitId, pressureUnitId);

    }

    /**
     * The first bitmap stored under a key wins, and later calls with the same key leave the cached
     * bitmap as it is.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mLruCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mLruCache.get(key);
    }

    /**
     * Renders on the calling thread. For today the hour is shifted but the cache key is not: at
     * hour 15, position 2 renders hour 17 and stores it under "2", which is the key getView reads
     * for position 2.
     */
    public void loadDetailBitmap(int hourId) {
        int finalHourId = hourId;
        if (dayId == 0) {
            finalHourId = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather) + hourId;
        }
        Bitmap bitmap = generateDetailBitmap(finalHourId);
        addBitmapToMemoryCache("" + hourId, bitmap);
    }

    class HeaderViewHolder {
        ImageView imageViewForZip;
    }

    @Override
    public long getHeaderId(int position) {
        return position;
    }

    /**
     * Expects an absolute hour, so the task passes i + start. It uses the shared generateBitmap
     * field and is called from the background thread.
     */
    private Bitmap generateBitmapForRow(int position, boolean useMetric) {
        WidgetStyle widgetStyle = generateBitmap.getWidgetStyleFromZipByZipName(activity,
                "main",
                "widget_row_hourly_details_header.zip");

        widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, dayId * 25 + 1 + position);

        if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, -16777215,
                    ApplicationMain.getIntegerPrimaryStrokeColor(activity));
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 4) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216,
                    ApplicationMain.getIntegerPrimaryMainColor(activity));
        } else if (Constants.isApplicationUnityWeather()) {

            int colorMain = ApplicationMain.getIntegerPrimaryMainColor(activity);
            colorMain = ColorUtils.setAlphaComponent(colorMain, ApplicationMain.getIntegerOpacity());
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, colorMain);

        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        int windSpeedUnitId = Constants.getIdUnitWindSpeed(activity);
        int pressureUnitId = Constants.getIdUnitPressure(activity);

        return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, geoCellWeather,
                useMetric, windSpeedUnitId, pressureUnitId);
    }

    /**
     * Renders the header bitmap for each visible position off the main thread and refreshes the
     * list as each one lands.
     */
    class ListLoadAsyncTask extends AsyncTask<Integer, Bitmap, Bitmap> {
        Bitmap bmp = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            boolean useMetric = Constants.isUseMetricEnabled(activity);

            int count = 24;
            int start = 0;

            // Repeats getCount's arithmetic so exactly one header is rendered for each row the
            // list will ask for.
            if (dayId == 0) {
                start = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
                count = 24 - start;

                if (providerId == 8 && count > 13) {
                    count = 13;
                }
            }

            // The cache key uses the relative index i while the rendered hour is i + start. This
            // keeps key "0header" matched to position 0 even when today starts at hour 15.
            for (int i = 0; i < count && !isCancelled(); i++) {

                bmp = generateBitmapForRow(i + start, useMetric);
                addBitmapToMemoryCache(i + "header", bmp);

                // onProgressUpdate runs on the main thread and calls notifyDataSetChanged. Headers
                // already on screen then rebind and swap the placeholder for the cached bitmap.
                this.publishProgress(bmp);
            }

            // Returns the last header rendered, or null if the loop produced none.
            return bmp;
        }

        @Override
        protected void onProgressUpdate(Bitmap... progress) {

            super.onProgressUpdate(progress);
            notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() AdapterListViewNext10Days ");


            // A null result here means the loop rendered no header, so only a log line is written.
            if (result == null) {
                Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() bitmap is NULL AdapterListViewNext10Days");

            }

        }

    }

    private class ViewHolder {
        ImageView imageViewForZip;
    }
}
