/*
 * Shows a screen where the user picks which of twelve icon styles each of two quick settings tiles
 * displays. onCreate reads a widget id and unit settings from the launching intent, and closes the
 * screen when no forecast is stored for that id. It then renders styled title and divider bitmaps
 * and sets up two rows of twelve radio buttons, checked from the stored selection. A background
 * task renders twelve icon previews per row and passes each one to the UI thread to fill the
 * matching view. Checking a button unchecks the rest of its row, stores the 1-based icon id and
 * asks for the tiles to refresh.
 */
package com.ixvadex.qstile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixvadex.notificationlibrary.SelectNotificationActivity;
import com.ixvadex.weather.clock.library.ActivityAbstractIxvadex;
import com.ixvadex.weather.clock.library.ActivitySettings;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.ArrayList;

public class ActivityQSTileSettings extends Activity {
    /**
     * Widget id whose stored weather is checked and drawn into the previews; set by processIntent,
     * and left at 0 when the activity has no intent.
     */
    public int appWidgetId;
    /**
     * Unit settings come first from the intent or stored defaults, but the background task
     * re-reads the stored values before rendering, so the previews use the stored ones.
     */
    public boolean isUseMetricEnabled;
    public int idUnitWindSpeed;
    public int idUnitPressure;
    public boolean isNotificationEnabled;
    /**
     * Static, so every instance shares it; each onCreate overwrites it with the application's glow
     * color.
     */
    public static int integerPrimaryGlowColor;
    /**
     * Latest chosen 1-based icon id for the first tile; written by the static changeQSTileIcon_1,
     * so it can change without an open activity.
     */
    public static int selectedQSTileIconId_1;
    public static int selectedQSTileIconId_2;
    /**
     * Twelve buttons per row; the button at index i stands for icon id i+1.
     */
    RadioButton[] radioButtonArrayForNotificationIcon_1;
    RadioButton[] radioButtonArrayForNotificationIcon_2;


    /**
     * Preview views cached lazily by the getters below, twelve per row in icon order.
     */
    ImageView[] imagesViewsNotificationPreview1;
    ImageView[] imagesViewsNotificationPreview2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this.getApplicationContext());

        // When the isTablet resource is true, the screen is locked to landscape.
        if (getResources().getBoolean(
                R.bool.isTablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qstile_settings);

        super.onCreate(savedInstanceState);

        // Must run before isWeatherSetted, which reads the appWidgetId set here.
        processIntent(getIntent());
        // Records the screen event before the weather check, so it is logged even when the screen
        // then closes.
        ActivityAbstractIxvadex.reportFirebaseEventScreen(this, "screen_selectqstile");

        // Without a forecast for this widget id there is nothing to preview, so the screen closes
        // before any views are set up.
        if (!isWeatherSetted(this)) {
            finish();
            return;
        }

        // Only application id 1, application id 4 and the neon style replace the background; in
        // every other case the layout's own background stays.
        if (Constants.getApplicationWeatherClockId() == 1) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSelectNotificationBackground);
            relativeLayout.setBackgroundResource(R.drawable.main_activity_background);
        } else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSelectNotificationBackground);
            relativeLayout.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

        // One GenerateBitmap instance serves every title bitmap built in onCreate.
        GenerateBitmap generateBitmap = new GenerateBitmap();

        // The bottom line bitmap is rendered once here and reused for the three divider views
        // further down.
        WidgetStyle widgetStyleIconBottomLine = GenerateBitmap.getWidgetStyleFromZipByZipName(this,
                "main", "widget_icon_bottom_line.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleIconBottomLine,
                ApplicationMain.getIntegerPrimaryGlowColor(this));

        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleIconBottomLine);

        ImageView imageViewTitleScheduledNotification = (ImageView) findViewById(R.id.textViewNotificationTitle);

        // Each title loads its own copy of the title style, recolors it, and then takes its text
        // from the view's tag.
        WidgetStyle widgetStyleScheduledNotification = GenerateBitmap.getWidgetStyleFromZipByZipName(this,
                "main", "widget_text_settings_titles.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleScheduledNotification,
                ApplicationMain.getIntegerPrimaryGlowColor(this));

        ActivitySettings.setImageViewDigitalFontBitmap(this, imageViewTitleScheduledNotification,
                widgetStyleScheduledNotification,
                generateBitmap);

        ImageView imageViewTitleTile1 = (ImageView) findViewById(R.id.textViewQSTile1);

        WidgetStyle widgetStyleTile1 = GenerateBitmap.getWidgetStyleFromZipByZipName(this,
                "main", "widget_text_settings_titles.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTile1,
                ApplicationMain.getIntegerPrimaryGlowColor(this));

        ActivitySettings.setImageViewDigitalFontBitmap(this, imageViewTitleTile1,
                widgetStyleTile1,
                generateBitmap);


        ImageView imageViewTitleTile2 = (ImageView) findViewById(R.id.textViewQSTile2);

        WidgetStyle widgetStyleTile2 = GenerateBitmap.getWidgetStyleFromZipByZipName(this,
                "main", "widget_text_settings_titles.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTile2,
                ApplicationMain.getIntegerPrimaryGlowColor(this));

        ActivitySettings.setImageViewDigitalFontBitmap(this, imageViewTitleTile2,
                widgetStyleTile2,
                generateBitmap);

        ImageView imageViewUpperLine1 = (ImageView) findViewById(R.id.imageVievUpperLine1);
        ImageView imageViewUpperLine2 = (ImageView) findViewById(R.id.imageVievUpperLine2);
        ImageView imageViewUpperLine3 = (ImageView) findViewById(R.id.imageVievUpperLine3);

        imageViewUpperLine1.setImageBitmap(bitmap);
        imageViewUpperLine2.setImageBitmap(bitmap);
        imageViewUpperLine3.setImageBitmap(bitmap);

        // Restores both stored selections into the radio rows and starts rendering the previews.
        manageNotificationIconLayouts();

        ImageView imageViewLastRefreshMinuteAndProvider = (ImageView) findViewById(R.id
                .imageViewWeatherProvider);

        // The provider label is rendered synchronously on the UI thread, unlike the icon previews.
        Bitmap bitmapLastRefreshMinuteAndProvider = getBitmapLastRefreshMinuteAndProvider(this);
        imageViewLastRefreshMinuteAndProvider.setImageBitmap(bitmapLastRefreshMinuteAndProvider);

        setTitles();
    }

    /**
     * Renders the provider header from the title style, using a glow color read through
     * HelperWeatherClockLibrary; the local variable hides the static field of the same name.
     */
    private void setTitles() {
        int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);
        ImageView imageViewTitle = (ImageView) findViewById(R.id.imageViewProviderHeader);

        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyleWorldHeader = GenerateBitmap.getWidgetStyleFromZipByZipName(this,
                "main", "widget_text_settings_titles.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleWorldHeader, integerPrimaryGlowColor);

        setImageViewDigitalFontBitmap(this, imageViewTitle, widgetStyleWorldHeader, generateBitmap);
    }

    /**
     * The view's tag must be a String, because it becomes the style's text before rendering, so
     * the layout tag decides what the image says. The given style object is changed in place.
     */
    public static void setImageViewDigitalFontBitmap(Activity activity, ImageView imageView, WidgetStyle widgetStyle,
                                                     GenerateBitmap generateBitmap) {
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageView.getTag());
        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * For application id 4, the style's main font color is changed using a fixed color and the
     * primary main color; in every other case only the glow color is set.
     */
    private Bitmap getBitmapLastRefreshMinuteAndProvider(Activity activity) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyle;

        widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_text_provider_for_remote.zip");
        if (Constants.getApplicationWeatherClockId() == 4) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, 0xFF0084D0, ApplicationMain.getIntegerPrimaryMainColor(activity));
        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle);
    }

    /**
     * With no intent every field keeps its Java default, so appWidgetId stays 0. Missing extras, as
     * from the tile's settings entry, fall back to the selected city and the stored units.
     */
    private void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Extra names must match what the launching side sends. Each default is computed on every
        // call, but it is used only when its extra is absent.
        appWidgetId = intent.getIntExtra("selected_weather_appwidgetid", HelperWeatherClockLibrary.getSelectedWeatherId(this));
        isUseMetricEnabled = intent.getBooleanExtra("is_use_metric_enabled", Constants.isUseMetricEnabled(this));
        idUnitWindSpeed = intent.getIntExtra("idUnitWindSpeed", Constants.getIdUnitWindSpeed(this));
        idUnitPressure = intent.getIntExtra("idUnitPressure", Constants.getIdUnitPressure(this));
        // Unlike the other extras, this one has a fixed default of false.
        isNotificationEnabled = intent.getBooleanExtra("is_notification_enabled", false);
    }

    /**
     * True only when weather is stored for appWidgetId and its days list is non-null; a stored
     * entry with null days counts as not set. Example: appWidgetId 0 with nothing stored gives
     * false, and onCreate finishes.
     */
    public boolean isWeatherSetted(Context context) {
        boolean isWeatherSetted = false;
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context
                , appWidgetId);
        if (geoCellWeather == null) {
            isWeatherSetted = false;
        } else {
            if (geoCellWeather.getDays() != null) {
                isWeatherSetted = true;
            }
        }
        return isWeatherSetted;
    }

    /**
     * Only delegates; all setup happens once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads both stored icon ids first so each radio row opens on the saved choice, then starts
     * the preview task; doInBackground never reads the empty string argument.
     */
    private void manageNotificationIconLayouts() {
        selectedQSTileIconId_1 = ConstantsQSTile.getSelectedQSTileIconId_1(this);
        initNotificationIconRadioButtons1(selectedQSTileIconId_1);

        selectedQSTileIconId_2 = ConstantsQSTile.getSelectedQSTileIconId_2(this);
        initNotificationIconRadioButtons2(selectedQSTileIconId_2);

        AllNotificationIconBitmapsAsyncTask allNotificationIconBitmapsAsyncTask = new
                AllNotificationIconBitmapsAsyncTask();
        allNotificationIconBitmapsAsyncTask.execute("");
    }

    /**
     * The first call looks up the twelve first-row preview views and caches them; later calls
     * return the same array. Indexes 0 to 11 match icon ids 1 to 12.
     */
    protected ImageView[] getImageViewNotificationPreview1() {
        if (imagesViewsNotificationPreview1 != null) {
            return imagesViewsNotificationPreview1;
        } else {
            ImageView imageView0 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview1);
            ImageView imageView1 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2);
            ImageView imageView2 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview3);
            ImageView imageView3 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview4);
            ImageView imageView4 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview5);
            ImageView imageView5 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview6);
            ImageView imageView6 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview7);
            ImageView imageView7 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview8);
            ImageView imageView8 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview9);
            ImageView imageView9 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview10);
            ImageView imageView10 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview11);
            ImageView imageView11 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview12);

            imagesViewsNotificationPreview1 = new ImageView[]{imageView0, imageView1, imageView2,
                    imageView3, imageView4, imageView5,
                    imageView6, imageView7, imageView8,
                    imageView9, imageView10, imageView11};

            return imagesViewsNotificationPreview1;
        }
    }

    /**
     * Same lazy cache for the second row's twelve preview views.
     */
    protected ImageView[] getImageViewNotificationPreview2() {
        if (imagesViewsNotificationPreview2 != null) {
            return imagesViewsNotificationPreview2;
        } else {
            ImageView imageView0 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_1);
            ImageView imageView1 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_2);
            ImageView imageView2 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_3);
            ImageView imageView3 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_4);
            ImageView imageView4 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_5);
            ImageView imageView5 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_6);
            ImageView imageView6 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_7);
            ImageView imageView7 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_8);
            ImageView imageView8 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_9);
            ImageView imageView9 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_10);
            ImageView imageView10 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_11);
            ImageView imageView11 = (ImageView) findViewById(R.id
                    .imageViewNotificationPreview2_12);

            imagesViewsNotificationPreview2 = new ImageView[]{imageView0, imageView1, imageView2,
                    imageView3, imageView4, imageView5,
                    imageView6, imageView7, imageView8,
                    imageView9, imageView10, imageView11};

            return imagesViewsNotificationPreview2;
        }
    }

    /**
     * Builds the first row from its twelve buttons. A stored id outside 1 to 12 matches no index,
     * so every button stays unchecked.
     */
    private void initNotificationIconRadioButtons1(int idNotificationIcon) {
        RadioButton radioButton1 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification1);
        RadioButton radioButton2 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2);
        RadioButton radioButton3 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification3);
        RadioButton radioButton4 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification4);
        RadioButton radioButton5 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification5);
        RadioButton radioButton6 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification6);
        RadioButton radioButton7 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification7);
        RadioButton radioButton8 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification8);
        RadioButton radioButton9 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification9);
        RadioButton radioButton10 = (RadioButton) findViewById(R
                .id.radioButtonSelectedNotification10);
        RadioButton radioButton11 = (RadioButton) findViewById(R
                .id.radioButtonSelectedNotification11);
        RadioButton radioButton12 = (RadioButton) findViewById(R
                .id.radioButtonSelectedNotification12);

        radioButtonArrayForNotificationIcon_1 = new RadioButton[]{
                radioButton1,
                radioButton2,
                radioButton3,
                radioButton4,
                radioButton5,
                radioButton6,
                radioButton7,
                radioButton8,
                radioButton9,
                radioButton10,
                radioButton11,
                radioButton12
        };

        for (int i = 0; i < 12; i++) {
            radioButtonArrayForNotificationIcon_1[i].setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
            // Built inside the loop so each button gets its own drawable instance, since a
            // Drawable keeps state for the one view it is attached to.
            StateListDrawable stateListDrawable =
                    ActivitySettings.getStateListDrawablesForRadioButton(this,
                            "widget_text_radio_button_line.zip", 25);

            radioButtonArrayForNotificationIcon_1[i].setBackground
                    (stateListDrawable);

            // Example: stored id 3 checks index 2 and unchecks the other eleven.
            if ((idNotificationIcon - 1) == i) {
                radioButtonArrayForNotificationIcon_1[i].setChecked(true);
            } else {
                radioButtonArrayForNotificationIcon_1[i].setChecked(false);
            }
        }
        // Listeners are attached only after the initial checks above, so restoring the saved state
        // does not fire them, rewrite the stored id or refresh the tile.
        for (int i = 0; i < 12; i++) {
            radioButtonArrayForNotificationIcon_1[i].setOnCheckedChangeListener
                    (new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Unchecking also fires this, with b false; that case is ignored, so
                            // only the newly checked button acts.
                            if (b) {
                                // the button's tag holds the 1-based icon id
                                int idNotificationIcon = Integer.parseInt((String) compoundButton.getTag());
                                setSelectedItemRadioButton1(idNotificationIcon);
                            }
                        }
                    });
        }
    }

    /**
     * Mirror of the first row, wired to setSelectedItemRadioButton2 and the second-row button ids.
     */
    private void initNotificationIconRadioButtons2(int idNotificationIcon) {
        RadioButton radioButton1 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2_1);
        RadioButton radioButton2 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2_2);
        RadioButton radioButton3 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2_3);
        RadioButton radioButton4 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2_4);
        RadioButton radioButton5 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2_5);
        RadioButton radioButton6 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2_6);
        RadioButton radioButton7 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2_7);
        RadioButton radioButton8 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2_8);
        RadioButton radioButton9 = (RadioButton) findViewById(R.id
                .radioButtonSelectedNotification2_9);
        RadioButton radioButton10 = (RadioButton) findViewById(R
                .id.radioButtonSelectedNotification2_10);
        RadioButton radioButton11 = (RadioButton) findViewById(R
                .id.radioButtonSelectedNotification2_11);
        RadioButton radioButton12 = (RadioButton) findViewById(R
                .id.radioButtonSelectedNotification2_12);

        radioButtonArrayForNotificationIcon_2 = new RadioButton[]{
                radioButton1,
                radioButton2,
                radioButton3,
                radioButton4,
                radioButton5,
                radioButton6,
                radioButton7,
                radioButton8,
                radioButton9,
                radioButton10,
                radioButton11,
                radioButton12
        };

        for (int i = 0; i < 12; i++) {
            radioButtonArrayForNotificationIcon_2[i].setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
            StateListDrawable stateListDrawable =
                    ActivitySettings.getStateListDrawablesForRadioButton(this,
                            "widget_text_radio_button_line.zip", 25);

            radioButtonArrayForNotificationIcon_2[i].setBackground
                    (stateListDrawable);

            if ((idNotificationIcon - 1) == i) {
                radioButtonArrayForNotificationIcon_2[i].setChecked(true);
            } else {
                radioButtonArrayForNotificationIcon_2[i].setChecked(false);
            }
        }

        // Attached after the initial checks for the same reason as in the first row.
        for (int i = 0; i < 12; i++) {
            radioButtonArrayForNotificationIcon_2[i].setOnCheckedChangeListener
                    (new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                // The tag must be a numeric String, otherwise parseInt throws.
                                int idNotificationIcon = Integer.parseInt((String) compoundButton.getTag());
                                setSelectedItemRadioButton2(idNotificationIcon);
                            }
                        }
                    });
        }
    }

    /**
     * Keeps a single checked button in the first row by clearing all the others, then stores the
     * choice. Example: id 3 leaves index 2 checked and clears the rest; each clear fires the
     * listener with false, which does nothing.
     */
    private void setSelectedItemRadioButton1(int idNotificationIcon) {
        for (int i = 0; i < 12; i++) {
            if (!((idNotificationIcon - 1) == i)) {
                radioButtonArrayForNotificationIcon_1[i].setChecked(false);
            }
        }

        changeQSTileIcon_1(getApplicationContext(), idNotificationIcon);
    }

    /**
     * Second-row counterpart, which stores the choice through changeQSTileIcon_2.
     */
    private void setSelectedItemRadioButton2(int idNotificationIcon) {
        for (int i = 0; i < 12; i++) {
            if (!((idNotificationIcon - 1) == i)) {
                radioButtonArrayForNotificationIcon_2[i].setChecked(false);
            }
        }

        changeQSTileIcon_2(getApplicationContext(), idNotificationIcon);
    }

    /**
     * Renders the previews off the UI thread. Each progress value carries one finished bitmap with
     * its slot and row, and the result is always null.
     */
    private class AllNotificationIconBitmapsAsyncTask extends AsyncTask<String, NotificationIconsPojo, ArrayList<SelectNotificationActivity.NotificationsPojo>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<SelectNotificationActivity.NotificationsPojo> doInBackground(String... strings) {
            // Reads the weather for appWidgetId again; if none is stored, it returns early and no
            // previews are filled.
            HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
            GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromSharedPreferences(ActivityQSTileSettings.this, appWidgetId);
            if (geoCellWeather == null) {
                return null;
            }

            // The stored unit settings replace any values taken from the intent before rendering.
            isUseMetricEnabled = Constants.isUseMetricEnabled(ActivityQSTileSettings.this);
            idUnitWindSpeed = Constants.getIdUnitWindSpeed(ActivityQSTileSettings.this);
            idUnitPressure = Constants.getIdUnitPressure(ActivityQSTileSettings.this);

            // Caches the first row's view array before progress updates index into it.
            imagesViewsNotificationPreview1 = getImageViewNotificationPreview1();

            imagesViewsNotificationPreview1 = getImageViewNotificationPreview1();

            Bitmap notificationIconBitmap = null;

            // Icon ids 1 to 12 go to slots 0 to 11. Each bitmap is published as soon as it is
            // made, so the previews appear one at a time.
            for (int i = 0; i < 12; i++) {
                notificationIconBitmap = HelperTileService.getQSTileIconBitmapById(ActivityQSTileSettings.this, appWidgetId, i + 1, null, isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
                publishProgress(new NotificationIconsPojo(i, 1, notificationIconBitmap));
            }

            // onProgressUpdate uses this field directly for row 2, so it must be set before any
            // row 2 update is published.
            imagesViewsNotificationPreview2 = getImageViewNotificationPreview2();

            notificationIconBitmap = null;

            // Renders icon ids 1 to 12 again for the second row's slots, with the same unit
            // settings.
            for (int i = 0; i < 12; i++) {
                notificationIconBitmap = HelperTileService.getQSTileIconBitmapById(ActivityQSTileSettings.this, appWidgetId, i + 1, null, isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
                publishProgress(new NotificationIconsPojo(i, 2, notificationIconBitmap));
            }

            return null;
        }

        /**
         * Runs on the UI thread for each published pojo. The 0-based slot picks the view; tile id
         * 1 selects the first row, and any other value selects the second.
         */
        @Override
        protected void onProgressUpdate(NotificationIconsPojo... values) {
            imagesViewsNotificationPreview1 = getImageViewNotificationPreview1();
            NotificationIconsPojo notificationIconsPojo = values[0];
            int notificationIconId = notificationIconsPojo.getNotificationIconId();
            if (notificationIconsPojo.getTileId() == 1) {
                imagesViewsNotificationPreview1[notificationIconId].setImageBitmap(notificationIconsPojo.getNotificationIconBitmap());
            } else {
                imagesViewsNotificationPreview2[notificationIconId].setImageBitmap(notificationIconsPojo.getNotificationIconBitmap());
            }
        }

        /**
         * Nothing remains to do once all previews are published; the null result is ignored.
         */
        @Override
        protected void onPostExecute(ArrayList<SelectNotificationActivity.NotificationsPojo> toArray) {

        }
    }

    /**
     * Static so it can be called with any Context. It records the id in the shared static field,
     * persists it through ConstantsQSTile, then requests a quick settings tile update.
     */
    public static void changeQSTileIcon_1(Context context, int idIconResource) {

        selectedQSTileIconId_1 = idIconResource;

        ConstantsQSTile.setSelectedQSTileIconId_1(context, selectedQSTileIconId_1);

        HelperWeatherClockLibrary.updateQuickSettingsTile(context);
    }

    /**
     * Second-tile counterpart, which writes selectedQSTileIconId_2 and its stored value.
     */
    public static void changeQSTileIcon_2(Context context, int idIconResource) {

        selectedQSTileIconId_2 = idIconResource;

        ConstantsQSTile.setSelectedQSTileIconId_2(context, selectedQSTileIconId_2);

        HelperWeatherClockLibrary.updateQuickSettingsTile(context);
    }

    /**
     * Carries one rendered preview from doInBackground to onProgressUpdate. notificationIconId
     * holds the 0-based slot rather than the 1-based icon id, and tileId is 1 or 2.
     */
    public static class NotificationIconsPojo {
        int notificationIconId;
        int tileId;
        Bitmap notificationIconBitmap;

        public NotificationIconsPojo(int notificationIconId, int tileId, Bitmap notificationIconBitmap) {
            this.notificationIconId = notificationIconId;
            this.tileId = tileId;
            this.notificationIconBitmap = notificationIconBitmap;
        }

        public int getNotificationIconId() {
            return notificationIconId;
        }

        public int getTileId() {
            return tileId;
        }

        public Bitmap getNotificationIconBitmap() {
            return notificationIconBitmap;
        }
    }

}
