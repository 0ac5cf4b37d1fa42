/*
 * Static helpers that a widget designer uses to read a widget style's feature bits, scan layers
 * for font objects of given types, and turn weather data (time-zone offset, sunrise and sunset,
 * hourly forecasts) into widget values such as day or night, local date, day names and hourly
 * arrays. Several time helpers route through getCalenderByTimeZoneOffset, so they all read the
 * same location clock. isDayTime and getHourlyNext24HoursArray index the days array, so they rely
 * on it holding enough entries. The remaining helpers convert units, probe device sensors,
 * recolour bitmaps and choose battery glyph letters.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvadex.weatherlibrary.weatherapi.Constants;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.WeatherObject;
import com.ixvadex.widgetdesign.pojo.WidgetObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class HelperWidgetDesignCommonLibrary {

	/**
	 * Built once when the class loads from the external storage root, so the folder path is fixed
	 * for the life of the process.
	 */
	public static final String pathForFiles = Environment.getExternalStorageDirectory().getPath() + "/Designer The Great/";

	public static boolean isWidgetContains(WidgetStyle widgetStyle, int type) {

		if (widgetStyle == null)
			return false;

		if (widgetStyle.getBitwiseContainsCode() == 0)
			return false;

		// Any overlapping bit counts, so a type made of several flags returns true if just one of
		// them is set.
		return ((widgetStyle.getBitwiseContainsCode() & type) != 0);
	}

	public static boolean isWidgetContainsSensors(WidgetStyle widgetStyle) {

		if (widgetStyle == null)
			return false;

		// A negative code fails this test and returns false here, even though isWidgetContains
		// would still test its bits.
		if (widgetStyle.getBitwiseContainsCode() > 0) {
			// Bits 8, 4 and 16 are the ones the code labels pressure, humidity and temperature.
			boolean isPressureContained = HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, 8);
			boolean isHumidityContained = HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, 4);
			boolean isTemperatureContained = HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, 16);
			if (isPressureContained || isHumidityContained || isTemperatureContained)
				return true;
			else
				return false;
		} else {
			return false;
		}

	}

	public static boolean isWidgetContainsThisTypeOfFontObjects(WidgetStyle widgetDesign, int[] types) {

		for (LayerObject layerObject : widgetDesign.getListLayerObject())
			if (layerObject.getListFontObject() != null) {
				// The layer's font list is copied into a List of WidgetObject so it matches the
				// parameter type of isLayerContainsThisTypeOfFontObjects.
				List<WidgetObject> listFontObjectForCurrentLayer = new ArrayList<WidgetObject>();
				listFontObjectForCurrentLayer.addAll(layerObject.getListFontObject());
				if (isLayerContainsThisTypeOfFontObjects(listFontObjectForCurrentLayer, types)) {
					return true;
				}
			}

		return false;

	}

	public static boolean isLayerContainsThisTypeOfFontObjects(List<WidgetObject> listFontObjectForCurrentLayer, int[] types) {

		for (int position = 0; position < listFontObjectForCurrentLayer.size(); position++) {
			// Entries that are not FontObject instances are skipped. The first font whose type
			// equals any entry of types ends the search.
			if (FontObject.class.isInstance(listFontObjectForCurrentLayer.get(position))) {
				FontObject fontObject = (FontObject) listFontObjectForCurrentLayer.get(position);

				for (int i = 0; i < types.length; i++) {

					if (fontObject.getTypeFontObject() == types[i])
						return true;
				}

			}
		}
		return false;
	}

	public static String getMileOrKm(String s, int unitSystem) {

		if (s == null || s.equals("null"))
			return "N/A";

		// Returns N/A for null or the literal text null. For metric ids and non-numeric text the
		// input is returned unchanged.
		String model = null;

		// check if unitsystem is metric
		if (isUnitMetricDistanceByUnitId(unitSystem))

			// user wants it in km - just return parameter
			return s;

		// if string to be changed is not a number - return original string
		if (!Constants.isNumeric(s))
			return s;

		// get from String and cast to integer
		float fl = Float.parseFloat(s);
		// The fraction is dropped before converting, so "12.7" with unit 2 becomes 12, then 12 *
		// 0.621371 = 7.46, which gives "7".
		int i = (int) fl;

		// user wants miles - multiply by the miles and km ratio
		int newi = (int) (i * 0.621371);
		model = newi + "";

		return model;
	}

	public static boolean isUnitMetricDistanceByUnitId(int unitSystem) {

		// SI / KPH / KPA
		if (unitSystem == 1) {

			return true;
		}

		// Fahrenheit / MPH / inch(es) mercury
		if (unitSystem == 2) {

			return false;
		}

		// Fahrenheit / KPH / inch(es) mercury
		if (unitSystem == 3) {
			return true;
		}

		// Only ids 2 and 4 count as imperial distance. Any other id, including unknown ones, falls
		// through to metric.
		if (unitSystem == 4)
			return false;

		return true;
	}

	public static boolean isAmbientTemperatureAvailable(Context context) {
		try {
			// Exceptions, such as those from a null context, are caught and reported as no sensor.
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

			Sensor sensorWithType = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

			if (sensorWithType == null) {

				return false;
			}

			return true;
		} catch (Exception e2) {
			return false;
		}
	}

	public static boolean isAmbientHumidityAvailable(Context context) {
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

			Sensor sensorWithType = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);

			if (sensorWithType == null) {

				return false;
			}

			return true;
		} catch (Exception e2) {
			return false;
		}
	}

	public static boolean isAmbientPressureAvailable(Context context) {
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

			Sensor sensorWithType = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

			if (sensorWithType == null) {

				return false;
			}

			return true;
		} catch (Exception e2) {
			return false;
		}
	}

	public static Bitmap changeBitmapHue(Bitmap bmp, int hue) {

		if (bmp == null)
			return null;
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		// Hue must lie within 0..360; out-of-range values and a null bitmap both return null.
		if (hue < 0 || hue > 360)
			return null;

		int pix = w * h;
		int colours[] = new int[pix];
		// All pixels are read into one array of width times height ints.
		bmp.getPixels(colours, 0, w, 0, 0, w, h);

		float[] hsv = new float[3];
		for (int k = 0; k < colours.length; k++) {

			int col = colours[k];

			int alpha = Color.alpha(col);

			Color.colorToHSV(col, hsv);

			// Hue is replaced and saturation forced to 1 while the value stays, so grey pixels
			// also become coloured at their own brightness, and alpha is preserved.
			hsv[0] = hue;

			// Also give full saturation
			hsv[1] = 1;
			colours[k] = Color.HSVToColor(alpha, hsv);

		}

		// Pixels are written back into the bitmap passed in, which must be mutable; Android throws
		// IllegalStateException otherwise. The same instance is returned.
		bmp.setPixels(colours, 0, w, 0, 0, w, h);
		return bmp;
	}

	public static Calendar getCalenderByTimeZoneOffset(GeoCellWeather geoCellWeather) {

		Calendar calendar = null;
		// Use-my-location, a null weather cell or an empty offset all fall back to the device's
		// default calendar.
		if (geoCellWeather == null || geoCellWeather.isUseMyLocationEnabled() || geoCellWeather.getTimeZoneOffset() == null
				|| geoCellWeather.getTimeZoneOffset().equals(""))
			calendar = Calendar.getInstance();
		else {
			String offsetString = geoCellWeather.getTimeZoneOffset();
			calendar = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffsetString(offsetString);
		}
		return calendar;
	}

	public static Calendar getCalenderByTimeZoneOffsetString(String offsetString) {

		Calendar calendar = null;

		if (offsetString == null)
			calendar = Calendar.getInstance();
		else if (offsetString.equals(""))
			calendar = Calendar.getInstance();
		else {
			offsetString = offsetString.trim();
			// Only the whole-hour part before the dot is used: "5.5" becomes GMT+5, "-3" becomes
			// GMT-3, and any fraction is dropped. A non-numeric hour part makes Integer.parseInt
			// throw.
			String[] splitStartHour = offsetString.split("\\.");

			String timeZoneID = "";

			if (Integer.parseInt(splitStartHour[0]) > 0)
				timeZoneID = "GMT" + "+" + (splitStartHour[0]);
			else
				timeZoneID = "GMT" + (splitStartHour[0]);

			TimeZone timeZone = TimeZone.getTimeZone(timeZoneID);

			calendar = new GregorianCalendar(timeZone);
		}

		return calendar;
	}

	/**
	 * Decides from the hour id of the widget object whether the shown hour is
	 * in daylight.
	 */
	public static boolean isDayTime(GeoCellWeather geoCellWeather, WidgetObject widgetObject) {

		// The minute read here is not used; only the hour feeds the offset and 12-hour cases
		// below.
		Calendar cal = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);

		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int currentMinute = cal.get(Calendar.MINUTE);
		int fontHour = -1;

		if (WeatherObject.class.isInstance(widgetObject)) {
			fontHour = ((WeatherObject) widgetObject).getHourId();
		}

		if (FontObject.class.isInstance(widgetObject)) {
			fontHour = ((FontObject) widgetObject).getHourId();
		}

		boolean useNow = false;
		boolean useDateBasedOnHourNumber = false;
		boolean useDateBasedOnHourOffset = false;
		int dayId = 0;
		int hourIdForCurrentDay = 0;

		// No hour id means the current time. Ids below 1000 encode day and hour in base 25: 30
		// gives day 1, hour 5, and 25 gives day 1, hour 0, which also means now.
		if (fontHour == -1) {

			useNow = true;

		} else if (fontHour < 1000) {
			useDateBasedOnHourNumber = true;
			dayId = (fontHour) / (24 + 1);
			hourIdForCurrentDay = (fontHour) % (24 + 1);

			if (hourIdForCurrentDay == 0) {

				useDateBasedOnHourOffset = true;
				useNow = true;

			}

		} else if (fontHour < 2000) {

			hourIdForCurrentDay = (fontHour) % (24 + 1);

			useDateBasedOnHourOffset = true;

		} else if (fontHour < 3000) {

			hourIdForCurrentDay = (fontHour) % (24 + 1);

		} else if (fontHour < 4000) {
			dayId = (fontHour) / (24 + 1);
			hourIdForCurrentDay = (fontHour) % (24 + 1);

		} else if (fontHour < 5000) {

			hourIdForCurrentDay = (fontHour - 4001);

		} else if (fontHour < 6000) {

			hourIdForCurrentDay = (fontHour) - 5000;

		}

		boolean isDaylight = false;

		// useNow wins over the offset flag set alongside it when the base-25 hour is 0.
		if (useNow) {

			isDaylight = isDayTimeNow(geoCellWeather);
			return isDaylight;

		}

		if (useDateBasedOnHourNumber) {

			if (hourIdForCurrentDay == 0) {
				isDaylight = isDayTimeNow(geoCellWeather);
				return isDaylight;

			} else {
				String sunRiseTime = geoCellWeather.getDays()[dayId].getSunrise();
				String sunSetTime = geoCellWeather.getDays()[dayId].getSunset();

				// The minute is passed as 1, so the check is made one minute past the chosen hour.
				isDaylight = isDayTime(sunRiseTime, sunSetTime, hourIdForCurrentDay, 1);
				return isDaylight;
			}

		} else if (useDateBasedOnHourOffset) {
			String sunRiseTime = geoCellWeather.getDays()[dayId].getSunrise();
			String sunSetTime = geoCellWeather.getDays()[dayId].getSunset();

			hourIdForCurrentDay = ((hourIdForCurrentDay + currentHour) % 24);
			isDaylight = isDayTime(sunRiseTime, sunSetTime, hourIdForCurrentDay, 1);
			return isDaylight;
		} else {

			String sunRiseTime = geoCellWeather.getDays()[dayId].getSunrise();
			String sunSetTime = geoCellWeather.getDays()[dayId].getSunset();

			// An hour still ahead this morning, or already passed this afternoon, is kept as is.
			// Otherwise 12 is added: at 15:00 hour 5 becomes 17, while at 09:00 hour 10 stays 10.
			boolean isHourAheadBeforeMidday = currentHour <= hourIdForCurrentDay && currentHour < 12;
			boolean isHourPassedAfterMidday = (currentHour - 12) > hourIdForCurrentDay && currentHour >= 12;

			// otherwise the hour is taken as a PM hour
			int hourToCheck = ((isHourAheadBeforeMidday || isHourPassedAfterMidday) ? hourIdForCurrentDay : hourIdForCurrentDay + 12);

			isDaylight = isDayTime(sunRiseTime, sunSetTime, hourToCheck, 1);
			return isDaylight;

		}

	}

	public static boolean isDayTimeNow(GeoCellWeather geoCellWeather) {

		// Missing weather or days count as daylight.
		if (geoCellWeather == null)
			return true;

		if (geoCellWeather.getDays() == null)
			return true;

		Calendar cal = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);

		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int currentMinute = cal.get(Calendar.MINUTE);

		// Sunrise and sunset always come from the first day entry, whatever today's index is.
		String sunRiseTime = geoCellWeather.getDays()[0].getSunrise();
		String sunSetTime = geoCellWeather.getDays()[0].getSunset();
		return isDayTime(sunRiseTime, sunSetTime, currentHour, currentMinute);
	}

	public static boolean isDayTime(String sunRiseTime, String sunSetTime, int currentHour, int currentMinute) {
		int timeOfDayInSeconds_Sunrise = getTimeOfDayInSecondsFromSunSetSunRise(sunRiseTime, true);
		int timeOfDayInSeconds_Sunset = getTimeOfDayInSecondsFromSunSetSunRise(sunSetTime, false);
		int timeOfTheDayInSeconds_CurrentTime = currentHour * 3600 // seconds
																	// In Hour
				+ currentMinute * 60;

		// Both bounds are inclusive, so the exact sunrise or sunset minute counts as day.
		return timeOfTheDayInSeconds_CurrentTime <= timeOfDayInSeconds_Sunset && timeOfTheDayInSeconds_CurrentTime >= timeOfDayInSeconds_Sunrise;

	}

	public static int getTimeOfDayInSecondsFromSunSetSunRise(String timeString, boolean isSunRiseTime) {
		// A string without a colon makes index 1 throw ArrayIndexOutOfBoundsException. Non-digit
		// hour or minute parts give noon (43200 seconds) instead.
		String[] splitStartHour = timeString.split(":");

		if (!TextUtils.isDigitsOnly(splitStartHour[0]))
			return 60 * 60 * 12;

		if (!TextUtils.isDigitsOnly(splitStartHour[1]))
			return 60 * 60 * 12;

		int timeInSeconds = Integer.parseInt(splitStartHour[0]) * (60 * 60) + Integer.parseInt(splitStartHour[1]) * 60;
		if (isSunRiseTime)
			return timeInSeconds;

		// Sunset gets 12 hours added, treating it as a PM time: sunrise "6:30" is 23400 and sunset
		// "7:45" is 71100, so 14:00 (50400) falls in daylight.
		return timeInSeconds + 60 * 60 * 12;

	}

	public static String getCurrentMonthName() {
		Date date = new Date();
		// The abbreviated month uses the default locale. Names that are not plain A-Z letters are
		// checked for the escaped sequence, which is replaced by Sub.
		SimpleDateFormat smpdfrmt = new SimpleDateFormat("MMM");
		String month = smpdfrmt.format(date);

		if (isLatinLetter(month) == false) {
			if (month.contains("\u015eub")) {
				month = "Sub";
			}
		}

		return month;

	}

	public static boolean isLatinLetter(String input) {
		if (input == null)
			return false;
		for (int i = 0; i < input.length(); i++) {
			if (isLatinLetter(input.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	public static String getCurrentDate(Context context, int day, Calendar calendar) {
		// The context is not used; day is the Calendar day-of-week number, with 1 for Sunday.
		return getDayNameValueFromCurrentDayString(String.valueOf(day), calendar);
	}

	public static String getDayNameValueFromCurrentDayString(String currentDayValue, Calendar calendar) {
		String value = "";
		// Maps Calendar numbering (1 Sunday to 7 Saturday) to this class's Monday-first 1..7
		// numbering. "2" gives Monday and "1" gives Sunday; any other string gives an empty
		// result.
		if (currentDayValue.equals("2")) {

			value = getDayStringShort(1, calendar);

		} else if (currentDayValue.equals("3")) {

			value = getDayStringShort(2, calendar);

		} else if (currentDayValue.equals("4")) {

			value = getDayStringShort(3, calendar);

		} else if (currentDayValue.equals("5")) {

			value = getDayStringShort(4, calendar);

		} else if (currentDayValue.equals("6")) {

			value = getDayStringShort(5, calendar);

		} else if (currentDayValue.equals("7")) {

			value = getDayStringShort(6, calendar);

		} else if (currentDayValue.equals("1")) {

			value = getDayStringShort(7, calendar);

		}
		return value;
	}

	public static String getDayStringShort(int dayOfTheWeek, Calendar cal) {

		int dayOfWeek = -1;

		// Values outside 1..7 fall back to Monday.
		if (dayOfTheWeek == 1)
			dayOfWeek = Calendar.MONDAY;
		else if (dayOfTheWeek == 2)
			dayOfWeek = Calendar.TUESDAY;
		else if (dayOfTheWeek == 3)
			dayOfWeek = Calendar.WEDNESDAY;
		else if (dayOfTheWeek == 4)
			dayOfWeek = Calendar.THURSDAY;
		else if (dayOfTheWeek == 5)
			dayOfWeek = Calendar.FRIDAY;
		else if (dayOfTheWeek == 6)
			dayOfWeek = Calendar.SATURDAY;

		else if (dayOfTheWeek == 7)
			dayOfWeek = Calendar.SUNDAY;

		else
			dayOfWeek = Calendar.MONDAY;

		// This sets the weekday on the caller's calendar object, so the caller sees that change
		// after the call.
		cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		Date dayDate = cal.getTime();

		// "E" gives the short day name in the default locale, formatted in the calendar's own
		// zone. Cedilla c letters are then replaced with plain c and C.
		SimpleDateFormat formatter = new SimpleDateFormat("E");
		formatter.setTimeZone(cal.getTimeZone());
		String result = formatter.format(dayDate).toString();
		if (result.contains("ç"))
			result = result.replaceAll("ç", "c");

		if (result.contains("Ç"))
			result = result.replaceAll("Ç", "C");
		return result;
	}

	public static String getCurrentDayLocal_Format_YYYY_MM_DD(GeoCellWeather geoCellWeather) {

		Calendar cal = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);
		SimpleDateFormat smpdfrmt = new SimpleDateFormat("yyyy-MM-dd");

		// Formatting in the calendar's zone gives the date at the weather location, which
		// getWeatherTodayId compares with the day dates.
		smpdfrmt.setTimeZone(cal.getTimeZone());
		return smpdfrmt.format(cal.getTime());

	}

	public static int getWeatherTodayId(GeoCellWeather geoCellWeather) {

		String currentDay_Local_Format_YYYY_MM_DD = HelperWidgetDesignCommonLibrary.getCurrentDayLocal_Format_YYYY_MM_DD(geoCellWeather);
		// Only the first five day entries are scanned, so the days array must hold at least five.
		// A null date stops the scan at that index, and no match gives 0.
		for (int i = 0; i < 5; i++) {
			String date = geoCellWeather.getDays()[i].getDate();
			if (date == null)
				return i;
			if (date.equals(currentDay_Local_Format_YYYY_MM_DD)) {
				return i;
			}
		}

		return 0;

	}

	public static int getCurrentHourOfTheDay(GeoCellWeather geoCellWeather) {
		Calendar cal = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);
		return cal.get(Calendar.HOUR_OF_DAY);

	}

	public static Hourly[] getHourlyNext24HoursArray(GeoCellWeather geoCellWeather) {

		if (geoCellWeather == null) {
			return null;
		}

		if (geoCellWeather.getDays() == null) {
			return null;
		}

		if (geoCellWeather.getDays()[0] == null)
			return null;

		if (geoCellWeather.getDays()[0].getHourly24() == null)
			return null;

		Hourly[] hourly24Array = new Hourly[24];

		int currentHourOfTheDay = getCurrentHourOfTheDay(geoCellWeather);
		int todayId = getWeatherTodayId(geoCellWeather);

		// Capped at 3 so that todayId + 1 still indexes the fifth day entry.
		if (todayId > 3)
			todayId = 3;

		Day currentFullDay = geoCellWeather.getDays()[todayId];
		Day nextFullDay = geoCellWeather.getDays()[todayId + 1];

		for (int i = 0; i < 24; i++) {

			Day currentDayToUse = null;
			// The counter starts at the current hour and can reach at most 46 over 24 steps, so
			// values 24 and above switch to the next day.
			if (currentHourOfTheDay / 24 == 1)
				currentDayToUse = nextFullDay;
			else
				currentDayToUse = currentFullDay;

			// Slots 1..24 are read, so each day's hourly array needs at least 25 entries; slot 0
			// is never read here. At 20:00, step 0 reads slot 21 of today and step 4 reads slot 1
			// of the next day.
			int hourId = (currentHourOfTheDay % 24) + 1;

			Hourly[] hourly24 = currentDayToUse.getHourly24();

			if (hourly24 != null) {
				Hourly hourlyFinalDataAtTheGivenHour = hourly24[hourId];

				// The counter advances only when the day has hourly data. A missing array leaves
				// that slot null, and the following steps reread the same hour.
				currentHourOfTheDay++;

				hourly24Array[i] = hourlyFinalDataAtTheGivenHour;
			}
		}

		return hourly24Array;

	}

	/**
	 * Analog clock will show next 12 hours
	 * 
	 * @param geoCellWeather
	 * @return hourly data for the next 12 hours only.
	 */
	public static Hourly[] getHourlyAnalogNext12HoursArray(GeoCellWeather geoCellWeather) {

		Hourly[] hourly24Array = HelperWidgetDesignCommonLibrary.getHourlyNext24HoursArray(geoCellWeather);

		if (hourly24Array == null)
			return null;
		Hourly[] hourly12Array = new Hourly[12];

		int currentHourOfTheDay = getCurrentHourOfTheDay(geoCellWeather);

		for (int i = 0; i < 12; i++) {

			// Entries are placed by dial position rather than by time order: at 14:00 the first
			// hour lands in slot 2 and the eleventh wraps to slot 0.
			int hourId = (currentHourOfTheDay + i) % 12;

			hourly12Array[hourId] = hourly24Array[i];

		}

		return hourly12Array;

	}

	public static String getBatteryLevelTypeFaceStringByBatteryLevel(int level, boolean isCharging) {
		/*
		 * 0-9 : J or T
		 * 10-19: I or S
		 * 20-29 H or R
		 * 30-39 G or Q
		 * 40-49 F or P
		 * 50-59 E or O
		 * 60-69 D or N
		 * 70-79 C or M
		 * 80-89 B or L
		 * 90-100 A or K
		 */

		String result_ = "";

		// Levels are bucketed by tens, T down to K when charging and J down to A otherwise. Values
		// above 89, and negative values, fall to the last branch; 45 while not charging gives F.
		if (isCharging) {

			if (level >= 0 && level <= 9) {
				result_ = "T";
			} else if (level > 9 && level <= 19) {
				result_ = "S";
			} else if (level > 19 && level <= 29) {
				result_ = "R";
			} else if (level > 29 && level <= 39) {
				result_ = "Q";
			} else if (level > 39 && level <= 49) {
				result_ = "P";
			} else if (level > 49 && level <= 59) {
				result_ = "O";
			} else if (level > 59 && level <= 69) {
				result_ = "N";
			} else if (level > 69 && level <= 79) {
				result_ = "M";
			} else if (level > 79 && level <= 89) {
				result_ = "L";
			} else {
				result_ = "K";
			}

		} else {

			if (level >= 0 && level <= 9) {
				result_ = "J";
			} else if (level > 9 && level <= 19) {
				result_ = "I";
			} else if (level > 19 && level <= 29) {
				result_ = "H";
			} else if (level > 29 && level <= 39) {
				result_ = "G";
			} else if (level > 39 && level <= 49) {
				result_ = "F";
			} else if (level > 49 && level <= 59) {
				result_ = "E";
			} else if (level > 59 && level <= 69) {
				result_ = "D";
			} else if (level > 69 && level <= 79) {
				result_ = "C";
			} else if (level > 79 && level <= 89) {
				result_ = "B";
			} else {
				result_ = "A";
			}

		}

		return result_;

	}

	public static float getInchesFromMM(float valueInMillimeters) {
		// 0.0393700787 is inches per millimetre, so 25.4 mm gives about 1.0.
		return (float) (valueInMillimeters * 0.0393700787);
	}

	public static boolean isLatinLetter(char input) {

		// Only unaccented ASCII letters count; accented letters, digits and punctuation return
		// false.
		if (((input >= 'A') && (input <= 'Z')) || ((input >= 'a') && (input <= 'z'))) {
			return true;
		}
		return false;
	}

}
