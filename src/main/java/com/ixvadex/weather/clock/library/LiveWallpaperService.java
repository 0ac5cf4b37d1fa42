/*
 * Draws a live wallpaper that repaints every 200 ms while it is visible. Each frame stacks a
 * full-screen background, then the stars bitmap shifted by offsetX. On top it draws an analog
 * seconds clock over a generated widget bitmap when cached weather exists, or two centred message
 * bitmaps when it does not. offsetX comes from launcher page offsets, or from drag gestures while
 * offsets report zero. The frame loop adds up frame time and, every 5 minutes when notifications
 * are off, checks the stored weather and fetches new data if it has expired.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class LiveWallpaperService extends WallpaperService {

	Paint paintWeatherFont;
	/**
	 * Layer fields are filled on the first draw and reused afterwards, so each resource is decoded
	 * once.
	 */
	Bitmap bitmapLayer1, bitmapLayer2, bitmapLayer3;
	/**
	 * Simulated elapsed time, advanced 200 ms per scheduled frame and reset to 0 at 5 minutes.
	 */
	long minuteTimeMillis = 0;
	ArrayList<WeatherFontObject> arrayListWeatherFontObject;
	/**
	 * Static, so it is shared by every instance of this service; setGeoCellWeather replaces it and
	 * getGeoCellWeather loads it lazily.
	 */
	private static GeoCellWeather geoCellWeather;
	/**
	 * Horizontal pixel shift of the stars layer: clamped to [-deviceWidth, 0] by drags, or taken
	 * as is from the launcher's xPixelOffset.
	 */
	int offsetX = 0;
	int refreshedSecond = -1;
	int refreshedSecondFirstBackground = -1;

	int deviceWidth;
	int deviceHeight;

	/**
	 * Loads the weather for the selected id from memory only while the static field is null; after
	 * that the cached object is returned until setGeoCellWeather changes it.
	 */
	public GeoCellWeather getGeoCellWeather() {
		if (geoCellWeather == null) {

			HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
			int weatherId = HelperWeatherClockLibrary
					.getSelectedWeatherId(getApplicationContext());
			geoCellWeather = helperWeatherLibrary
					.readGeoCellWeatherWithWidgetIdFromMemory(
							getApplicationContext(), weatherId);
		}
		return geoCellWeather;
	}

	public static void setGeoCellWeather(GeoCellWeather geoCellWeather) {
		LiveWallpaperService.geoCellWeather = geoCellWeather;
	}

	GestureDetector mGestureDetector;

	/**
	 * Holds the position and size of one weather glyph; it exposes only setters.
	 */
	public class WeatherFontObject {
		private int x;
		private int y;
		private int size;

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

		public void setSize(int size) {
			this.size = size;
		}
	}

	class CustomSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			Log.d(Constants.LOG_TAG, "onTouchEvent: onScroll: " + "onScroll");

			// Dragging left gives a positive distanceX and moves the layer left. Example:
			// deviceWidth 1080, offsetX -1000, distanceX 200 gives -1200, which is clamped to
			// -1080.
			offsetX = (int) (offsetX - distanceX / 1f);
			if (offsetX < -1 * deviceWidth * 1f) {
				offsetX = (int) (-1 * deviceWidth * 1f);
			}

			if (offsetX > 0) {
				offsetX = 0;
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			Intent intent = new Intent(LiveWallpaperService.this,
					MainFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
			Log.d(Constants.LOG_TAG, "onTouchEvent: onDoubleTap: "
					+ "onDoubleTap");
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.d(Constants.LOG_TAG, "onTouchEvent: onSingleTapUp: "
					+ "onSingleTapUp");
			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Reads the display size and creates the shared gesture detector before the engine exists,
	 * because both drawing and onScroll rely on deviceWidth and deviceHeight.
	 */
	@Override
	public Engine onCreateEngine() {

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		deviceWidth = display.getWidth();
		deviceHeight = display.getHeight();

		mGestureDetector = new GestureDetector(this,
				new CustomSimpleOnGestureListener());

		return new GlowEngine();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		deviceWidth = display.getWidth();
		deviceHeight = display.getHeight();

		super.onConfigurationChanged(newConfig);
	}

	private class GlowEngine extends Engine {
		private final Runnable mUpdateDisplay = new Runnable() {
			@Override
			public void run() {
				draw();
			}

		};

		/**
		 * Created on the thread that builds the engine, so each scheduled frame runs on that
		 * thread's looper.
		 */
		private final Handler mHandler = new Handler();
		private boolean isVisible = false;

		/**
		 * Double taps and drags reach onTouchEvent only with touch events enabled.
		 */
		public GlowEngine() {
			// Double taps and drags reach onTouchEvent only with touch events enabled.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			// A zero xOffset is treated as unreliable, and the touch path takes over redraws. A
			// value of exactly 0.5 matches neither branch and changes nothing. Any other value,
			// such as 0.25, hands xPixelOffset straight to offsetX and redraws.
			if (xOffset == 0) {
				isOnOffsetsChangedBuggy = true;
			} else if (xOffset > 0.5f || xOffset < 0.5f) {
				isOnOffsetsChangedBuggy = false;
				offsetX = xPixelOffset;
				draw();
			}

			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		/**
		 * Both checks go through getGeoCellWeather, so calling this also loads the cached weather
		 * that drawClock later reads from the field.
		 */
		public boolean isWeatherSetted() {

			if (getGeoCellWeather() == null) {
				Log.e(Constants.LOG_TAG,
						"LiveWallpaperServiceWithUnity getBackgroundAndAnalogBitmaps geopoint is null");
				return false;
			}

			if (getGeoCellWeather() == null) {
				Log.e(Constants.LOG_TAG,
						"LiveWallpaperServiceWithUnity getBackgroundAndAnalogBitmaps weatherInfo is null");
				return false;
			}
			return true;
		}

		/**
		 * Falls back to decoding the resource only while the field is null; drawLayer1 stores the
		 * result, so the decode happens on the first frame only.
		 */
		public Bitmap getBitmapLayer1() {
			Bitmap bitmap;
			if (bitmapLayer1 != null) {
				bitmap = bitmapLayer1;
			} else {
				Resources resources = getResources();
				bitmap = BitmapFactory.decodeResource(resources,
						R.drawable.main_activity_background_left);
			}
			return bitmap;
		}

		public Bitmap getBitmapLayer2() {
			Bitmap bitmap;
			if (bitmapLayer2 != null) {
				bitmap = bitmapLayer2;
			} else {
				Resources resources = getResources();
				bitmap = BitmapFactory.decodeResource(resources,
						R.drawable.stars_square_720dp);
			}
			return bitmap;
		}

		/**
		 * Returns whatever bitmapLayer2 holds, which drawLayer2 has just set during the same
		 * frame, so no decode happens here.
		 */
		public Bitmap getBitmapLayer3() {
			Bitmap bitmap;
			bitmap = bitmapLayer2;
			return bitmap;
		}

		/**
		 * When paintWeatherFont is null, a new Paint with the weather font, size 150 and centred
		 * alignment is built on each call.
		 */
		public Paint getPaintWeatherFont() {

			Paint paint;
			if (paintWeatherFont != null) {
				paint = paintWeatherFont;
			} else {
				paint = new Paint();
				paint.setTypeface(TypefaceFactory.getInstance().getFont(
						getApplicationContext(), "WeatherFont.ttf"));
				paint.setTextSize(150);
				paint.setColor(Color.parseColor("#4027c4f3"));
				paint.setTextAlign(Paint.Align.CENTER);
			}

			return paint;
		}

		/**
		 * Lays out glyph positions over twice the screen width. Columns step by the glyph width
		 * plus a random scaled 33 to 83. Within a column, rows start at the glyph height plus a
		 * random scaled offset below 17. Rows step by the glyph height plus another random gap
		 * until they pass deviceHeight. The list is rebuilt from scratch on every call.
		 */
		public ArrayList<WeatherFontObject> getArrayListWeatherFontObject() {

			arrayListWeatherFontObject = new ArrayList<WeatherFontObject>();
			Rect bounds = new Rect();

			String character = getWeatherInfoChar();
			// Measures one character of the current weather glyph so the spacing follows its
			// actual size.
			getPaintWeatherFont().getTextBounds(character, 0, 1, bounds);
			Log.i(Constants.LOG_TAG,
					"LiveWallpaperServiceWithUnity getBackgroundAndAnalogBitmaps offsetX="
							+ offsetX);

			int i = 0;
			while (i < deviceWidth * 2) {

				int j = bounds.height();
				int k = (int) getRandomDistance(
						0,
						HelperWeatherClockLibrary.getScaledValue(
								getApplicationContext(), 17));

				while (j + k < deviceHeight) {
					WeatherFontObject weatherFontObject = new LiveWallpaperService.WeatherFontObject();

					weatherFontObject
							.setX(i
									+ (int) getRandomDistance(
											0,
											HelperWeatherClockLibrary
													.getScaledValue(
															getApplicationContext(),
															33)));

					weatherFontObject
							.setY(j
									+ k
									+ (int) getRandomDistance(
											0,
											HelperWeatherClockLibrary
													.getScaledValue(
															getApplicationContext(),
															33)));

					weatherFontObject
							.setSize((int) (getRandomDistance(
									HelperWeatherClockLibrary
											.getScaledValue(
													getApplicationContext(), 33),
									HelperWeatherClockLibrary
											.getScaledValue(
													getApplicationContext(), 83))));

					arrayListWeatherFontObject.add(weatherFontObject);
					j += bounds.height();
					k += getRandomDistance(
							HelperWeatherClockLibrary.getScaledValue(
									getApplicationContext(), 33),
							HelperWeatherClockLibrary.getScaledValue(
									getApplicationContext(), 83));
				}

				i += bounds.width()
						+ getRandomDistance(HelperWeatherClockLibrary
								.getScaledValue(getApplicationContext(), 33),
								HelperWeatherClockLibrary.getScaledValue(
										getApplicationContext(), 83));
			}
			return arrayListWeatherFontObject;
		}

		// Random value in [min, max)
		public int getRandomDistance(int min, int max) {
			Random random = new Random();
			// max must exceed min, or Random.nextInt throws IllegalArgumentException. For example,
			// (33, 83) yields a value from 33 to 82.
			int value = random.nextInt(max - min) + min;
			return value;
		}

		/**
		 * Reads the static field directly rather than through getGeoCellWeather. Any missing piece
		 * of data (day, sunrise, sunset, current conditions, day or night icon) gives the fallback
		 * "A".
		 */
		public String getWeatherInfoChar() {
			if (geoCellWeather == null) {
				return "A";
			}

			if (geoCellWeather.getDays()[0] == null) {
				return "A";
			}

			String sunRise = geoCellWeather.getDays()[0].getSunrise();

			if (sunRise == null) {
				return "A";
			}

			String sunSet = geoCellWeather.getDays()[0].getSunset();

			if (sunSet == null) {
				return "A";
			}

			if (geoCellWeather.getCurrent() == null) {
				return "A";
			}

			String fontString = geoCellWeather.getCurrent().getIconFontId();
			if (fontString == null) {
				return "A";
			}
			String fontStringNight = geoCellWeather.getCurrent().getIconFontNightId();

			if (fontStringNight == null) {
				return "A";
			}
			String weatherInfoChar = fontString;

			// Compares the current hour and minute with sunrise and sunset to pick the day or
			// night icon.
			boolean isDayTime = HelperWidgetDesignCommonLibrary.isDayTime(
					sunRise, sunSet, Calendar.getInstance()
							.get(Calendar.HOUR_OF_DAY), Calendar.getInstance()
							.get(Calendar.MINUTE));
			if (!isDayTime) {
				weatherInfoChar = fontStringNight;
			}

			return weatherInfoChar;
		}

		/**
		 * Both bitmaps are placed using the first bitmap's size, and the second sits one of its
		 * own heights lower. Example: deviceHeight 1920 with 128 px bitmaps puts the first top at
		 * 960 - 64 = 896 and the second at 1024.
		 */
		private void drawInfoText(Canvas c) {

			Bitmap bitmapWarningMessage1 = getWarningMessageFirstBitmap();
			Bitmap bitmapWarningMessage2 = getWarningMessageSecondBitmap();
			c.drawBitmap(bitmapWarningMessage1, (deviceWidth / 2)
					- (bitmapWarningMessage1.getWidth() / 2),
					(deviceHeight / 2) - (bitmapWarningMessage1.getHeight() / 2), null);
			c.drawBitmap(bitmapWarningMessage2, (deviceWidth / 2)
					- (bitmapWarningMessage1.getWidth() / 2),
					(deviceHeight / 2) - (bitmapWarningMessage1.getHeight() / 2)
							+ bitmapWarningMessage2.getHeight(), null);
		}

		/**
		 * Rebuilds the widget bitmap from the zipped style on every frame, so the weather shown
		 * follows geoCellWeather without any extra invalidation.
		 */
		private void drawClock(Canvas c) {

			GenerateBitmap generateBitmap = new GenerateBitmap();
			WidgetStyle widgetStyle = GenerateBitmap
					.getWidgetStyleFromZipByZipName(getApplicationContext(),
							"widget44", "widget_4.zip");
			boolean isUseMetric = Constants
					.isUseMetricEnabled(getApplicationContext());
			Bitmap bitmapBackground = generateBitmap.getBitmapByWidgetStyle(
					getApplicationContext(), widgetStyle, isUseMetric,
					geoCellWeather);

			// When no widget bitmap is produced, the clock is skipped for this frame while the
			// background layers stay drawn.
			if (bitmapBackground == null) {
				return;
			}

			int width = bitmapBackground.getWidth();
			int height = bitmapBackground.getHeight();

			int seconds = Calendar.getInstance().get(Calendar.SECOND);
			int x = (deviceWidth / 2) - (width / 2);

			// In portrait the clock is lifted by a scaled 25 px above true centre; in landscape it
			// is centred exactly.
			int normalVerticalY = (deviceHeight / 2)
					- (height / 2)
					- HelperWeatherClockLibrary.getScaledValue(
							getApplicationContext(), 25);
			int landscapeVerticalY = (deviceHeight / 2) - (height / 2);

			int orientation = getResources().getConfiguration().orientation;
			int y = normalVerticalY;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				y = landscapeVerticalY;
			}

			c.drawBitmap(bitmapBackground, x, y, null);

			c.save();
			// The translation makes cx and cy relative to the widget bitmap, so the seconds hand
			// is centred on it. restore() below undoes this for later drawing.
			c.translate(x, y);
			int cx = (bitmapBackground.getWidth() / 2)
					- (MainFragmentActivity
							.getBitmapHourlySecond(getApplicationContext())
							.getWidth() / 2);

			int cy = (bitmapBackground.getHeight() / 2)
					- (MainFragmentActivity
							.getBitmapHourlySecond(getApplicationContext())
							.getHeight() / 2);

			Matrix rotateSeconds = HelperWeatherClockLibrary
					.getCenterRotatedMatrix(
							seconds * (360 / 60),
							MainFragmentActivity
									.getBitmapHourlySecond(getApplicationContext()),
							cx, cy);
			c.drawBitmap(
					MainFragmentActivity
							.getBitmapHourlySecond(getApplicationContext()),
					rotateSeconds, new Paint(Paint.FILTER_BITMAP_FLAG));

			// The centre dot is drawn only when the app is not the weather clock variant.
			if (!Constants.isApplicationWeatherClock()) {
				cx = (bitmapBackground.getWidth() / 2)
						- (MainFragmentActivity
								.getBitmapHourlySecondDot(getApplicationContext())
								.getWidth() / 2);

				cy = (bitmapBackground.getHeight() / 2)
						- (MainFragmentActivity
								.getBitmapHourlySecondDot(getApplicationContext())
								.getHeight() / 2);
				c.drawBitmap(
						MainFragmentActivity
								.getBitmapHourlySecondDot(getApplicationContext()),
						cx, cy, new Paint(Paint.FILTER_BITMAP_FLAG));
			}

			c.restore();
		}

		private void drawLayer1(Canvas c) {

			Log.d(Constants.LOG_TAG,
					"LiveWallpaperServiceWithUnity drawFirstBackground");

			// Storing the result back into the field is what caches the decoded bitmap for later
			// frames.
			bitmapLayer1 = getBitmapLayer1();
			if (bitmapLayer1 != null) {
				c.drawBitmap(bitmapLayer1, 0, 0, null);
			} else {
				c.drawColor(Color.BLACK);
			}
		}

		private void drawLayer2(Canvas c) {

			Log.d(Constants.LOG_TAG,
					"LiveWallpaperServiceWithUnity drawFirstBackground");

			bitmapLayer2 = getBitmapLayer2();
			if (bitmapLayer2 != null) {
				// The stars layer moves with offsetX, while layer 1 stays fixed at the origin.
				c.drawBitmap(bitmapLayer2, offsetX, 0, null);
			} else {
				c.drawColor(Color.BLACK);
			}
		}

		private void drawLayer3(Canvas c) {

			Log.d(Constants.LOG_TAG,
					"LiveWallpaperServiceWithUnity drawFirstBackground");

			bitmapLayer3 = getBitmapLayer3();
			if (bitmapLayer3 != null) {
				c.drawBitmap(bitmapLayer3, offsetX, 0, null);
			} else {
				c.drawColor(Color.BLACK);
			}
		}

		/**
		 * lockCanvas may return null, for example before the surface is ready. In that case
		 * nothing is drawn and the frame loop stops until a visibility or surface callback calls
		 * draw again.
		 */
		private void draw() {

			SurfaceHolder surfaceHolder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = surfaceHolder.lockCanvas();
				if (c != null) {

					Log.i(Constants.LOG_TAG,
							"LiveWallpaperServiceWithUnity getBackgroundAndAnalogBitmaps offsetX="
									+ offsetX);
					drawLayer1(c);
					drawLayer2(c);
					drawLayer3(c);

					if (isWeatherSetted()) {
						drawClock(c);
					} else {
						drawInfoText(c);
					}

				}
			} finally {
				if (c != null) {
					try {
						// The canvas must be posted even if a drawing step throws, or the surface
						// stays locked; errors from posting are ignored.
						surfaceHolder.unlockCanvasAndPost(c);
					} catch (Exception e) {

					}
				}
			}

			// No canvas was available, so no next frame is scheduled
			if (c == null) {
				return;
			}

			// Removing pending callbacks first keeps at most one scheduled frame, even when draw
			// is also triggered by offsets, touches or surface changes.
			mHandler.removeCallbacks(mUpdateDisplay);
			if (isVisible) {
				mHandler.postDelayed(mUpdateDisplay, 200);

				if (isTimerRefreshNeeded()) {
					// Adds the 200 ms frame delay per frame. Reaching 300000 therefore takes 1500
					// frames, 5 minutes. The counter resets to 0, so the exact equality check
					// stays in step.
					minuteTimeMillis = minuteTimeMillis + 200;

					if (minuteTimeMillis == 5 * 60 * 1000) {
						Log.d(Constants.LOG_TAG,
								"LiveWallpaperServiceWithUnity minuteTimeMillis="
										+ minuteTimeMillis);

						refreshSelectedWeatherInfoIfExpired(getApplicationContext());

						arrayListWeatherFontObject = getArrayListWeatherFontObject();

						minuteTimeMillis = 0;
					}
				}
			}
		}

		/**
		 * Reads the stored weather for the selected id afresh rather than from the static cache.
		 * It acts only when that data is expired or a manual refresh was requested.
		 */
		public void refreshSelectedWeatherInfoIfExpired(
				final Context applicationContext) {

			Log.d(Constants.LOG_TAG,
					"LiveWallpaperServiceWithUnity refreshSelectedWeatherInfoIfExpired");

			if (applicationContext == null) {
				Log.e(Constants.LOG_TAG,
						"LiveWallpaperServiceWithUnity refreshSelectedWeatherInfoIfExpired context is null");
				return;
			}
			final HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

			int weatherId = HelperWeatherClockLibrary
					.getSelectedWeatherId(applicationContext);
			final GeoCellWeather geoPoint = helperWeatherLibrary
					.readGeoCellWeatherWithWidgetIdFromMemory(
							applicationContext, weatherId);

			if (geoPoint == null) {

				Log.e(Constants.LOG_TAG,
						"LiveWallpaperServiceWithUnity refreshSelectedWeatherInfoIfExpired geoPoint is null");

			} else {

				if (FetchWeatherTask.isGeoCellWeatherExpired(
						applicationContext, geoPoint, true)
						|| geoPoint.isRefreshRequestedManually()) {

					// Kept in a field that is overwritten on each qualifying refresh.
					taskFinishedListener = new TaskFinishedListener() {

						@Override
						public void taskFinished(GeoCellWeather updatedGeoPoint) {

							helperWeatherLibrary
									.writeGeoCellWeatherIntoSharedPreferences(
											applicationContext,
											updatedGeoPoint);
						}

						@Override
						public void taskFinishedWithError(String errorMessage) {
							Log.e(Constants.LOG_TAG,
									"refreshUseMyLocationWeather taskFinishedListener  taskFinishedWithError errorMessage="
											+ errorMessage);
						}
					};

					// Coordinates of exactly 0 on either axis skip the fetch, so an unset location
					// never produces a request.
					if (geoPoint.getLatitude() != 0
							&& geoPoint.getLongitude() != 0) {
						new FetchWeatherTask(applicationContext,
								taskFinishedListener, geoPoint,
								Constants.getAppVersionCode(), true);
					}
				}
			}

		}

		/**
		 * True only when notifications are disabled, which is the only case where the frame loop
		 * runs the 5-minute check.
		 */
		public boolean isTimerRefreshNeeded() {

			boolean isTimerRefreshNeeded = false;
			if (!HelperWeatherClockLibrary
					.isNotificationEnabled(getApplicationContext())) {
				isTimerRefreshNeeded = true;
			}
			return isTimerRefreshNeeded;
		}

		public Bitmap getWarningMessageFirstBitmap() {

			// Renders the message at text size 25 into a box as wide as the screen and one
			// fifteenth of its height.
			Bitmap textBitmap = HelperWeatherClockLibrary
					.getBitmapFromText(
							getApplicationContext(),
							getString(R.string.lwp_message_1),
							25,
							deviceWidth,
							(deviceHeight / 15),
							"ARIAL.TTF", true, Color.WHITE);
			return textBitmap;
		}

		public Bitmap getWarningMessageSecondBitmap() {

			Bitmap textBitmap = HelperWeatherClockLibrary
					.getBitmapFromText(
							getApplicationContext(),
							getString(R.string.lwp_message_2),
							25,
							deviceWidth,
							deviceHeight / 15,
							"ARIAL.TTF", true, Color.WHITE);
			return textBitmap;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Becoming visible draws at once, and that draw schedules the next one. Becoming
			// hidden cancels the pending frame, so the loop stops.
			this.isVisible = visible;
			if (visible) {
				draw();
			} else {
				mHandler.removeCallbacks(mUpdateDisplay);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			draw();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing isVisible as well as the callbacks stops a draw already running on the
			// handler from posting another frame.
			this.isVisible = false;
			mHandler.removeCallbacks(mUpdateDisplay);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			this.isVisible = false;
			mHandler.removeCallbacks(mUpdateDisplay);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			if (mGestureDetector != null) {
				mGestureDetector.onTouchEvent(event);

				// While the launcher reports zero offsets, each touch redraws so that drag changes
				// to offsetX appear without waiting for the next timed frame.
				if (isOnOffsetsChangedBuggy) {
					draw();
				}

				super.onTouchEvent(event);
			}

		}

	}
	/**
	 * Starts true, so touch-driven redraws are active until a non-zero launcher offset arrives.
	 */
	public boolean isOnOffsetsChangedBuggy=true;

	/**
	 * Holds the listener from the latest qualifying refresh; each new refresh replaces it.
	 */
	TaskFinishedListener taskFinishedListener;

}
