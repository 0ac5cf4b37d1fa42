/*
 * Builds and posts a custom status-bar notification whose small icon and content view are bitmaps
 * rendered from widget styles, with an optional weather-condition ticker. createNotification asks
 * getNotificaton for a finished Notification. getNotificaton prepares a low-importance channel,
 * renders the icon and the background through the bitmap helpers, and returns null as soon as any
 * piece is missing. A style is resolved by id first from SharedPreferences, where it is stored as
 * Base64 text of a Java-serialized object; otherwise it is parsed from a widgetstyle.json file
 * inside an asset zip. The static request-code counter is shared by every PendingIntent built
 * here.
 */
package com.ixvadex.notificationlibrary;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixvadex.mobilerisecommonlibrary.Base64Coder;
import com.ixvadex.mobilerisecommonlibrary.HelperFile;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

public class HelperNotificationLibrary {

	// request code for the next PendingIntent, incremented on each use
	public static int uniqueRequestCode = 1;

	/**
	 * Posts under a fixed notification id, so each call replaces the previous notification rather
	 * than adding one. A null from getNotificaton means nothing is posted, and any earlier
	 * notification stays as it was.
	 */
	public static void createNotification(Context context, int appWidgetId, String launchActivityName, SensorData mLastSensorData, boolean isUseMetricEnabled, int integerPrimaryMainColor,
			int integerPrimaryGlowColor) {
		Log.d("Notification Library", "WigdetUpdate Examplesoft -- HelperNotificationLibrary createNotification()");

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = getNotificaton(context, nm, appWidgetId, launchActivityName, mLastSensorData, isUseMetricEnabled, integerPrimaryMainColor, integerPrimaryGlowColor,
				ConstantsNotificationLibrary.isWeatherApp(context));
		if (notification == null) {
			return;
		}

		// When the stored status is 2, the flags field is overwritten with exactly ongoing and
		// no-clear. Any other value keeps the flags produced by build().
		int notificationStatus = HelperWeatherLibrary.getNotificationStatus(context);

		if (notificationStatus == 2) {
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		}

		// Exceptions from notify are printed and swallowed, so callers get no signal that posting
		// failed.
		try {
			nm.notify(234567, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ensures the channel exists before the builder is bound to it. The channel-id Builder
	 * constructor needs API 26 or later.
	 */
	public static Notification.Builder getNotificationBuilder(Context context, NotificationManager nm, String channelIdTemp, int importanceLevel, String channelIdTempDesc) {
		prepareChannel(context, nm, channelIdTemp, importanceLevel, channelIdTempDesc);

		Notification.Builder builder = new Notification.Builder(context, channelIdTemp);
		return builder;

	}

	/**
	 * Creates the channel only when none exists with this id, so an existing channel keeps its
	 * earlier name, importance and settings. The visible channel name is the app name, and the
	 * name parameter becomes the description. Sound, vibration and lights are turned off. A null
	 * manager makes this a no-op.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private static void prepareChannel(Context context, NotificationManager nm, String id, int importance, String name) {
		String applicationName = context.getString(R.string.app_name);

		if (nm != null) {
			NotificationChannel nChannel = nm.getNotificationChannel(id);

			if (nChannel == null) {
				nChannel = new NotificationChannel(id, applicationName, importance);

				// Configure the notification channel.
				nChannel.enableVibration(false);
				nChannel.enableLights(false);
				nChannel.setSound(null, null);
				nChannel.setDescription(name);

				nm.createNotificationChannel(nChannel);
			}

		}

	}

	/**
	 * Returns null when weather data, the condition, the icon bitmap or the content bitmap is
	 * missing, or when build() throws. Callers must treat null as "post nothing".
	 */
	public static Notification getNotificaton(Context context, NotificationManager nm, int appWidgetId, String launchActivityName, SensorData mLastSensorData, boolean isUseMetricEnabled,
			int integerPrimaryGlowColor, int integerPrimaryMainColor, boolean isWeatherApp) {

		// Uses the same channel id, importance and description as getQuickNotificaton, so both
		// kinds of notification share one channel.
		Notification.Builder notification = getNotificationBuilder(context, nm, context.getPackageName() + ".CHANNEL_ID_FOREGROUND_SERVICE", NotificationManager.IMPORTANCE_LOW, "Status Bar Info");
		notification.setOngoing(true);

		Intent intent = new Intent();

		ComponentName componentName = new ComponentName(context.getPackageName(), launchActivityName);
		intent.setComponent(componentName);

		// Each call consumes a new request code, so this PendingIntent is distinct from earlier
		// ones. FLAG_CANCEL_CURRENT cancels any existing match, and FLAG_IMMUTABLE gives the
		// explicit mutability that Android 12 and later demand.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, uniqueRequestCode++, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// FOREGROUND_SERVICE_IMMEDIATE exists only from Android 12, hence the version guard. It
		// asks the system to show the notification without the delay it may apply to
		// foreground-service notifications.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			notification.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
		}

		GeoCellWeather geoCellWeather;
		HelperWeatherLibrary mHelperWeatherLibrary = new HelperWeatherLibrary();

		// Only weather-alarm apps require stored weather with a days array before the weather
		// branch runs. Other apps skip that check and treat it as satisfied.
		boolean isWeatherSetted = ConstantsNotificationLibrary.isWeatherAlarmApp(context) ? isWeatherSetted(context, appWidgetId) : true;

		// The weather branch needs cached weather with a current entry and a resolvable condition;
		// otherwise the whole notification is abandoned. The else branch renders the same icon
		// without a ticker.
		if (isWeatherApp && isWeatherSetted) {
			geoCellWeather = mHelperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId);
			if (geoCellWeather == null) {
				Log.e("Notification Library", "HelperNotificationLibrary createNotification geoCellWeather is null");
				return null;
			}

			if (geoCellWeather.getCurrent() == null) {
				Log.e("Notification Library", "HelperNotificationLibrary createNotification current is null");
				return null;
			}

			// Hour of day in the weather location's time zone, used only by the hourly fallback
			// below.
			Calendar c = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);
			int hours = c.get(Calendar.HOUR_OF_DAY);

			String weatherCondition = null;
			if (geoCellWeather.getCurrent() != null) {
				weatherCondition = geoCellWeather.getCurrent().getCondition();
			}

			if (weatherCondition == null) {
				// fall back to the first day's forecast for the current three-hour slot
				Day[] forecastArray = geoCellWeather.getDays();
				if (forecastArray != null && forecastArray.length > 0) {

					Day forecast = forecastArray[0];

					// Hourly entries are read as three-hour slots: hour 14 gives index 4 and hour
					// 23 gives index 7. So the first day needs at least eight hourly entries for
					// late hours.
					weatherCondition = forecast.getHourly()[hours / 3].getWeatherCondition();

				}
			}
			if (weatherCondition == null) {
				return null;
			}

			// The readable condition text becomes the ticker through setMiniIcon.
			String conditionText = HelperWWO.getWeatherIconObject(context, weatherCondition).getWeatherConditionText();

			// The icon style comes from the selected icon id. A null rendered bitmap makes
			// setMiniIcon return false, and then this method returns null.
			if (!setMiniIcon(notification, pendingIntent,
					getNotificationIconBitmapById(context, appWidgetId,
							ConstantsNotificationLibrary.getSelectedNotificationIconId(context), mLastSensorData, isUseMetricEnabled, integerPrimaryGlowColor, integerPrimaryMainColor),
					conditionText)) {
				return null;
			}

		} else {

			if (!setMiniIcon(notification, pendingIntent,
					getNotificationIconBitmapById(context, appWidgetId, ConstantsNotificationLibrary.getSelectedNotificationIconId(context), mLastSensorData, isUseMetricEnabled,
							integerPrimaryGlowColor, integerPrimaryMainColor),
					null)) {
				return null;
			}
		}

		// The content view is rendered from the separately selected notification style, not from
		// the icon style.
		RemoteViews mContentView = getNotificationBackgroundRemoteViewById(context, appWidgetId, ConstantsNotificationLibrary.getSelectedNotificationId(context), mLastSensorData,
				isUseMetricEnabled, integerPrimaryGlowColor, integerPrimaryMainColor);

		if (mContentView == null) {
			return null;
		}

		notification.setCustomContentView(mContentView);

		// A failure in build() is printed and falls through to the final null return.
		try {
			return notification.build();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Minimal variant that needs no weather data or rendered styles: only a static drawable icon
	 * and a launch intent on the same channel. It returns null only if build() throws.
	 */
	public static Notification getQuickNotificaton(Context context, NotificationManager nm, String launchActivityName) {
		Notification.Builder notification = getNotificationBuilder(context, nm, context.getPackageName() + ".CHANNEL_ID_FOREGROUND_SERVICE", NotificationManager.IMPORTANCE_LOW, "Status Bar Info");
		notification.setOngoing(true);

		Intent intent = new Intent();

		ComponentName componentName = new ComponentName(context.getPackageName(), launchActivityName);
		intent.setComponent(componentName);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, uniqueRequestCode++, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notification.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ntf_alarm);
		notification.setWhen(System.currentTimeMillis());

		try {
			return notification.build();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Icon.createWithBitmap rejects a null bitmap, so without a rendered one nothing is set and
	 * false is returned. Ticker text is set only when non-null.
	 */
	private static boolean setMiniIcon(Notification.Builder notification, PendingIntent pendingIntent, Bitmap bitmap, String conditionText) {
		if (bitmap == null) {
			return false;
		}
		Icon smallIconDrawable2 = Icon.createWithBitmap(bitmap);

		notification.setContentIntent(pendingIntent).setSmallIcon(smallIconDrawable2);
		if (conditionText != null) {
			notification.setTicker(conditionText);
		}

		// The shown time is reset to now on every rebuild.
		notification.setWhen(System.currentTimeMillis());
		return true;
	}

	/**
	 * Wraps the rendered background bitmap in the custom layout's image view. Returns null when
	 * the style can't be resolved, doesn't suit the device or fails to render, which makes
	 * getNotificaton return null too.
	 */
	public static RemoteViews getNotificationBackgroundRemoteViewById(Context context, int appWidgetId, int notificationId, SensorData mLastSensorData, boolean isUseMetricEnabled,
			int integerPrimaryGlowColor, int integerPrimaryMainColor) {
		RemoteViews mContentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_with_zip);

		Bitmap bitmap = getNotificationBitmapById(context, appWidgetId, notificationId, mLastSensorData, isUseMetricEnabled, integerPrimaryGlowColor, integerPrimaryMainColor);
		if (bitmap == null) {
			return null;
		}
		Log.d("Notification Library", "HelperNotificationLibrary getNotificationBackgroundRemoteView bitmap=" + bitmap.getWidth());

		mContentView.setImageViewBitmap(R.id.imageViewZipNotificationBackground, bitmap);

		return mContentView;
	}

	/**
	 * Rejects a style holding an element whose sensor the device lacks: code 16 without an ambient
	 * temperature sensor, 8 without a humidity sensor, 4 without a pressure sensor. Returns true
	 * whenever isWidgetContains reports none of the codes whose sensor is missing.
	 */
	public static boolean isWidgetSuitableForDevice(Context context, WidgetStyle notificationWidgetStyle) {
		if (!HelperWidgetDesignCommonLibrary.isAmbientTemperatureAvailable(context)) {
			if (HelperWidgetDesignCommonLibrary.isWidgetContains(notificationWidgetStyle, 16)) {
				return false;
			}
		}

		if (!HelperWidgetDesignCommonLibrary.isAmbientHumidityAvailable(context)) {
			if (HelperWidgetDesignCommonLibrary.isWidgetContains(notificationWidgetStyle, 8)) {
				return false;
			}
		}

		if (!HelperWidgetDesignCommonLibrary.isAmbientPressureAvailable(context)) {
			if (HelperWidgetDesignCommonLibrary.isWidgetContains(notificationWidgetStyle, 4)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Mutates the given style by pointing its zip file name at widget_<id>.zip before rendering;
	 * for example, id 7 gives widget_7.zip. A null style, or one unsuited to the device, yields
	 * null without rendering.
	 */
	public static Bitmap getNotificationBitmapById(Context context, int appWidgetId, int notificationId, SensorData mLastSensorData, WidgetStyle notificationWidgetStyle,
			boolean isUseMetricEnabled, int integerPrimaryGlowColor, int integerPrimaryMainColor, boolean isOptimized) {
		Log.d("Notification Library", "HelperNotificationLibrary getNotificationBitmap notificationWidgetStyle=" + notificationWidgetStyle);

		if (notificationWidgetStyle == null) {
			return null;
		}

		if (!isWidgetSuitableForDevice(context, notificationWidgetStyle)) {
			return null;
		}

		notificationWidgetStyle.setZipFileName("widget_" + notificationId + ".zip");

		GenerateBitmap mGenerateBitmap = new GenerateBitmap();

		Bitmap bitmap = mGenerateBitmap.getBitmapByWidgetStyle(context, notificationWidgetStyle, appWidgetId, mLastSensorData, isUseMetricEnabled, integerPrimaryGlowColor, integerPrimaryMainColor,
				isOptimized);

		return bitmap;

	}

	/**
	 * Convenience overload that resolves the style by id (preferences first, then asset zip) and
	 * always renders with isOptimized true.
	 */
	public static Bitmap getNotificationBitmapById(Context context, int appWidgetId, int notificationId, SensorData mLastSensorData, boolean isUseMetricEnabled, int integerPrimaryGlowColor,
			int integerPrimaryMainColor) {

		return getNotificationBitmapById(context, appWidgetId, notificationId, mLastSensorData, getNotificationWidgetStyleById(context, notificationId), isUseMetricEnabled,
				integerPrimaryGlowColor, integerPrimaryMainColor, true);
	}

	/**
	 * Icon counterpart that resolves the icon style by id. Unlike the background path, it does no
	 * sensor suitability check.
	 */
	public static Bitmap getNotificationIconBitmapById(Context context, int appWidgetId, int notificationIconId, SensorData mLastSensorData, boolean isUseMetricEnabled,
			int integerPrimaryGlowColor, int integerPrimaryMainColor) {

		return getNotificationIconBitmapById(context, appWidgetId, notificationIconId, mLastSensorData, getNotificationIconWidgetStyleById(context, notificationIconId), isUseMetricEnabled,
				integerPrimaryGlowColor, integerPrimaryMainColor);
	}

	public static Bitmap getNotificationIconBitmapById(Context context, int appWidgetId, int notificationIconId, SensorData mLastSensorData, WidgetStyle notificationIconWidgetStyle,
			boolean isUseMetricEnabled, int integerPrimaryGlowColor, int integerPrimaryMainColor) {

		Log.d("Notification Library", "HelperNotificationLibrary getNotificationBitmap notificationWidgetStyle=" + notificationIconWidgetStyle);

		if (notificationIconWidgetStyle == null) {
			return null;
		}

		// Weather is read from memory and passed to the renderer unchanged, even when null. This
		// renderer overload takes weather instead of the widget id and always renders in optimized
		// mode.
		HelperWeatherLibrary mHelperWeatherLibrary = new HelperWeatherLibrary();

		GeoCellWeather geoCellWeather = mHelperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId);
		if (geoCellWeather == null) {
			geoCellWeather = mHelperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId);
		}

		notificationIconWidgetStyle.setZipFileName("widget_" + notificationIconId + ".zip");

		GenerateBitmap mGenerateBitmap = new GenerateBitmap();

		Bitmap bitmap = mGenerateBitmap.getBitmapByWidgetStyle(context, notificationIconWidgetStyle, mLastSensorData, geoCellWeather, isUseMetricEnabled, integerPrimaryGlowColor,
				integerPrimaryMainColor, true);

		return bitmap;
	}

	/**
	 * A style stored in SharedPreferences under this id takes precedence over the bundled asset.
	 * An absent or unreadable stored value falls back to the zip.
	 */
	public static WidgetStyle getNotificationWidgetStyleById(Context context, int notificationId) {
		WidgetStyle notificationWidgetStyle = readWidgetStyleStringFromSharedPreferences(context, notificationId);

		if (notificationWidgetStyle == null) {
			notificationWidgetStyle = getNotificationWidgetStyleFromZipById(context, notificationId);
		}

		return notificationWidgetStyle;
	}

	/**
	 * Same lookup order for icon styles, using the icon key prefix and the icon asset folder.
	 */
	public static WidgetStyle getNotificationIconWidgetStyleById(Context context, int notificationIconId) {
		WidgetStyle notificationWidgetStyle = readNotificationIconWidgetStyleStringFromSharedPreferences(context, notificationIconId);

		if (notificationWidgetStyle == null) {
			notificationWidgetStyle = getNotificationIconWidgetStyleFromZipById(context, notificationIconId);
		}

		return notificationWidgetStyle;
	}

	/**
	 * Reads widgetstyle.json from the n_icon/widget_<id>.zip asset and parses it as JSON into a
	 * WidgetStyle. It then sets the app's files directory as the folder path and records the asset
	 * folder name on the style. A missing entry or a failed parse returns null, and the elapsed
	 * read time is logged as a warning. Any exception is printed, and the style is returned as far
	 * as it got, which is null unless parsing succeeded.
	 */
	public static WidgetStyle getNotificationIconWidgetStyleFromZipById(Context context, int iconNotificationId) {
		String assetFolderName = "n_icon";
		WidgetStyle notificationWidgetStyle = null;
		try {

			String tempString = "widget_" + iconNotificationId + ".zip";

			String zipPathString = assetFolderName + File.separator + tempString;

			long startTime = System.currentTimeMillis();

			String widgetStyleStringInJson = HelperFile.getFileAsStringFromAssetsZip(context, zipPathString, "widgetstyle.json");

			long endTime = System.currentTimeMillis();
			long timeforReadingFromAssetszip = endTime - startTime;
			Log.w("Notification Library", "timeforReadingFromAssetszip=" + timeforReadingFromAssetszip);

			if (widgetStyleStringInJson == null) {
				return null;
			}

			notificationWidgetStyle = (WidgetStyle) HelperFile.jSonToObject(widgetStyleStringInJson, WidgetStyle.class);

			if (notificationWidgetStyle == null) {
				return null;
			}

			String folderPath = context.getFileStreamPath("").getPath();
			notificationWidgetStyle.setFolderPath(folderPath);
			notificationWidgetStyle.setZipAssetFolderName(assetFolderName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notificationWidgetStyle;
	}

	/**
	 * Background-style counterpart that reads from the widget41 asset folder. Unlike the icon
	 * variant, it sets no asset folder name on the style.
	 */
	public static WidgetStyle getNotificationWidgetStyleFromZipById(Context context, int notificationId) {
		String assetFolderName = "widget41";
		WidgetStyle notificationWidgetStyle = null;
		try {

			String tempString = "widget_" + notificationId + ".zip";

			String zipPathString = assetFolderName + File.separator + tempString;

			long startTime = System.currentTimeMillis();

			String widgetStyleStringInJson = HelperFile.getFileAsStringFromAssetsZip(context, zipPathString, "widgetstyle.json");

			long endTime = System.currentTimeMillis();
			long timeforReadingFromAssetszip = endTime - startTime;
			Log.w("Notification Library", "timeforReadingFromAssetszip=" + timeforReadingFromAssetszip);

			if (widgetStyleStringInJson == null) {
				return null;
			}

			notificationWidgetStyle = (WidgetStyle) HelperFile.jSonToObject(widgetStyleStringInJson, WidgetStyle.class);

			if (notificationWidgetStyle == null) {
				return null;
			}

			String folderPath = context.getFileStreamPath("").getPath();
			notificationWidgetStyle.setFolderPath(folderPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notificationWidgetStyle;
	}

	/**
	 * Lists the names in an asset folder. An IOException leaves the initial empty array in place.
	 */
	public static String[] getAssetFilesList(Context context, String assetFolderName) {
		String[] fileList = new String[] {};
		try {
			Log.d("Notification Library", "HelperNotificationLibrary getAssetFilesList assetFolderName=" + assetFolderName);
			fileList = context.getAssets().list(assetFolderName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return fileList;
	}

	/**
	 * Serializes with Java object serialization and Base64-encodes the bytes; ObjectFromString
	 * reverses this. Closing the stream before toByteArray flushes every buffered byte into the
	 * array.
	 */
	public static String ObjectToString(Serializable o) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(o);
		oos.close();
		return new String(Base64Coder.encode(baos.toByteArray()));
	}

	/**
	 * Stores the serialized style under a key made of a prefix plus the id, with a separate prefix
	 * for icons; the readers below use the same prefixes. If serialization throws, null is put,
	 * which SharedPreferences treats as removing the key, so later lookups fall back to the asset
	 * zip. apply() writes asynchronously.
	 */
	public static void writeWidgetStyleStringIntoSharedPreferences(Context context, WidgetStyle widgetStyle, int appWidgetId, boolean isIcon) {
		String WidgetStyleStringJson = null;
		try {
			WidgetStyleStringJson = ObjectToString(widgetStyle);

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		SharedPreferences prefs = context.getSharedPreferences("notification_library_shared_pref_name", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		if (isIcon) {
			editor.putString("STRING_FROM_OBJECT_WIDGETSTYLE_ICON" + appWidgetId, WidgetStyleStringJson);
		} else {
			editor.putString("STRING_FROM_OBJECT_WIDGETSTYLE" + appWidgetId, WidgetStyleStringJson);
		}
		editor.apply();
	}

	/**
	 * Returns null when nothing is stored, because the empty default fails the length check. It
	 * also returns null when decoding or deserialization throws. In both cases the id lookup falls
	 * back to the asset zip.
	 */
	public static WidgetStyle readNotificationIconWidgetStyleStringFromSharedPreferences(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences("notification_library_shared_pref_name", Context.MODE_PRIVATE);
		String jsonStringWidgetStyle = prefs.getString("STRING_FROM_OBJECT_WIDGETSTYLE_ICON" + appWidgetId, "");

		if (jsonStringWidgetStyle == null) {
			Log.e("Weather_Library", "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle is null");
			return null;
		}

		if (jsonStringWidgetStyle.length() == 0) {
			Log.e("Weather_Library", "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle length is 0");
			return null;
		}

		WidgetStyle widgetStyle = null;
		try {
			widgetStyle = (WidgetStyle) ObjectFromString(jsonStringWidgetStyle);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		return widgetStyle;
	}

	/**
	 * Same as the icon reader, but under the non-icon key prefix.
	 */
	public static WidgetStyle readWidgetStyleStringFromSharedPreferences(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences("notification_library_shared_pref_name", Context.MODE_PRIVATE);
		String jsonStringWidgetStyle = prefs.getString("STRING_FROM_OBJECT_WIDGETSTYLE" + appWidgetId, "");

		if (jsonStringWidgetStyle == null) {
			Log.e("Weather_Library", "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle is null");
			return null;
		}

		if (jsonStringWidgetStyle.length() == 0) {
			Log.e("Weather_Library", "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle length is 0");
			return null;
		}

		WidgetStyle widgetStyle = null;
		try {
			widgetStyle = (WidgetStyle) ObjectFromString(jsonStringWidgetStyle);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		return widgetStyle;
	}

	/**
	 * Reverses ObjectToString: Base64-decodes the text and reads one serialized object. It throws
	 * on malformed input or an unknown class, and the caller casts the result.
	 */
	public static Object ObjectFromString(String encodedObject) throws IOException, ClassNotFoundException {
		byte[] bytes = Base64Coder.decode(encodedObject);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		Object object = ois.readObject();
		ois.close();
		return object;
	}

	/**
	 * Reads weather from SharedPreferences rather than the in-memory copy used elsewhere. It
	 * counts weather as set only when it exists and has a days array.
	 */
	public static boolean isWeatherSetted(Context context, int appWidgetId) {

		HelperWeatherLibrary mHelperWeatherLibrary = new HelperWeatherLibrary();
		GeoCellWeather mGeoCellWeather = mHelperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context, appWidgetId);

		if (mGeoCellWeather == null) {
			return false;
		}

		if (mGeoCellWeather.getDays() == null) {
			return false;
		}

		return true;
	}
}
