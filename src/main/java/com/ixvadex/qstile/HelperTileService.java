/*
 * Builds the label and the icon bitmap for a weather quick settings tile. Weather for a widget id
 * is read from shared preferences. The tile's WidgetStyle comes from a Base64 serialized object in
 * the tile preferences, or else from widgetstyle.json inside an asset zip. GenerateBitmap then
 * renders the icon from the style, the weather and the unit settings.
 */
package com.ixvadex.qstile;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixvadex.mobilerisecommonlibrary.Base64Coder;
import com.ixvadex.mobilerisecommonlibrary.HelperFile;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

public class HelperTileService {
	/**
	 * Returns "set" when no weather is stored for the widget id. Otherwise GenerateBitmap may
	 * first swap the provider data, and then the current Celsius value and the condition text are
	 * joined, so a temperature of 21 gives "21°C, " followed by the condition.
	 */
	public static String prepareLabel(Context context, int mWidgetIdQuickTile) {
		HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

		GeoCellWeather geoCellWeather = helperWeatherLibrary
				.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context, mWidgetIdQuickTile);

		// A second, identical read is made when the first one yields null; only if both return
		// null does the label fall back.
		if (geoCellWeather == null) {
			geoCellWeather = helperWeatherLibrary
					.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context, mWidgetIdQuickTile);
		}

		if (geoCellWeather == null) {
			return "set";
		}

		geoCellWeather = GenerateBitmap.switchProviderDataGeoCellWeatherIfNecessary(context, geoCellWeather, false);

		String label = geoCellWeather.getCurrent().getTempatureCelcius() + "°C";

		label += ", " + HelperWWO.getWeatherIconObject(context, geoCellWeather.getCurrent().getCondition())
				.getWeatherConditionText();

		return label;

	}

	/**
	 * Returns null only for a null style; weather that is still null after both reads is passed to
	 * the renderer anyway.
	 */
	public static Bitmap getQSTileIconBitmapById(Context context, int mWidgetIdQuickTile,
			int selectedQSTileIconId, SensorData sensorData, WidgetStyle qSTileWidgetStyle,
			boolean mIsUseMetricEnabled, int windSpeedUnitId, int pressureUnitId) {
		Log.d("QSTile Library", "HelperQSTileLibrary getQSTileBitmap qSTileWidgetStyle=" + qSTileWidgetStyle);
		if (qSTileWidgetStyle == null) {
			return null;
		}

		HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
		GeoCellWeather geoCellWeather = helperWeatherLibrary
				.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context, mWidgetIdQuickTile);

		if (geoCellWeather == null) {
			geoCellWeather = helperWeatherLibrary
					.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context, mWidgetIdQuickTile);
		}


		// Changes the caller's style so it names the zip for the chosen icon; for example, icon id
		// 3 gives widget_3.zip.
		qSTileWidgetStyle.setZipFileName("widget_" + selectedQSTileIconId + ".zip");

		Bitmap qSTileBitmap = new GenerateBitmap().getBitmapByWidgetStyle(context, qSTileWidgetStyle,
				sensorData, geoCellWeather, mIsUseMetricEnabled, windSpeedUnitId, pressureUnitId, true);

		return qSTileBitmap;

	}


	/**
	 * Resolves the style for the icon id and then calls the overload above, so a style that can't
	 * be found ends as a null bitmap.
	 */
	public static Bitmap getQSTileIconBitmapById(Context context, int widgetIdQuickTile2, int selectedQSTileIconId_2,
												 SensorData sensorData, boolean mIsUseMetricEnabled, int idUnitWindSpeed, int idUnitPressure) {
		WidgetStyle qSTileWidgetStyle = getQSTileIconWidgetStyleById(context, selectedQSTileIconId_2);

		Bitmap qSTileBitmap = getQSTileIconBitmapById(context, widgetIdQuickTile2,
				selectedQSTileIconId_2, sensorData, qSTileWidgetStyle, mIsUseMetricEnabled,
				idUnitWindSpeed, idUnitPressure);
		return qSTileBitmap;
	}

	/**
	 * A style saved in preferences wins; the bundled asset zip is read only when the preferences
	 * give no style.
	 */
	public static WidgetStyle getQSTileIconWidgetStyleById(Context context, int tileId) {
		WidgetStyle qSTileWidgetStyle = readQSTileIconWidgetStyleStringFromSharedPreferences(context, tileId);

		if (qSTileWidgetStyle == null) {
			qSTileWidgetStyle = getQSTileIconWidgetStyleFromZipById(context, tileId);
		}
		return qSTileWidgetStyle;
	}


	public static WidgetStyle readQSTileIconWidgetStyleStringFromSharedPreferences(Context context, int tileId) {
		String jsonStringWidgetStyle = "";
		WidgetStyle widgetStyle = null;
		// The key is the fixed prefix plus the tile id, so id 2 reads
		// STRING_FROM_OBJECT_WIDGETSTYLE_ICON2; a missing key yields the empty default and so a
		// null result.
		jsonStringWidgetStyle = context.getSharedPreferences(
				"qstile_shared_pref_name",
				Context.MODE_PRIVATE).getString("STRING_FROM_OBJECT_WIDGETSTYLE_ICON" + tileId, "");

		if (jsonStringWidgetStyle == null) {
			Log.e("Weather_Library", "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle is null");
			return null;
		}

		if (jsonStringWidgetStyle.length() == 0) {
			Log.e("Weather_Library", "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle length is 0");
			return null;
		}

		// The stored text is decoded by ObjectFromString as Base64 serialized Java, not parsed as
		// JSON; decode and class-lookup errors are printed and the method returns null.
		try {
			widgetStyle = (WidgetStyle) ObjectFromString(jsonStringWidgetStyle);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return widgetStyle;
	}

	public static WidgetStyle getQSTileIconWidgetStyleFromZipById(Context context, int tileId) {

		WidgetStyle qSTileWidgetStyle = null;
		try {

			// For tile id 5 this opens the asset qstile/widget_5.zip and reads its
			// widgetstyle.json entry.
			String zipFileName = "widget_" + tileId + ".zip";
			String zipFileNameAssets = "qstile" + File.separator + zipFileName;

			long startTimeforReadingFromAssetszip = System.currentTimeMillis();
			long timeforReadingFromAssetszip;

			String jsonWidgetStyleString = HelperFile.getFileAsStringFromAssetsZip(
					context,
					zipFileNameAssets, "widgetstyle.json");

			timeforReadingFromAssetszip = System.currentTimeMillis() - startTimeforReadingFromAssetszip;

			Log.w("QSTile Library", "timeforReadingFromAssetszip=" + timeforReadingFromAssetszip);

			if (jsonWidgetStyleString == null) {
				return null;
			}
			qSTileWidgetStyle = (WidgetStyle) HelperFile.jSonToObject(jsonWidgetStyleString, WidgetStyle.class);

			if (qSTileWidgetStyle == null) {
				return null;
			} else {
				// The folder path and the asset folder name are set only on a style that parsed
				// successfully.
				qSTileWidgetStyle.setFolderPath(context.getFileStreamPath("").getPath());
				qSTileWidgetStyle.setZipAssetFolderName("qstile");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return qSTileWidgetStyle;
	}

	// Deserializes an object from a Base64-encoded Java serialization string.
	public static Object ObjectFromString(String data) throws IOException, ClassNotFoundException {
		byte[] bytes = Base64Coder.decode(data);

		// Exactly one object is read here; the caller casts it, so data holding a different type
		// fails at the cast.
		ObjectInputStream ois = new ObjectInputStream(
				new ByteArrayInputStream(bytes));
		Object object = ois.readObject();
		ois.close();
		return object;
	}

}
