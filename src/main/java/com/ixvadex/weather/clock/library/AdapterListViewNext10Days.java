/*
 * Backs a sticky-header list of daily forecasts with 10 rows for weather provider 3 and 7 for
 * others. Each position shows a header bitmap and a row bitmap, both drawn from widget style zips
 * and held in an in-memory LRU cache under keys like "4header" and "4". The constructor starts a
 * background task that renders header bitmaps for positions 0 to 9 and refreshes the list after
 * each. Row bitmaps are rendered only when loadDetailBitmap is called. Until a bitmap is cached, a
 * "Loading..." placeholder is shown.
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
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterListViewNext10Days extends ArrayAdapter<Integer> implements
        StickyListHeadersAdapter {

	private final Activity activity;
	private LayoutInflater inflater;
	WidgetStyle widgetStyle;
	private GeoCellWeather geoCellWeather;
	/**
	 * Holds header and row bitmaps, with its size limit counted in kilobytes. It is null when the
	 * constructor returns early, but count is then 0, so no view lookup reaches it.
	 */
	private LruCache<String, Bitmap> mLruCache;
	private int layoutId;
	private int integerPrimaryHue;
	ListLoadAsyncTask listLoadAsyncTask;
	private Bitmap bitmapLoading;
	int currentHourOfTheDay;
	Hourly[] hourlyNext24HoursArray;

	/**
	 * Stays 0 unless weather with day data was given, which makes the list empty in that case.
	 */
	private int count = 0;

	public AdapterListViewNext10Days(Activity activity, int resourceId,
			GeoCellWeather geoCellWeather) {
		super(activity, resourceId);
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		layoutId = resourceId;
		this.geoCellWeather = geoCellWeather;

		// With no weather or no day data, the constructor stops here, so count stays 0 and no
		// cache, loading bitmap or task is created.
		if (geoCellWeather == null) {

			return;

		} else {
			if (geoCellWeather.getDays() == null) {
				return;
			}
		}

		// Provider 3 gets 10 day rows and every other provider gets 7.
		if (geoCellWeather.getWeatherProviderId() == 3) {
			count = 10;
		} else {
			count = 7;
		}

		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		Log.d("Weather_Library", "max memory " + maxMemory
				+ " cache size " + cacheSize);

		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};

		integerPrimaryHue = HelperWeatherClockLibrary
				.getIntegerPrimaryHue(activity);
		currentHourOfTheDay = HelperWidgetDesignCommonLibrary
				.getCurrentHourOfTheDay(geoCellWeather);
		hourlyNext24HoursArray = HelperWidgetDesignCommonLibrary
				.getHourlyNext24HoursArray(geoCellWeather);

		GenerateBitmap generateBitmap = new GenerateBitmap();

		WidgetStyle widgetStyle = generateBitmap.getWidgetStyleFromZipByZipName(activity,
				"main",
				"widget_text_midsize_left.zip");

		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, "Loading...");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
				ApplicationMain.getIntegerPrimaryGlowColor(activity));

		bitmapLoading = generateBitmap.getBitmapByWidgetStyle(activity,
				widgetStyle);

		// listLoadAsyncTask is still null here, so this cancels nothing. Callers use stopLoading
		// later to end the header task.
		stopLoading();

		listLoadAsyncTask = new ListLoadAsyncTask();
		listLoadAsyncTask.execute(new Integer[] { 0 });

	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.header_zip, parent, false);
			holder.imageViewForZip = (ImageView) convertView
					.findViewById(R.id.imageViewForZip);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Headers are stored by the background task under the position plus "header", for example
		// "2header".
		Bitmap bitmap = AdapterListViewNext10Days.this
				.getBitmapFromMemCache(position + "header");

		if (bitmap != null) {
			holder.imageViewForZip.setImageBitmap(bitmap);
		} else {
			holder.imageViewForZip.setImageBitmap(bitmapLoading);
		}

		return convertView;
	}

	public void stopLoading() {

		if (listLoadAsyncTask != null) {
			listLoadAsyncTask.cancel(true);
		}

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			Log.d(Constants.LOG_TAG,
					"AdapterListViewNext10Days getView rowView == null");
			convertView = activity.getLayoutInflater().inflate(layoutId,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageViewForZip = (ImageView) convertView
					.findViewById(R.id.imageViewForZip);
			convertView.setTag(viewHolder);

		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// Filled only by loadDetailBitmap; until it has run for this position, the placeholder is
		// shown.
		Bitmap bitmap = getBitmapFromMemCache("" + position);
		if (bitmap != null) {
			viewHolder.imageViewForZip.setImageBitmap(bitmap);
		} else {
			viewHolder.imageViewForZip.setImageBitmap(bitmapLoading);
		}

		return convertView;
	}

	class HeaderViewHolder {
		ImageView imageViewForZip;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Keeps the first bitmap stored under a key and ignores later ones for the same key.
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
	 * Loads the 10-day detail style into the widgetStyle field and recolours it per application
	 * variant, in the same way as the header task. It then draws it with the user's metric, wind
	 * speed and pressure unit settings.
	 */
	private Bitmap generateDetailBitmap(int position) {
		GenerateBitmap generateBitmap = new GenerateBitmap();

		boolean useMetric = Constants.isUseMetricEnabled(activity);

		widgetStyle = generateBitmap.getWidgetStyleFromZipByZipName(activity,
				"main",
				"widget_row_10day_details.zip");

		if (Constants.getApplicationWeatherClockId() == 2) {
			int colorStroke = ApplicationMain.getIntegerPrimaryStrokeColor(activity);
			HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle,
					-16777215, colorStroke);
			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
					-16743216, Color.BLACK);
		} else if (Constants.getApplicationWeatherClockId() == 4) {
			int colorMain = ApplicationMain.getIntegerPrimaryMainColor(activity);
			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
					-16743216, colorMain);
		} else if (Constants.isApplicationUnityWeather()) {

			int colorMain = ApplicationMain.getIntegerPrimaryMainColor(activity);

			colorMain = ColorUtils.setAlphaComponent(colorMain, ApplicationMain.getIntegerOpacity());

			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
			HelperWidgetStyle
					.changeWidgetStyleFontMainColor(widgetStyle,
							-16743216, colorMain);

		} else {
			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
					ApplicationMain.getIntegerPrimaryGlowColor(activity));
		}

		{
			// Day d maps to style hour index 25 * d, so day 3 gives 75. That is one below the
			// index 76 the hourly list uses for hour 0 of day 3.
			widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity,
					widgetStyle, 25 * position);
		}

		return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, geoCellWeather,
				useMetric, Constants.getIdUnitWindSpeed(activity), Constants.getIdUnitPressure(activity));

	}

	/**
	 * Renders on the calling thread and caches the result under the plain position string that
	 * getView reads.
	 */
	public void loadDetailBitmap(int position) {
		Bitmap bitmap = generateDetailBitmap(position);
		addBitmapToMemoryCache("" + position, bitmap);
	}

	@Override
	public long getHeaderId(int position) {
		return position;
	}

	class ListLoadAsyncTask extends AsyncTask<Integer, Bitmap, Bitmap> 
	{
/**
 * Holds the most recent header bitmap, which doInBackground returns.
 */
Bitmap bmp = null; 
		
		@Override
		protected void onPreExecute()
		{
		
		} 

		@Override
		protected Bitmap doInBackground(Integer... params) 
		{
			

			// Uses its own GenerateBitmap instance, created on the background thread.
			GenerateBitmap generateBitmap = new GenerateBitmap();

			final boolean useMetric = Constants.isUseMetricEnabled(activity);

				// Always renders ten headers, positions 0 to 9, whatever count is. It stops early
				// once the task is cancelled.
				for (int i = 0; i < 10 && false == isCancelled(); i++) {
					WidgetStyle widgetStyle = generateBitmap
							.getWidgetStyleFromZipByZipName(activity, "main",
									"widget_next10days_row.zip");

					if (Constants.getApplicationWeatherClockId() == 2) {
						HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, -16777215,
								ApplicationMain.getIntegerPrimaryStrokeColor(activity));
						HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
								-16743216, Color.BLACK);
					} else if (Constants.getApplicationWeatherClockId() == 4) {
						HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
								-16743216,
								ApplicationMain.getIntegerPrimaryMainColor(activity));
					} else if (Constants.isApplicationUnityWeather()) {

						int colorMain = ApplicationMain.getIntegerPrimaryMainColor(activity);
						colorMain = ColorUtils.setAlphaComponent(colorMain, ApplicationMain.getIntegerOpacity());
						HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
						HelperWidgetStyle
								.changeWidgetStyleFontMainColor(widgetStyle,
										-16743216, colorMain);

					} else {
						HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
								ApplicationMain.getIntegerPrimaryGlowColor(activity));
					}

					// Uses the same 25 * position index as generateDetailBitmap, so a day's header
					// and detail row refer to the same day.
					widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity,
							widgetStyle, i * 25);

					// This overload takes only the metric flag and the weather data, not the wind
					// speed or pressure unit ids.
					bmp = generateBitmap.getBitmapByWidgetStyle(activity,
							widgetStyle, useMetric, geoCellWeather);

					// Cached before publishing, so the refresh triggered below already finds this
					// header in the cache.
					addBitmapToMemoryCache(i + "header", bmp);

					this.publishProgress(bmp);
				}
				return bmp;  
		}
		@Override
		protected void onProgressUpdate(Bitmap... progress) 
		{  

			super.onProgressUpdate(progress); 
			

			// Runs on the main thread after each header, so visible headers rebind and replace the
			// placeholder.
			notifyDataSetChanged();
		} 

		@Override
		protected void onPostExecute(Bitmap result) 
		{
			Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() AdapterListViewNext10Days ");

			
			// Null only if the loop rendered no header before returning.
			if (result == null) 
			{
				Log.d(Constants.LOG_TAG,
						"ListLoadAsyncTask onPostExecute() bitmap is NULL AdapterListViewNext10Days");
				
			}


		} 

	}
	
	
	private class ViewHolder {
		ImageView imageViewForZip;
	}
}
