/*
 * Keeps the selected weather point loaded and registers three receivers while the activity is
 * resumed: refresh results, minute time ticks and battery changes. It turns each received location
 * into one of two things: a move of the existing "my location" weather, or a one-time save and
 * fetch of a new one. Fetch completions and refresh broadcasts both end in taskFinishedCommon,
 * which sets a refresh flag off the UI thread and then updates fragments, the city list and
 * widgets. Most UI hooks here are empty and are filled in by subclasses.
 */
package com.ixvadex.weather.clock.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;

import needle.Needle;
import needle.UiRelatedTask;

abstract public class ActivityWeatherAbstract extends ActivityWeatherFusedLocation
{
	protected HelperWeatherLibrary helperWeatherLibrary=new HelperWeatherLibrary();
	HelperWeatherClockLibrary helperWeatherClockLibrary=new HelperWeatherClockLibrary();
	protected GeoCellWeather geoCellWeatherSelected;
	BroadcastReceiverRefresh broadcastReceiverRefresh=null;
	boolean isRegisteredBroadcastReceiverRefresh=false;

	TimeTickReceiver timeTickReceiver;
	boolean isRegisteredTimeTick = false;

	BatteryChangeReceiver batteryChangeReceiver;
	boolean isRegisteredBatteryChange = false;

	/**
	 * Static, so the last reading is shared by all instances and outlives any one activity. The -1
	 * start value makes the first real reading differ and fire onReceiveBatteryChange.
	 */
	protected static int batteryLevel =-1;
	protected static boolean isBatteryCharging =false;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Read again in onResume, so a selection changed while the activity was paused is picked
		// up.
		geoCellWeatherSelected = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));

	}

	@Override
	public void onStart()
	{
		super.onStart();

		HelperWeatherClockLibrary.startServiceUserPresentIfNecessary(context);

		HelperWeatherClockLibrary.refreshNotificationAsync(context);

		// A fresh receiver is made on each start; registerReceivers in the following onResume
		// registers it, because onPause cleared the registered flag.
		broadcastReceiverRefresh=new BroadcastReceiverRefresh();
	}

	@Override
	protected void onResume()
	{
		if(helperWeatherLibrary==null) helperWeatherLibrary=new HelperWeatherLibrary();
		if(helperWeatherClockLibrary==null) helperWeatherClockLibrary =new HelperWeatherClockLibrary();
		// Receivers are registered before super.onResume, which restarts location updates, so
		// refresh broadcasts are already handled when location work begins.
		registerReceivers();

		geoCellWeatherSelected = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));
		super.onResume();
	}

	@Override
	public void onPause()
	{
		// Unregistering here pairs with registerReceivers in onResume, so the receivers only run
		// while the activity is in the foreground.
		unregisterReceivers();
		super.onPause();
	}

	@Override
	public void locationReceived(Location location)
	{
		if(location==null)
		{
			Log.e(Constants.LOG_TAG,"ActivityWeatherAbstract locationReceived location is null");
			return;
		}

		// With no network the location is dropped, with nothing stored and no flag changed; a
		// later location will try again.
		if(!HelperWeatherLibrary.isNetworkAvailable(context))
		{
			return;
		}

		// Once a "my location" entry exists, its coordinates are moved to the new fix, and it is
		// refreshed only if it has expired and no fetch is already running.
		if(HelperWeatherClockLibrary.isMyLocationSettedBefore(context))
		{
			GeoCellWeather useMyLocationEnabledGeoCellWeather=HelperWeatherClockLibrary.getUseMyLocationEnabledGeoCellWeather(context);
			if (useMyLocationEnabledGeoCellWeather!=null)
			{
				GeoCellWeather weather = HelperWeatherLibrary.updateGeoCellWeatherLocation(context, useMyLocationEnabledGeoCellWeather, location.getLatitude(), location.getLongitude());
				if(!weather.isFetching())
				{
					Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract locationReceived  refreshGeoCellWeatherIfExpired");
					HelperWeatherClockLibrary.refreshGeoCellWeatherIfExpired(this, weather);
				}
			}
		}
		else
		{
			// First-time path: it builds a weather point with the fixed geocell id "mylocation",
			// computes its geocell from the fix, then saves it and starts a fetch.
			if (!isLocationWeatherAddedToListAtLeastOnce(getApplicationContext()))
			{
				GeoCellWeather weather=new GeoCellWeather();
				weather.setLatitude(location.getLatitude());
				weather.setLongitude(location.getLongitude());

				Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract locationReceived saveGeoPoint");

				weather.setUseMyLocationEnabled(true);
				weather.setGeoCell(GeocellGenerator.compute(location.getLatitude(), location.getLongitude()));
				weather.setGeoCellId("mylocation");

				saveMyLocationGeoCellWeatherAndFetchWeather(getApplicationContext(), weather);
				// The flag is set even when saveMyLocationGeoCellWeatherAndFetchWeather returned
				// early, so this branch creates the entry at most once while the flag stays true.
				setLocationWeatherAddedToListAtLeastOnce(getApplicationContext(), true);
			}
			// Called on every location in this branch, not only the first one.
			initActivityProviderFirstStart();
		}
	}

	protected void initActivityProviderFirstStart(){}

	/**
	 * Stored under "isUseMyLocationEntered" and read back by
	 * isLocationWeatherAddedToListAtLeastOnce; apply() writes the value asynchronously.
	 */
	public static void setLocationWeatherAddedToListAtLeastOnce(Context context,boolean isLocationWeatherAdded)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(
				Constants.SHARED_PREFS_NAME, 0).edit();
		editor.putBoolean("isUseMyLocationEntered", isLocationWeatherAdded);
		editor.apply();
	}

	/**
	 * It returns early when the location was already stored, when the weather is null, or when
	 * both coordinates are exactly 0, which counts as no fix. Otherwise it gives the point a new
	 * id, maps that id to the geocell id, and starts a fetch behind a progress dialog.
	 */
	public void saveMyLocationGeoCellWeatherAndFetchWeather(Context context, GeoCellWeather geoCellWeather)
	{
		if (HelperWeatherClockLibrary.isLocationSettedBefore(this,geoCellWeather)) return;
		if (geoCellWeather==null) return;
		if (geoCellWeather.getLatitude()==0 && geoCellWeather.getLongitude()==0) return;


		HelperWeatherLibrary helperWeatherLibrary=new HelperWeatherLibrary();

		// The new id is attached to the weather object and mapped to its geocell id before the
		// fetch, so the result can be found by that id.
		int geoCellWeatherIdForNewSavingGeoPoint = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(this);
		HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, geoCellWeatherIdForNewSavingGeoPoint);
		helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, geoCellWeatherIdForNewSavingGeoPoint, geoCellWeather.getGeoCellId());

		Constants.setUseMetricEnabled(this, Constants.isUseMetricEnabled(this));

		// On success, the weather is written to preferences on a background thread. The id from
		// getLastGeoCellWeatherId then becomes the selected weather, and taskFinishedCommon
		// updates the UI. A null result skips only the write.
		TaskFinishedListener taskFinishedListener= new TaskFinishedListener()
		{
			@Override
			public void taskFinished(GeoCellWeather geoCellWeather)
			{
				if (geoCellWeather != null)
				{
					HelperWeatherClockLibrary.writeGeoCellWeatherIntoSharedPreferencesInBackgroundThread(context, geoCellWeather);
				}
				dismissProgressDialog();

				handleBounceAnimations();
				int lastGeoCellWeatherId = HelperWeatherClockLibrary.getLastGeoCellWeatherId(ActivityWeatherAbstract.this);
				HelperWeatherClockLibrary.setSelectedWeatherId(ActivityWeatherAbstract.this, lastGeoCellWeatherId);
				taskFinishedCommon(ActivityWeatherAbstract.this,geoCellWeather);
			}

			@Override
			public void taskFinishedWithError(String errorMessage)
			{
				dismissProgressDialog();
				Log.e(Constants.LOG_TAG, "refreshUseMyLocationWeather taskFinishedListener  taskFinishedWithError errorMessage=" + errorMessage);
			}
		};

		Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract saveGeoPoint FetchWeatherTask");

		// Both listener paths call dismissProgressDialog, so the dialog shown here is closed
		// whether the fetch succeeds or fails.
		showProgressDialog(this);
		new FetchWeatherTask(this.getApplicationContext(),taskFinishedListener,geoCellWeather, Constants.getAppVersionCode(),false);
	}

	static public boolean isLocationWeatherAddedToListAtLeastOnce(Context context)
	{
		return context.getSharedPreferences(Constants.SHARED_PREFS_NAME, 0).getBoolean("isUseMyLocationEntered", false);
	}

	public void showProgressDialog(Context context){}
	public void handleBounceAnimations(){}

	/**
	 * Shared end point for fetch completions and refresh broadcasts. The thread-pool executor lets
	 * this task run beside other AsyncTasks instead of queuing on the default serial executor.
	 */
	public void taskFinishedCommon(Context context,GeoCellWeather geoCellWeather)
	{
		Log.d(Constants.LOG_TAG, "taskFinishedCommon");
		if (geoCellWeather == null) return;

		Log.e(Constants.LOG_TAG, "taskFinishedCommon geoCellWeather=" + geoCellWeather.getLocationName()+" id="+geoCellWeather.getGeoCellId());

		new SetRefreshFlagAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, geoCellWeather);
	}

	/**
	 * The flag is written on a worker thread, and onPostExecute then runs on the UI thread. The
	 * selected weather refreshes the main fragments and views; any other weather refreshes only
	 * the city list. Widgets are refreshed in both cases.
	 */
	private class SetRefreshFlagAsyncTask extends AsyncTask<GeoCellWeather, Integer, GeoCellWeather>
	{
		@Override
		protected GeoCellWeather doInBackground(GeoCellWeather... params)
		{
			GeoCellWeather geoCellWeather=params[0];
			HelperWeatherClockLibrary.setRefreshNeededCityListFlagToGeoCellWeather(context,geoCellWeather,true);

			return geoCellWeather;
		}

		@Override
		protected void onPostExecute(GeoCellWeather geoCellWeather)
		{
			if (geoCellWeather.isSelectedWeather())
			{
				refreshAllFragments();
				HelperWeatherClockLibrary.updateAllExceptWidget(context);
				setSecondFragmentLayout_LastRefreshTimeInformation();
				refreshDateAndCurrentLocationInBackgroundThread();
				Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract onCreate geoPoint is not null");
				processUnityWeatherStates(ActivityWeatherAbstract.this, geoCellWeather, -1);
			}
			else
			{
				// getFragmentCityListZip returns null unless a subclass overrides it.
				FragmentCityListZip.refreshFragmentCityList(ActivityWeatherAbstract.this, getFragmentCityListZip());
			}

			WidgetHelper.refreshAllWidgetsInAsyncTask(context, true);
		}
	}

	/**
	 * One-page apps refresh only the selected weather with the activity's provider id, on a Needle
	 * background thread. Other apps hand off to AsyncTaskRefreshWeathersIfNecessary. The time-tick
	 * handler calls this once a minute.
	 */
	public void startRefreshWeathersIfNecessaryAsync()
	{
		if(Constants.isApplicationOnePage())
		{
			Needle.onBackgroundThread().withTaskType("background_work").execute(new Runnable()
			{
				@Override
				public void run()
				{
					int forecastProviderId= com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(context);
					HelperWeatherClockLibrary.refreshWeatherIfExpired(ActivityWeatherAbstract.this,geoCellWeatherSelected, forecastProviderId);

				}
			});
		}
		else
		{
			AsyncTaskRefreshWeathersIfNecessary asyncTaskRefreshWeathersIfNecessary = new AsyncTaskRefreshWeathersIfNecessary(this);
			asyncTaskRefreshWeathersIfNecessary.execute(0);
		}
	}

	/**
	 * It stops the refresh animation for every broadcast, even one with a null intent. An error
	 * broadcast redraws the city list. A success broadcast carries a geoCellId, whose weather is
	 * read on a background thread and then passed to taskFinishedCommon on the UI thread.
	 */
	public class BroadcastReceiverRefresh extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, Intent intent)
		{
			Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive");

			stopRefreshButtonAnimation();

			if (intent==null)
			{
				return;
			}
			else
			{
				if(intent.getBooleanExtra("isFinishedWithError",false))
				{

					Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive isFinishedWithError");
					FragmentCityListZip.refreshFragmentCityList(ActivityWeatherAbstract.this, getFragmentCityListZip());
					return;
				}


				final String geoCellId=intent.getStringExtra("geoCellId");
				if (geoCellId==null) return;

				Needle.onBackgroundThread().withTaskType("background_work").execute(new UiRelatedTask<GeoCellWeather>()
				{
					@Override
					protected GeoCellWeather doWork()
					{
						// This uses the receiver's context parameter, which shadows the activity's
						// context field.
						GeoCellWeather geoCellWeather=helperWeatherLibrary.readGeoCellWeatherFromMemory(context,geoCellId);
						if (geoCellWeather==null) return null;

						Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive "+geoCellWeather.getLocationName());
						return geoCellWeather;
					}

					@Override
					protected void thenDoUiRelatedWork(GeoCellWeather geoCellWeather)
					{
						if (geoCellWeather==null) return;

						taskFinishedCommon(context,geoCellWeather);
					}
				});
			}
		}
	}

	public FragmentCityListZip getFragmentCityListZip()
	{
		return null;
	}

	/**
	 * The flags stop a second registration when onResume runs again without an onPause in between;
	 * unregisterReceivers clears them.
	 */
	public void registerReceivers()
	{
		if(!isRegisteredBroadcastReceiverRefresh)
		{
			registerReceiver(broadcastReceiverRefresh,new IntentFilter(Constants.getACTION_REFRESH(context)));
			isRegisteredBroadcastReceiverRefresh=true;
		}

		if(!isRegisteredTimeTick)
		{
			// TIME TICK BROADCAST
			timeTickReceiver = new TimeTickReceiver();
			registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
			isRegisteredTimeTick = true;
		}

		if(!isRegisteredBatteryChange)
		{
			batteryChangeReceiver = new BatteryChangeReceiver();
			registerReceiver(batteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			isRegisteredBatteryChange = true;
		}


	}

	/**
	 * Each unregister sits in its own try block, so a failure in one still lets the others run. A
	 * flag is cleared only after its unregister succeeds.
	 */
	public void unregisterReceivers()
	{
		try
		{
			if (isRegisteredTimeTick)
			{
				unregisterReceiver(timeTickReceiver);
				isRegisteredTimeTick = false;
			}
		}
		catch (java.lang.Exception ee)
		{
			ee.printStackTrace();
		}

		try
		{
			if (isRegisteredBatteryChange)
			{
				unregisterReceiver(batteryChangeReceiver);
				isRegisteredBatteryChange = false;
			}
		}
		catch (java.lang.Exception ee)
		{
			ee.printStackTrace();
		}

		try
		{
			if (isRegisteredBroadcastReceiverRefresh)
			{
				unregisterReceiver(broadcastReceiverRefresh);
				isRegisteredBroadcastReceiverRefresh = false;
			}
		}
		catch (java.lang.Exception ee)
		{
			ee.printStackTrace();
		}
	}

	public void refreshAllFragments()
	{
	}

	protected void stopRefreshButtonAnimation()
	{
	}

	public void refreshDateAndCurrentLocationInBackgroundThread()
	{
	}

	public void setSecondFragmentLayout_LastRefreshTimeInformation()
	{
	}

	/**
	 * Because it uses the main looper, handleMessage already runs on the UI thread, and
	 * runOnUiThread runs the runnable at once instead of posting it.
	 */
	public Handler TimeTickReceiverHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.d(Constants.LOG_TAG, String.format("ActivityWeatherAbstract TimeTickReceiverHandler.handleMessage(): msg=%s", msg));

			onReceiveTimeTick();

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					setSecondFragmentLayout_LastRefreshTimeInformation();
					startRefreshWeathersIfNecessaryAsync();
				}
			});

			super.handleMessage(msg);
		}
	};

	/**
	 * ACTION_TIME_TICK arrives once a minute and only to receivers registered at runtime. The
	 * expiry check therefore runs at most once a minute, and only while the activity is resumed.
	 */
	public class TimeTickReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract TimeTickReceiver onReceive ");

			TimeTickReceiverHandler.sendEmptyMessage(0);
		}
	}
	public abstract void onReceiveTimeTick();

	public void startRefreshAnimationIfNecessary(final Activity activity,final GeoCellWeather geoCellWeather)
	{

	}

	/**
	 * "Charging" means a status of CHARGING or FULL. The callback fires only when the level or the
	 * charging state differs from the stored one. For example, 80 not charging then 80 charging
	 * fires it, while 80 charging twice does not. Registration delivers the sticky battery intent
	 * at once.
	 */
	public class BatteryChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract BatteryChangeReceiver onReceive ");

			int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			boolean isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL;

			int currentBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

			if (batteryLevel != currentBatteryLevel || isBatteryCharging!=isCharging)
			{
				Log.d(Constants.LOG_TAG, "BatteryChangeReceiver battery Level Changed=" + currentBatteryLevel);
				batteryLevel =currentBatteryLevel;
				isBatteryCharging =isCharging;
				onReceiveBatteryChange();
			}
		}
	}

	public abstract void onReceiveBatteryChange();
}
