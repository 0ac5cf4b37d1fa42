/*
 * Lets the user pick the notification layout and one of 18 notification icons for a widget, with
 * widget-style bitmaps used for the theming. onCreate sets the theme colors and checks that
 * weather data is present, then themes the background and wires list clicks and an edit button.
 * Each onResume starts a background task that renders the 18 icon bitmaps and hands each one to
 * its preview view on the UI thread. When the task ends it builds the radio buttons. A choice
 * writes the id to the shared static field of SelectNotificationActivity and to
 * ConstantsNotificationLibrary, then refreshes the notification asynchronously.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.ConstantsNotificationLibrary;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.notificationlibrary.SelectNotificationActivity;
import com.ixvadex.weather.clock.library.widget.WidgetAdvancedConfigureFragmentActivity;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.ArrayList;

public class SelectNotificationWeatherClockActivity extends SelectNotificationActivity {

    /**
     * Cached preview views for the 18 icons, built on first use by
     * getImageViewNotificationIconPreview; index k shows icon id k+1.
     */
    ImageView[] imagesViewsNotificationPreview;
    /**
     * Icon radio buttons, assigned anew by every call of initNotificationIconRadioButtons and null
     * until the first icon task has finished; index k stands for icon id k+1.
     */
    RadioButton[] radioButtonArrayForNotificationIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The colors are assigned before super.onCreate so they already hold the app's values
        // while the base class's onCreate runs.
        integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(getApplicationContext());
        integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(getApplicationContext());
        integerSecondaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(getApplicationContext());
        // Tablets are locked to landscape before super.onCreate, so the orientation request comes
        // ahead of the base class's own setup.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);


        // Logs a screen-view analytics event each time the screen is created.
        ActivityAbstractIxvadex.reportFirebaseEventScreen(this, "screen_selectnotification");

        // A weather app that is not the alarm variant has nothing to preview until weather is set
        // for this widget, so the screen closes; the return keeps the rest of setup off a
        // finishing activity.
        if(Constants.isWeatherApp() && !Constants.isWeatherAlarmApp() && !HelperNotificationLibrary.isWeatherSetted(this, appWidgetId))
        {
            finish();
            return;
        }

        // The background is picked by app id: id 2 gets plain black, id 1 a fixed drawable, neon
        // style or ids 4 and 7 a helper-chosen drawable, and any other id keeps the layout's own
        // background.
        if (Constants.getApplicationWeatherClockId() == 2) {
            RelativeLayout relativeLayoutMainBackground = (RelativeLayout) this
                    .findViewById(R.id.relativeLayoutSelectNotificationBackground);
            relativeLayoutMainBackground.setBackgroundColor(Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            RelativeLayout relativeLayoutMainBackground = (RelativeLayout) this
                    .findViewById(R.id.relativeLayoutSelectNotificationBackground);
            relativeLayoutMainBackground.setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4 || Constants.getApplicationWeatherClockId()==7) {
            RelativeLayout relativeLayoutMainBackground = (RelativeLayout) this
                    .findViewById(R.id.relativeLayoutSelectNotificationBackground);
            relativeLayoutMainBackground.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

        // Routes list taps to this class's notificationSelected, where the list position is used
        // as an index into arrayListNotificationsPojo.
        listViewNotificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                notificationSelected(position);

            }
        });

        // The edit button image is a state-list drawable built from the style zip, so it can show
        // a different image for each button state.
        StateListDrawable stateListDrawablesForButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_button_edit.zip", null, 35);
        ImageButton imageButtonEditNotificationIcon = (ImageButton) this.findViewById(R.id.buttonEditNotification);
        imageButtonEditNotificationIcon.setImageDrawable(stateListDrawablesForButton);
        imageButtonEditNotificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(
                        SelectNotificationWeatherClockActivity.this,
                        WidgetAdvancedConfigureFragmentActivity.class);
                // Edit mode carries the currently selected notification id. The icon edit button
                // in manageNotificationIconLayouts sends notificationIconId instead.
                intent.putExtra("widgetId", appWidgetId);
                intent.putExtra("isEditMode", true);
                intent.putExtra("notificationId", selectedNotificationId);
                Log.d(Constants.LOG_TAG, "SelectNotificationWeatherClockActivity buttonWidgetToNextConfigureActivity appWidgetId=" + appWidgetId);
                startActivityForResult(intent, 156);
            }
        });

        // One generator instance renders both the divider bitmap and the title bitmap.
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyleLineDivider = GenerateBitmap
                .getWidgetStyleFromZipByZipName(this, "main",
                        "widget_icon_bottom_line.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLineDivider,
                ApplicationMain.getIntegerPrimaryGlowColor(this));

        // The single divider bitmap is shared by the three upper line views below.
        Bitmap bitmapLineDivider = generateBitmap
                .getBitmapByWidgetStyle(this, widgetStyleLineDivider);
        ImageView textViewNotificationTitle = (ImageView) this
                .findViewById(R.id.textViewNotificationTitle);
        WidgetStyle selectedTitleWidgetStyle = GenerateBitmap
                .getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_titles.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(selectedTitleWidgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(this));
        // The title is an ImageView, not a TextView, because its text is drawn as a bitmap from
        // the glow-recolored title style.
        ActivitySettings.setImageViewDigitalFontBitmap(this, textViewNotificationTitle, selectedTitleWidgetStyle, generateBitmap);

        ActivitySettings.manageNotificationSettings(this);
        ImageView imageVievUpperLine1 = (ImageView) findViewById(R.id.imageVievUpperLine1);
        ImageView imageVievUpperLine2 = (ImageView) findViewById(R.id.imageVievUpperLine2);
        ImageView imageVievUpperLine3 = (ImageView) findViewById(R.id.imageVievUpperLine3);
        imageVievUpperLine1.setImageBitmap(bitmapLineDivider);
        imageVievUpperLine2.setImageBitmap(bitmapLineDivider);
        imageVievUpperLine3.setImageBitmap(bitmapLineDivider);

        ImageView imageViewWeatherProvider = (ImageView) findViewById(R.id.imageViewWeatherProvider);

        // The provider and last-refresh label is shown only in weather apps; in the others the
        // view is removed from layout with GONE.
        if(!Constants.isWeatherApp())
        {
            imageViewWeatherProvider.setVisibility(View.GONE);
        }
        else {
            imageViewWeatherProvider.setImageBitmap(getBitmapLastRefreshMinuteAndProvider(this));
        }

    }

    /**
     * Loads the provider text style from its zip and recolors it for the current app, then renders
     * it to a bitmap for imageViewWeatherProvider.
     */
    private Bitmap getBitmapLastRefreshMinuteAndProvider(Activity activity)
    {
        {
            GenerateBitmap generateBitmap = new GenerateBitmap();
            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_text_provider_for_remote.zip");
            // Id 2 is tested first, so it wins over the Unity-weather test below: its stroke takes
            // the primary stroke color and its main font color becomes black, each via a fixed
            // color argument.
            if(Constants.getApplicationWeatherClockId() == 2)
            {
                HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle,-16777215,ApplicationMain.getIntegerPrimaryStrokeColor(activity));
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,-16743216,Color.BLACK);
            }
            else if (Constants.getApplicationWeatherClockId() == 4 || Constants.getApplicationWeatherClockId() == 1 || Constants.isApplicationUnityWeather()) {
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, ApplicationMain.getIntegerPrimaryMainColor(activity));

            } else {
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,ApplicationMain.getIntegerPrimaryGlowColor(activity));
            }
            return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle);
        }
    }

    @Override
    protected void onResume() {
        // Every resume renders all 18 icons again, so the previews reflect current data.
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // on the default serial executor.
        new AllNotificationIconBitmapsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.onResume();
    }

    /**
     * Runs on the UI thread from onPostExecute, after all previews are drawn. It wires the icon
     * edit button, reloads the stored icon id and rebuilds the radio buttons from it.
     */
    private void manageNotificationIconLayouts() {
        StateListDrawable stateListDrawablesForButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_button_edit.zip", null, 35);
        // This is the icon edit button (buttonEditNotificationIcon), distinct from
        // buttonEditNotification set up in onCreate; it launches the same activity with request
        // code 156.
        ImageButton imageButtonEditNotificationIcon = (ImageButton) this.findViewById(R.id.buttonEditNotificationIcon);
        imageButtonEditNotificationIcon.setImageDrawable(stateListDrawablesForButton);
        imageButtonEditNotificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(
                        SelectNotificationWeatherClockActivity.this,
                        WidgetAdvancedConfigureFragmentActivity.class);
                intent.putExtra("widgetId", appWidgetId);
                intent.putExtra("isEditMode", true);
                intent.putExtra("notificationIconId", selectedNotificationIconId);
                Log.d(Constants.LOG_TAG, "SelectNotificationWeatherClockActivity buttonWidgetToNextConfigureActivity appWidgetId=" + appWidgetId);
                startActivityForResult(intent, 156);
            }
        });


        // The local variable shadows the static field of the same name, so the next line writes
        // the stored value into the static field explicitly.
        int selectedNotificationIconId = ConstantsNotificationLibrary.getSelectedNotificationIconId(SelectNotificationWeatherClockActivity.this);
        SelectNotificationWeatherClockActivity.selectedNotificationIconId = selectedNotificationIconId;
        this.initNotificationIconRadioButtons(selectedNotificationIconId);
    }

    /**
     * The views are looked up only on the first call and reused afterwards, which matters because
     * onProgressUpdate calls this once for every icon.
     */
    protected ImageView[] getImageViewNotificationIconPreview() {

        if (imagesViewsNotificationPreview != null) {
            return imagesViewsNotificationPreview;
        } else {
            // The size 18 must match the icon count used by the task loop and the radio-button
            // loops, or an index would fall out of range.
            imagesViewsNotificationPreview = new ImageView[18];
            imagesViewsNotificationPreview[0] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview1);
            imagesViewsNotificationPreview[1] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview2);
            imagesViewsNotificationPreview[2] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview3);
            imagesViewsNotificationPreview[3] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview4);
            imagesViewsNotificationPreview[4] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview5);
            imagesViewsNotificationPreview[5] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview6);
            imagesViewsNotificationPreview[6] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview7);
            imagesViewsNotificationPreview[7] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview8);
            imagesViewsNotificationPreview[8] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview9);
            imagesViewsNotificationPreview[9] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview10);
            imagesViewsNotificationPreview[10] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview11);
            imagesViewsNotificationPreview[11] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview12);
            imagesViewsNotificationPreview[12] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview13);
            imagesViewsNotificationPreview[13] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview14);
            imagesViewsNotificationPreview[14] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview15);
            imagesViewsNotificationPreview[15] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview16);
            imagesViewsNotificationPreview[16] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview17);
            imagesViewsNotificationPreview[17] = (ImageView) this.findViewById(R.id.imageViewNotificationPreview18);
            return imagesViewsNotificationPreview;
        }
    }

    /**
     * Links the 18 radio buttons to a 1-based icon id, styles them and checks only the one for
     * selectedNotificationIconId. Example: a stored id of 3 checks index 2 and unchecks the rest;
     * an id of 0 or above 18 leaves all unchecked.
     */
    private void initNotificationIconRadioButtons(int selectedNotificationIconId) {

        final RadioButton radioButtonSelectedNotificationIcon1 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification1);
        final RadioButton radioButtonSelectedNotificationIcon2 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification2);
        final RadioButton radioButtonSelectedNotificationIcon3 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification3);
        final RadioButton radioButtonSelectedNotificationIcon4 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification4);
        final RadioButton radioButtonSelectedNotificationIcon5 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification5);
        final RadioButton radioButtonSelectedNotificationIcon6 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification6);
        final RadioButton radioButtonSelectedNotificationIcon7 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification7);
        final RadioButton radioButtonSelectedNotificationIcon8 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification8);
        final RadioButton radioButtonSelectedNotificationIcon9 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification9);
        final RadioButton radioButtonSelectedNotificationIcon10 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification10);
        final RadioButton radioButtonSelectedNotificationIcon11 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification11);
        final RadioButton radioButtonSelectedNotificationIcon12 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification12);
        final RadioButton radioButtonSelectedNotificationIcon13 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification13);
        final RadioButton radioButtonSelectedNotificationIcon14 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification14);
        final RadioButton radioButtonSelectedNotificationIcon15 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification15);
        final RadioButton radioButtonSelectedNotificationIcon16 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification16);
        final RadioButton radioButtonSelectedNotificationIcon17 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification17);
        final RadioButton radioButtonSelectedNotificationIcon18 = (RadioButton) this.findViewById(R.id.radioButtonSelectedNotification18);

        radioButtonArrayForNotificationIcon = new RadioButton[18];

        radioButtonArrayForNotificationIcon[0] = radioButtonSelectedNotificationIcon1;
        radioButtonArrayForNotificationIcon[1] = radioButtonSelectedNotificationIcon2;
        radioButtonArrayForNotificationIcon[2] = radioButtonSelectedNotificationIcon3;
        radioButtonArrayForNotificationIcon[3] = radioButtonSelectedNotificationIcon4;
        radioButtonArrayForNotificationIcon[4] = radioButtonSelectedNotificationIcon5;
        radioButtonArrayForNotificationIcon[5] = radioButtonSelectedNotificationIcon6;
        radioButtonArrayForNotificationIcon[6] = radioButtonSelectedNotificationIcon7;
        radioButtonArrayForNotificationIcon[7] = radioButtonSelectedNotificationIcon8;
        radioButtonArrayForNotificationIcon[8] = radioButtonSelectedNotificationIcon9;
        radioButtonArrayForNotificationIcon[9] = radioButtonSelectedNotificationIcon10;
        radioButtonArrayForNotificationIcon[10] = radioButtonSelectedNotificationIcon11;
        radioButtonArrayForNotificationIcon[11] = radioButtonSelectedNotificationIcon12;
        radioButtonArrayForNotificationIcon[12] = radioButtonSelectedNotificationIcon13;
        radioButtonArrayForNotificationIcon[13] = radioButtonSelectedNotificationIcon14;
        radioButtonArrayForNotificationIcon[14] = radioButtonSelectedNotificationIcon15;
        radioButtonArrayForNotificationIcon[15] = radioButtonSelectedNotificationIcon16;
        radioButtonArrayForNotificationIcon[16] = radioButtonSelectedNotificationIcon17;
        radioButtonArrayForNotificationIcon[17] = radioButtonSelectedNotificationIcon18;


        for (int i = 0; i < 18; i++) {
            // Removes any compound drawables, so the state-list background set next is the only
            // visual for the button.
            radioButtonArrayForNotificationIcon[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // A fresh state-list drawable is built for each button instead of one shared instance.
            StateListDrawable stateListDrawablesForRadioButton = ActivitySettings.getStateListDrawablesForRadioButton(this, "widget_text_radio_button_line.zip", 25);
            radioButtonArrayForNotificationIcon[i].setBackground(stateListDrawablesForRadioButton);
            // icon ids are 1-based, array indexes are 0-based
            if (selectedNotificationIconId - 1 == i) {
                radioButtonArrayForNotificationIcon[i].setChecked(true);
            } else {
                radioButtonArrayForNotificationIcon[i].setChecked(false);
            }
        }

        // Only a newly checked button acts. Unchecked events, including those from
        // setSelectedItemRadioButton unchecking the others, are ignored.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                String notificationIconRadioButtonTagAsString;
                int tag;

                if (isChecked) {
                    notificationIconRadioButtonTagAsString = (String) buttonView.getTag();
                    // The view tag must be a numeric string holding the 1-based icon id; a null or
                    // non-numeric tag makes parseInt throw NumberFormatException.
                    tag = Integer.parseInt(notificationIconRadioButtonTagAsString);
                    setSelectedItemRadioButton(tag);
                }

            }
        };

        // Listeners are attached after the checked states are set. On the first call no listener
        // is attached yet, so the setChecked calls above do not save or refresh anything.
        for (int i = 0; i < 18; i++) {
            radioButtonArrayForNotificationIcon[i].setOnCheckedChangeListener(onCheckedChangeListener);
        }

    }

    /**
     * Keeps the buttons mutually exclusive by hand, then saves the choice. Example: selectedItem 5
     * leaves index 4 alone and unchecks the other 17.
     */
    private void setSelectedItemRadioButton(int selectedItem) {

        for (int i = 0; i < 18; i++) {
            if (!(selectedItem - 1 == i)) {
                radioButtonArrayForNotificationIcon[i].setChecked(false);
            }
        }

        // Saves the icon id and refreshes the live notification through the static helper below.
        changeNotificationIcon(getApplicationContext(), selectedItem);
    }


    /**
     * Carries one rendered icon from the background thread to onProgressUpdate.
     */
    public static class NotificationIconsPojo {

        /**
         * Despite its name, this holds the 0-based loop index i, not the 1-based icon id, and
         * onProgressUpdate uses it as an array index.
         */
        int notificationIconId;
        Bitmap notificationIconBitmap;

        public NotificationIconsPojo(final int notificationIconId, final Bitmap notificationIconBitmap) {
            super();
            this.notificationIconId = notificationIconId;
            this.notificationIconBitmap = notificationIconBitmap;
        }

        public int getNotificationIconId() {
            return this.notificationIconId;
        }

        public Bitmap getNotificationIconBitmap() {
            return this.notificationIconBitmap;
        }

    }


    /**
     * Renders the icon bitmaps off the UI thread. The ArrayList result type is never filled,
     * because doInBackground returns null on every path.
     */
    private class AllNotificationIconBitmapsAsyncTask
            extends AsyncTask<String, NotificationIconsPojo, ArrayList<NotificationsPojo>> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<NotificationsPojo> doInBackground(final String... params) {

            // Non-alarm weather apps need cached weather for this widget to draw icons; without it
            // no icon is rendered, but onPostExecute still runs and builds the radio buttons.
            if(Constants.isWeatherApp() && !Constants.isWeatherAlarmApp())
            {

                if (new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(SelectNotificationWeatherClockActivity.this, appWidgetId) == null) {
                    return null;
                }
            }

            for (int i = 0; i < 18; i++) {
                // Icon ids passed to the library are 1-based (i + 1), while the index published
                // with them stays 0-based.
                Bitmap notificationIconBitmap = HelperNotificationLibrary
                        .getNotificationIconBitmapById(SelectNotificationWeatherClockActivity.this, appWidgetId, (i + 1), null, isUseMetricEnabled,idUnitWindSpeed,idUnitPressure);
                // Each bitmap is published as soon as it is ready, so previews appear one by one
                // instead of after all 18 are done.
                publishProgress(new NotificationIconsPojo(i, notificationIconBitmap));
            }

            return null;
        }

        @Override
        protected void onPostExecute(final ArrayList<NotificationsPojo> notificationsPojoList) {
            // Runs on the UI thread whether or not icons were rendered, since the null result is
            // not checked.
            manageNotificationIconLayouts();
        }

        @Override
        protected void onProgressUpdate(final NotificationIconsPojo... values) {
            // Exactly one pojo is published per call, so only values[0] is read.
            ImageView[] imageView = getImageViewNotificationIconPreview();
            NotificationIconsPojo notificationIconsPojo = values[0];
            imageView[notificationIconsPojo.getNotificationIconId()]
                    .setImageBitmap(notificationIconsPojo.getNotificationIconBitmap());
        }

    }

    /**
     * Has an empty body here, so the "notification_<id>" names passed in by notificationSelected
     * are not reported anywhere.
     */
    public void reportFirebaseSelectContent(String stringItemName)
    {

    }

    /**
     * Writes the id to the shared static field and to persistent storage, then starts an async
     * notification refresh; appWidgetId and the two flags are accepted but not read.
     */
    public static void changeNotification(Context context, int selectedNotificationId, int appWidgetId,boolean isNotificationEnabled,boolean isUseMetricEnabled) {
            SelectNotificationActivity.selectedNotificationId = selectedNotificationId;
            ConstantsNotificationLibrary.setSelectedNotificationId(context, selectedNotificationId);
            HelperWeatherClockLibrary.refreshNotificationAsync(context);
    }

    /**
     * Same pattern as changeNotification, for the icon id. It is static so it can be called with
     * just a Context.
     */
    public static void changeNotificationIcon(Context context, int selectedNotificationIconId) {
        SelectNotificationActivity.selectedNotificationIconId = selectedNotificationIconId;

            ConstantsNotificationLibrary.setSelectedNotificationIconId(context, selectedNotificationIconId);
            HelperWeatherClockLibrary.refreshNotificationAsync(context);
    }

    /**
     * which is a list position. Example: tapping row 2 picks arrayListNotificationsPojo.get(2) and
     * saves that entry's notification id, not the number 2.
     */
    public void notificationSelected(int which) {
        Log.d("Notification Library", "SelectNotificationActivity onItemClick position=" + which);

        // Fills the shared list if it was never built or is empty, so get(which) has entries to
        // read.
        if (arrayListNotificationsPojo == null || arrayListNotificationsPojo.size() < 1) {
            setArraylistNotificationBitmapsToGlobal(getApplicationContext(), appWidgetId, isUseMetricEnabled,idUnitWindSpeed,idUnitPressure);
        }

        int selectedNotificationId = arrayListNotificationsPojo.get(which).getNotificationId();
        Log.d("Notification Library", "SelectNotificationActivity onItemClick notificationId=" + selectedNotificationId);
        reportFirebaseSelectContent("notification_" + selectedNotificationId);

        // The id is saved before the list view and the preview image are refreshed, so both run
        // after the static selectedNotificationId already holds the new value.
        changeNotification(getApplicationContext(), selectedNotificationId, appWidgetId,isNotificationEnabled,isUseMetricEnabled);
        refreshNotificationListView(SelectNotificationWeatherClockActivity.this, appWidgetId,isNotificationEnabled,isUseMetricEnabled,idUnitWindSpeed,idUnitPressure);
        setSelectedNotificationToImageView(this);
    }

}
