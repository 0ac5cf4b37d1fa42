/*
 * Builds the settings screen, in which every row either changes a stored preference or opens
 * another screen. Each resume hides the content and starts a background task that renders the
 * styled title, radio-button and image-button bitmaps from zip-packaged widget styles. While that
 * task runs, the main thread wires each row (sound, notifications, units, refresh time, theme
 * colour, clock font, location) and shows or hides it according to static Constants checks on
 * which app variant is running. Choices are written through SharedPreferences or helper setters. A
 * theme change restarts the launcher activity, and the unit and font dialogs re-render their
 * summary images after a choice. Several helpers are public static so other activities can build
 * the same notification and sound controls in their own layouts.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;

import java.util.ArrayList;

/**
 * Settings activity; all view setup happens again on each resume, so every row shows the values
 * stored when the screen comes back into view.
 */
public class ActivitySettings extends ActivityAbstractIxvadex {

	/**
	 * Used by manageLocation to read the cached weather cell for the selected widget id.
	 */
	HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

	/**
	 * Inflates the layout, picks the screen background for the running variant, logs the screen
	 * event and runs the ad handling once per creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// The variant tests run in order, so variant 2 gets a black background even if the neon
		// flag is also set; a variant that matches none of the three branches keeps the background
		// defined in the layout.
		if (Constants.getApplicationWeatherClockId() == 2) {
			((RelativeLayout) findViewById(R.id.relativeLayoutForSettings)).setBackgroundColor(Color.BLACK);
		} else if (Constants.getApplicationWeatherClockId() == 1) {
			((RelativeLayout) findViewById(R.id.relativeLayoutForSettings)).setBackgroundResource(R.drawable.main_background_0);
		}
		else if (Constants.isApplicationNeonStyle()||Constants.getApplicationWeatherClockId() == 4) 
		{
			((RelativeLayout) findViewById(R.id.relativeLayoutForSettings)).setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
		}
		

		reportFirebaseEventScreen("screen_activity_settings");

		manageAds();

		Constants.isAdsRemoved(getApplicationContext());
	}

	/**
	 * Both branches end by calling removeAds, so the banner container is hidden either way; when
	 * ads are not removed, an interstitial is also requested from the AdManagerInterstitial
	 * singleton with this activity as host.
	 */
	private void manageAds() {
		if (Constants.isAdsRemoved(getApplicationContext())) {
			removeAds();
		} else {
			SharedPreferences weatherLibraryPrefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE);
			weatherLibraryPrefs.getBoolean("isActiveFullAdsSettings", false);
			removeAds();
			AdManagerInterstitial.getInstance(getApplicationContext()).showInterstitial(this);
		}

	}

	/**
	 * Re-runs the full view setup on every resume, so values changed in screens opened from here
	 * (provider, notification, search) show up when the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		initComponents();

		// Repeated after initComponents so the banner stays hidden on each resume and not only on
		// the first creation.
		if (Constants.isAdsRemoved(getApplicationContext())) {
			removeAds();
		}

		// Runs after initComponents; it only does work for variant 9 and hides the location row
		// for every other variant.
		manageLocation();

	}

	/**
	 * Hides the banner and removes the padding the settings container keeps for it, so the content
	 * can fill the freed space.
	 */
	public void removeAds() {
		((LinearLayout) findViewById(R.id.linearLayoutBannerContainer)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.linearLayoutSettingsFragmentContainer)).setPadding(0, 0, 0, 0);
	}

	/**
	 * Hides the settings container, then starts the bitmap task. That task publishes one view at a
	 * time and shows the container again in onPostExecute. The synchronous setup below runs on the
	 * main thread meanwhile, so published bitmaps are applied only after this method returns. Each
	 * call starts a new task.
	 */
	private void initComponents() {
		long startTime0 = System.currentTimeMillis();

		((RelativeLayout) findViewById(R.id.relativeLayoutSettingsActivityContainer)).setVisibility(View.GONE);
		
		// The thread-pool executor lets this task run alongside other AsyncTasks instead of
		// queueing on the default serial executor; the empty String array is passed because
		// doInBackground ignores its parameters.
		LoadBitmapViewsAsyncTask loadBitmapViewsAsyncTask = new LoadBitmapViewsAsyncTask();
		loadBitmapViewsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		
		setTitles();
		
		// Passes this activity to the static helper, which can also configure the same controls
		// inside other activities.
		manageSoundSettings(this);

		manageUninstallButton();

		manageBuyProButton();

		manageSelectProviderButton();

		manageWallpaperButton();

		manageAboutButton();

		manageShareButton();

		manageLikeThisAppButton();

		manageOtherAppsButton();

		// When called with this activity, the helper also decides whether the
		// notification-selection row is visible.
		manageNotificationSettings(this);

		manageToggleButtonUseMetric();

		manageToggleButtonDistanceUnit();

		manageToggleButtonPressureUnit();

		manageRadioGroupRafreshTimeChoice();

		manageMainClockFont();

		manageApplicationColor();

		manageApplicationBackground();

		manageFontColor();

		// Only the elapsed time of the synchronous setup is measured; the bitmap task keeps
		// running after this point.
		long stopTime0 = System.currentTimeMillis();

		Log.d(Constants.LOG_TAG, "setFifthFragmentLayout operation time=" + (stopTime0 - startTime0));

	}

	/**
	 * Hides the theme-colour row for Huawei, Unity and variant 1. Even for those variants, click
	 * listeners are still attached to the eight colour swatches, and each swatch's position
	 * becomes the stored theme id.
	 */
	private void manageApplicationColor() {
		
		if (Constants.isApplicationHuaweiNewApps()) {
			((LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor)).setVisibility(View.GONE);
		}

		if (Constants.isApplicationUnityWeather() || Constants.getApplicationWeatherClockId() == 1) {
			((LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor)).setVisibility(View.GONE);
		}
		
		LinearLayout linearLayoutChangeApplicationColor1 = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor1);

		LinearLayout linearLayoutChangeApplicationColor2 = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor2);

		LinearLayout linearLayoutChangeApplicationColor3 = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor3);

		LinearLayout linearLayoutChangeApplicationColor4 = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor4);

		LinearLayout linearLayoutChangeApplicationColor5 = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor5);

		LinearLayout linearLayoutChangeApplicationColor6 = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor6);

		LinearLayout linearLayoutChangeApplicationColor7 = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor7);
		
		LinearLayout linearLayoutChangeApplicationColor8 = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor8);
		
		getResources().getInteger(R.integer.theme1_integerPrimaryHue);
		getResources().getInteger(R.integer.theme2_integerPrimaryHue);
		getResources().getInteger(R.integer.theme3_integerPrimaryHue);
		getResources().getInteger(R.integer.theme4_integerPrimaryHue);
		getResources().getInteger(R.integer.theme5_integerPrimaryHue);
		getResources().getInteger(R.integer.theme6_integerPrimaryHue);
		getResources().getInteger(R.integer.theme7_integerPrimaryHue);
		getResources().getInteger(R.integer.theme8_integerPrimaryHue);
		
		
		// The order of this array defines the theme id: position 0 is stored as id 0 and applies
		// Theme1, position 7 applies Theme8.
		LinearLayout[] linearLayoutArrayChangeApplicationColor = {linearLayoutChangeApplicationColor1,linearLayoutChangeApplicationColor2,linearLayoutChangeApplicationColor3,linearLayoutChangeApplicationColor4,linearLayoutChangeApplicationColor5,linearLayoutChangeApplicationColor6,linearLayoutChangeApplicationColor7,linearLayoutChangeApplicationColor8};
		

		for (int i = 0; i < linearLayoutArrayChangeApplicationColor.length; i++) {
			
			// Copied into a final local so the anonymous listener captures this iteration's index
			// rather than the loop variable.
			final int themeId = i;
	
			linearLayoutArrayChangeApplicationColor[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The id is stored before the restart so the restarted activity can pick up
					// the new theme.
					HelperWeatherClockLibrary.setAppStyleId(ActivitySettings.this, themeId);
					
					// Maps the index to style Theme(index+1); the array has exactly eight entries,
					// so every index from 0 to 7 has a branch.
					if (themeId == 0) {
						getTheme().applyStyle(R.style.Theme1, true);
						
					} else if (themeId == 1) {
						getTheme().applyStyle(R.style.Theme2, true);
					}
					else if (themeId == 2) {
						getTheme().applyStyle(R.style.Theme3, true);
					}
					else if (themeId == 3) {
						getTheme().applyStyle(R.style.Theme4, true);
					}
					else if (themeId == 4) {
						getTheme().applyStyle(R.style.Theme5, true);
					}
					else if (themeId == 5) {
						getTheme().applyStyle(R.style.Theme6, true);
					}
					else if (themeId == 6) {
						getTheme().applyStyle(R.style.Theme7, true);
					}
					else if (themeId == 7) {
						getTheme().applyStyle(R.style.Theme8, true);
					}
				
					restartFirstActivity(ActivitySettings.this);

				}
			});
		}

	}

	/**
	 * Resets the four colours cached in ApplicationMain to StyleTextImageView.COLOR_NOT_SET, then
	 * restarts the task at MainFragmentActivity, or at the class named by a string for variants 8,
	 * 9 and battery builds, and finishes the calling activity.
	 */
	public static void restartFirstActivity(Activity activity) 
	{
		ApplicationMain.setIntegerPrimaryStrokeColor(StyleTextImageView.COLOR_NOT_SET);
		ApplicationMain.setIntegerPrimaryMainColor(StyleTextImageView.COLOR_NOT_SET);
		ApplicationMain.setIntegerSecondaryMainColor(StyleTextImageView.COLOR_NOT_SET);
		ApplicationMain.setIntegerPrimaryGlowColor(StyleTextImageView.COLOR_NOT_SET);
		
		
		Class<?> activityClass = MainFragmentActivity.class;

		// For these variants the start class comes from another package and is looked up by name
		// at runtime; if the lookup throws, the stack trace is printed and activityClass stays
		// null.
		if (Constants.getApplicationWeatherClockId() == 8||Constants.getApplicationWeatherClockId() == 9 || Constants.isApplicationBattery() ) 
		{
			String className = "com.ixvadex.alarmclockneon.ActivityMainAlarm";
			activityClass = null;

			try {
				activityClass = Class.forName(className);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		Intent intent = new Intent(activity, activityClass);
		// The component name is taken from this intent so the restart intent below targets the
		// same activity class.
		ComponentName cn = intent.getComponent();

		// Close app and open again
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		intent.putExtra("close", true);

		// makeRestartActivityTask builds a launcher intent for the component with
		// FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so the existing task is cleared and
		// the activity starts fresh with the new theme.
		Intent mainIntent = Intent.makeRestartActivityTask(cn);
		activity.startActivity(mainIntent);
		// Finishes the caller after the restart intent has been sent.
		activity.finish();
		
	}

	private void manageApplicationBackground() {
		
	}

	private void manageFontColor() {
		
	}

	private void manageUninstallButton() {

	}

	/**
	 * Carries one view and the image prepared for it from the background thread to
	 * onProgressUpdate. Each constructor fills exactly one of the three view fields: an ImageView
	 * is paired with a Bitmap, an ImageButton or RadioButton with a StateListDrawable.
	 */
	public static class ViewBitmapPojo {
		public ImageButton getImageButton() {
			return imageButton;
		}

		public RadioButton getRadioButton() {
			return radioButton;
		}

		public StateListDrawable getStateListDrawableForButton() {
			return StateListDrawableForButton;
		}

		public ImageView getImageview() {
			return imageview;
		}

		public Bitmap getBitmapForView() {
			return bitmapForView;
		}

		/**
		 * Exactly one of the three view fields is non-null; onProgressUpdate picks the target by
		 * testing them in the order ImageView, ImageButton, RadioButton.
		 */
		ImageButton imageButton;

		ImageView imageview;

		Bitmap bitmapForView;

		RadioButton radioButton;

		StateListDrawable StateListDrawableForButton;

		/**
		 * Used for title images, which receive a plain bitmap.
		 */
		public ViewBitmapPojo(ImageView imageview, Bitmap bitmapForView) {
			super();
			this.imageview = imageview;
			this.bitmapForView = bitmapForView;
		}

		/**
		 * Used for image buttons, which receive the drawable as their image.
		 */
		public ViewBitmapPojo(ImageButton imageButton, StateListDrawable stateListDrawableForButton) {
			super();
			this.imageButton = imageButton;
			StateListDrawableForButton = stateListDrawableForButton;
		}

		/**
		 * Used for radio buttons, which receive the drawable as their background.
		 */
		public ViewBitmapPojo(RadioButton radioButton, StateListDrawable stateListDrawableForButton) {
			super();
			this.StateListDrawableForButton = stateListDrawableForButton;
			this.radioButton = radioButton;
		}

	}

	/**
	 * Renders styled bitmaps off the main thread and hands each one to the UI thread through
	 * publishProgress. The String parameters are ignored and the result list is never built.
	 */
	private class LoadBitmapViewsAsyncTask extends AsyncTask<String, ViewBitmapPojo, ArrayList<ViewBitmapPojo>> {

		@Override
		protected void onPreExecute() {
			Log.d(Constants.LOG_TAG, "LoadBitmapViewsAsyncTask onPreExecute");
		}

		/**
		 * Reads the glow colour once and runs four rendering passes in sequence. Each pass looks
		 * views up and renders bitmaps here, but only publishes a pojo per view; the views
		 * themselves are changed in onProgressUpdate on the main thread.
		 */
		@Override
		protected ArrayList<ViewBitmapPojo> doInBackground(String... params) {
			Log.d(Constants.LOG_TAG, "LoadBitmapViewsAsyncTask doInBackground");

			int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(ActivitySettings.this);
			 manageSubTitles(integerPrimaryGlowColor);
			 manageToggleButtons(integerPrimaryGlowColor);
			 manageButtons(integerPrimaryGlowColor);
			 manageAppChangeColorButtons(integerPrimaryGlowColor);

			return null;
		}

		/**
		 * The result is always null and is not read here. The progress messages are posted to the
		 * main thread before the completion message, so every published bitmap is already applied
		 * when the container becomes visible and the spinner is hidden.
		 */
		@Override
		protected void onPostExecute(ArrayList<ViewBitmapPojo> result) {

			((RelativeLayout) findViewById(R.id.relativeLayoutSettingsActivityContainer)).setVisibility(View.VISIBLE);

			((ProgressBar) findViewById(R.id.progressBarActivitySettings)).setVisibility(View.GONE);
			
			
		}

		/**
		 * Each publishProgress call passes a single pojo, so only the first element is read.
		 */
		@Override
		protected void onProgressUpdate(ViewBitmapPojo... viewBitmapPojo) {
			Log.d(Constants.LOG_TAG, "LoadBitmapViewsAsyncTask onProgressUpdate");

			ViewBitmapPojo pojo = viewBitmapPojo[0];
			if (pojo.getImageview() != null) {
				pojo.getImageview().setImageBitmap(pojo.getBitmapForView());

			} else if (pojo.getImageButton() != null) {
				pojo.getImageButton().setImageDrawable(pojo.getStateListDrawableForButton());
			} else {
				// Reached only for radio-button pojos; the drawable replaces the whole background,
				// which is why the settings code clears the buttons' text and compound drawables.
				pojo.getRadioButton().setBackground(pojo.getStateListDrawableForButton());
			}

		}

		/**
		 * Builds drawables for the five unit and refresh-time radio buttons. The three arrays are
		 * parallel: index i gives the button id, its zip and its label. Every button uses the same
		 * zip, and 25 is the default glow size.
		 */
		private void manageToggleButtons(int integerPrimaryGlowColor) {

			int[] buttonIdsToManage = { R.id.radioButtonCelcius, R.id.radioButtonFahrenheit, R.id.radioButton30Minutes, R.id.radioButton1Hour, R.id.radioButton2Hour };

			int numberOfButtons = buttonIdsToManage.length;

			String[] zipFileNamesForButtons = { "widget_text_radio_button.zip", "widget_text_radio_button.zip", "widget_text_radio_button.zip", "widget_text_radio_button.zip",
					"widget_text_radio_button.zip" };

			// Labels are drawn into the bitmaps; °C and °F are literals, and the time labels
			// combine a number with a localized unit string.
			String[] textsForButtons = { "\u00B0C", "\u00B0F", "30 " + ActivitySettings.this.getString(R.string.minutes_simple), "1 " + ActivitySettings.this.getString(R.string.hour_simple),
					"2 " + ActivitySettings.this.getString(R.string.hours_simple) };

			for (int i = 0; i < numberOfButtons; i++) {
				RadioButton radioButton = ((RadioButton) findViewById(buttonIdsToManage[i]));

				StateListDrawable stateListDrawablesForButton = getStateListDrawablesForRadioButton(ActivitySettings.this, zipFileNamesForButtons[i], textsForButtons[i],
						25);

				ViewBitmapPojo viewBitmapPojo = new ViewBitmapPojo(radioButton, stateListDrawablesForButton);
				publishProgress(viewBitmapPojo);

			}
		}

		/**
		 * Builds pressed/normal drawables for seven image buttons. The id and zip arrays are
		 * parallel, so reordering one requires reordering the other. Null is passed as the text
		 * argument, and 25 is the glow size.
		 */
		private void manageButtons(int integerPrimaryGlowColor) {

			int[] buttonIdsToManage = { R.id.buttonAbout, R.id.buttonSelectProvider, R.id.buttonBuyPro, R.id.buttonShareThisApp, R.id.buttonILikeApp, R.id.buttonOtherApps,
					R.id.buttonChangeCity };
			int numberOfButtons = buttonIdsToManage.length;

			String[] zipFileNamesForButtons = { "widget_button_about.zip", "widget_button_change_provider.zip", "widget_button_buypro.zip", "widget_button_sharethisapp.zip",
					"widget_button_ilikeapp.zip", "widget_button_otherapps.zip", "widget_button_search.zip" };

			for (int i = 0; i < numberOfButtons; i++) {

				ImageButton imageButton = ((ImageButton) findViewById(buttonIdsToManage[i]));
				StateListDrawable stateListDrawablesForButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(ActivitySettings.this, zipFileNamesForButtons[i], null,
						25);

				ViewBitmapPojo viewBitmapPojo = new ViewBitmapPojo(imageButton, stateListDrawablesForButton);
				publishProgress(viewBitmapPojo);

			}
		}

		/**
		 * Renders the section titles and summaries as images. The text comes from each ImageView's
		 * tag. The default id list is replaced for variants 9 and 8, Unity and Huawei; the first
		 * matching branch wins, so a build that is both variant 9 and Unity uses the variant 9
		 * list.
		 */
		private void manageSubTitles(int integerPrimaryGlowColor) {
			GenerateBitmap generateBitmap = new GenerateBitmap();

			// HERE WE UPDATE BITMAPS
			int[] textViewIdsToManage = { R.id.textViewUseMetricTitle, R.id.textViewPressureTitle, R.id.textViewDistanceUnitTitle, R.id.textViewNotificationTitle,
					R.id.textViewSelectNotificationSummary, R.id.textViewRefreshTimeTitle, R.id.textViewSetLWPSummary, R.id.textViewBuyProSummary, R.id.textViewShareThisAppSummary,
					R.id.textViewILikeAppSummary, R.id.textViewOtherAppsSummary, R.id.textViewAboutSummary, R.id.imageViewSelectProviderSummary,
					R.id.textViewChangeApplicationColorTitle };

			if (Constants.getApplicationWeatherClockId() == 9) {
				textViewIdsToManage = new int[] { R.id.textViewUseMetricTitle,
						R.id.textViewNotificationTitle, R.id.textViewSelectNotificationSummary,
						R.id.textViewRefreshTimeTitle,
						R.id.textViewBuyProSummary, R.id.textViewShareThisAppSummary, R.id.textViewILikeAppSummary, R.id.textViewOtherAppsSummary, R.id.textViewAboutSummary,
						R.id.imageViewSelectProviderSummary,

						R.id.textViewChangeApplicationMainClockFontTitle, R.id.textViewChangeApplicationColorTitle,

						R.id.textViewSelectedLocationTitle

				};

			}
			else if (Constants.getApplicationWeatherClockId() == 8) {
				textViewIdsToManage = new int[] { 			
						 R.id.textViewNotificationTitle,
						R.id.textViewSelectNotificationSummary,
						R.id.textViewBuyProSummary,
						R.id.textViewShareThisAppSummary, 
						R.id.textViewILikeAppSummary,
						R.id.textViewOtherAppsSummary,
						R.id.textViewAboutSummary,
						R.id.textViewChangeApplicationColorTitle
						};

			}
			else if (Constants.isApplicationUnityWeather()) {
				textViewIdsToManage = new int[] { 
						R.id.textViewAppSoundTitle, 
						R.id.textViewUseMetricTitle, R.id.textViewPressureTitle, R.id.textViewDistanceUnitTitle, R.id.textViewNotificationTitle,
						R.id.textViewSelectNotificationSummary, R.id.textViewRefreshTimeTitle, R.id.textViewSetLWPSummary, R.id.textViewBuyProSummary, R.id.textViewShareThisAppSummary,
						R.id.textViewILikeAppSummary, R.id.textViewOtherAppsSummary, R.id.textViewAboutSummary, R.id.imageViewSelectProviderSummary,
						R.id.textViewChangeApplicationColorTitle };

			}
			else if (Constants.isApplicationHuaweiNewApps()) {
				textViewIdsToManage = new int[] { 
						R.id.textViewAppSoundTitle,
						R.id.textViewUseMetricTitle, 
						R.id.textViewPressureTitle, 
						R.id.textViewDistanceUnitTitle, 
						R.id.textViewRefreshTimeTitle,
						R.id.textViewShareThisAppSummary,
						R.id.textViewILikeAppSummary,
						R.id.textViewOtherAppsSummary, R.id.textViewAboutSummary, R.id.imageViewSelectProviderSummary };
			}

			// One style object is loaded and its glow set once; the loop then only swaps the text
			// before each render, so every title shares the same look.
			WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(ActivitySettings.this, "main", "widget_text_settings_titles.zip");
			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);

			for (int i = 0; i < textViewIdsToManage.length; i++) {
				int textViewIdToManage = textViewIdsToManage[i];

				// These ids, even those named textView, are ImageViews in the layout; the cast
				// fails if a listed id is a different view type.
				ImageView titleTextView = (ImageView) findViewById(textViewIdToManage);

				Bitmap bitmapForView = getBitmapForTitle(ActivitySettings.this, titleTextView, widgetStyle, generateBitmap);

				ViewBitmapPojo viewBitmapPojo = new ViewBitmapPojo(titleTextView, bitmapForView);
				publishProgress(viewBitmapPojo);
			}

		}

		/**
		 * Renders the eight theme-colour swatches. Index i of both colour arrays corresponds to
		 * swatch i and to theme id i in manageApplicationColor. Variants other than 4, 2 and Unity
		 * tint the glow; those three tint the main font colour instead.
		 */
		private void manageAppChangeColorButtons(int integerPrimaryGlowColor) {

			int[] glowColors= {
					getResources().getInteger(R.integer.theme1_integerPrimaryGlowColor),
					getResources().getInteger(R.integer.theme2_integerPrimaryGlowColor),
					getResources().getInteger(R.integer.theme3_integerPrimaryGlowColor),
					getResources().getInteger(R.integer.theme4_integerPrimaryGlowColor),
					getResources().getInteger(R.integer.theme5_integerPrimaryGlowColor),
					getResources().getInteger(R.integer.theme6_integerPrimaryGlowColor),
					getResources().getInteger(R.integer.theme7_integerPrimaryGlowColor),
					getResources().getInteger(R.integer.theme8_integerPrimaryGlowColor)
					};
			int[] mainColors =
					{
					getResources().getInteger(R.integer.theme1_integerPrimaryMainColor),
					getResources().getInteger(R.integer.theme2_integerPrimaryMainColor),
					getResources().getInteger(R.integer.theme3_integerPrimaryMainColor),
					getResources().getInteger(R.integer.theme4_integerPrimaryMainColor),
					getResources().getInteger(R.integer.theme5_integerPrimaryMainColor),
					getResources().getInteger(R.integer.theme6_integerPrimaryMainColor),
					getResources().getInteger(R.integer.theme7_integerPrimaryMainColor),
					getResources().getInteger(R.integer.theme8_integerPrimaryMainColor)
					};

			ImageView[] imageViews = new ImageView[8];
			imageViews[0] = (ImageView) ActivitySettings.this.findViewById(R.id.textViewChangeApplicationColor1);
			imageViews[1] = (ImageView) ActivitySettings.this.findViewById(R.id.textViewChangeApplicationColor2);
			imageViews[2] = (ImageView) ActivitySettings.this.findViewById(R.id.textViewChangeApplicationColor3);
			imageViews[3] = (ImageView) ActivitySettings.this.findViewById(R.id.textViewChangeApplicationColor4);
			imageViews[4] = (ImageView) ActivitySettings.this.findViewById(R.id.textViewChangeApplicationColor5);
			imageViews[5] = (ImageView) ActivitySettings.this.findViewById(R.id.textViewChangeApplicationColor6);
			imageViews[6] = (ImageView) ActivitySettings.this.findViewById(R.id.textViewChangeApplicationColor7);
			imageViews[7] = (ImageView) ActivitySettings.this.findViewById(R.id.textViewChangeApplicationColor8);

			GenerateBitmap generateBitmap = new GenerateBitmap();
			
			
			// A single style is reused for all eight swatches; each iteration sets the colour
			// before rendering, so no swatch inherits the previous one's colour.
			WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(ActivitySettings.this, "main", "widget_color_sample.zip");
			 

			for (int i = 0; i < imageViews.length; i++) {
				ImageView imageViewToManage = imageViews[i];
				Bitmap bitmapByWidgetStyle;
				
				// The condition depends only on the running variant, so all eight swatches go
				// through the same branch within one run.
				if (Constants.getApplicationWeatherClockId() != 4&& Constants.getApplicationWeatherClockId()!=2 && !Constants.isApplicationUnityWeather()) {
					
					int integerGlowColor = glowColors[i];
					
				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerGlowColor);
				 bitmapByWidgetStyle = generateBitmap.getBitmapByWidgetStyle(ActivitySettings.this, widgetStyle);
				}
				else
				{
					int integerFontColor = mainColors[i];
					HelperWidgetStyle.changeWidgetStyleFontMainColor(ActivitySettings.this,widgetStyle, integerFontColor);

					 bitmapByWidgetStyle = generateBitmap.getBitmapByWidgetStyle(ActivitySettings.this, widgetStyle);
					
				}
				
				
				ViewBitmapPojo viewBitmapPojo = new ViewBitmapPojo(imageViewToManage, bitmapByWidgetStyle);
				publishProgress(viewBitmapPojo);
			}

		}

	}

	/**
	 * Renders the header synchronously on the main thread, before the background task's output
	 * arrives; the text comes from the view's tag and "B" is passed as the style argument for the
	 * text.
	 */
	private void setTitles() {
		int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		ImageView textViewSettingsHeader = (ImageView) findViewById(R.id.textViewSettingsHeader);
		String textForWidget = (String) textViewSettingsHeader.getTag();

		GenerateBitmap generateBitmap = new GenerateBitmap();
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_header_big.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, textForWidget, "B");

		Bitmap bitmapByWidgetStyle = generateBitmap.getBitmapByWidgetStyle(this, widgetStyle);
		textViewSettingsHeader.setImageBitmap(bitmapByWidgetStyle);
	}

	/**
	 * Same rendering as getBitmapForTitle, but it sets the bitmap on the view directly, so it has
	 * to run on the main thread.
	 */
	public static void setImageViewDigitalFontBitmap(Activity activity, ImageView imageView, WidgetStyle widgetStyle, GenerateBitmap generateBitmap) {
		String textForWidget = (String) imageView.getTag();

		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, textForWidget);

		Bitmap bitmapByWidgetStyle = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle);
		imageView.setImageBitmap(bitmapByWidgetStyle);
	}

	/**
	 * Changes the text of the passed style in place and returns the rendered bitmap. It only reads
	 * the view's tag, which lets the background task call it and leave setting the image to
	 * onProgressUpdate.
	 */
	public static Bitmap getBitmapForTitle(Activity activity, ImageView imageView, WidgetStyle widgetStyle, GenerateBitmap generateBitmap) {
		String textForWidget = (String) imageView.getTag();
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, textForWidget);
		return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle);
	}

	/**
	 * Hides the share row when the package name contains "huawei"; the click listener is attached
	 * in every case and passes the button to the common share routine.
	 */
	private void manageShareButton() {
		final CommonLibrary commonLibrary = new CommonLibrary();

		final ImageButton buttonToManage = (ImageButton) findViewById(R.id.buttonShareThisApp);

		if (getPackageName().contains("huawei")) {
			(((LinearLayout) findViewById(R.id.linearLayoutSettingsShareThisAppContainer))).setVisibility(View.GONE);

		}

		buttonToManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				commonLibrary.share(ActivitySettings.this, buttonToManage);

			}

		});

	}

	/**
	 * Opens the about/terms screen in a new task.
	 */
	private void manageAboutButton() {
		ImageButton buttonToManage = (ImageButton) findViewById(R.id.buttonAbout);

		buttonToManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivitySettings.this, AboutTermsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		});
	}

	/**
	 * The button opens the buy-pro screen. setFlags replaces any flags already on the intent with
	 * FLAG_ACTIVITY_NEW_TASK alone.
	 */
	private void manageBuyProButton() {

		LinearLayout linearLayoutSettingsBuyProContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsBuyProContainer);
		this.getPackageName();

		ImageButton buttonBuyPro = (ImageButton) findViewById(R.id.buttonBuyPro);

		buttonBuyPro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent i = new Intent(ActivitySettings.this, ActivityBuyPro.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

			}
		});
	}

	/**
	 * Without weather the row is hidden and the method returns before attaching a listener;
	 * otherwise the button opens the provider screen.
	 */
	private void manageSelectProviderButton() {
		if (Constants.isApplicationContainsWeather() == false) {
			((LinearLayout) findViewById(R.id.linearLayoutSettingsSelectProviderContainer)).setVisibility(View.GONE);
			return;
		}

		ImageButton imageButton = (ImageButton) findViewById(R.id.buttonSelectProvider);

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent i = new Intent(ActivitySettings.this, ActivityProvider.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
	}

	/**
	 * The live-wallpaper row is hidden for every variant.
	 */
	private void manageWallpaperButton() {
		((LinearLayout) findViewById(R.id.linearLayoutSettingsSetLWPContainer)).setVisibility(View.GONE);
	}

	/**
	 * Static so other activities can reuse it with their own layouts, which must contain the same
	 * view ids. Huawei builds hide the row and return before the radio group is set up. Outside
	 * ActivitySettings the selection row is always hidden; here it is hidden only while
	 * notifications are disabled. The radio group maps child index 0, 1 and 2 to status 0 (off), 1
	 * (dismissible) and 2 (on).
	 */
	public static void manageNotificationSettings(final Activity activity) {

		if (Constants.isApplicationHuaweiNewApps()) 
		{
			((LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer)).setVisibility(View.GONE);
			return;
		}

		if (activity instanceof ActivitySettings) {
			if (HelperWeatherClockLibrary.isNotificationEnabled(activity) == false) {
				((LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer)).setVisibility(View.GONE);
			}
		} else {
			((LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer)).setVisibility(View.GONE);
		}

		ImageButton buttonSelectNotification = (ImageButton) activity.findViewById(R.id.buttonSelectNotification);

		// This button's drawable is built on the main thread because the method can run in
		// activities that have no bitmap task.
		buttonSelectNotification.setImageDrawable(HelperWeatherClockLibrary.getStateListDrawablesForButton(activity, "widget_button_select_notification.zip", null,
				25));

		buttonSelectNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The target screen receives the current widget id, unit settings and enabled flag
				// as extras instead of reading them itself.
				Intent i = new Intent(activity, SelectNotificationWeatherClockActivity.class);
				i.putExtra("selected_weather_appwidgetid", HelperWeatherClockLibrary.getSelectedWeatherId(activity));
				i.putExtra("is_use_metric_enabled", Constants.isUseMetricEnabled(activity));
				i.putExtra("idUnitWindSpeed", Constants.getIdUnitWindSpeed(activity));
				i.putExtra("idUnitPressure", Constants.getIdUnitPressure(activity));
				i.putExtra("is_notification_enabled", HelperWeatherClockLibrary.isNotificationEnabled(activity));
				activity.startActivity(i);
			}
		});

		// Off and On get their labels drawn into the bitmaps; Dismissable uses its own zip with
		// the text it already contains.
		StateListDrawable stateListDrawablesForRadioButtonOff = getStateListDrawablesForRadioButton(activity, "widget_text_radio_button.zip", activity.getString(R.string.capital_off),
				25);
		StateListDrawable stateListDrawablesForRadioButtonOn = getStateListDrawablesForRadioButton(activity, "widget_text_radio_button.zip", activity.getString(R.string.capital_on),
				25);

		StateListDrawable stateListDrawablesForRadioButtonDismissable = getStateListDrawablesForRadioButton_Dismissable(activity, 25);

		final RadioButton radioButtonOn = (RadioButton) activity.findViewById(R.id.radioButtonOn);
		final RadioButton radioButtonOff = (RadioButton) activity.findViewById(R.id.radioButtonOff);
		final RadioButton radioButtonDismissable = (RadioButton) activity.findViewById(R.id.radioButtonDismissable);

		radioButtonOff.setBackground(stateListDrawablesForRadioButtonOff);
		radioButtonOn.setBackground(stateListDrawablesForRadioButtonOn);
		radioButtonDismissable.setBackground(stateListDrawablesForRadioButtonDismissable);

		radioButtonOn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButtonOff.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButtonDismissable.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		// Text and compound drawables are cleared so only the rendered background bitmap shows;
		// the dismissable button's text is left as it is.
		radioButtonOff.setText("");
		radioButtonOn.setText("");

		int notificationStatus = HelperWeatherLibrary.getNotificationStatus(activity);

		// Stored status 0 selects Off, 1 selects Dismissable, and any other value selects On.
		int selectedNotificationRadioButtonId = getSelectedRadioButtonResIdNotification(notificationStatus);
		final RadioGroup radioGroupNotificationChoice = (RadioGroup) activity.findViewById(R.id.radioGroupNotificationChoice);
		// The stored choice is checked before the listener is attached, so restoring it does not
		// write the status back or trigger the enable/disable side effects.
		radioGroupNotificationChoice.check(selectedNotificationRadioButtonId);

		radioGroupNotificationChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The choice is derived from the child position, so the layout must keep the
				// buttons in the order Off, Dismissable, On. If nothing is checked, findViewById
				// returns null, indexOfChild gives -1, and the last branch runs.
				int id = radioGroupNotificationChoice.getCheckedRadioButtonId();
				View view = radioGroupNotificationChoice.findViewById(id);
				final int index = radioGroupNotificationChoice.indexOfChild(view);

				if (index == 0) {
					Log.d(Constants.LOG_TAG, "Notification OFF");

					// Order matters: the status is saved, notifications are cancelled, and then
					// the Oreo check may override the choice.
					HelperWeatherLibrary.setNotificationStatus(activity, 0);
					disableNotifications(activity);
					// On API 26+ when the helper reports that a foreground service is needed, this
					// checks On, which re-enters this listener with index 2: status 2 is saved,
					// notifications are enabled again, and a toast is shown after the nested call
					// returns.
					manageOreoStatusBarAndWidget(activity, radioGroupNotificationChoice);

				} else if (index == 1) {
					Log.d(Constants.LOG_TAG, "Notification Dismissible");

					HelperWeatherLibrary.setNotificationStatus(activity, 1);
					showOrHideStatusBarNotificationsButton(activity);
					HelperWeatherClockLibrary.enableStatusBarNotifications(activity);
					manageOreoStatusBarAndWidget(activity, radioGroupNotificationChoice);
				} else {
					Log.d(Constants.LOG_TAG, "Notification ON");

					HelperWeatherLibrary.setNotificationStatus(activity, 2);
					showOrHideStatusBarNotificationsButton(activity);
					HelperWeatherClockLibrary.enableStatusBarNotifications(activity);
				}

			}
		});

	}

	/**
	 * Static so other activities can reuse it. The sound row is shown only in the Unity variant
	 * and hidden with an early return otherwise. The stored flag is mapped to the On or Off
	 * button, and changes are written back through Constants.
	 */
	public static void manageSoundSettings(final Activity activity) {

		StateListDrawable stateListDrawablesForRadioButtonOff = getStateListDrawablesForRadioButton(activity, "widget_text_radio_button.zip", activity.getString(R.string.capital_off),
				25);
		StateListDrawable stateListDrawablesForRadioButtonOn = getStateListDrawablesForRadioButton(activity, "widget_text_radio_button.zip", activity.getString(R.string.capital_on),
				25);

		final RadioButton radioButtonSoundOn = (RadioButton) activity.findViewById(R.id.radioButtonSoundOn);
		final RadioButton radioButtonSoundOff = (RadioButton) activity.findViewById(R.id.radioButtonSoundOff);

		if (Constants.isApplicationUnityWeather() == false) {
			((LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSoundContainer)).setVisibility(View.GONE);
			return;
		}

		radioButtonSoundOff.setBackground(stateListDrawablesForRadioButtonOff);
		radioButtonSoundOn.setBackground(stateListDrawablesForRadioButtonOn);

		radioButtonSoundOn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButtonSoundOff.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButtonSoundOff.setText("");
		radioButtonSoundOn.setText("");

		HelperWeatherLibrary.getNotificationStatus(activity);

		// The -1 is always replaced by one of the two button ids below.
		int selectedSoundRadioButtonId = -1;
		if (Constants.isSoundOnApp(activity) == true) {

			selectedSoundRadioButtonId = radioButtonSoundOn.getId();
		} else {

			selectedSoundRadioButtonId = radioButtonSoundOff.getId();
		}
		final RadioGroup radioGroupAppSound = (RadioGroup) activity.findViewById(R.id.radioGroupAppSound);
		// Checked before the listener is attached, so restoring the stored value does not write it
		// back.
		radioGroupAppSound.check(selectedSoundRadioButtonId);

		radioGroupAppSound.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than Off, including -1 after a clear, is saved as sound on.
				if (checkedId == radioButtonSoundOff.getId()) {
					Log.d(Constants.LOG_TAG, "Sound APP OFF");
					Constants.setSoundOnApp(activity, false);

				} else
				{
					Log.d(Constants.LOG_TAG, "Sound APP ON");
					Constants.setSoundOnApp(activity, true);
				}

			}
		});

	}

	/**
	 * Hidden for package names containing "huawei", but the listener is still attached; a click
	 * shows the common other-apps dialog.
	 */
	private void manageOtherAppsButton() {

		if (getPackageName().contains("huawei")) {
			(((LinearLayout) findViewById(R.id.linearLayoutSettingsOtherAppsContainer))).setVisibility(View.GONE);

		}

		ImageButton buttonToManage = (ImageButton) findViewById(R.id.buttonOtherApps);
		buttonToManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonLibrary commonLibrary = new CommonLibrary();
				commonLibrary.getDIALOG_OTHERAPP(ActivitySettings.this);

			}

		});

	}

	/**
	 * Opens this app's store page through the common library.
	 */
	private void manageLikeThisAppButton() {
		ImageButton buttonToManage = (ImageButton) findViewById(R.id.buttonILikeApp);
		buttonToManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonLibrary.openMarketOfThisApp(ActivitySettings.this);

			}

		});

	}

	/**
	 * Only variant 9 shows the selected location. The location name comes from the weather cell
	 * cached for the selected widget id, and the change-city button opens the search screen.
	 */
	private void manageLocation() {

		if (Constants.getApplicationWeatherClockId() != 9) {
			(((LinearLayout) findViewById(R.id.linearLayoutSettingsSelectedLocation))).setVisibility(View.GONE);
			return;
		}

		GeoCellWeather tempGeoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(),
				HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));
		// An empty name is rendered when no cell is cached for the selected widget.
		String locationName = "";

		if (tempGeoCellWeather != null) {
			locationName = tempGeoCellWeather.getLocationName();

		}

		// The location name is passed as the text argument, so the title zip's style is drawn with
		// the current glow colour and that name.
		StateListDrawable stateListDrawablesForSelectedLocation = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_text_settings_titles.zip", null,
				25, HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this), locationName, null);
		ImageView textViewSelectedLocation = (ImageView) findViewById(R.id.textViewSelectedLocation);
		textViewSelectedLocation.setImageDrawable(stateListDrawablesForSelectedLocation);

		ImageButton buttonChangeCity = (ImageButton) findViewById(R.id.buttonChangeCity);

		buttonChangeCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ActivityWeatherFusedLocation.openActivitySearch(ActivitySettings.this);

			}
		});
	}

	/**
	 * Hidden and left unwired for variants without temperature. Celsius is checked when metric is
	 * enabled, Fahrenheit otherwise. Changing the choice saves the flag, raises
	 * MainFragmentActivity's static change flag and refreshes all dependent views.
	 */
	private void manageToggleButtonUseMetric() {

		boolean isUseMetricEnabled = false;
		final RadioGroup radioGroupUseMetricChoice;

		if (Constants.isApplicationWithTemperature() == false) {
			(((LinearLayout) findViewById(R.id.linearLayoutSettingsUseMetricContainer))).setVisibility(View.GONE);
			return;
		}

		isUseMetricEnabled = Constants.isUseMetricEnabled(this);

		final RadioButton radioButtonFahrenheit = (RadioButton) findViewById(R.id.radioButtonFahrenheit);
		final RadioButton radioButtonCelcius = (RadioButton) findViewById(R.id.radioButtonCelcius);

		// Text and compound drawables are cleared because the labels are drawn into the
		// backgrounds that the bitmap task sets on these buttons.
		radioButtonFahrenheit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButtonCelcius.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		radioButtonFahrenheit.setText("");
		radioButtonCelcius.setText("");

		radioGroupUseMetricChoice = (RadioGroup) findViewById(R.id.radioGroupUseMetricChoice);
		// Checked before the listener is attached, so the initial selection does not trigger a
		// save or refresh.
		if (isUseMetricEnabled == true) {
			radioGroupUseMetricChoice.check(radioButtonCelcius.getId());

		} else {
			radioGroupUseMetricChoice.check(radioButtonFahrenheit.getId());
		}

		radioGroupUseMetricChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = radioGroupUseMetricChoice.getCheckedRadioButtonId();

				// If the checked id matches neither button, the value stays false and Fahrenheit
				// is saved.
				boolean isUseMetricEnabled = false;

				if (id == radioButtonFahrenheit.getId()) {
					Log.d(Constants.LOG_TAG, "radioButtonFahrenheit checked");
					isUseMetricEnabled = false;
				} else if (id == radioButtonCelcius.getId()) {
					Log.d(Constants.LOG_TAG, "radioButtonCelcius checked");
					isUseMetricEnabled = true;
				}

				// The static flag is set before the new value is saved and the refresh runs.
				MainFragmentActivity.isUseMetricChanged = true;
				Constants.setUseMetricEnabled(ActivitySettings.this, isUseMetricEnabled);
				HelperWeatherClockLibrary.refreshEverythingDirectly(ActivitySettings.this);

			}

		});

	}

	/**
	 * Hidden for variants without wind. The summary image shows the current unit, and tapping it
	 * opens the unit dialog, which redraws this image after each choice.
	 */
	private void manageToggleButtonDistanceUnit() {
		if (Constants.isApplicationContainsWind() == false) {
			(((LinearLayout) findViewById(R.id.linearLayoutSettingsWindUnitContainer))).setVisibility(View.GONE);
			return;
		}

		final ImageView imageViewSetSpeedUnit = (ImageView) findViewById(R.id.imageViewButtonSelectedWindSpeedType);

		setButtonTextWindSpeedUnitChange();

		imageViewSetSpeedUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialogWindSpeedTypeSelection();

			}
		});

	}

	/**
	 * Same pattern as the wind unit: the row is hidden without pressure, otherwise the summary is
	 * drawn and a tap opens the pressure dialog.
	 */
	private void manageToggleButtonPressureUnit() {
		if (Constants.isApplicationContainsPressure() == false) {
			(((LinearLayout) findViewById(R.id.linearLayoutSettingsPressureContainer))).setVisibility(View.GONE);
			return;
		}

		setButtonTextPressureUnitChange();

		ImageView imageViewSetPressureUnit = (ImageView) findViewById(R.id.imageViewButtonSelectedPressureType);

		imageViewSetPressureUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialogPressureTypeSelection();

			}
		});

	}

	/**
	 * Looks up the display text for the stored wind unit id in the weather library's Constants and
	 * draws it into a state-list image using the text style zip; "M" is the style argument for
	 * that text.
	 */
	private void setButtonTextWindSpeedUnitChange() {
		StateListDrawable stateListDrawablesForText = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_text_150width_40h_12char.zip", null,
				25, com.ixvadex.weatherlibrary.weatherapi.Constants.getWindDistanceTextByUnitId(Constants.getIdUnitWindSpeed(this)), "M");

		ImageView setWindSpeedImageView = (ImageView) findViewById(R.id.imageViewButtonSelectedWindSpeedType);
		setWindSpeedImageView.setImageDrawable(stateListDrawablesForText);

	}

	/**
	 * Same as the wind summary, but for the stored pressure unit id.
	 */
	private void setButtonTextPressureUnitChange() {
		StateListDrawable stateListDrawablesForText = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_text_150width_40h_12char.zip", null,
				25, com.ixvadex.weatherlibrary.weatherapi.Constants.getPressureTextByUnitId(Constants.getIdUnitPressure(this)), "M");

		ImageView setPressureImageView = (ImageView) findViewById(R.id.imageViewButtonSelectedPressureType);
		setPressureImageView.setImageDrawable(stateListDrawablesForText);

	}

	/**
	 * Reads and writes the refresh interval in hours in the weather library's preference file, not
	 * in this app's file. Index 0, 1 and 2 map to 0.5, 1 and 2 hours.
	 */
	private void manageRadioGroupRafreshTimeChoice() {
		if (Constants.isApplicationContainsWeather() == false) {
			(((LinearLayout) findViewById(R.id.linearLayoutSettingsRefreshTimeContainer))).setVisibility(View.GONE);
			return;
		}

		// For Unity the row is hidden but the method continues, so the group is still checked and
		// its listener attached.
		if (Constants.isApplicationUnityWeather()) {
			((LinearLayout) findViewById(R.id.linearLayoutSettingsRefreshTimeContainer)).setVisibility(View.GONE);
		}

		final SharedPreferences weatherLibraryPrefs = getSharedPreferences(
				com.ixvadex.weatherlibrary.weatherapi.Constants.getSharedPrefsName(),
				MODE_PRIVATE);
		// A missing key defaults to 1, which selects the one-hour button.
		final float refreshTimeFloat = weatherLibraryPrefs.getFloat("key_preference_refresh_time", 1);

		// One editor is created here and reused by every later change; each change is applied
		// asynchronously.
		final SharedPreferences.Editor weatherLibraryEditor = weatherLibraryPrefs.edit();

		RadioButton radioButton30Minutes = (RadioButton) findViewById(R.id.radioButton30Minutes);
		RadioButton radioButton1Hour = (RadioButton) findViewById(R.id.radioButton1Hour);
		RadioButton radioButton2Hours = (RadioButton) findViewById(R.id.radioButton2Hour);

		radioButton30Minutes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButton1Hour.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButton2Hours.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButton30Minutes.setText("");
		radioButton1Hour.setText("");
		radioButton2Hours.setText("");

		// getSelectedRefreshTimeResId maps the stored float back to a button; see there for how
		// unexpected values are handled.
		int refreshTimeId = getSelectedRefreshTimeResId(refreshTimeFloat);

		final RadioGroup radioGroupRefreshTimeChoice = (RadioGroup) findViewById(R.id.radioGroupRafreshTimeChoice);
		radioGroupRefreshTimeChoice.check(refreshTimeId);

		radioGroupRefreshTimeChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = radioGroupRefreshTimeChoice.getCheckedRadioButtonId();
				View view = radioGroupRefreshTimeChoice.findViewById(id);
				// The interval is chosen by child position, so the layout order must be 30
				// minutes, 1 hour, 2 hours; a position of -1 falls into the 2-hour branch.
				final int index = radioGroupRefreshTimeChoice.indexOfChild(view);

				float newRefreshTime;

				if (index == 0) {
					Log.d(Constants.LOG_TAG, "Refresh Time 30 minutes");
					newRefreshTime = 0.5f;
				} else if (index == 1) {
					Log.d(Constants.LOG_TAG, "Refresh Time 1 Hour");
					newRefreshTime = 1f;
				} else {
					Log.d(Constants.LOG_TAG, "Refresh Time 2 hour");
					newRefreshTime = 2f;
				}

				weatherLibraryEditor.putFloat("key_preference_refresh_time", newRefreshTime);
				weatherLibraryEditor.apply();
			}
		});

	}

	/**
	 * Shows the notification-selection row only inside ActivitySettings; in any other host
	 * activity it stays hidden.
	 */
	private static void showOrHideStatusBarNotificationsButton(Activity activity) {
		LinearLayout linearLayoutSettingsSelectNotificationContainer = (LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer);

		if (activity instanceof ActivitySettings) {
			linearLayoutSettingsSelectNotificationContainer.setVisibility(View.VISIBLE);

		} else {
			linearLayoutSettingsSelectNotificationContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Hides the selection row, stores notifications as disabled, and cancels every notification
	 * this app is showing. On API 26+ it also sends SHUTDOWN to the helper's service when no
	 * widget is placed.
	 */
	private static void disableNotifications(Activity activity) {
		((LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer)).setVisibility(View.GONE);

		HelperWeatherClockLibrary.setIsNotificationEnabled(activity, false);

		// Cancel notification
		NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();

		if (Constants.isOreoAndHigherApi26()) {
			// There is no widget remaining
			if (WidgetHelper.isAnyWidgetAdded(activity) == false) {
				Context context = activity.getApplicationContext();
				HelperWeatherClockLibrary.startServiceWithCommand(context, "SHUTDOWN");
			}

		}
	}

	/**
	 * Builds one radio-button drawable from three renders of the same style, changed in place
	 * between renders: checked ("on"), pressed, and unchecked ("off"). Outside the neon path the
	 * colours are white for on, the secondary main colour for pressed, and the primary main colour
	 * for off; variant 1 swaps on and off.
	 */
	public static StateListDrawable getStateListDrawablesForRadioButton(Context context, String zipFileName, String text, int defaultGlowSize) {
		GenerateBitmap generateBitmap = new GenerateBitmap();

		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipFileName);
		// A null text keeps the text stored in the zip; otherwise the text is replaced, with "S"
		// as the style argument.
		if (text != null) {
			HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text, "S");
		}

		int fontMainColor = ApplicationMain.getIntegerSecondaryMainColor(context);
		int fontColorOffState = ApplicationMain.getIntegerPrimaryMainColor(context);

		int fontColorOnState = Color.WHITE;

		if (Constants.getApplicationWeatherClockId() == 1) {
			fontColorOnState = ApplicationMain.getIntegerPrimaryMainColor(context);
			fontColorOffState = Color.WHITE;
		}
		
		
		// Variants 4, 2 and 1 are tested before the neon flag, so a neon build with one of those
		// ids is coloured by font colour, not glow. Outside the neon path every branch sets the
		// main colour.
		if (Constants.getApplicationWeatherClockId() == 4 ||

				Constants.getApplicationWeatherClockId() == 2|| Constants.getApplicationWeatherClockId() == 1) {

			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, fontColorOnState);
		} else if (Constants.isApplicationUnityWeather()) {
			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, fontColorOnState);
		} else if (Constants.isApplicationNeonStyle()) {
			int fontGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(context);
			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, fontGlowColor);
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 17);
		} else {
			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, fontColorOnState);
		}

		// Rendered before the style is changed again; the pressed and off renders below depend on
		// the same object being changed in sequence.
		Bitmap bitmapOnState = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);

		if (Constants.getApplicationWeatherClockId() == 4 || Constants.getApplicationWeatherClockId() == 1 || Constants.getApplicationWeatherClockId() == 2|| Constants.isApplicationUnityWeather()) {

			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, fontMainColor);
		} else if (Constants.isApplicationNeonStyle()) {
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, defaultGlowSize);
		} else {
			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, fontMainColor);
		}
		Bitmap bitmapPressedState = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);

		if (Constants.getApplicationWeatherClockId() == 4 || Constants.getApplicationWeatherClockId() == 1 || Constants.getApplicationWeatherClockId() == 2|| Constants.isApplicationUnityWeather()) {

			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, fontColorOffState);
		} else if (Constants.isApplicationNeonStyle()) {
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 5);
		} else {
			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, fontColorOffState);
		}
		Bitmap bitmapOffState = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);

		StateListDrawable stateListDrawable = new StateListDrawable();
		// A StateListDrawable uses the first entry whose states match, so pressed is listed before
		// checked and the pressed bitmap wins even on a checked button. In an unfocused window an
		// unchecked button shows the "off" bitmap.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(context.getResources(), bitmapPressedState));
		stateListDrawable.addState(new int[] { android.R.attr.state_checked }, new BitmapDrawable(context.getResources(), bitmapOnState));

		stateListDrawable.addState(new int[] { -android.R.attr.state_window_focused }, new BitmapDrawable(context.getResources(), bitmapOffState));
		// The wildcard matches any state, so it covers an unchecked, unpressed button in a focused
		// window.
		stateListDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(context.getResources(), bitmapOffState));
		return stateListDrawable;
	}

	/**
	 * Keeps the text already in the zip by passing null.
	 */
	public static StateListDrawable getStateListDrawablesForRadioButton(Context context, String zipFileName, int defaultGlowSize) {
		return getStateListDrawablesForRadioButton(context, zipFileName, null, defaultGlowSize);
	}

	/**
	 * The dismissible button takes its label from its own zip, so no text is passed.
	 */
	public static StateListDrawable getStateListDrawablesForRadioButton_Dismissable(Context context, int defaultGlowSize) {
		return getStateListDrawablesForRadioButton(context, "widget_text_radio_button_dismissable.zip", null, defaultGlowSize);
	}

	/**
	 * Receives an int status widened to float. Example: 0 gives Off, 1 gives Dismissable, and 2 or
	 * any other value, including negative ones, gives On. This matches the index-to-status mapping
	 * in the notification listener.
	 */
	private static int getSelectedRadioButtonResIdNotification(float status) {
		if (status == 0) {
			return R.id.radioButtonOff;
		} else if (status == 1) {
			return R.id.radioButtonDismissable;
		} else {
			return R.id.radioButtonOn;
		}
	}

	/**
	 * 0.5f is exactly representable, so a stored 0.5 equals the double literal. Any value other
	 * than 0.5 or 1, such as a stored 1.5, selects the 2-hour button.
	 */
	private int getSelectedRefreshTimeResId(float refreshTime) {
		if (refreshTime == 0.5) {
			return R.id.radioButton30Minutes;
		} else if (refreshTime == 1) {
			return R.id.radioButton1Hour;
		} else {
			return R.id.radioButton2Hour;
		}
	}

	/**
	 * Only variants 9 and 8 have a clock-font row; variant 9 shows a thumbnail drawable, variant 8
	 * a rendered clock image. The font dialog calls this again on dismiss to refresh the shown
	 * choice.
	 */
	private void manageMainClockFont() {

		boolean isApplicationWhichHasMainClockFont = (Constants.getApplicationWeatherClockId() == 9 || Constants.getApplicationWeatherClockId() == 8);

		if (isApplicationWhichHasMainClockFont == false) {
			(((LinearLayout) findViewById(R.id.linearLayoutSettingsFontContainer))).setVisibility(View.GONE);
			return;
		}

		if (Constants.getApplicationWeatherClockId() == 9) {
			manageMainClockFont_AlarmDigital();
		} else if (Constants.getApplicationWeatherClockId() == 8) {
			manageMainClockFont_AlarmNeon();
		}
	}

	/**
	 * Variant 8 renders the selected clock's zip with the primary glow colour and opens the font
	 * dialog on tap.
	 */
	private void manageMainClockFont_AlarmNeon() {
		StateListDrawable stateListDrawableSettingsButtonItem = getStateListDrawableSelectedMainClockSecond(ActivitySettings.this);

		ImageView imageView = (ImageView) findViewById(R.id.imageViewButtonSelectedMainClockFont);
		imageView.setImageDrawable(stateListDrawableSettingsButtonItem);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogFontSelection();
			}
		});
	}

	/**
	 * Variant 9 shows a drawable looked up by name. Example: stored id 3 looks up
	 * main_clock_thumb_3; getIdentifier returns 0 when no drawable has that name.
	 */
	private void manageMainClockFont_AlarmDigital() {
		int selectedMainClockZipFileId = getSelectedMainClockZipFileId(this);

		String imageResourcePrefix = "main_clock_thumb_";

		int mainClockResId = getResources().getIdentifier(imageResourcePrefix + selectedMainClockZipFileId, "drawable", getPackageName());

		ImageView imageView = (ImageView) findViewById(R.id.imageViewButtonSelectedMainClockFont);
		imageView.setImageResource(mainClockResId);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogFontSelection();
			}
		});

	}

	/**
	 * The zip name includes the variant 8 offset added by getSelectedMainClockZipFileId; the glow
	 * colour comes from ApplicationMain.
	 */
	private StateListDrawable getStateListDrawableSelectedMainClockSecond(Context context) {
		int fontGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(context);

		return HelperWeatherClockLibrary.getStateListDrawablesForButton(this, getSelectedMainClockSecondZipFileName(context), null,
				25, fontGlowColor, null, null);

	}

	/**
	 * Example: in variant 8 with a stored id of 3, the id becomes 103 and the name is
	 * widget_clock_second_103.zip.
	 */
	public static String getSelectedMainClockSecondZipFileName(Context context) {

		int selectedMainClockZipFileId = getSelectedMainClockZipFileId(context);

		String selectedMainClockSecondZipFileName = "widget_clock_second_" + selectedMainClockZipFileId + ".zip";

		return selectedMainClockSecondZipFileName;
	}

	/**
	 * A missing preference defaults to 1. For variant 8, stored values below 100 are shifted up by
	 * 100, so 1 becomes 101, while values of 100 or more are returned unchanged. Other variants
	 * return the stored value as is.
	 */
	public static int getSelectedMainClockZipFileId(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE);

		int selectedMainClockId = sharedPrefs.getInt("selectedMainClockId", 1);
		if (Constants.getApplicationWeatherClockId() == 8) {
			if (selectedMainClockId<100) {
				selectedMainClockId = selectedMainClockId + 100;				
			}
		}
		Log.d(Constants.LOG_TAG, "getSelectedMainClockZipFileId = " + selectedMainClockId);
		
		return selectedMainClockId;
	}

	/**
	 * Variant 9 has 20 choices and variant 8 has 11; any other variant gets null. The font dialog
	 * is only opened from the variant 9 and 8 paths.
	 */
	private int[] getRadioButtonIdsForMainClockSelection() {
		int[] radioButtonRes = null;
		if (Constants.getApplicationWeatherClockId() == 9) {
			radioButtonRes = new int[] { R.id.styleTextRadioButton1, R.id.styleTextRadioButton2, R.id.styleTextRadioButton3, R.id.styleTextRadioButton4, R.id.styleTextRadioButton5,
					R.id.styleTextRadioButton6, R.id.styleTextRadioButton7, R.id.styleTextRadioButton8, R.id.styleTextRadioButton9, R.id.styleTextRadioButton10, R.id.styleTextRadioButton11,
					R.id.styleTextRadioButton12, R.id.styleTextRadioButton13, R.id.styleTextRadioButton14, R.id.styleTextRadioButton15, R.id.styleTextRadioButton16, R.id.styleTextRadioButton17,
					R.id.styleTextRadioButton18, R.id.styleTextRadioButton19, R.id.styleTextRadioButton20, };

		} else if (Constants.getApplicationWeatherClockId() == 8) {
			radioButtonRes = new int[] { R.id.styleTextRadioButton1, R.id.styleTextRadioButton2, R.id.styleTextRadioButton3, R.id.styleTextRadioButton4, R.id.styleTextRadioButton5,
					R.id.styleTextRadioButton6, R.id.styleTextRadioButton7, R.id.styleTextRadioButton8, R.id.styleTextRadioButton9, R.id.styleTextRadioButton10, R.id.styleTextRadioButton11, };

		}

		return radioButtonRes;

	}

	/**
	 * Must stay the same length as the radio-button list for the same variant, because both are
	 * indexed by the same position.
	 */
	private int[] getImageViewIdsForMainClockSelection() {
		int[] imageViewRes = null;
		if (Constants.getApplicationWeatherClockId() == 9) {
			imageViewRes = new int[] { R.id.imageViewMainClock1, R.id.imageViewMainClock2, R.id.imageViewMainClock3, R.id.imageViewMainClock4, R.id.imageViewMainClock5, R.id.imageViewMainClock6,
					R.id.imageViewMainClock7, R.id.imageViewMainClock8, R.id.imageViewMainClock9, R.id.imageViewMainClock10, R.id.imageViewMainClock11, R.id.imageViewMainClock12, R.id.imageViewMainClock13,
					R.id.imageViewMainClock14, R.id.imageViewMainClock15, R.id.imageViewMainClock16, R.id.imageViewMainClock17, R.id.imageViewMainClock18, R.id.imageViewMainClock19, R.id.imageViewMainClock20, };
		} else if (Constants.getApplicationWeatherClockId() == 8) {
			imageViewRes = new int[] { R.id.imageViewMainClock1, R.id.imageViewMainClock2, R.id.imageViewMainClock3, R.id.imageViewMainClock4, R.id.imageViewMainClock5, R.id.imageViewMainClock6,
					R.id.imageViewMainClock7, R.id.imageViewMainClock8, R.id.imageViewMainClock9, R.id.imageViewMainClock10, R.id.imageViewMainClock11 };
		}

		return imageViewRes;
	}

	/**
	 * Shared by all three dialogs and replaced each time one opens; each radio button gets its own
	 * StateListDrawable built from this shared array.
	 */
	BitmapDrawable bitmapDrawableForRadioButton[];

	/**
	 * Opens a fully dimmed, centred dialog with five radio buttons whose tags 1 to 5 are the
	 * wind-speed unit ids. A tap updates the checks, saves the unit and redraws the settings
	 * summary while the dialog stays open.
	 */
	private void showDialogWindSpeedTypeSelection() {
		int windSpeedUnitId = Constants.getIdUnitWindSpeed(this);
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// A dim amount of 1.0 together with FLAG_DIM_BEHIND fully darkens the content behind the
		// dialog.
		params.dimAmount = 1.0f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
		int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(this);
		int integerSecondaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(this);

		// These static colour fields are assigned before the dialog layout is inflated below.
		StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextCheckBox.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextRadioButton.integerPrimaryMainColor = integerPrimaryMainColor;
		StyleTextRadioButton.integerSecondaryMainColor = integerSecondaryMainColor;
		StyleTextRadioButton.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextCheckBox.integerPrimaryGlowColor = 0;

		dialog.setContentView(R.layout.dialog_wind_speed_type_selection);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		bitmapDrawableForRadioButton = StyleTextRadioButton.getStateListBitmapDrawablesForRadioButton(this, "widget_button_select_60dp.zip", 25,
				integerPrimaryGlowColor);

		final int[] radioButtonIdsForMainClockSelection = new int[] { R.id.styleTextRadioButton1, R.id.styleTextRadioButton2, R.id.styleTextRadioButton3, R.id.styleTextRadioButton4,
				R.id.styleTextRadioButton5, };

		for (int i = 0; i < radioButtonIdsForMainClockSelection.length; i++) {

			StateListDrawable stateListDrawable = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, bitmapDrawableForRadioButton);

			RadioButton radioButtonMainClock = (RadioButton) dialog.findViewById(radioButtonIdsForMainClockSelection[i]);
			radioButtonMainClock.setButtonDrawable(stateListDrawable);
			radioButtonMainClock.setTag(i + 1);
			// The button whose tag equals the stored id starts checked; with a stored id of 3,
			// only the third button is checked.
			radioButtonMainClock.setChecked(windSpeedUnitId == (i + 1));

			radioButtonMainClock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The tag, not the view id, identifies the choice; every button's checked
					// state is set from it and the same tag is saved as the unit id.
					onSelectRadioGroupDialog(dialog, radioButtonIdsForMainClockSelection, (Integer) view.getTag());

					Constants.setIdUnitWindSpeed(ActivitySettings.this, (Integer) view.getTag());
					setButtonTextWindSpeedUnitChange();

				}
			});

		}

		int integerFontGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		// The label images take their text from each view's tag and are drawn with the primary
		// glow colour.
		int[] idRes = new int[] { R.id.imageViewMainClock1, R.id.imageViewMainClock2, R.id.imageViewMainClock3, R.id.imageViewMainClock4, R.id.imageViewMainClock5 };

		manageDialogSelectionImagesForUnitTypes(dialog, idRes, integerFontGlowColor);

		dialog.show();
	}

	/**
	 * Pressure counterpart of the wind dialog: the same layout ids, button tags 1 to 5 used as
	 * unit ids, and the same redraw of the summary after a tap.
	 */
	private void showDialogPressureTypeSelection() {
		int pressureIdUnit = Constants.getIdUnitPressure(this);
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 1.0f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
		int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(this);
		int integerSecondaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(this);

		StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextCheckBox.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextRadioButton.integerPrimaryMainColor = integerPrimaryMainColor;
		StyleTextRadioButton.integerSecondaryMainColor = integerSecondaryMainColor;
		StyleTextRadioButton.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextCheckBox.integerPrimaryGlowColor = 0;

		dialog.setContentView(R.layout.dialog_pressure_type_selection);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		bitmapDrawableForRadioButton = StyleTextRadioButton.getStateListBitmapDrawablesForRadioButton(this, "widget_button_select_60dp.zip", 25,
				integerPrimaryGlowColor);

		final int[] radioButtonIdsForMainClockSelection = new int[] { R.id.styleTextRadioButton1, R.id.styleTextRadioButton2, R.id.styleTextRadioButton3, R.id.styleTextRadioButton4,
				R.id.styleTextRadioButton5 };

		for (int i = 0; i < radioButtonIdsForMainClockSelection.length; i++) {

			StateListDrawable stateListDrawable = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, bitmapDrawableForRadioButton);

			RadioButton radioButtonMainClock = (RadioButton) dialog.findViewById(radioButtonIdsForMainClockSelection[i]);
			radioButtonMainClock.setButtonDrawable(stateListDrawable);
			radioButtonMainClock.setTag(i + 1);
			// The stored pressure id selects the starting button; an id outside 1 to 5 leaves all
			// five unchecked.
			radioButtonMainClock.setChecked(pressureIdUnit == (i + 1));

			radioButtonMainClock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					onSelectRadioGroupDialog(dialog, radioButtonIdsForMainClockSelection, (Integer) view.getTag());

					Constants.setIdUnitPressure(ActivitySettings.this, (Integer) view.getTag());
					setButtonTextPressureUnitChange();

				}
			});

		}

		int integerFontGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		int[] idRes = new int[] { R.id.imageViewMainClock1, R.id.imageViewMainClock2, R.id.imageViewMainClock3, R.id.imageViewMainClock4, R.id.imageViewMainClock5 };

		manageDialogSelectionImagesForUnitTypes(dialog, idRes, integerFontGlowColor);

		dialog.show();
	}

	/**
	 * Opens the clock-font dialog. Each tap checks the tapped button and saves its position
	 * immediately, so there is no confirm step. On dismiss the settings row is rebuilt from the
	 * saved value.
	 */
	private void showDialogFontSelection() {

		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 1.0f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


		int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);

		StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextCheckBox.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryGlowColor;

		dialog.setContentView(R.layout.dialog_font_selection);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				manageMainClockFont();
			}
		});

		// Runs before the tags are set in the loop below. It checks the button whose position plus
		// one equals the id and saves that id again. Clock id 8 reads its ids shifted by 100, so
		// the remainder is the button's id.
		selectedMainClock(dialog, getSelectedMainClockZipFileId(this) % 100);

		bitmapDrawableForRadioButton = StyleTextRadioButton.getStateListBitmapDrawablesForRadioButton(this, "widget_button_select_60dp.zip", 25,
				integerPrimaryGlowColor);

		final int[] radioButtonIdsForMainClockSelection = getRadioButtonIdsForMainClockSelection();

		// Buttons are tagged with their 1-based position, which is the value saved on tap.
		for (int i = 0; i < radioButtonIdsForMainClockSelection.length; i++) {

			StateListDrawable stateListDrawable = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, bitmapDrawableForRadioButton);

			RadioButton radioButtonMainClock = (RadioButton) dialog.findViewById(radioButtonIdsForMainClockSelection[i]);

			radioButtonMainClock.setButtonDrawable(stateListDrawable);

			radioButtonMainClock.setTag(i + 1);

			radioButtonMainClock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Example: in variant 8, tapping the fourth button saves 4; it is later read
					// back as 104, giving widget_clock_second_104.zip for the settings row.
					selectedMainClock(dialog, (Integer) view.getTag());

				}
			});

		}

		int integerFontGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		// get mainclock images here
		manageMainClockFontSelectionImages(dialog, getImageViewIdsForMainClockSelection(), integerFontGlowColor);

		dialog.show();
	}

	/**
	 * One style is loaded and its glow set once; each image gets its own tag text with "B" as the
	 * style argument and is rendered in turn.
	 */
	private void manageDialogSelectionImagesForUnitTypes(Dialog dialog, int[] imageViewIdsForMainClockSelection, int integerFontGlowColor) {
		GenerateBitmap generateBitmap = new GenerateBitmap();
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_midsize_left.zip");

		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerFontGlowColor);

		for (int i = 0; i < imageViewIdsForMainClockSelection.length; i++) {
			ImageView imageViewMainClock = (ImageView) dialog.findViewById(imageViewIdsForMainClockSelection[i]);

			HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageViewMainClock.getTag(), "B");
			Bitmap bitmapByWidgetStyle = generateBitmap.getBitmapByWidgetStyle(this, widgetStyle);
			imageViewMainClock.setImageBitmap(bitmapByWidgetStyle);
		}

	}

	/**
	 * Variant 9 shows main_clock_thumb_N drawables, and variant 8 renders
	 * widget_clock_second_N.zip with the glow colour, where N is the 1-based position. Example:
	 * the third image uses main_clock_thumb_3 or widget_clock_second_3.zip.
	 */
	private void manageMainClockFontSelectionImages(Dialog dialog, int[] imageViewIdsForMainClockSelection, int integerFontGlowColor) {
		GenerateBitmap generateBitmap = new GenerateBitmap();

		if (Constants.getApplicationWeatherClockId() == 9) {
			Resources resources = getResources();

			for (int i = 0; i < imageViewIdsForMainClockSelection.length; i++) {
				ImageView imageViewMainClock = (ImageView) dialog.findViewById(imageViewIdsForMainClockSelection[i]);
				// get mainclock id

				int mainClockId = i + 1;

				// get main clock res id

				String identifierStringRes = "main_clock_thumb_" + mainClockId;

				int intrinsicDrawableResId = resources.getIdentifier(identifierStringRes, "drawable", getPackageName());

				imageViewMainClock.setImageResource(intrinsicDrawableResId);

			}
		} else if (Constants.getApplicationWeatherClockId() == 8) {

			for (int i = 0; i < imageViewIdsForMainClockSelection.length; i++) {
				ImageView imageViewMainClock = (ImageView) dialog.findViewById(imageViewIdsForMainClockSelection[i]);
				// get mainclock id

				int mainClockId = i + 1;

				// A fresh style is loaded for each clock, because every clock comes from its own
				// zip.
				WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_clock_second_" + mainClockId + ".zip");
				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerFontGlowColor);
				Bitmap bitmapByWidgetStyle = generateBitmap.getBitmapByWidgetStyle(ActivitySettings.this, widgetStyle);

				imageViewMainClock.setImageBitmap(bitmapByWidgetStyle);

			}

		}

	}

	/**
	 * selectedResId is a 1-based position, not a resource id. Example: 2 checks only the second
	 * button and unchecks the rest.
	 */
	private void onSelectRadioGroupDialog(Dialog dialog, int[] radioButtonIdsForMainClockSelection, int selectedResId) {
		for (int i = 0; i < radioButtonIdsForMainClockSelection.length; i++) {
			RadioButton radioButtonMainClock = (RadioButton) dialog.findViewById(radioButtonIdsForMainClockSelection[i]);
			radioButtonMainClock.setChecked((i + 1) == selectedResId);
		}
	}

	/**
	 * Checks only the button at the given 1-based position and saves that position as the selected
	 * clock. It runs both when the dialog opens and on each tap.
	 */
	private void selectedMainClock(Dialog dialog, int selectedResId) {
		final int[] radioButtonIdsForMainClockSelection = getRadioButtonIdsForMainClockSelection();

		for (int i = 0; i < radioButtonIdsForMainClockSelection.length; i++) {
			RadioButton radioButtonMainClock = (RadioButton) dialog.findViewById(radioButtonIdsForMainClockSelection[i]);
			radioButtonMainClock.setChecked((i + 1) == selectedResId);
		}

		setSelectedMainClockZipFileId(this, selectedResId);

	}

	/**
	 * Stores the value unchanged and applies it asynchronously; the variant 8 offset of 100 is
	 * added only when the value is read.
	 */
	public static void setSelectedMainClockZipFileId(Context context, int selectedZipFileId) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		prefsEditor.putInt("selectedMainClockId", selectedZipFileId);
		prefsEditor.apply();

	}

	/**
	 * Does nothing below API 26 or when the helper reports no foreground service is needed.
	 * Otherwise it forces the On button and shows a toast; checking On re-enters the notification
	 * listener, which saves status 2.
	 */
	private static void manageOreoStatusBarAndWidget(Context context, RadioGroup radioGroupNotificationChoice) {
		if (!Constants.isOreoAndHigherApi26())
			return;
		if (!HelperWeatherClockLibrary.isForegroundServiceNecessary(context))
			return;

		radioGroupNotificationChoice.check(R.id.radioButtonOn);
		showToastOreoStatusBar(context);
	}

	/**
	 * Short toast explaining the forced status-bar setting, built from a localized string.
	 */
	private static void showToastOreoStatusBar(Context context) {
		Toast.makeText(context, context.getString(R.string.oreo_statusbar_on_for_widgets_toast_message), Toast.LENGTH_SHORT).show();
	}

}
