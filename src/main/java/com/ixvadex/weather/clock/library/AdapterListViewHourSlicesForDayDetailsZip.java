/*
 * Shows one day's hourly rows as bitmaps rendered from the widget_row_day_details.zip style.
 * getView takes each row's bitmap from mLruCache by position and shows bitmapLoading when none is
 * available. A row is rendered again only after the cache has evicted something. getCount gives 24
 * rows, or only the hours remaining when the day is day 0. RowBitmapCache is an LruCache sized for
 * 24 rows.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

public class AdapterListViewHourSlicesForDayDetailsZip extends ArrayAdapter<Integer> {

    GenerateBitmap generateBitmap;
    private Activity activity;
    private int layoutId;
    private GeoCellWeather geoCellWeather;
    private int dayId;

    Bitmap bitmapLoading;

    private LruCache<Integer, Bitmap> mLruCache;


    protected AdapterListViewHourSlicesForDayDetailsZip() {
        super(null, 0);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(Constants.LOG_TAG, "ListViewHourSlicesAdapter getView position=" + position);

        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            Log.d(Constants.LOG_TAG, "ListViewHourSlicesAdapter getView rowView == null");

            LayoutInflater inflater = this.activity.getLayoutInflater();
            rowView = inflater.inflate(this.layoutId, parent, false);
            holder = new ViewHolder();
            holder.imageViewForZip = (ImageView) rowView.findViewById(R.id.imageViewForZip);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // A new GenerateBitmap is made on every bind, before the cache lookup that may use it to
        // render.
        generateBitmap = new GenerateBitmap();

        // On a miss before any eviction this stays null and the row shows the loading bitmap.
        Bitmap bitmap = this.getBitmapFromMemCache(position);

        if(bitmap!=null){
            holder.imageViewForZip.setImageBitmap(bitmap);
        }else {
            holder.imageViewForZip.setImageBitmap(bitmapLoading);
        }

        return rowView;
    }

    @Override
    public int getCount() {
        // Day 0 drops the hours already past; if getCurrentHourOfTheDay returns 15, the list has
        // 24 - 15 = 9 rows.
        if (dayId == 0)
            return 24 - HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
        else return 24;
    }

    public Bitmap getBitmapFromMemCache(int position) {

        // A regenerated bitmap is returned but not put back into the cache, so the same row
        // renders again on its next bind.
        Bitmap bitmap =mLruCache.get(position);
        // Rows evicted from the cache are regenerated on demand
        if(bitmap==null && mLruCache.evictionCount()>0)
            bitmap =generateBitmapForRow(position,Constants.isUseMetricEnabled(this.activity));

        return bitmap;


    }

    private Bitmap generateBitmapForRow(int position, boolean isUseMetricEnabled) {
        WidgetStyle widgetStyleForRow = GenerateBitmap.getWidgetStyleFromZipByZipName(this.activity,
                "main", "widget_row_day_details.zip");
        // Hour ids step by 25 per day, plus one: day 0 row 0 is 1, and day 1 row 2 is 25 + 1 + 2 =
        // 28.
        widgetStyleForRow = HelperWidgetStyle.changeWidgetStyleHourId(this.activity,widgetStyleForRow,(dayId*25)+1+position);
        // Apps 4 and 6 recolor the main font with the primary main color; all other apps set the
        // primary glow color instead.
        if (Constants.getApplicationWeatherClockId()  == 4
                || Constants.getApplicationWeatherClockId()  == 6)
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleForRow, -16743216, ApplicationMain.getIntegerPrimaryMainColor(this.activity));
        else HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleForRow, ApplicationMain.getIntegerPrimaryGlowColor(this.activity));
        // Wind speed and pressure units are read from settings on every render, so a changed unit
        // takes effect on the next regenerated row.
        int idUnitWindSpeed = Constants.getIdUnitWindSpeed(this.activity);
        int idUnitPressure = Constants.getIdUnitPressure(this.activity);
        return generateBitmap.getBitmapByWidgetStyle(this.activity,widgetStyleForRow,this.geoCellWeather,isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
    }

    private class ViewHolder {

        ImageView imageViewForZip;

    }

    /**
     * Integer keys are row positions, matching the adapter's cache lookups. It holds one bitmap for
     * each of a day's 24 rows.
     */
    static class RowBitmapCache extends LruCache<Integer, Bitmap> {
        /**
         * Capacity 24 counts entries, because sizeOf is not overridden and LruCache then sizes
         * each entry as 1.
         */
        protected RowBitmapCache() {
            super(24);
        }
    }
}
