/*
 * Shows one forecast day as a strip of hour images and five line charts (temperature,
 * precipitation, humidity, pressure, wind) for the weather entry currently selected. onCreateView
 * inflates the layout and draws the hours label. onResume calls setFragmentsLayout, which reads
 * the cached GeoCellWeather and starts two AsyncTasks, cancelling any earlier pair. Each task
 * builds bitmaps or chart objects in doInBackground and hands them one at a time through
 * publishProgress to onProgressUpdate, which puts them into views; neither task returns a result.
 * Both tasks share viewPaint, activityGlobal and dayId with the fragment, so those must be set
 * before onResume runs, and onDestroy cancels the tasks.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class FragmentDayGraph extends Fragment {
	/**
	 * Set in onCreateView from getActivity() and used as the Context for every drawing and unit
	 * lookup, including from the background tasks.
	 */
	Activity activityGlobal;
	/**
	 * Root of the inflated layout; both tasks look up their ImageViews and chart containers under
	 * it, and setFragmentsLayout does nothing until it exists.
	 */
	private View viewPaint;
	/**
	 * Line and value-text colours read by the int overload of drawChart; they are set in
	 * onActivityCreated, while the float overload uses white and reads the glow colour itself.
	 */
	int colorGraphLine;
	int colorGraphTextMain;
	int colorGraphTextGlow;
	/**
	 * Index into GeoCellWeather.getDays(); it stays -1 until onCreateView copies it from the
	 * arguments. It also scales hour ids in setScrollViewHeader, with a stride of 25 per day.
	 */
	int dayId = -1;
	/**
	 * Last started tasks, kept so that a new setFragmentsLayout run or onDestroy can cancel them.
	 */
	LoadBitmapViewsAsyncTask loadBitmapViewsAsyncTask;
	LoadGraphViewsAsyncTask loadGraphViewsAsyncTask;
	HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
	HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
	GenerateBitmap generateBitmap;

	/**
	 * Creates the GenerateBitmap used by onCreateView and by both header drawers; the fragment
	 * lifecycle runs onCreate before onCreateView, so it exists in time.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Constants.LOG_TAG, "FragmentDayGraph onCreate");

		generateBitmap = new GenerateBitmap();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the day index so that a recreated fragment restores it in onActivityCreated.
		outState.putInt("dayId", dayId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onActivityCreated runs after onCreateView, so a saved dayId overrides the one just read
		// from the arguments.
		if (savedInstanceState != null) {
			this.dayId = savedInstanceState.getInt("dayId");

		}

		// The glow colour depends on activityGlobal, which onCreateView has already set by this
		// point.
		colorGraphLine = Color.WHITE;
		colorGraphTextMain = Color.WHITE;
		colorGraphTextGlow = ApplicationMain.getIntegerPrimaryGlowColor(activityGlobal);
	}

	@Override
	public void onStart() {

		Log.e(Constants.LOG_TAG, "onStart");

		super.onStart();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// getArguments() must carry "dayId"; with no arguments Bundle this line throws.
		dayId = getArguments().getInt("dayId");

		// Stored before any drawing, because every helper below and both tasks take the activity
		// as their Context.
		activityGlobal = getActivity();

		viewPaint = inflater.inflate(R.layout.fragment_daygraph_zip, container, false);

		ImageView imageViewHours = (ImageView) viewPaint.findViewById(R.id.imageViewHours);
		String widgetStylesFolderName = "main";
		WidgetStyle widgetStyle;

		// The hours label is a bitmap rendered from a zipped style template: the template is given
		// the primary glow colour and its text is replaced by the localized word before rendering.
		widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activityGlobal, widgetStylesFolderName, "widget_text_graph_hour.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activityGlobal));
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, getResources().getString(R.string.hours));
		imageViewHours.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(activityGlobal, widgetStyle));

		return viewPaint;
	}

	/**
	 * Recreates the helpers if they are null and then redraws everything, so each return to the
	 * foreground restarts both loading tasks with the weather currently cached.
	 */
	public void onResume() {
		Log.d(Constants.LOG_TAG, "MainFragment onResume");

		if (helperWeatherLibrary == null) {
			helperWeatherLibrary = new HelperWeatherLibrary();
		}

		if (helperWeatherClockLibrary == null) {
			helperWeatherClockLibrary = new HelperWeatherClockLibrary();
		}

		setFragmentsLayout(activityGlobal);

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Entry point for a redraw. It returns silently when there is no activity, no inflated view or
	 * no cached weather for the selected id. Otherwise it cancels the previous pair of tasks
	 * before starting new ones; once a task is cancelled, AsyncTask stops posting its
	 * publishProgress calls, so an older task no longer writes into the same views.
	 */
	public void setFragmentsLayout(Activity activity) {
		if (activity == null) {
			return;
		}

		if (viewPaint == null) {

			Log.d(Constants.LOG_TAG, "FragmentBigIcon setFragmentsLayout viewPaint is NULL");
			return;
		}

		LinearLayout linearLayoutFragmentContainer = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutFragmentContainer);

		// The lookup uses the selected weather id, not dayId; dayId picks the day inside this
		// result later.
		GeoCellWeather gcw = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activityGlobal, HelperWeatherClockLibrary.getSelectedWeatherId(activityGlobal));

		if (gcw == null) {
			return;

		}

		if (loadBitmapViewsAsyncTask != null) {
			loadBitmapViewsAsyncTask.cancel(true);
		}

		loadBitmapViewsAsyncTask = new LoadBitmapViewsAsyncTask();

		// Both tasks receive the same GeoCellWeather instance as their single varargs element.
		loadBitmapViewsAsyncTask.execute(gcw);

		if (loadGraphViewsAsyncTask != null) {
			loadGraphViewsAsyncTask.cancel(true);
		}

		loadGraphViewsAsyncTask = new LoadGraphViewsAsyncTask();

		loadGraphViewsAsyncTask.execute(gcw);

	}

	/**
	 * Renders header bitmaps off the main thread: eight hour slices first, then five chart titles.
	 * Each bitmap is paired with its ImageView and sent through publishProgress; doInBackground
	 * always returns null, so onPostExecute has nothing to do.
	 */
	private class LoadBitmapViewsAsyncTask extends AsyncTask<GeoCellWeather, ViewBitmapPojo, ArrayList<ViewBitmapPojo>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<ViewBitmapPojo> doInBackground(GeoCellWeather... geoCellWeathers) {

			// These checks cover the fragment being detached between execute and the start of
			// background work.
			if (activityGlobal == null) {
				return null;
			}

			// make sure Fragment is currently added
			if (isAdded() == false) {

				Log.e(Constants.LOG_TAG, "DrawMainClockAsyncTask doInBackground fragment not added");
				return null;
			}

			GeoCellWeather gcw = geoCellWeathers[0];

			if (gcw == null) {

				return null;

			}

			int colorPrimaryGlow = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(activityGlobal);
			boolean isUseMetric = Constants.isUseMetricEnabled(activityGlobal);

			// An exception here is only printed. If setScrollViewHeader throws, manageTitles is
			// skipped and the titles keep whatever they showed before.
			try {
				setScrollViewHeader(gcw, colorPrimaryGlow, isUseMetric);

				manageTitles(colorPrimaryGlow);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		/**
		 * One style template is loaded and given the glow colour once; inside the loop only its
		 * hour id changes before each render.
		 */
		private void setScrollViewHeader(GeoCellWeather gcw, int colorGlow, boolean isUseMetric) {

			int imageViewsIds[] = { R.id.imageViewHourSlice1, R.id.imageViewHourSlice2, R.id.imageViewHourSlice3, R.id.imageViewHourSlice4, R.id.imageViewHourSlice5, R.id.imageViewHourSlice6, R.id.imageViewHourSlice7, R.id.imageViewHourSlice8 };

			String widgetStylesFolderName = "main";
			String widgetZipHolderName = "widget_graph_hours.zip";
			WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activityGlobal, widgetStylesFolderName, widgetZipHolderName);

			ImageView imageViewHour;

			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, colorGlow);

			for (int index = 0; index < 8; index++) {
				imageViewHour = (ImageView) viewPaint.findViewById(imageViewsIds[index]);

				// Hour slot in a numbering of 25 slots per day, taking every third hour starting
				// at 1. For dayId 1, index 0 gives 25 + 0 + 1 = 26 and index 7 gives 25 + 21 + 1 =
				// 47.
				int hourId = dayId * 25 + ((index) * 3) + 1;

				// The returned style replaces the local one and becomes the input for the next
				// pass of the loop.
				widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activityGlobal, widgetStyle, hourId);
				Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(activityGlobal, widgetStyle, isUseMetric, gcw);

				ViewBitmapPojo viewBitmapPojo = new ViewBitmapPojo(imageViewHour, bitmap);

				// Each slice is shown as soon as it is rendered, rather than after all eight are
				// done.
				this.publishProgress(viewBitmapPojo);

			}

		}

		/**
		 * Runs on the main thread. A missing ImageView is skipped, and the bitmap is set as it
		 * arrives, even if it is null.
		 */
		@Override
		protected void onProgressUpdate(ViewBitmapPojo... values) {

			ViewBitmapPojo viewBitmapPojo = values[0];

			if (viewBitmapPojo.getImageview() != null) {
				viewBitmapPojo.getImageview().setImageBitmap(viewBitmapPojo.getBitmapForView());
			}

		}

		@Override
		protected void onPostExecute(ArrayList<ViewBitmapPojo> result) {

		}

		/**
		 * Renders five chart titles from one style object whose text is overwritten before each
		 * render, so each getBitmapByWidgetStyle call must directly follow its own
		 * changeWidgetStyleFontText. Humidity is published first, then temperature, precipitation,
		 * wind and pressure.
		 */
		public void manageTitles(int colorGlow) {

			ImageView imageViewTemperature = (ImageView) viewPaint.findViewById(R.id.textViewGraphTemperature);
			ImageView imageViewHumidity = (ImageView) viewPaint.findViewById(R.id.textViewGraphHumidity);
			ImageView imageViewPressure = (ImageView) viewPaint.findViewById(R.id.textViewGraphPressure);
			ImageView imageViewWind = (ImageView) viewPaint.findViewById(R.id.textViewGraphWind);
			ImageView imageViewPrecip = (ImageView) viewPaint.findViewById(R.id.textViewGraphPrecip);

			String widgetStylesFolderName = "main";
			String widgetZipHolderName = "widget_text_graph_header.zip";
			WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activityGlobal, widgetStylesFolderName, widgetZipHolderName);
			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, colorGlow);

			String titleHumidity = getString(R.string.humidity);

			titleHumidity = titleHumidity + " (%)";

			HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, titleHumidity);
			Bitmap bitmapHumidity = generateBitmap.getBitmapByWidgetStyle(activityGlobal, widgetStyle);

			ViewBitmapPojo viewBitmapPojoHumidity = new ViewBitmapPojo(imageViewHumidity, bitmapHumidity);

			this.publishProgress(viewBitmapPojoHumidity);

			String temperatureAscii;

			boolean isUseMetric = Constants.isUseMetricEnabled(activityGlobal);

			// The temperature title is only the unit letter with a degree sign, for example "C°"
			// when metric is enabled.
			if (isUseMetric) {

				temperatureAscii = "C" + "\u00B0";

			} else {
				temperatureAscii = "F" + "\u00B0";

			}

			String titlePrecip = "";

			// Precipitation units follow the distance-unit setting, which is read separately from
			// the metric flag used for temperature.
			boolean useMetricDistance = Constants.isUnitMetricDistanceByUnitId(getApplicationContext());

			if (useMetricDistance) {
				titlePrecip = getString(R.string.precip) + " (MM)";

			} else {
				titlePrecip = getString(R.string.precip) + " (inches)";
			}

			String wind;
			String windDistance;

			// The wind and pressure titles append the unit label looked up from the stored unit
			// id, in the form "<title> (<label>)".
			int idWindDistance = Constants.getIdUnitWindSpeed(getApplicationContext());
			windDistance = com.ixvadex.weatherlibrary.weatherapi.Constants.getWindDistanceTextByUnitId(idWindDistance);

			wind = getString(R.string.wind) + " (" + windDistance + ")";

			String pressure;
			String pressureString;

			int idUnitPressure = Constants.getIdUnitPressure(getApplicationContext());
			pressureString = com.ixvadex.weatherlibrary.weatherapi.Constants.getPressureTextByUnitId(idUnitPressure);

			pressure = getString(R.string.pressure) + " (" + pressureString + ")";

			HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, temperatureAscii);
			Bitmap bitmapTemperature = generateBitmap.getBitmapByWidgetStyle(activityGlobal, widgetStyle);

			ViewBitmapPojo viewBitmapPojoTemperature = new ViewBitmapPojo(imageViewTemperature, bitmapTemperature);

			this.publishProgress(viewBitmapPojoTemperature);

			HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, titlePrecip);
			Bitmap bitmapPrecip = generateBitmap.getBitmapByWidgetStyle(activityGlobal, widgetStyle);

			ViewBitmapPojo viewBitmapPojoPrecip = new ViewBitmapPojo(imageViewPrecip, bitmapPrecip);

			this.publishProgress(viewBitmapPojoPrecip);

			HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, wind);
			Bitmap bitmapWind = generateBitmap.getBitmapByWidgetStyle(activityGlobal, widgetStyle);

			ViewBitmapPojo viewBitmapPojoWind = new ViewBitmapPojo(imageViewWind, bitmapWind);

			this.publishProgress(viewBitmapPojoWind);

			HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, pressure);
			Bitmap bitmapPressure = generateBitmap.getBitmapByWidgetStyle(activityGlobal, widgetStyle);

			ViewBitmapPojo viewBitmapPojoPressure = new ViewBitmapPojo(imageViewPressure, bitmapPressure);

			this.publishProgress(viewBitmapPojoPressure);

		}
	}

	/**
	 * Builds five achartengine line charts for dayId in the background. Each drawChart* method
	 * fills a 24-slot array from hourly slots 1 to 24 of the day. A drawChart overload then wraps
	 * the array in a dataset and a renderer and publishes them, so charts appear in the order
	 * temperature, precipitation, humidity, pressure, wind.
	 */
	private class LoadGraphViewsAsyncTask extends AsyncTask<GeoCellWeather, ViewGrapViewPojo, ArrayList<ViewGrapViewPojo>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<ViewGrapViewPojo> doInBackground(GeoCellWeather... geoCellWeathers) {

			if (activityGlobal == null) {
				return null;
			}

			GeoCellWeather gcw = geoCellWeathers[0];

			// Checked once here so that the drawChart* methods below can index the day and its
			// hourly array directly; only the temperature method repeats these checks.
			if (gcw == null || gcw.getDays()[dayId] == null || gcw.getDays()[dayId].getHourly24() == null) {

				return null;

			}

			drawChartTemperatures(gcw);

			drawChartPrecip(gcw);

			drawChartHumidity(gcw);

			drawChartPressure(gcw);

			drawChartWind(gcw);

			return null;

		}

		/**
		 * Runs on the main thread, where the chart view is created from the published dataset and
		 * renderer; an entry missing either one is dropped.
		 */
		@Override
		protected void onProgressUpdate(ViewGrapViewPojo... values) {

			ViewGrapViewPojo viewGrapViewPojo = values[0];

			if (viewGrapViewPojo.getxYMultipleSeriesDataset() == null) {
				return;
			}

			if (viewGrapViewPojo.getxYMultipleSeriesRenderer() == null) {
				return;
			}

			// Getting a reference to the LinearLayout that holds the chart
			LinearLayout lineLayoutForGraph = (LinearLayout) viewPaint.findViewById(viewGrapViewPojo.getViewId());

			// Creating a Line Chart
			GraphicalView lineChartView = ChartFactory.getLineChartView(activityGlobal, viewGrapViewPojo.getxYMultipleSeriesDataset(), viewGrapViewPojo.getxYMultipleSeriesRenderer());

			// Adding the Line Chart to the LinearLayout
			lineLayoutForGraph.removeAllViews();
			// Clearing the container first means a rerun of the task replaces its chart instead of
			// stacking a second one.
			lineLayoutForGraph.addView(lineChartView, 0);

		}

		@Override
		protected void onPostExecute(ArrayList<ViewGrapViewPojo> result) {

		}

		/**
		 * Builds 24 integer temperatures in the unit chosen by isUseMetricEnabled. A missing day
		 * or missing hourly array draws no chart. A value that NumberFormat cannot parse in the
		 * US locale (the service's decimal point) stays 0.
		 */
		private void drawChartTemperatures(GeoCellWeather geoCellWeather) {

			// Every slot starts at 0, and a parse failure keeps that 0, so the chart still has 24
			// points.
			int temperature[] = new int[24];

			for (int index = 0; index < temperature.length; index++) {
				temperature[index] = 0;
			}

			Hourly hourly24;
			Day currentDay = geoCellWeather.getDays()[dayId];

			if (currentDay == null) {
				return;
			}

			Hourly[] hourly24s = currentDay.getHourly24();

			if (hourly24s == null) {
				return;

			}

			String temperatureString;

			boolean isMetric = Constants.isUseMetricEnabled(activityGlobal);
			for (int index = 0; index < 24; index++) {

				// Hourly slot 0 is skipped: chart point i maps to hourly slot i + 1, so the array
				// needs at least 25 entries. A null slot ends the method without drawing any
				// chart, even if earlier hours were filled.
				hourly24 = hourly24s[index + 1];

				if (hourly24 == null) {
					return;
				}

				temperatureString = "";
				if (isMetric) {
					temperatureString = temperatureString + hourly24.getTemperatureC();
				} else {
					temperatureString = temperatureString + hourly24.getTemperatureF();
				}

				try {
					// intValue truncates toward zero: "21.7" becomes 21 and "-3.6" becomes -3.
					temperature[index] = NumberFormat.getInstance(Locale.US).parse(temperatureString).intValue();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			drawChart(temperature, R.id.linearLayoutForChartTemperature);

		}

		/**
		 * Blank readings count as 0; other text goes through Float.parseFloat and back to a string
		 * for getPressureValueInFloat, which converts it for the stored pressure unit. For
		 * example, "1013" becomes 1013.0 and is passed on as "1013.0".
		 */
		private void drawChartPressure(GeoCellWeather geoCellWeather) {

			float[] pressure = new float[24];

			for (int index = 0; index < pressure.length; index++) {
				pressure[index] = 0;
			}

			Hourly hourly24;
			Day currentDay = geoCellWeather.getDays()[dayId];

			String pressureString;

			int pressureUnitId = Constants.getIdUnitPressure(getApplicationContext());

			for (int index = 0; index < 24; index++) {

				// No day or hourly-array null check here; doInBackground has already verified
				// both.
				hourly24 = currentDay.getHourly24()[index + 1];

				if (hourly24 == null) {
					return;
				}

				pressureString = "";
				pressureString = pressureString + hourly24.getPressure();

				float floatVal = 0;
				if (pressureString.trim().length() != 0) {
					floatVal = Float.parseFloat(pressureString);
				}

				String pressureStringInUnit = "" + floatVal;

				pressure[index] = com.ixvadex.weatherlibrary.weatherapi.Constants.getPressureValueInFloat(pressureStringInUnit, pressureUnitId);

			}

			drawChart(pressure, R.id.linearLayoutForChartPressure);

		}

		/**
		 * A null reading becomes the text "null" through string concatenation and is mapped to
		 * "0"; any other text that fails to parse is printed and left at 0.
		 */
		private void drawChartPrecip(GeoCellWeather geoCellWeather) {

			float[] precip = new float[24];

			for (int index = 0; index < precip.length; index++) {
				precip[index] = 0;
			}

			Hourly hourly24;
			Day currentDay = geoCellWeather.getDays()[dayId];

			String precipString;

			boolean isPrecipMetricUnit = Constants.isUnitMetricDistanceByUnitId(getApplicationContext());

			for (int index = 0; index < 24; index++) {

				hourly24 = currentDay.getHourly24()[index + 1];

				if (hourly24 == null) {
					return;
				}

				precipString = "";
				precipString = precipString + hourly24.getPrecip();

				if (precipString.equals("null")) {
					precipString = "0";
				}

				float precipVal = 0;
				try {
					precipVal = Float.parseFloat(precipString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// Values are converted with getInchesFromMM only when the distance unit is not
				// metric; otherwise they are charted as read.
				if (!isPrecipMetricUnit) {

					precipVal = HelperWeatherLibrary.getInchesFromMM(precipVal);
				}

				precip[index] = precipVal;

			}

			drawChart(precip, R.id.linearLayoutForChartPrecip);

		}

		/**
		 * Speeds are read from getWindspeedKmph, converted for the stored wind unit id, and
		 * truncated to int through a string round trip: a converted 12.9 becomes "12.9" and then
		 * 12.
		 */
		private void drawChartWind(GeoCellWeather geoCellWeather) {

			int[] wind = new int[24];

			for (int index = 0; index < wind.length; index++) {
				wind[index] = 0;
			}

			Hourly hourly24;
			Day currentDay = geoCellWeather.getDays()[dayId];

			String windString;

			int windIdIndex = Constants.getIdUnitWindSpeed(getApplicationContext());

			for (int index = 0; index < 24; index++) {

				hourly24 = currentDay.getHourly24()[index + 1];

				if (hourly24 == null) {
					return;
				}

				windString = "";
				windString = windString + hourly24.getWindspeedKmph();

				float windValueInFloat = com.ixvadex.weatherlibrary.weatherapi.Constants.getWindSpeedValueInFloat(windString, windIdIndex);

				windString = "" + windValueInFloat;

				wind[index] = (int) Float.parseFloat(windString);

			}

			drawChart(wind, R.id.linearLayoutForChartWind);

		}

		/**
		 * Blank readings keep 0; any other text must be a plain integer string for
		 * Integer.parseInt.
		 */
		private void drawChartHumidity(GeoCellWeather geoCellWeather) {

			int[] humidity = new int[24];

			for (int index = 0; index < humidity.length; index++) {
				humidity[index] = 0;
			}

			Hourly hourly24;
			Day currentDay = geoCellWeather.getDays()[dayId];

			String humidityString;

			for (int index = 0; index < 24; index++) {

				hourly24 = currentDay.getHourly24()[index + 1];

				if (hourly24 == null) {
					return;
				}

				humidityString = "";
				humidityString = humidityString + hourly24.getHumidity();

				if (humidityString.trim().length() != 0) {
					humidity[index] = Integer.parseInt(humidityString);
				}

			}

			drawChart(humidity, R.id.linearLayoutForChartHumidity);

		}

		/**
		 * Turns the values into one unnamed series with x running from 0 to 23, fits the y axis to
		 * the array's minimum and maximum, and publishes the dataset together with a renderer that
		 * hides axes, grid, labels and legend and prints each point's value. This overload draws
		 * the line in white, reads the glow colour fresh, and formats values with at most one
		 * decimal.
		 */
		private void drawChart(float[] yAxisValues, int chartViewId) {

			// Creating an XYSeries for the chart values
			XYSeries series = new XYSeries("");

			for (int index = 0; index < yAxisValues.length; index++) {
				series.add(index, yAxisValues[index]);
			}

			// Creating a dataset to hold each series
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

			// The y range is exactly the data range, so the highest and lowest points sit on the
			// plot edges; a flat series gives equal minimum and maximum.
			float maxValue = HelperWeatherClockLibrary.getMaxValueFromTempretureArray(yAxisValues);

			float minValue = HelperWeatherClockLibrary.getMinValueFromTempretureArray(yAxisValues);

			Activity context = activityGlobal;

			// Creating XYSeriesRenderer to customize series
			XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
			// Line width, point stroke, text sizes, spacing and margins all pass fixed base
			// numbers through getScaledValue with this activity.
			seriesRenderer.setLineWidth(HelperWeatherClockLibrary.getScaledValue(context, 2));
			seriesRenderer.setColor(Color.WHITE);
			seriesRenderer.setmChartValuesColor(colorGraphTextMain);
			seriesRenderer.setDisplayBoundingPoints(true);

			seriesRenderer.setPointStyle(PointStyle.CIRCLE);

			String fontName;

			// Font choice depends on the app: id 4, or isApplicationUnityWeather() returning true,
			// uses ARIAL.TTF; every other id uses wwDigital.ttf, and only id 3 adds a glow behind
			// the value text.
			if (Constants.getApplicationWeatherClockId() == 4 || Constants.isApplicationUnityWeather()) {

				fontName = "ARIAL.TTF";

			} else {

				if (Constants.getApplicationWeatherClockId() == 3) {
					seriesRenderer.setmChartValuesGlowColor(ApplicationMain.getIntegerPrimaryGlowColor(context));
					seriesRenderer.setmChartValuesGlowSize(HelperWeatherClockLibrary.getScaledValue(context, 20));
					seriesRenderer.setmChartValuesGlowInterval(HelperWeatherClockLibrary.getScaledValue(context, 3));

				}

				fontName = "wwDigital.ttf";

			}

			String font = "fonts/" + fontName;
			seriesRenderer.setmChartValuesTypeface(getTypeFace(getApplicationContext(), font));
			seriesRenderer.setPointStrokeWidth(HelperWeatherClockLibrary.getScaledValue(context, 4));
			seriesRenderer.setDisplayChartValues(true);
			seriesRenderer.setChartValuesTextSize(HelperWeatherClockLibrary.getScaledValue(context, 15));

			seriesRenderer.setChartValuesSpacing(HelperWeatherClockLibrary.getScaledValue(context, 7));

			seriesRenderer.setDisplayChartValuesDistance(HelperWeatherClockLibrary.getScaledValue(context, 35));

			// Creating a XYMultipleSeriesRenderer to customize the whole chart
			XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
			multipleRenderer.addSeriesRenderer(seriesRenderer);

			// "#.#" shows at most one decimal and drops a trailing zero: 3.14 prints as 3.1 and
			// 2.0 prints as 2.
			DecimalFormat df = new DecimalFormat("#.#");

			seriesRenderer.setChartValuesFormat(df);

			dataset.addSeries(series);

			// Alpha 0 makes the margin area fully transparent, so the red channel never shows.
			int marginsColor = Color.argb(0, 255, 0, 0);

			// Disable Pan on two axis
			multipleRenderer.setMarginsColor(marginsColor);
			multipleRenderer.setPanEnabled(false, false);

			multipleRenderer.setYAxisMax(maxValue);

			multipleRenderer.setYAxisMin(minValue);

			// Requests zero x labels, in addition to setShowLabels(false, false) below.
			multipleRenderer.setXLabels(0);

			multipleRenderer.setXLabelsTextSize(HelperWeatherClockLibrary.getScaledValue(context, 13));
			multipleRenderer.setLabelsTextSize(HelperWeatherClockLibrary.getScaledValue(context, 13));

			multipleRenderer.setShowGrid(false);
			multipleRenderer.setShowAxes(false);

			multipleRenderer.setShowLabels(false, false);

			multipleRenderer.setShowCustomTextGridX(false);
			multipleRenderer.setShowTickMarks(false);

			multipleRenderer.setShowLegend(false);

			// achartengine reads the margins in the order top, left, bottom, right.
			int margins[] = { HelperWeatherClockLibrary.getScaledValue(context, 20), HelperWeatherClockLibrary.getScaledValue(context, 15), HelperWeatherClockLibrary.getScaledValue(context, 7), HelperWeatherClockLibrary.getScaledValue(context, 15) };

			multipleRenderer.setMargins(margins);

			// Only the container id is sent, not the view; onProgressUpdate looks it up on the
			// main thread.
			ViewGrapViewPojo viewGrapViewPojo = new ViewGrapViewPojo(chartViewId, dataset, multipleRenderer);
			this.publishProgress(viewGrapViewPojo);

		}

		/**
		 * Same chart as the float overload, except that the line uses colorGraphLine, the glow
		 * uses colorGraphTextGlow set in onActivityCreated, and no value format is set.
		 */
		private void drawChart(int[] yAxisValues, int chartViewId) {

			// Creating an XYSeries for the chart values
			XYSeries series = new XYSeries("");

			for (int index = 0; index < yAxisValues.length; index++) {
				series.add(index, yAxisValues[index]);
			}

			// Creating a dataset to hold each series
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			// Integer minimum and maximum fit the y axis exactly, as in the float overload.
			int maxValue = HelperWeatherClockLibrary.getMaxValueFromTempretureArray(yAxisValues);

			int minValue = HelperWeatherClockLibrary.getMinValueFromTempretureArray(yAxisValues);

			// Creating XYSeriesRenderer to customize series
			XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
			seriesRenderer.setLineWidth(HelperWeatherClockLibrary.getScaledValue(activityGlobal, 2));

			seriesRenderer.setColor(colorGraphLine);
			seriesRenderer.setmChartValuesColor(colorGraphTextMain);
			seriesRenderer.setDisplayBoundingPoints(true);

			String fontName;

			if (Constants.getApplicationWeatherClockId() == 4 || Constants.isApplicationUnityWeather()) {

				fontName = "ARIAL.TTF";

			} else {

				if (Constants.getApplicationWeatherClockId() == 3) {
					seriesRenderer.setmChartValuesGlowColor(colorGraphTextGlow);

					seriesRenderer.setmChartValuesGlowSize(HelperWeatherClockLibrary.getScaledValue(activityGlobal, 20));
					seriesRenderer.setmChartValuesGlowInterval(HelperWeatherClockLibrary.getScaledValue(activityGlobal, 3));

				}

				fontName = "wwDigital.ttf";

			}

			String font = "fonts/" + fontName;
			seriesRenderer.setmChartValuesTypeface(getTypeFace(activityGlobal, font));

			seriesRenderer.setDisplayBoundingPoints(true);

			seriesRenderer.setPointStyle(PointStyle.CIRCLE);
			seriesRenderer.setPointStrokeWidth(HelperWeatherClockLibrary.getScaledValue(activityGlobal, 4));
			seriesRenderer.setDisplayChartValues(true);
			seriesRenderer.setChartValuesTextSize(HelperWeatherClockLibrary.getScaledValue(activityGlobal, 15));
			seriesRenderer.setChartValuesSpacing(HelperWeatherClockLibrary.getScaledValue(activityGlobal, 7));

			seriesRenderer.setDisplayChartValuesDistance(HelperWeatherClockLibrary.getScaledValue(activityGlobal, 35));

			// Creating a XYMultipleSeriesRenderer to customize the whole chart
			XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
			multipleRenderer.addSeriesRenderer(seriesRenderer);

			dataset.addSeries(series);

			int marginsColor = Color.argb(0, 255, 0, 0);

			// Disable Pan on two axis
			multipleRenderer.setMarginsColor(marginsColor);
			multipleRenderer.setPanEnabled(false, false);

			multipleRenderer.setYAxisMax(maxValue);

			multipleRenderer.setYAxisMin(minValue);

			multipleRenderer.setXLabels(0);

			multipleRenderer.setXLabelsTextSize(HelperWeatherClockLibrary.getScaledValue(activityGlobal, 13));
			multipleRenderer.setLabelsTextSize(HelperWeatherClockLibrary.getScaledValue(activityGlobal, 13));

			multipleRenderer.setShowGrid(false);

			multipleRenderer.setShowAxes(false);

			multipleRenderer.setShowLabels(false, false);

			multipleRenderer.setShowCustomTextGridX(false);
			multipleRenderer.setShowTickMarks(false);

			multipleRenderer.setShowLegend(false);

			int margins[] = { HelperWeatherClockLibrary.getScaledValue(activityGlobal, 20), HelperWeatherClockLibrary.getScaledValue(activityGlobal, 15), HelperWeatherClockLibrary.getScaledValue(activityGlobal, 7), HelperWeatherClockLibrary.getScaledValue(activityGlobal, 15) };

			multipleRenderer.setMargins(margins);

			ViewGrapViewPojo viewGrapViewPojo = new ViewGrapViewPojo(chartViewId, dataset, multipleRenderer);
			this.publishProgress(viewGrapViewPojo);

		}

	}

	/**
	 * Carries a finished chart from the background thread to onProgressUpdate: the container id
	 * plus the dataset and renderer built for it.
	 */
	public static class ViewGrapViewPojo {
		XYMultipleSeriesDataset dataset;
		XYMultipleSeriesRenderer multipleRenderer;

		int viewId;

		public ViewGrapViewPojo(int viewId, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer multipleRenderer) {

			super();

			this.viewId = viewId;
			this.dataset = dataset;
			this.multipleRenderer = multipleRenderer;
		}

		public int getViewId() {
			return viewId;
		}

		public XYMultipleSeriesDataset getxYMultipleSeriesDataset() {
			return dataset;
		}

		public XYMultipleSeriesRenderer getxYMultipleSeriesRenderer() {
			return multipleRenderer;
		}

	}

	/**
	 * Pairs a rendered bitmap with the ImageView it belongs to, for delivery to the main thread.
	 */
	public static class ViewBitmapPojo {

		ImageView imageview;
		Bitmap bitmapForView;

		public ViewBitmapPojo(ImageView imageview, Bitmap bitmapForView) {
			super();
			this.imageview = imageview;
			this.bitmapForView = bitmapForView;
		}

		public ImageView getImageview() {
			return imageview;
		}

		public Bitmap getBitmapForView() {
			return bitmapForView;
		}

	}

	/**
	 * Cancels both tasks so that they stop delivering progress into the views of a destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		if (loadBitmapViewsAsyncTask != null) {
			loadBitmapViewsAsyncTask.cancel(true);
		}

		if (loadGraphViewsAsyncTask != null) {
			loadGraphViewsAsyncTask.cancel(true);
		}

		super.onDestroy();
	}

	/**
	 * Returns the stored activity, not the application object; it is null until onCreateView has
	 * run.
	 */
	private Context getApplicationContext() {
		return activityGlobal;
	}

	/**
	 * Fonts come from the shared TypefaceFactory instance by asset-relative path, such as
	 * "fonts/ARIAL.TTF".
	 */
	private Typeface getTypeFace(Context context, String typeFaceRelativePath) {

		TypefaceFactory typefaceFactory = TypefaceFactory.getInstance();

		return typefaceFactory.getFont(context, typeFaceRelativePath);

	}

}
