/*
 * Loads the saved weather locations and refreshes the expired ones on a background thread. Only a
 * weak reference to the starting activity is held, and both background and result steps stop if
 * that activity is gone or finishing. Whether cached weather is loaded regardless of its age
 * depends on the activity type, and the result is only logged.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AsyncTaskRefreshWeathersIfNecessary extends AsyncTask<Integer, Integer, ArrayList<GeoCellWeather>>
{
	private WeakReference<Activity> activityReference;

	// only retain a weak reference to the activity
	AsyncTaskRefreshWeathersIfNecessary(Activity activity)
	{
		activityReference = new WeakReference<>(activity);
	}

	@Override
	protected void onPreExecute()
	{
		Log.d(Constants.LOG_TAG, "RefreshAllWeathersIfExpiredAsyncTask onPreExecute");
	}

	@Override
	protected ArrayList<GeoCellWeather> doInBackground(Integer... params)
	{
		long timeMillisStart = System.currentTimeMillis();
		Log.d(Constants.LOG_TAG, "RefreshAllWeathersIfExpiredAsyncTask doInBackground");
		Activity activity = activityReference.get();
		if (activity == null || activity.isFinishing())
		{
			return null;
		}
		// Outcome by activity: an ActivityWeatherAbstract gives false, an ActivitySearch gives
		// false even if it is also a weather activity, and any other activity gives true.
		boolean loadCacheWhatEverItsTimeIs = false;

		if (!ActivityWeatherAbstract.class.isInstance(activity))
		{
			loadCacheWhatEverItsTimeIs = true;
		}

		if (ActivitySearch.class.isInstance(activity))
		{
			loadCacheWhatEverItsTimeIs = false;
		}

		ArrayList<GeoCellWeather> arrayListGeoCellWeather = HelperWeatherClockLibrary.getArrayListGeoCellWeather(activity, loadCacheWhatEverItsTimeIs);
		// Runs after loading, on the same list, so expired entries in the returned list can be
		// refreshed before onPostExecute sees it.
		HelperWeatherClockLibrary.refreshAllWeathersIfExpired(activity, arrayListGeoCellWeather);

		long total = System.currentTimeMillis() - timeMillisStart;
		Log.d(Constants.LOG_TAG, "RefreshAllWeathersIfExpiredAsyncTask operation time=" + total);
		return arrayListGeoCellWeather;
	}

	@Override
	protected void onPostExecute(ArrayList<GeoCellWeather> arrayListWeatherPoint)
	{
		Activity activity = activityReference.get();
		if (activity == null || activity.isFinishing())
		{
			return;
		}
		Log.d(Constants.LOG_TAG, "RefreshAllWeathersIfExpiredAsyncTask onPostExecute");

		// A null list means the activity had gone before the background work started.
		if (arrayListWeatherPoint == null)
		{
			return;
		}

		Log.d(Constants.LOG_TAG, "RefreshAllWeathersIfExpiredAsyncTask onPostExecute arrayListWeatherPoint size=" + arrayListWeatherPoint.size());
	}
}
