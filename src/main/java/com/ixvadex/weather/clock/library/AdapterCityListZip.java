/*
 * Lists saved cities as rows whose content is a bitmap rendered from a zipped widget style, each
 * with a delete icon, a fetching indicator and a my-location icon. The constructor starts
 * ListLoadAsyncTask. For each city with current and daily weather, the task renders a normal and a
 * selected bitmap and stores them in the shared LruCache under the keys "<index>" and
 * "<index>selected". After each row it calls notifyDataSetChanged. getView picks the cached bitmap
 * that matches the row's selection state and shows the fragment's loading bitmap until that bitmap
 * exists. Deletion is reported to OnItemDeletedListener as a negative position.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.ArrayList;

public class AdapterCityListZip extends ArrayAdapter<GeoCellWeather>
{

    private final Activity activity;
    /**
     * Same list handed to ArrayAdapter; the background task and getView both index into it.
     */
    private ArrayList<GeoCellWeather> arrayListGeoCellWeather;

    /**
     * Receives -(position + 1) when a row's delete icon is tapped.
     */
    private OnItemDeletedListener onItemDeletedListener;
    /**
     * When true, selection follows the widget's selected flag and the fetching indicator stays
     * hidden.
     */
    private boolean isFromWidget;
    /**
     * Supplied by the caller and keyed by row index, so bitmaps rendered for one adapter are found
     * by the next one built with the same cache.
     */
    LruCache<String, Bitmap> mLruCache;
    FragmentCityListZip fragmentCityListZip;
    private int integerPrimaryGlowColor;
    private int colorPrimaryFont;
    private int colorPrimary;
    private int colorPrimaryDarker;

    public AdapterCityListZip(Activity activity, FragmentCityListZip fragmentCityListZip, int layoutId, ArrayList<GeoCellWeather> arrayListGeoCellWeather, LruCache<String, Bitmap> mLruCache, OnItemDeletedListener onItemDeletedListener, boolean isFromWidget)
    {
        super(activity, layoutId, arrayListGeoCellWeather);

        this.activity = activity;

        this.fragmentCityListZip = fragmentCityListZip;
        this.arrayListGeoCellWeather = arrayListGeoCellWeather;

        this.onItemDeletedListener = onItemDeletedListener;

        this.isFromWidget = isFromWidget;

        this.mLruCache = mLruCache;

        // Read once here; the task's default rendering branch uses it as the font glow color.
        this.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(activity);

        this.colorPrimaryFont = MainFragmentActivity.getColorPrimaryFont(activity);
        this.colorPrimary = MainFragmentActivity.getColorPrimary(activity);
        this.colorPrimaryDarker = MainFragmentActivity.getColorPrimaryDarker(activity);

        // Runs on the thread pool rather than the serial executor, and starts from the
        // constructor, so every new adapter rechecks every row.
        new ListLoadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    class ListLoadAsyncTask extends AsyncTask<Integer, Bitmap, Bitmap>
    {

        // Before running code in separate thread
        @Override
        protected void onPreExecute()
        {

        }

        /**
         * Walks the list in index order, reusing cached bitmaps where allowed and rendering the
         * others, then publishes progress once per city that has weather data.
         */
        @Override
        protected Bitmap doInBackground(Integer... params)
        {
            GenerateBitmap generateBitmap = new GenerateBitmap();

            {
                boolean isUseMetricEnabled = Constants.isUseMetricEnabled(activity);

                Bitmap bitmap;
                Bitmap bitmapSelected;

                for (int ii = 0; ii < arrayListGeoCellWeather.size(); ii++)
                {
                    // Both bitmaps must be cached to skip rendering; if either one is missing,
                    // both are rendered again.
                    bitmap = getBitmapFromMemCache("" + ii);
                    bitmapSelected = getBitmapFromMemCache(ii + "selected");

                    GeoCellWeather geoCellWeather = arrayListGeoCellWeather.get(ii);

                    if (geoCellWeather != null)
                    {
                        // Cities lacking current or daily data are skipped and keep showing the
                        // loading bitmap in getView.
                        if (geoCellWeather.getCurrent() != null && geoCellWeather.getDays() != null)
                        {
                            // Cached rows are reused unless a refresh was requested
                            if (bitmap != null && bitmapSelected != null)
                            {
                                // A refresh flag forces one re-render. The flag is cleared in
                                // memory and persisted through HelperWeatherClockLibrary before
                                // rendering, so the next pass uses the cache again.
                                if (geoCellWeather.isRefreshNeededCityList() == false)
                                {
                                    // Still published so the list redraws even though nothing was
                                    // rendered.
                                    publishProgress(bitmap);
                                    continue;
                                } else
                                {
                                    geoCellWeather.setRefreshNeededCityList(false);
                                    HelperWeatherClockLibrary.setRefreshNeededCityListFlagToGeoCellWeather(activity, geoCellWeather, false);
                                }
                            }

                            // The unselected style is loaded again for every city before the
                            // helpers below recolor it.
                            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity,
                                    "main", "widget_row_city_list.zip");
                            widgetStyle.setZipAssetFolderName("main");

                            // The coloring branch depends on the application. Ids 4, 1 and 2
                            // recolor the main font. The Unity weather app drops the glow and uses
                            // the main color at ApplicationMain's opacity. Every other app renders
                            // with glow.
                            if (Constants.getApplicationWeatherClockId() == 4
                                    || Constants.getApplicationWeatherClockId() == 1
                                    || Constants.getApplicationWeatherClockId() == 2)
                            {
                                int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(activity);

                                // Id 2 also recolors the weather SVGs and gives the unselected row
                                // a fixed font color at alpha 150. Its selected row uses the same
                                // zip as the unselected row, with the full primary main color.
                                if (Constants.getApplicationWeatherClockId() == 2)
                                {
                                    HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, -21423, ApplicationMain.getIntegerPrimaryMainColor());

                                    integerPrimaryMainColor = -16743216;
                                    integerPrimaryMainColor = ColorUtils.setAlphaComponent(integerPrimaryMainColor, 150);
                                }

                                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, integerPrimaryMainColor);

                                bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, isUseMetricEnabled, geoCellWeather);

                                WidgetStyle widgetStyleSelected;
                                if (Constants.getApplicationWeatherClockId() == 2)
                                {
                                    widgetStyleSelected = GenerateBitmap.getWidgetStyleFromZipByZipName(activity,
                                            "main", "widget_row_city_list.zip");
                                    widgetStyleSelected.setZipAssetFolderName("main");

                                    HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyleSelected, -21423, ApplicationMain.getIntegerPrimaryMainColor());

                                    integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(activity);
                                } else
                                {
                                    widgetStyleSelected = GenerateBitmap.getWidgetStyleFromZipByZipName(activity,
                                            "main", "widget_row_city_list_selected.zip");
                                    widgetStyleSelected.setZipAssetFolderName("main");

                                }

                                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleSelected, -16743216, integerPrimaryMainColor);

                                bitmapSelected = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleSelected, isUseMetricEnabled, geoCellWeather);
                            } else if (Constants.isApplicationUnityWeather())
                            {
                                int integerPrimaryMainColor = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity());

                                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
                                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, integerPrimaryMainColor);

                                bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, isUseMetricEnabled, geoCellWeather);

                                WidgetStyle widgetStyleSelected = GenerateBitmap.getWidgetStyleFromZipByZipName(activity,
                                        "main", "widget_row_city_list_selected.zip");
                                widgetStyleSelected.setZipAssetFolderName("main");

                                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleSelected, 0);
                                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleSelected, -16743216, integerPrimaryMainColor);

                                bitmapSelected = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleSelected, isUseMetricEnabled, geoCellWeather);
                            } else
                            {
                                // The default branch renders one style twice. The glow size is set
                                // to 5 for the selected bitmap first, then to -10 for the normal
                                // bitmap. The order matters because both renders share
                                // widgetStyle.
                                int glowSize = 5;

                                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
                                HelperWidgetStyle.changeWidgetStyleFontGlowSizeByValue(activity, widgetStyle, glowSize);

                                bitmapSelected = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, isUseMetricEnabled, geoCellWeather);

                                glowSize = -10;
                                HelperWidgetStyle.changeWidgetStyleFontGlowSizeByValue(activity, widgetStyle, glowSize);

                                bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, isUseMetricEnabled, geoCellWeather);
                            }

                            // Keys match getView's lookups; for example, row 3 is stored as "3"
                            // and "3selected".
                            addBitmapToMemoryCache("" + ii, bitmap);
                            addBitmapToMemoryCache(ii + "selected", bitmapSelected);

                            // Published after every rendered row so the list fills in one city at
                            // a time.
                            publishProgress(bitmap);


                        }
                    }
                }

            }

            // The result is unused; onPostExecute only logs.
            return null;
        }

        // Things to be done while execution of long running operation is in
        // progress.
        @Override
        protected void onProgressUpdate(Bitmap... bitmaps) {
            super.onProgressUpdate(bitmaps);

            Log.d(Constants.LOG_TAG, "AdapterCityList ListLoadAsyncTask onProgressUpdate()");

            // Runs on the UI thread and rebinds every visible row, so getView picks up the newly
            // cached bitmaps.
            notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            Log.d(Constants.LOG_TAG, "AdapterCityList ListLoadAsyncTask onPostExecute()");
        }
    }


    /**
     * Rows are inflated once and then recycled through ViewHolder. The delete drawable and
     * location bitmap come from the fragment and are set only at inflation.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        Log.d(Constants.LOG_TAG, "AdapterCityList getView START");

        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null)
        {

            LayoutInflater inflater = activity.getLayoutInflater();

            rowView = inflater.inflate(R.layout.list_view_city_element_zip,
                    parent, false);

            holder = new ViewHolder();

            holder.imageViewForZip = (ImageView) rowView.findViewById(R.id.imageViewForZip);

            holder.imageViewDeleteCurrentCity = (ImageView) rowView.findViewById(R.id.imageViewDeleteCurrentCity);

            holder.linearLayoutFetchingWeather = (LinearLayout) rowView.findViewById(R.id.linearLayoutFetchingWeather);

            holder.imageViewUseMyLocationIcon = (ImageView) rowView.findViewById(R.id.imageViewUseMyLocationIcon);

            {
                holder.imageViewDeleteCurrentCity.setImageDrawable(fragmentCityListZip.stateListDrawableForDeleteCity);
            }

            holder.imageViewUseMyLocationIcon.setImageBitmap(fragmentCityListZip.bitmapPagePointLocationSelected);


            rowView.setTag(holder);
        } else
        {
            holder = (ViewHolder) rowView.getTag();
        }

        final GeoCellWeather geoCellWeather = arrayListGeoCellWeather.get(position);

        // A null entry returns the row as it was, which may still show a recycled city.
        if (geoCellWeather == null)
        {
            return rowView;
        }


        // The indicator shows only while the city is fetching, the list is not for a widget, and a
        // network is available; otherwise it is hidden.
        if (geoCellWeather.isFetching() == true && isFromWidget == false)
        {

            if (HelperWeatherLibrary.isNetworkAvailable(activity))
            {
                holder.linearLayoutFetchingWeather.setVisibility(View.VISIBLE);
            } else
            {
                holder.linearLayoutFetchingWeather.setVisibility(View.GONE);

            }
        } else
        {
            holder.linearLayoutFetchingWeather.setVisibility(View.GONE);

        }

        if (geoCellWeather.isUseMyLocationEnabled())
            holder.imageViewUseMyLocationIcon.setVisibility(View.VISIBLE);
        else holder.imageViewUseMyLocationIcon.setVisibility(View.GONE);


        // A new listener is attached on each bind so it captures this call's position, not the
        // position of the row's earlier binding.
        holder.imageViewDeleteCurrentCity.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Encodes the index as -(position + 1): row 0 is sent as -1 and row 4 as -5, so
                // the value is always negative.
                onItemDeletedListener.onItemDeleted(getContext(), -(position + 1));
            }
        });

        boolean isSelectedWeather;

        if (isFromWidget)
            isSelectedWeather = geoCellWeather.isSelectedWeatherForWidget();
        else isSelectedWeather = geoCellWeather.isSelectedWeather();

        // Chooses between the two cached bitmaps; either one falls back to the loading bitmap
        // while the task has not yet produced it.
        if (isSelectedWeather)
        {


            Bitmap bitmapSelected = getBitmapFromMemCache(position + "selected");
            if (bitmapSelected != null)
            {
                holder.imageViewForZip.setImageBitmap(bitmapSelected);
            } else
            {
                holder.imageViewForZip.setImageBitmap(fragmentCityListZip.bitmapLoading);

            }
        } else
        {
            Bitmap bitmap = getBitmapFromMemCache(position + "");
            if (bitmap != null)
            {
                holder.imageViewForZip.setImageBitmap(bitmap);
            } else
            {
                holder.imageViewForZip.setImageBitmap(fragmentCityListZip.bitmapLoading);
            }
        }

        return rowView;
    }

    private class ViewHolder
    {
        LinearLayout linearLayoutFetchingWeather;

        ImageView imageViewDeleteCurrentCity;
        ImageView imageViewUseMyLocationIcon;

        ImageView imageViewForZip;
    }

    @Override
    public int getCount() {

        // Counts the field list directly, the same list the task and getView index.
        return arrayListGeoCellWeather.size();
    }


    /**
     * Android's LruCache.put throws on a null key or value.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        mLruCache.put(key, bitmap);
    }

    /**
     * Returns null for a missing key, which getView turns into the loading bitmap.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mLruCache.get(key);
    }


}
