/*
 * Shows an analog clock page: a clock face drawn off the main thread from a widget-style zip and
 * the cached weather, plus a second hand that rotates continuously. onResume calls
 * setFragmentsLayout, which reads the stored weather. With no weather, it hides every clock view.
 * With weather, it shows a progress container and schedules a DrawMainClockAsyncTask on a one-shot
 * Timer. The task renders the face in doInBackground. Then onPostExecute shows the face, hand, dot
 * and button, hides the progress container, and, while isAnalogClockVisible is true, reschedules
 * itself for the start of the next minute, so redraws form a chain. The second-hand animation is
 * started and stopped by the user-visible hint, onResume and onPause. The cached geoCellWeather,
 * the timer and the current task are shared between the UI thread, the timer thread and the task.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentAnalogClockZip extends Fragment {
    /**
     * Set true in onResume and setFragmentsLayout, and false in onPause and onStop. It only gates
     * the next-minute reschedule, so a draw already in flight still completes and updates the
     * views.
     */
    boolean isAnalogClockVisible = false;
    Bitmap bitmapHourlySecondDot;
    /**
     * Assigned in setFragmentsLayout and onPostExecute. While it is null, visibility changes do
     * not touch the second hand.
     */
    ImageView imageViewNext12HourWeatherConditionSecond;
    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
    private int fragmentPageId;
    private View viewPaint;
    private Timer analogTimer;
    /**
     * The most recent draw task; it is cancelled before a replacement is started.
     */
    DrawMainClockAsyncTask drawMainClockAsyncTask;

    /**
     * Overwritten on each setFragmentsLayout call, possibly with null. getGeoCellWeather reloads
     * it only when null. It also supplies the time zone for the second-hand angle and the
     * reschedule delay.
     */
    private GeoCellWeather geoCellWeather;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(Constants.LOG_TAG, "MainFragment onCreate");
        Bundle args = getArguments();
        // Page number from the "num" argument, or 1 when the fragment has no arguments.
        fragmentPageId = args != null ? args.getInt("num") : 1;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "onStart");
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists; startOrStopSecondAnimation then does nothing
        // because the hand view is still null.
        startOrStopSecondAnimation(isVisibleToUser);
    }

    private void startOrStopSecondAnimation(boolean isVisibleToUser) {
        if (imageViewNext12HourWeatherConditionSecond != null) {
            if (isVisibleToUser) {
                Log.d(Constants.LOG_TAG, "setUserVisibleHint visible");
                initSecondAnimation(imageViewNext12HourWeatherConditionSecond);
            } else {
                Log.d(Constants.LOG_TAG, "setUserVisibleHint invisible");
                // The animation is cleared before hiding, so the hand stops rotating while off
                // screen instead of only being hidden.
                imageViewNext12HourWeatherConditionSecond.clearAnimation();
                imageViewNext12HourWeatherConditionSecond.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(Constants.LOG_TAG, "onDestroyView FragmentAnalogClock");
        unbindDrawables(viewPaint);
    }

    /**
     * Walks the tree depth first. It detaches each background drawable's callback so the drawable
     * no longer refers to its view, and it empties every ViewGroup after its children are
     * processed. AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view == null)
            return;

        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        viewPaint = inflater.inflate(R.layout.main_fragment_analog_clock, container, false);

        return viewPaint;
    }

    @Override
    public void onResume() {
        isAnalogClockVisible = true;
       Log.d(Constants.LOG_TAG, "FragmentAnalogClockZip onResume");

        if (helperWeatherLibrary == null) {
            helperWeatherLibrary = new HelperWeatherLibrary();
        }
        if (helperWeatherClockLibrary == null) {
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();
        }

        // The layout is set up before the animation call so that
        // imageViewNext12HourWeatherConditionSecond points at a view in the current hierarchy.
        setFragmentsLayout(getActivity());
        startOrStopSecondAnimation(getUserVisibleHint());

        super.onResume();
    }

    @Override
    public void onPause() {
        isAnalogClockVisible = false;
        // This local lookup shadows the field. It relies on viewPaint having been set in
        // onCreateView.
        ImageView imageViewNext12HourWeatherConditionSecond = (ImageView) viewPaint.findViewById(R.id.imageViewNext12HourWeatherConditionSecond);
        imageViewNext12HourWeatherConditionSecond.clearAnimation();
        super.onPause();
    }

    @Override
    public void onStop() {
        isAnalogClockVisible = false;
        super.onStop();
    }

    public void setFragmentsLayout(final Activity activity) {
        if (viewPaint == null) {
            // Falls back to the fragment's current view when onCreateView has not stored one.
            viewPaint = this.getView();
        }
        if (activity == null) {
            Log.e(Constants.LOG_TAG, "FragmentAnalogClock setFragmentsLayout activity is NULL");
            return;
        }
        if (viewPaint == null) {
            Log.e(Constants.LOG_TAG, "FragmentAnalogClock setFragmentsLayout viewPaint is NULL");
            return;
        }
        bitmapHourlySecondDot = MainFragmentActivity.getBitmapHourlySecondDot(activity);
        ImageView imageViewNext12HourWeatherCondition = (ImageView) viewPaint.findViewById(R.id.imageViewNext12HourWeatherCondition);
        imageViewNext12HourWeatherConditionSecond = (ImageView) viewPaint.findViewById(R.id.imageViewNext12HourWeatherConditionSecond);
        ImageView imageViewNext12HourWeatherConditionSecondDot = (ImageView) viewPaint.findViewById(R.id.imageViewNext12HourWeatherConditionSecondDot);
        ImageButton imageButtonTodayInformation = (ImageButton) viewPaint.findViewById(R.id.imageButtonTodayInformation);

        imageViewNext12HourWeatherConditionSecondDot.setImageBitmap(bitmapHourlySecondDot);
        GenerateBitmap generateBitmap = new GenerateBitmap();

        String zipName = "widget_image_clock_second.zip";
        // The second-hand bitmap comes from "widget_image_clock_second.zip" in the "main" asset
        // folder, with its glow recoloured to the app's primary glow color before rendering.
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this.getActivity(), "main", zipName);
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        Bitmap bitmapByWidgetStyle = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle);
        imageViewNext12HourWeatherConditionSecond.setImageBitmap(bitmapByWidgetStyle);
        // Reads the stored weather for the selected id on every call, replacing the cached value
        // even with null.
        geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity, HelperWeatherClockLibrary.getSelectedWeatherId(activity));
        // With no weather there is nothing to draw: the face, dot and button are removed from
        // layout, and the hand is hidden and its animation cleared.
        if (geoCellWeather == null) {
            imageViewNext12HourWeatherCondition.setVisibility(View.GONE);
            imageViewNext12HourWeatherConditionSecond.setVisibility(View.INVISIBLE);
            imageViewNext12HourWeatherConditionSecond.clearAnimation();
            imageViewNext12HourWeatherConditionSecondDot.setVisibility(View.GONE);
            imageButtonTodayInformation.setVisibility(View.GONE);
        } else {
            LinearLayout linearLayoutMainFragment3ProgressBarContainer = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutMainFragment3ProgressBarContainer);
            linearLayoutMainFragment3ProgressBarContainer.setVisibility(View.VISIBLE);

            isAnalogClockVisible = true;
            // A 1 ms delay starts the first draw almost immediately. Later draws are aligned to
            // minute boundaries by onPostExecute.
            reScheduleDrawingAnalogClock(1);
            MainFragmentActivity.loadIntoButtonFromZipAsync(activity, R.id.imageButtonTodayInformation, 25);
            imageButtonTodayInformation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handler reads the cached weather at click time, not at setup time,
                    // so it sees any later reload.
                    GeoCellWeather geoCellWeather = getGeoCellWeather(activity);
                    int weatherTodayId = HelperWidgetDesignCommonLibrary.getWeatherTodayId(geoCellWeather);
                    MainFragmentActivity.dayIdSelected = weatherTodayId;
                    ((MainFragmentActivity) activity).showOrHideDayDetailsUi(true, weatherTodayId);
                }
            });
        }
    }

    /**
     * The hand is first rotated to seconds × 6 degrees, and the 60-second RotateAnimation around
     * the view's centre is then applied on top of that. For example, at 15 s the static rotation
     * is 90°; 45 s later the animation has added 270°, so the hand reaches 360°, which is twelve
     * o'clock, just as the minute turns. The fade-in runs alongside the rotation, and the set
     * shares one linear interpolator because it was created with true.
     */
    private void initSecondAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        // The view draws through a hardware layer, so each frame of the rotation can reuse the
        // rendered bitmap rather than redrawing it.
        imageView.setDrawingCacheEnabled(true);
        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        imageView.clearAnimation();

        // The seconds come from the city's time zone offset, not the device's, so the hand matches
        // the drawn face.
        Calendar calender = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);

        int secondOfMinute = calender.get(Calendar.SECOND);

        Animation anim = new RotateAnimation(0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000 * 60);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        anim.setInterpolator(new LinearInterpolator());
        imageView.setRotation(secondOfMinute * 6);

        Animation animFadeIn = new AlphaAnimation(0.0f, 1.0f);
        animFadeIn.setDuration(1000);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillEnabled(true);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(anim);
        animationSet.addAnimation(animFadeIn);
        imageView.startAnimation(animationSet);
        // Stays hidden until onPostExecute makes it VISIBLE together with the finished clock face,
        // or shows at once over a face already drawn, as when the page is swiped back into view.
        ImageView imageViewClockFace = (ImageView) viewPaint.findViewById(R.id.imageViewNext12HourWeatherCondition);
        boolean isClockFaceDrawn = imageViewClockFace != null && imageViewClockFace.getVisibility() == View.VISIBLE && imageViewClockFace.getDrawable() != null;
        imageView.setVisibility(isClockFaceDrawn ? View.VISIBLE : View.INVISIBLE);
    }

    private void reScheduleDrawingAnalogClock(long milisecond) {
        // One-shot timer: the task runs once, on the timer thread, after the delay. The previous
        // timer is cancelled with its thread and any redraw it still holds.
        if (analogTimer != null) {
            // The timer is also cancelled in onDestroy, which ends the redraw chain when the
            // fragment goes away.
            analogTimer.cancel();
        }
        analogTimer = new Timer();
        TimerTask analogTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // This runs on the timer thread. Any running draw is cancelled with
                    // interruption before a new one starts, so only the latest task updates the
                    // views.
                    if (drawMainClockAsyncTask != null) {
                        drawMainClockAsyncTask.cancel(true);
                    }
                    drawMainClockAsyncTask = new DrawMainClockAsyncTask();
                    // The argument 0 is not read by doInBackground.
                    drawMainClockAsyncTask.execute(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        analogTimer.schedule(analogTask, milisecond);
    }

    @Override
    public void onDestroy() {
        if (analogTimer != null) {
            analogTimer.cancel();
        }
        super.onDestroy();
    }

    class DrawMainClockAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {
        /**
         * A null result from any early return reaches onPostExecute, which then neither draws nor
         * reschedules, so the minute chain stops until setFragmentsLayout runs again.
         */
        @Override
        protected Bitmap doInBackground(Integer... params) {
            final Activity activity = getActivity();
            if (!isAdded()) {
                Log.e(Constants.LOG_TAG, "DrawMainClockAsyncTask doInBackground fragment not added");
                return null;
            }
            if (activity == null) {
                Log.e(Constants.LOG_TAG, "DrawMainClockAsyncTask doInBackground getActivity() is null");
                return null;
            }

            if (helperWeatherLibrary == null) {
                helperWeatherLibrary = new HelperWeatherLibrary();
            }

            // Uses the cached weather, loading it only if the cache is null. Weather without
            // current conditions also yields no bitmap.
            GeoCellWeather geoCellWeather = getGeoCellWeather(activity);
            if (geoCellWeather == null) {
                return null;
            }
            if (geoCellWeather.getCurrent() == null) {
                return null;
            }
            GenerateBitmap generateBitmap = new GenerateBitmap();
            String zipName = "widget_4.zip";
            // The face style is read from "widget_4.zip" in the "widget44" folder, and the folder
            // name is set on the style so later asset lookups use the same folder.
            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "widget44", zipName);
            widgetStyle.setZipAssetFolderName("widget44");

            // The app variant decides how the style is recoloured. Id 2 replaces one fixed SVG
            // color with the primary main color. Id 4 replaces one fixed font color. Unity Weather
            // clears the glow and replaces that font color with the primary color carrying the
            // configured opacity as its alpha. Every other variant only recolours the glow.
            if (Constants.getApplicationWeatherClockId() == 2) {
                HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, -21423, ApplicationMain.getIntegerPrimaryMainColor());
            } else if (Constants.getApplicationWeatherClockId() == 4) {
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, ApplicationMain.getIntegerPrimaryMainColor(activity));
            } else if (Constants.isApplicationUnityWeather()) {
                int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(activity);
                int integerOpacity = ApplicationMain.getIntegerOpacity();
                int primaryMainColor = ColorUtils.setAlphaComponent(integerPrimaryMainColor, integerOpacity);
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, primaryMainColor);
            } else {
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));
            }
            // The final render combines the recoloured style, the metric-units setting and the
            // weather data.
            return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, Constants.isUseMetricEnabled(activity), geoCellWeather);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d(Constants.LOG_TAG, "DrawMainClockAsyncTask onPostExecute()");
            // With no bitmap, the views and progress container stay as they are, and no
            // next-minute redraw is scheduled.
            if (bitmap == null) {
                Log.d(Constants.LOG_TAG, "DrawMainClockAsyncTask onPostExecute() bitmap is NULL");
                return;
            }

            ImageView imageViewNext12HourWeatherCondition = (ImageView) viewPaint.findViewById(R.id.imageViewNext12HourWeatherCondition);
            if (imageViewNext12HourWeatherCondition == null) {
                return;
            }

            imageViewNext12HourWeatherConditionSecond = (ImageView) viewPaint.findViewById(R.id.imageViewNext12HourWeatherConditionSecond);
            ImageView imageViewNext12HourWeatherConditionSecondDot = (ImageView) viewPaint.findViewById(R.id.imageViewNext12HourWeatherConditionSecondDot);
            ImageButton imageButtonTodayInformation = (ImageButton) viewPaint.findViewById(R.id.imageButtonTodayInformation);

            imageViewNext12HourWeatherCondition.setImageBitmap(bitmap);
            imageViewNext12HourWeatherCondition.setVisibility(View.VISIBLE);

            // The hand, its dot and the info button are shown together with the face, which
            // releases the hand hidden by initSecondAnimation while no face was drawn.
            imageViewNext12HourWeatherConditionSecond.setVisibility(View.VISIBLE);
            imageViewNext12HourWeatherConditionSecondDot.setVisibility(View.VISIBLE);
            imageButtonTodayInformation.setVisibility(View.VISIBLE);

            LinearLayout linearLayoutMainFragment3ProgressBarContainer = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutMainFragment3ProgressBarContainer);
            linearLayoutMainFragment3ProgressBarContainer.setVisibility(View.GONE);
            Calendar calender = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);
            int secondOfMinute = calender.get(Calendar.SECOND);
            // Redraw at the start of the next minute
            if (isAnalogClockVisible) {
                // The delay is the time left in the current minute. For example, at second 42 it
                // is (60 − 42) × 1000 = 18000 ms; at second 0 it is a full 60000 ms.
                reScheduleDrawingAnalogClock((60 - secondOfMinute) * 1000);
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Loads from storage only while the cache is null; after that, the cached value is returned
     * until setFragmentsLayout replaces it.
     */
    public GeoCellWeather getGeoCellWeather(Activity activity) {
        if (geoCellWeather == null) {
            geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(activity, HelperWeatherClockLibrary.getSelectedWeatherId(activity));
            Log.d(Constants.LOG_TAG, "NextDayInformationActivity geoCellWeather appWidgetId=" + HelperWeatherClockLibrary.getSelectedWeatherId(activity));
        }
        return geoCellWeather;
    }
}
