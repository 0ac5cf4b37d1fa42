/*
 * Hosts a Unity player view inside a fullscreen activity and forwards lifecycle, memory,
 * configuration and focus events to it. It also pushes sound, weather, time and location state to
 * the Unity scene as string messages sent to named game objects. Weather flows from
 * processUnityWeatherStates(context), which reads the stored weather for the selected location,
 * through the instance overload, which stops when no player exists, into the static overload. The
 * static overload picks a condition, maps it to cloud and precipitation types and sends the
 * messages. A loading overlay is shown or hidden on the UI thread as the scene loads or fails.
 */
package com.ixvadex.weather.clock.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * The Class ActivityUnityAbstract.
 */
public class ActivityUnityAbstract extends FragmentActivityAbstractAds {

	// Unity variables
	protected UnityPlayer mUnityPlayer;

	private BroadcastReceiver broadcastReceiverForPause;

	/**
	 * Static, so one value is shared by every instance of this class and its subclasses;
	 * onUnityError is the only place here that sets it.
	 */
	public static boolean isUnityError = false;

	FrameLayout framelayoutForUnity;

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The "unity" extra holds the player's command line; it goes through the overridable hook
		// and is written back to the intent before the UnityPlayer is constructed.
		String currentUnityCommandLineArguments = getIntent().getStringExtra("unity");

		String newUnityCommandLineArguments = updateUnityCommandLineArguments(currentUnityCommandLineArguments);

		getIntent().putExtra("unity", newUnityCommandLineArguments);

		mUnityPlayer = new UnityPlayer(this);
		// Falls back to mode 1 when the player settings have no "gles_mode" entry.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);

		// The layout is chosen by runtime type. Both layouts must contain framelayoutForUnity and
		// framelayoutForUnityLoading, or the lookups here and in the overlay methods return null
		// and the following calls throw.
		if (this instanceof MainFragmentActivity) {
			setContentView(R.layout.activity_main);
		} else {
			setContentView(R.layout.activity_tabbed);
		}

		framelayoutForUnity = (FrameLayout) findViewById(R.id.framelayoutForUnity);
		// The Unity view fills its frame and takes focus so it receives input.
		framelayoutForUnity.addView(mUnityPlayer.getView() , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Storing the new intent means later getIntent calls return it rather than the one that
		// launched the activity.
		setIntent(intent);
		mUnityPlayer.newIntent(intent);
	}

	@Override
	public void onStart() {
		
		 Log.e(Constants.LOG_TAG, "MainFragmentActivity onStart");
		super.onStart();
		mUnityPlayer.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		mUnityPlayer.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sound state is sent again on every resume, so a setting changed while the activity was
		// in the background applies on return.
		manageAppSound(this);
		mUnityPlayer.resume();
	}

	/**
	 * Hides the loading overlay; posting with runOnUiThread lets this be called from any thread.
	 */
	public void onSceneLoaded() {
		Log.d(Constants.LOG_TAG, "ActivityUnityAbstract onSceneLoaded");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout framelayoutForUnityLoading = (FrameLayout) findViewById(R.id.framelayoutForUnityLoading);
				framelayoutForUnityLoading.setVisibility(View.GONE);
			}
		});
	}

	public void onUnityActivityResumed() {

		Log.d(Constants.LOG_TAG, "ActivityUnityAbstract onUnityActivityResumed");
		onSceneLoaded();
	}

	/**
	 * Sets the shared error flag and shows the loading overlay; activityName only changes the log
	 * line.
	 */
	public void onUnityError() {
		isUnityError = true;
		String activityName = "ActivityAtabbedDayDetails";
		if (this instanceof MainFragmentActivity) {
			showUnityLoadingScreen();
			activityName = "MainFragmentActivity";
		}
		Log.d(Constants.LOG_TAG, "isUnityError " + activityName);
		showUnityLoadingScreen();
	}

	public void showUnityLoadingScreen() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout framelayoutForUnityLoading = (FrameLayout) findViewById(R.id.framelayoutForUnityLoading);
				framelayoutForUnityLoading.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		// Unregisters only when a receiver has been set, since unregistering one that was never
		// registered throws.
		if (broadcastReceiverForPause != null) {
			unregisterReceiver(broadcastReceiverForPause);
		}
	}

	@Override
	public void onDestroy() {
		// The player is destroyed before the activity's own teardown runs.
		mUnityPlayer.destroy();
		super.onDestroy();
	}

	/**
	 * Sends "soundOff" or "soundOn" with an empty argument to "Main Camera" according to the app's
	 * sound setting; does nothing when there is no player.
	 */
	private void manageAppSound(Context context) {
			UnityPlayer unityPlayer = getUnityPlayer();

			if (unityPlayer == null) {
				return;
			}

			String methodToCall;
			if (!Constants.isSoundOnApp(context)) {
				methodToCall = "soundOff";
			} else {
				methodToCall = "soundOn";
			}

			unitySendMessage(unityPlayer, "Main Camera", methodToCall, "");
	}

	/**
	 * Sends the weather of the selected location to Unity.
	 * 
	 * @param context
	 *            the context
	 */
	protected void processUnityWeatherStates(Context context) {
		Log.d(Constants.LOG_TAG, "ActivityUnityAbstract processUnityWeatherStates 1");

		// Reads the cached weather for the selected location; a dayId of -1 selects the current
		// conditions.
		GeoCellWeather geoCellWeather = (new HelperWeatherLibrary()).readGeoCellWeatherWithWidgetIdFromMemory(context,
				HelperWeatherClockLibrary.getSelectedWeatherId(context));
		processUnityWeatherStates(context, geoCellWeather, -1);
	}

	protected void processUnityWeatherStates(Context context, GeoCellWeather geoCellWeather, int dayId) {

		UnityPlayer unityPlayer = getUnityPlayer();

		if (unityPlayer == null) {
			return;
		}

		Log.d(Constants.LOG_TAG, "ActivityUnityAbstract processUnityWeatherStates m_UnityPlayer not NULL  ");

		processUnityWeatherStates(context, unityPlayer, geoCellWeather, dayId);
	}

	/**
	 * Change unity environment.
	 * 
	 * @param context
	 *            the context
	 * @param unityPlayer
	 *            the unity player
	 * @param geoCellWeather
	 *            the weather
	 * @param dayId
	 *            the forecast day (0 to 4), otherwise the current weather is used
	 */
	private static void processUnityWeatherStates(Context context, UnityPlayer unityPlayer, GeoCellWeather geoCellWeather, int dayId) {

		// With no weather data no message is sent at all.
		if (geoCellWeather == null) {
			return;
		}

		Log.d(Constants.LOG_TAG, "ActivityUnityAbstract processUnityWeatherStates dayId=" + dayId);

		String currentWeatherCondition = geoCellWeather.getCurrent().getCondition();

		// Only dayId 0 to 4 selects a forecast day, and getDays() must have at least dayId + 1
		// entries; any other value, such as -1, keeps the current condition.
		if ((dayId >= 0 && dayId <= 4)) {
			currentWeatherCondition = geoCellWeather.getDays()[dayId].getCondition();
		}

		// The result is read as a pair: index 0 is the cloud type and index 1 is the precipitation
		// type.
		String[] weatherConditionStringForUnity = HelperActivityUnityAbstract.getWeatherConditionStringForUnity(context,
				currentWeatherCondition);

		String cloudsType = weatherConditionStringForUnity[0];
		String precipType = weatherConditionStringForUnity[1];

		ActivityUnityAbstract.setUnityWeatherTimeAndLocation(unityPlayer, geoCellWeather, dayId);

		ActivityUnityAbstract.unitySendMessage(unityPlayer, "Main Camera", "changeCloudsAndPrecipType", cloudsType + ":" + precipType);

		ActivityUnityAbstract.setUnityWeatherSnowLayerIfNecessary(unityPlayer, precipType);

		String sWindSpeedInKm = geoCellWeather.getCurrent().getWindSpeedKm();
		// A missing, empty or literal "null" wind speed defaults to "1"; any other non-numeric
		// text makes parseFloat throw NumberFormatException. Wind always comes from the current
		// conditions, even for a forecast day.
		if (sWindSpeedInKm == null || sWindSpeedInKm.length() == 0 || sWindSpeedInKm.equals("null")) {
			sWindSpeedInKm = "1";
		}

		float windSpeedInKm = Float.parseFloat(sWindSpeedInKm);
		
		// The cast applies before the division: 12.7 km/h becomes 12, then 12 / 5 = 2, plus 1
		// gives level 3. Speeds below 5 km/h give level 1.
		int windSpeedLevel = (int) windSpeedInKm / 5 + 1;

		// App id 7 also receives the precipitation type on a second game object.
		if(Constants.getApplicationWeatherClockId() == 7) {
		 ActivityUnityAbstract.unitySendMessage(unityPlayer, "CreepyCatAnimations", "changePrecipType", "" + precipType);
		}	
		
		ActivityUnityAbstract.unitySendMessage(unityPlayer, "Main Camera", "setWindSpeed", "" + windSpeedLevel);

	}

	/**
	 * Sets the unity weather snow layer if necessary.
	 * 
	 * @param unityPlayer
	 *            the unity player
	 * @param precipType
	 *            the precip type
	 */
	private static void setUnityWeatherSnowLayerIfNecessary(UnityPlayer unityPlayer, String precipType) {
		// Sends "true" only when the type is exactly the lowercase string "snow".
		unitySendMessage(unityPlayer, "Main Camera", "setSnowLayer", precipType.equals("snow") ? "true" : "false");
	}

	/**
	 * This sends time and location coordinates to Unity.
	 * 
	 * @param unityPlayer
	 *            the unity player
	 * @param geoCellWeather
	 *            the weather
	 * @param daysToAdd
	 *            the days to add; future days are shown at 14:00
	 */
	private static void setUnityWeatherTimeAndLocation(UnityPlayer unityPlayer, GeoCellWeather geoCellWeather, int daysToAdd) {

		// The calendar uses the location's time zone offset. Only a positive daysToAdd moves the
		// date, so 0 and -1 both keep today.
		Calendar cal = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);
		if(daysToAdd>0) {
			 cal.add(Calendar.DATE, daysToAdd);
		}
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		// Minutes since midnight: 09:30 gives 570 and 34200 seconds. A future day is fixed at
		// 14:00, which gives 840 minutes and 50400 seconds.
		int hourAndMinuteAsMinute = hour * 60 + cal.get(Calendar.MINUTE);
		
		if(daysToAdd>0) {
			hourAndMinuteAsMinute = 14 * 60;
		}
		
		int secondsOfDay = hourAndMinuteAsMinute * 60;

		// getRawOffset is in milliseconds and excludes daylight saving; +2 h is 7200000 ms and is
		// sent as 7200.
		int timeZoneOffsetSec = (cal.getTimeZone().getRawOffset() / 1000);

		unitySendMessage(unityPlayer, "Main Camera", "setTimeOfDay", secondsOfDay + "");
		unitySendMessage(unityPlayer, "Main Camera", "setYear", year + "");
		unitySendMessage(unityPlayer, "Main Camera", "setMonth", month + "");
		unitySendMessage(unityPlayer, "Main Camera", "setDay", day + "");
		unitySendMessage(unityPlayer, "Main Camera", "setDayOfYear", dayOfYear + "");
		unitySendMessage(unityPlayer, "Main Camera", "setTimeZoneOffsetSeconds", timeZoneOffsetSec + "");

		if (geoCellWeather != null) {
			unitySendMessage(unityPlayer, "Main Camera", "setLatitude", geoCellWeather.getLatitude() + "");
			unitySendMessage(unityPlayer, "Main Camera", "setLongitude", geoCellWeather.getLongitude() + "");

			// Uses day 0's sunrise and sunset with the calendar's clock time. For a future day
			// that is the current clock time, not the 14:00 sent above.
			boolean isDayTime = HelperWidgetDesignCommonLibrary.isDayTime(geoCellWeather.getDays()[0].getSunrise(),
					geoCellWeather.getDays()[0].getSunset(), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

			if(Constants.getApplicationWeatherClockId() == 7) {
			unitySendMessage(unityPlayer, "CreepyCatAnimations", "setDay", isDayTime + "");
			}
			
			if (Constants.getApplicationWeatherClockId() == 7) {

				isDayTime = HelperWidgetDesignCommonLibrary.isDayTime(geoCellWeather.getDays()[0].getSunrise(),
						geoCellWeather.getDays()[0].getSunset(), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

				// For app id 7, future days are always sent as sun risen.
				if(daysToAdd>0) {
				 
				 isDayTime = true;
					
				}
				
				unitySendMessage(unityPlayer, "Main Camera", "setSunRised", isDayTime + "");

			}

		}
	}

	/**
	 * This sends a message to Unity.
	 * 
	 * @param unityPlayer
	 *            the unity player
	 * @param gameObjectName
	 *            the game object name
	 * @param methodName
	 *            the method name
	 * @param message
	 *            the message
	 */
	public static void unitySendMessage(UnityPlayer unityPlayer, String gameObjectName, String methodName, String message) {
		Log.i(Constants.LOG_TAG, "unityPlayer.UnitySendMessage  Ixvadex Unity  " + gameObjectName + "  " + methodName + "(" + message
				+ ")");
		// Delivered by the static Unity bridge using only the object name, method name and
		// message; the unityPlayer argument only identifies the caller.
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);

	}

	public UnityPlayer getUnityPlayer() {

		return mUnityPlayer;

	}

	@Override
	public void onLowMemory() {
		Log.e(Constants.LOG_TAG, "unityPlayer.UnitySendMessage  Ixvadex Unity  onLowMemory");
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		Log.e(Constants.LOG_TAG, "unityPlayer.UnitySendMessage  Ixvadex Unity  onTrimMemory");
		super.onTrimMemory(level);
		// Only the running-critical level is forwarded to the player; other trim levels go only to
		// the superclass.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	public void removeAds() {

	}

	/**
	 * Called in onCreate before the player exists. By default it returns the value unchanged,
	 * which is null when the intent has no "unity" extra.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine) {
		return cmdLine;
	}

}
