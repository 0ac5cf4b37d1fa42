/*
 * Shows four day tiles whose images are drawn from zip-based widget styles off the main thread.
 * onResume calls setFragmentsLayout, which rereads the selected location's weather, finds the four
 * ImageViews, cancels any running GenerateBitmapsAsyncTask and starts a new one. The task first
 * renders each day's normal bitmap, then builds each day's pressed bitmap and publishes a
 * StateListDrawable. onProgressUpdate installs that drawable on the UI thread and attaches the
 * click listener. A click turns the view tag into a day index and either opens the details dialog
 * (weather provider 8) or asks MainFragmentActivity to show its own day details. The task,
 * listeners and dialog share geoCellWeather, contextGlobal and the bitmap arrays.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;

public class Fragment4DayZip extends FragmentDaysReplacable {
    private View viewPaint;
    private int fragmentPageId;

    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

    GenerateBitmapsAsyncTask generateBitmapsAsyncTask;
    /**
     * Slot i holds day i + 1; the background task fills these in order 0 to 3.
     */
    private ImageView[] imageViewDays = new ImageView[4];
    private Bitmap[] bitmapDayNormal = new Bitmap[4];
    private Bitmap[] bitmapDaySelected = new Bitmap[4];
    Context contextGlobal;
    /**
     * Replaced on every setFragmentsLayout call and read later by the background task and the
     * click listeners.
     */
    GeoCellWeather geoCellWeather;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(Constants.LOG_TAG, "MainFragment onCreate");

        fragmentPageId = getArguments() != null ? getArguments().getInt("num") : 1;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {

        Log.e(Constants.LOG_TAG, "onStart");

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contextGlobal = getActivity();
        viewPaint = inflater.inflate(R.layout.main_fragment_4days, container, false);
        return viewPaint;
    }

    @Override
    public void onResume() {

        Log.d(Constants.LOG_TAG, "MainFragment onResume");

        if(helperWeatherLibrary == null)
            helperWeatherLibrary = new HelperWeatherLibrary();

        if(helperWeatherClockLibrary == null)
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();

        // The tiles are rebuilt on every resume, so weather that changed while the fragment was
        // paused is picked up.
        setFragmentsLayout(getActivity());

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

    @Override
    public void setFragmentsLayout(Activity activity){

        Log.d(Constants.LOG_TAG, "Fragment4DayZip setFragmentsLayout");

        if(activity == null)
            return;

        if(viewPaint == null) {
            Log.d(Constants.LOG_TAG, "FragmentNext24 setFragmentsLayout viewPaint is NULL");
            return;
        }

        LinearLayout linearLayoutFragmentContainer = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutFragmentContainer);

        geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity, HelperWeatherClockLibrary.getSelectedWeatherId(activity));

        if(geoCellWeather == null){
            linearLayoutFragmentContainer.setVisibility(View.GONE);
        }else{

            linearLayoutFragmentContainer.setVisibility(View.VISIBLE);

            imageViewDays[0] = (ImageView) viewPaint.findViewById(R.id.imageViewDay1Condition);
            imageViewDays[1] = (ImageView) viewPaint.findViewById(R.id.imageViewDay2Condition);
            imageViewDays[2] = (ImageView) viewPaint.findViewById(R.id.imageViewDay3Condition);
            imageViewDays[3] = (ImageView) viewPaint.findViewById(R.id.imageViewDay4Condition);

            // The task checks isCancelled before each day, so a cancelled task stops at its next
            // loop step and does not publish drawables for a stale weather object.
            if(generateBitmapsAsyncTask != null){
                generateBitmapsAsyncTask.cancel(true);
            }

            generateBitmapsAsyncTask = new GenerateBitmapsAsyncTask();
            // The argument is not read by doInBackground.
            generateBitmapsAsyncTask.execute(0);

        }


    }

    /**
     * Bundles a view with its drawable so publishProgress can hand both to onProgressUpdate in one
     * value.
     */
    public class SimpleContainer{
        ImageView imageView;
        StateListDrawable stateListDrawable;
        public SimpleContainer(ImageView imageView, StateListDrawable stateListDrawable) {
            this.imageView = imageView;
            this.stateListDrawable = stateListDrawable;
        }
    }

    /**
     * The result type is Bitmap, but doInBackground returns null on every path, so onPostExecute
     * always logs the null message.
     */
    class GenerateBitmapsAsyncTask extends AsyncTask<Integer, SimpleContainer, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {

            GenerateBitmap generateBitmap = new GenerateBitmap();
            boolean isUseMetric = Constants.isUseMetricEnabled(contextGlobal);
            // The frame bitmap, with font glow size 9, ends up as the pressed image only for clock
            // id 3. For every other id the second loop overwrites bitmapBackground for each day.
            WidgetStyle widgetStyleBackground = GenerateBitmap.getWidgetStyleFromZipByZipName(contextGlobal, "main", "widget_days_kare_cerceve.zip");
            widgetStyleBackground.setZipAssetFolderName("main");
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleBackground, 9);

            Bitmap bitmapBackground = generateBitmap.getBitmapByWidgetStyle(contextGlobal, widgetStyleBackground);

            // The activity is checked only after the frame bitmap is drawn; if the fragment is
            // detached by then, the task ends without publishing anything.
            Activity activity = getActivity();

            if(activity == null)
                return null;


            WidgetStyle widgetStyleDayNormal = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_days_kare.zip");
            widgetStyleDayNormal.setZipAssetFolderName("main");

            widgetStyleDayNormal = getWidgetStyleForBitmapDay(activity, widgetStyleDayNormal);

            for(int i = 0; i < 4; i++){

                if(isCancelled())
                    break;

                // The hour id steps by 25 per day: day 1 gives 25, day 2 gives 50, day 3 gives 75
                // and day 4 gives 100. getDayDetailsWidgetZip uses the same 25 * index mapping.
                widgetStyleDayNormal = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleDayNormal, (i + 1) * 25);

                bitmapDayNormal[i] = generateBitmap.getBitmapByWidgetStyle(contextGlobal, widgetStyleDayNormal, isUseMetric, geoCellWeather);
            }

            // Recolors the same style object after the normal-day colors were applied. Its
            // replacements therefore start from those colors. For ids other than 4 and the Unity
            // variant the style is returned unchanged.
            widgetStyleDayNormal = getWidgetStyleForBitmapDaySelected(activity, widgetStyleDayNormal);

            for(int i = 0; i < 4; i++){

                if(isCancelled())
                    break;

                // Clock 3 keeps the frame bitmap as the pressed state
                if (Constants.getApplicationWeatherClockId() != 3) {
                    widgetStyleDayNormal = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleDayNormal, (i + 1) * 25);
                    bitmapBackground = generateBitmap.getBitmapByWidgetStyle(contextGlobal, widgetStyleDayNormal, isUseMetric, geoCellWeather);
                }

                // The day's normal bitmap becomes the default image and the bitmap built in this
                // pass becomes the pressed image.
                StateListDrawable stateListDrawable = getStateListDrawable(contextGlobal, bitmapDayNormal[i], bitmapBackground);
                // Each day is published as soon as it is ready, so tiles appear one by one instead
                // of all at the end.
                publishProgress(new SimpleContainer(imageViewDays[i], stateListDrawable));

            }

            return null;
        }

        public WidgetStyle getWidgetStyleForBitmapDay(Activity activity, WidgetStyle widgetStyle){

            // Only clock id 2 recolors the SVG weather icon, replacing 0xFFFFAC51 with the primary
            // main color.
            if (Constants.getApplicationWeatherClockId() == 2){

                HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, 0xFFFFAC51, ApplicationMain.getIntegerPrimaryMainColor());

            }

            if (Constants.getApplicationWeatherClockId() == 4 || Constants.getApplicationWeatherClockId() == 2) {

                int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(activity);

                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, 0xFF0084D0, integerPrimaryMainColor);

            }else if (Constants.isApplicationUnityWeather()) {

                // setAlphaComponent keeps the RGB and replaces only the alpha byte. For example,
                // color 0xFF112233 with opacity 128 becomes 0x80112233.
                int primaryColor = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity());

                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);

                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, 0xFF0084D0, primaryColor);
            }else {
                int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(activity);

                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);

            }

            return widgetStyle;
        }

        public WidgetStyle getWidgetStyleForBitmapDaySelected(Activity activity, WidgetStyle widgetStyle){

            if (Constants.getApplicationWeatherClockId() == 4) {

                int integerSecondaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(activity);

                // For clock 4 this swaps the primary main color, which getWidgetStyleForBitmapDay
                // put in place of 0xFF0084D0, for the secondary main color. The pressed tile
                // therefore differs from the normal one only in that color.
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, ApplicationMain.getIntegerPrimaryMainColor(activity), integerSecondaryMainColor);

            }else if (Constants.isApplicationUnityWeather()) {

                int primaryColor = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity());
                int finalColor = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerSecondaryMainColor(activity), ApplicationMain.getIntegerOpacity());

                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);

                // For Unity the replacement goes from the alpha-adjusted primary color set by the
                // day style to the secondary color with the same opacity.
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, primaryColor, finalColor);
            }

            return widgetStyle;
        }

        @Override
        protected void onProgressUpdate(SimpleContainer... values) {
            super.onProgressUpdate(values);

            SimpleContainer simpleContainer = values[0];
            // This runs on the UI thread, which is why the views are touched here and not in
            // doInBackground.
            simpleContainer.imageView.setImageDrawable(simpleContainer.stateListDrawable);
            setOnClickListenerToNextDayImages(geoCellWeather, simpleContainer.imageView);

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Log.d(Constants.LOG_TAG, "GenerateBitmapsAsyncTask onPostExecute()");
            if(result == null)
                Log.d(Constants.LOG_TAG, "GenerateBitmapsAsyncTask onPostExecute() bitmap is NULL");

        }
    }
    /**
     * The listener captures the weather object passed in at publish time, not whatever the field
     * holds when the tile is clicked.
     */
    private void setOnClickListenerToNextDayImages(final GeoCellWeather geoCellWeather, ImageView imageView){
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if(geoCellWeather == null){
                    return;
                }

                if(geoCellWeather.getDays() == null){
                    return;
                }

                FragmentActivity activity = getActivity();

                int weatherProviderId = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity);

                // The tag gives 1 to 4, and that value indexes getDays() directly. The first tile
                // therefore reads getDays()[1].
                int dayId = getDayIdForExtraInformation(v);

                Day day = geoCellWeather.getDays()[dayId];

                if(day == null){
                    return;
                }

                // Provider 8 shows the dialog. Any other provider needs hourly data for the day,
                // stores the day in the static dayIdSelected and hands off to the activity's day
                // details UI.
                if (weatherProviderId == 8) {

                    showDayDetailsDialog(activity, geoCellWeather, dayId);

                }else {
                    if (day.getHourly24() == null) {
                        return;
                    }

                    MainFragmentActivity.dayIdSelected = dayId;

                    ((MainFragmentActivity) activity).showOrHideDayDetailsUi(true, dayId);
                }

                // Full-screen ad handling runs after either path.
                if(activity != null)
                    ((MainFragmentActivity) activity).manageFullAdsDayDetails();

            }
        });
    }
    /**
     * Any tag other than the first three maps to day 4.
     */
    private int getDayIdForExtraInformation(View view){
        int toReturn = 1;
        String tag = view.getTag().toString();

        if(tag.equals("imageViewDay1Condition")){toReturn = 1;}
        else if(tag.equals("imageViewDay2Condition")){toReturn = 2;}
        else if(tag.equals("imageViewDay3Condition")){toReturn = 3;}
        else{toReturn = 4;}

        return toReturn;
    }
    /**
     * StateListDrawable uses the first state that matches. The pressed entry must be added before
     * WILD_CARD, which matches every state, or the pressed image would never show.
     */
    private StateListDrawable getStateListDrawable(Context context, Bitmap bitmapWidgetNormal, Bitmap bitmapWidgetSelected){
        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(context.getResources(), bitmapWidgetSelected));

        states.addState(StateSet.WILD_CARD,
                new BitmapDrawable(context.getResources(), bitmapWidgetNormal));

        return states;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the main UI while the dialog is open. Both the Yes button and the dismiss listener
     * bring it back. Dismissing also resets the Unity weather states, while the call after show
     * passes this day's weather.
     */
    private void showDayDetailsDialog(final Activity activity, GeoCellWeather geoCellWeather, int dayId) {

        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog_with_TranslucentNavigation);

        MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) activity;

        mainFragmentActivity.showOrHideMainUi(false);

        if (Constants.getApplicationWeatherClockId() == 2) {
            
            // Only clock id 2 sets a stroke color for the dialog buttons.
            StyleTextImageButton.integerPrimaryStrokeColor = ApplicationMain.getIntegerPrimaryStrokeColor(activity);
            
        }

        // The button colors are swapped against the app theme: the button's main color is the
        // secondary main color and its secondary color is the primary main color. These static
        // values are set before the dialog content is inflated.
        StyleTextImageButton.integerPrimaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(activity);
        StyleTextImageButton.integerPrimarySecondaryColor = ApplicationMain.getIntegerPrimaryMainColor(activity);

        dialog.setContentView(R.layout.dialog_day_details);

        Bitmap bitmapForWidgetZip = getDayDetailsWidgetZip(activity, geoCellWeather, dayId);

        ImageView imageViewForWidgetZip = (ImageView) dialog.findViewById(R.id.imageViewForWidgetZip);

        imageViewForWidgetZip.setImageBitmap(bitmapForWidgetZip);

        StyleTextImageButton styleTextImageButtonYes = (StyleTextImageButton) dialog.findViewById(R.id.styleTextImageButtonYes);

        // A glow color is set only for variants other than clock ids 1, 2 and 4 and Unity.
        if (Constants.getApplicationWeatherClockId() != 4 && Constants.getApplicationWeatherClockId() != 2 && Constants.getApplicationWeatherClockId() != 1 && !Constants.isApplicationUnityWeather()){
            int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(activity);

            styleTextImageButtonYes.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);
        }

        styleTextImageButtonYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // dismiss also fires the dismiss listener, so showOrHideMainUi(true) runs twice on
                // this path.
                dialog.dismiss();

                MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) activity;

                mainFragmentActivity.showOrHideMainUi(true);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) activity;

                mainFragmentActivity.showOrHideMainUi(true);

                mainFragmentActivity.processUnityWeatherStates(activity);
            }
        });

        dialog.show();


        mainFragmentActivity.processUnityWeatherStates(activity, geoCellWeather, dayId);


    }

    /**
     * Renders the dialog image for day index 1 to 4 with hour id 25 * index, giving 25 to 100, the
     * same mapping the tiles use. Clock id 4 keeps the zip's colors unchanged.
     */
    private Bitmap getDayDetailsWidgetZip(Context context, GeoCellWeather geoCellWeather, int index){
        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_dialog_day_details.zip");

        widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(context, widgetStyle, 25 * index);

        if (Constants.getApplicationWeatherClockId() == 2) {
            // Clock id 2 replaces the 0xFF000001 stroke with the primary stroke color, turns the
            // main font black and recolors the SVG icon.
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, 0xFF000001, ApplicationMain.getIntegerPrimaryStrokeColor(context));

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, 0xFF0084D0, Color.BLACK);

            HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, 0xFFFFAC51, ApplicationMain.getIntegerPrimaryMainColor());

        }else if (Constants.getApplicationWeatherClockId() != 4) {


            if (Constants.isApplicationUnityWeather()){
                int color = ApplicationMain.getIntegerPrimaryMainColor(context);
                int opacity = ApplicationMain.getIntegerOpacity();
                int finalColor = ColorUtils.setAlphaComponent(color, opacity);

                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, 0xFF0084D0, finalColor);

            }else {

                int glowColor = ApplicationMain.getIntegerPrimaryGlowColor(context);
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, glowColor);
            }

        }

        // Drawing uses the passed context, while the metric, wind speed and pressure unit settings
        // are read through contextGlobal.
        return generateBitmap.getBitmapByWidgetStyle(context, widgetStyle, geoCellWeather, Constants.isUseMetricEnabled(contextGlobal),
                Constants.getIdUnitWindSpeed(contextGlobal), Constants.getIdUnitPressure(contextGlobal));

    }

}
