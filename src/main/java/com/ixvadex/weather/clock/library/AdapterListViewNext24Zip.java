/*
 * Shows a 24-row list of the coming hours, where each row and each section header is an image
 * rendered from a zipped widget style rather than from views. The constructor builds a memory
 * cache, the two header images and a "Loading..." placeholder, then starts ListLoadAsyncTask. That
 * task renders one bitmap per row into the cache under the row index as a string key, and asks the
 * list to redraw after each one, so getView swaps the placeholder for the finished image row by
 * row. isToday splits the rows into a today section and a following-day section using the current
 * hour, and getHeaderId and getHeaderView both rely on that split.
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

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterListViewNext24Zip extends ArrayAdapter<Integer> implements StickyListHeadersAdapter
{
	private final Activity activity;

	private LayoutInflater inflater;
	private LruCache<String, Bitmap> mLruCache;
	int currentHourOfTheDay;
	Hourly[] hourlyNext24HoursArray;
	private GeoCellWeather geoCellWeather;
	private Bitmap bitmapLoading;
	private int integerPrimaryHue;
	private Bitmap[] bitmapHeaders;
	private int layoutId;

	public AdapterListViewNext24Zip(Activity activity, int layoutId, GeoCellWeather geoCellWeather)
	{
		super(activity, layoutId);

		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.layoutId = layoutId;
		this.geoCellWeather = geoCellWeather;

		// Returning here leaves the cache, the header bitmaps and the loading bitmap unset, which
		// the list methods below read, so getCount then reports no rows.
		if (geoCellWeather == null)
		{
			return;
		}

		if (geoCellWeather.getDays() == null)
		{
			return;
		}
		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;
		Log.d("Weather_Library", "max memory " + maxMemory + " cache size " + cacheSize);
		// With a 256 MB heap, maxMemory is 262144 KB and cacheSize is 32768 KB, and each bitmap
		// counts by its byte size, so a bitmap of 864000 bytes costs 843 units. A row that is
		// evicted is not rendered again and falls back to bitmapLoading in getView.
		mLruCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap bitmap)
			{
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};

		integerPrimaryHue = HelperWeatherClockLibrary.getIntegerPrimaryHue(activity);
		currentHourOfTheDay = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
		hourlyNext24HoursArray = HelperWidgetDesignCommonLibrary.getHourlyNext24HoursArray(geoCellWeather);

		// getBitmapHeaders reads the activity and geoCellWeather fields, so it must run after they
		// are assigned above.
		bitmapHeaders = getBitmapHeaders();

		GenerateBitmap generateBitmap = new GenerateBitmap();
		WidgetStyle widgetStyleLoading = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_text_midsize_left.zip");
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleLoading, "Loading...");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLoading, ApplicationMain.getIntegerPrimaryGlowColor(activity));
		// Shown by getView for every row whose bitmap is not in the cache yet.
		bitmapLoading = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleLoading);
		// Started last, because the task writes into mLruCache and reads activity and
		// geoCellWeather, which are all set by this point.
		ListLoadAsyncTask listLoadAsyncTask = new ListLoadAsyncTask();
		listLoadAsyncTask.execute(0);
	}

	/**
	 * Renders the header style as loaded, then the same style with hour id 25. getHeaderView uses
	 * index 0 for today's rows and index 1 for the rest.
	 */
	public Bitmap[] getBitmapHeaders()
	{
		GenerateBitmap bitmapGenerate = new GenerateBitmap();
		WidgetStyle widgetStyleHeader = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_view_header.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleHeader, ApplicationMain.getIntegerPrimaryGlowColor(activity));
		Bitmap bitmapHeaderFirst = bitmapGenerate.getBitmapByWidgetStyle(activity, widgetStyleHeader, false, geoCellWeather);

		WidgetStyle widgetStyleHeader2 = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleHeader, 25);
		Bitmap bitmapHeaderSecond = bitmapGenerate.getBitmapByWidgetStyle(activity, widgetStyleHeader2, false, geoCellWeather);

		return new Bitmap[] { bitmapHeaderFirst, bitmapHeaderSecond };
	}

	/**
	 * Renders rows on a background thread and reports each finished row through publishProgress,
	 * so rows appear one at a time. The rows reach the list only through the cache, so the task's
	 * result carries no bitmap.
	 */
	class ListLoadAsyncTask extends AsyncTask<Integer, Bitmap, Bitmap>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Bitmap doInBackground(Integer... params)
		{
			GenerateBitmap generateBitmap = new GenerateBitmap();
			// Read once, so all 24 rows use the same unit setting.
			boolean isMetric = Constants.isUseMetricEnabled(activity);

			for (int i = 0; i < 24; i++)
			{
				WidgetStyle widgetStyleOneRecord = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_next24_row.zip");
				if (Constants.getApplicationWeatherClockId() == 4)
				{
					HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleOneRecord, -16743216, ApplicationMain.getIntegerPrimaryMainColor(activity));
				} else
				{
					HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleOneRecord, ApplicationMain.getIntegerPrimaryGlowColor(activity));
				}
				// Hour ids from 1000 address the rows of the next 24 hours
				WidgetStyle widgetStyleFinal = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleOneRecord, i + 1000);

				Bitmap bitmapOneRecord = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleFinal, isMetric, geoCellWeather);
				// The key "" + i matches the "" + position lookup in getView, so row i of the list
				// shows hour index i + 1000.
				addBitmapToMemoryCache("" + i, bitmapOneRecord);
				publishProgress(bitmapOneRecord);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Bitmap... values)
		{
			super.onProgressUpdate(values);
			// Runs on the UI thread after each publishProgress, making the list call getView again
			// and pick up the bitmap just cached.
			notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute()");
			if (result == null)
			{
				Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() bitmap is NULL");
			}
		}

	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{

		HeaderViewHolder holder;

		if (convertView == null)
		{
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.header_zip, parent, false);

			holder.imageViewForZip = (ImageView) convertView.findViewById(R.id.imageViewForZip);

			convertView.setTag(holder);
		} else
		{
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// Reused header views are kept in step by always setting the image, so a recycled today
		// header can turn into a following-day header.
		boolean todayHeader = isToday(position);
		Bitmap bitmapHeaderTemp = bitmapHeaders[0];
		if (!todayHeader)
		{
			bitmapHeaderTemp = bitmapHeaders[1];
		}
		holder.imageViewForZip.setImageBitmap(bitmapHeaderTemp);

		HelperWidgetDesignCommonLibrary.getWeatherTodayId(geoCellWeather);
		return convertView;
	}

	/**
	 * With currentHourOfTheDay 21, the bound is 24 - 21 = 3, so positions 0 to 2 are today and 3
	 * to 23 are not. At hour 0, all 24 rows count as today.
	 */
	public boolean isToday(int position)
	{
		return position < (24 - currentHourOfTheDay);
	}

	@Override
	public long getHeaderId(int position)
	{
		int id = 0;
		if (!isToday(position))
		{
			id = 1;
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;

		if (convertView == null)
		{
			Log.d(Constants.LOG_TAG, "AdapterListViewNext24Zip getView rowView == null");

			// Rows use the layout given to the constructor, while headers use R.layout.header_zip.
			convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);

			holder = new ViewHolder();

			holder.imageViewForZip = (ImageView) convertView.findViewById(R.id.imageViewForZip);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Bitmap bitmapItem = getBitmapFromMemCache("" + position);

		if (bitmapItem != null)
		{
			holder.imageViewForZip.setImageBitmap(bitmapItem);
		} else
		{
			holder.imageViewForZip.setImageBitmap(bitmapLoading);
		}

		return convertView;
	}

	private class ViewHolder
	{
		ImageView imageViewForZip;
	}

	class HeaderViewHolder
	{
		ImageView imageViewForZip;
	}

	/**
	 * Keeps the first bitmap stored under a key and ignores later ones for the same key.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap)
	{
		if (getBitmapFromMemCache(key) == null)
		{
			mLruCache.put(key, bitmap);
		}
	}

	/**
	 * Reached only once the cache exists: getCount reports no rows before that, and the task is
	 * started after the cache is built.
	 */
	public Bitmap getBitmapFromMemCache(String key)
	{
		return mLruCache.get(key);
	}

	@Override
	public int getCount()
	{
		return mLruCache == null ? 0 : 24;
	}

	/**
	 * Eight three-hour labels in 24-hour and 12-hour forms: index k covers hours 3k to 3k+3.
	 */
	String[] hourSlices24Hour = new String[] { "00 - 03", "03 - 06", "06 - 09", "09 - 12", "12 - 15", "15 - 18", "18 - 21", "21 - 00" };
	String[] hourSlices12Hour = new String[] { "12-3 am", "3-6 am", "6-9 am", "9-12 am", "12-3 pm", "3-6 pm", "6-9 pm", "9-12 pm" };

}
