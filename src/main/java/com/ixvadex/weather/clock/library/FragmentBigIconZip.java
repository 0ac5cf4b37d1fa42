/*
 * Draws the current-conditions page for the selected city. On each layout pass it reads that
 * city's weather from memory and renders the condition image and the refresh-age line on a
 * background thread from zipped widget styles. It then attaches a fresh 24-hour adapter. All
 * drawing goes through the shared getBitmapFromZip, which recolours a style per variant before
 * rendering. setFragmentsLayout may be called again at any time, but it does work only after
 * onCreateView has set the view.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import needle.Needle;
import needle.UiRelatedTask;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Current conditions of the selected weather: the big condition image, the last refresh line and
 * the next 24 hours (AdapterListViewNext24Zip). With no selected weather the page stays empty.
 */
public class FragmentBigIconZip extends Fragment {

    /**
     * Null until onCreateView runs; both public methods check it, so calls made before the view
     * exists are ignored.
     */
    private View viewPaint;
    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
    AdapterListViewNext24Zip adapterListViewNext24Zip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPaint = inflater.inflate(R.layout.fragment_big_icon_zip, container, false);

        // Called after viewPaint is assigned, so the view check passes; if the fragment is
        // detached, getActivity is null and the page stays as inflated.
        setFragmentsLayout(getActivity());

        return viewPaint;
    }

    /**
     * Does nothing until both the activity and the view exist.
     */
    public void setFragmentsLayout(Activity activity) {
        if (activity == null || viewPaint == null) {
            return;
        }

        LinearLayout linearLayoutFragmentContainer = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutFragmentContainer);

        // The selected id is read fresh on each call, so a new selection shows after the next call
        // without re-creating the fragment.
        final GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity,
                HelperWeatherClockLibrary.getSelectedWeatherId(activity));

        if (geoCellWeather == null) {
            // The container is hidden rather than cleared; returning here starts no background
            // work and leaves any earlier adapter in place.
            linearLayoutFragmentContainer.setVisibility(View.GONE);
            return;
        }
        linearLayoutFragmentContainer.setVisibility(View.VISIBLE);

        // Final copies for the anonymous task; the metric setting is read here on the calling
        // thread, before the task starts.
        final Activity activityFinal = activity;
        final ImageView imageViewBigIcon = (ImageView) viewPaint.findViewById(R.id.imageViewBigIcon);
        final boolean isUseMetric = Constants.isUseMetricEnabled(activity);

        // doWork runs off the main thread, and thenDoUiRelatedWork runs on it with the result; a
        // null bitmap (style not found) clears the image.
        Needle.onBackgroundThread().withTaskType("ui-loading").execute(new UiRelatedTask<Bitmap>() {

            protected Bitmap doWork() {
                WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activityFinal, "main", "widget_dailycondition.zip");
                // Hour id 0: today, now.
                HelperWidgetStyle.changeWidgetStyleHourId(activityFinal, widgetStyle, 0);
                return getBitmapFromZip(activityFinal, geoCellWeather, isUseMetric, widgetStyle);
            }

            protected void thenDoUiRelatedWork(Bitmap bitmap) {
                imageViewBigIcon.setImageBitmap(bitmap);
            }
        });

        // Runs before the days check, so the refresh line shows even when the 24-hour list cannot.
        setSecondFragmentLayout_LastRefreshTimeInformation(activity);

        // The adapter needs the days; without them it has nothing to draw.
        if (geoCellWeather.getDays() == null) {
            return;
        }
        StickyListHeadersListView listViewNext24 = (StickyListHeadersListView) viewPaint.findViewById(R.id.listViewNext24);
        adapterListViewNext24Zip = new AdapterListViewNext24Zip(activity, R.layout.list_view_hourslices_next24_item_zip, geoCellWeather);
        listViewNext24.setAdapter(adapterListViewNext24Zip);
    }

    /**
     * Redraws the "updated N min ago" line; called on every time tick.
     */
    public void setSecondFragmentLayout_LastRefreshTimeInformation(Activity activity) {
        if (activity == null || viewPaint == null) {
            return;
        }

        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity,
                HelperWeatherClockLibrary.getSelectedWeatherId(activity));

        final ImageView imageViewLastRefresh = (ImageView) viewPaint.findViewById(R.id.imageViewLastRefresh);

        // A fetch time of 0 or less is treated as never fetched, and the line is cleared.
        if (geoCellWeather == null || geoCellWeather.getFetchTime() <= 0) {
            imageViewLastRefresh.setImageBitmap(null);
            return;
        }

        // Whole minutes, floored: a fetch 119999 ms ago gives 1 and one 120000 ms ago gives 2. A
        // fetch time in the future gives a negative value, which is raised to 0 and reads as just
        // now.
        long minutesAgo = Math.max(0, (System.currentTimeMillis() - geoCellWeather.getFetchTime()) / 60000);
        final String text = minutesAgo == 0 ? "Updated just now" : "Updated " + minutesAgo + " min ago";
        final Activity activityFinal = activity;

        Needle.onBackgroundThread().withTaskType("ui-loading").execute(new UiRelatedTask<Bitmap>() {

            protected Bitmap doWork() {
                WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activityFinal, "main", "widget_text_midsize_left.zip");
                HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
                // Only text is drawn, so no weather is passed; the text is already final.
                return getBitmapFromZip(activityFinal, null, false, widgetStyle);
            }

            protected void thenDoUiRelatedWork(Bitmap bitmap) {
                imageViewLastRefresh.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Loads the style from the "main" asset zips and draws it with the app's colours and the given
     * weather.
     */
    public static Bitmap getBitmapFromZip(Activity activity, GeoCellWeather geoCellWeather, boolean isUseMetric, String zipName) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", zipName);
        return getBitmapFromZip(activity, geoCellWeather, isUseMetric, widgetStyle);
    }

    /**
     * Draws the style with the app's colours, the same per variant as the other screens. Colours
     * a caller has already replaced are left alone.
     */
    public static Bitmap getBitmapFromZip(Activity activity, GeoCellWeather geoCellWeather, boolean isUseMetric, WidgetStyle widgetStyle) {
        // A missing zip or style yields null, and setImageBitmap(null) in the callers then just
        // clears the image.
        if (widgetStyle == null) {
            Log.e(Constants.LOG_TAG, "FragmentBigIconZip getBitmapFromZip widgetStyle is null");
            return null;
        }

        // This build's id is 6 and isApplicationUnityWeather is true, so only the third branch
        // runs here; the other branches serve other variants.
        if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, -16777215, ApplicationMain.getIntegerPrimaryStrokeColor(activity));
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 4) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, ApplicationMain.getIntegerPrimaryMainColor(activity));
        } else if (Constants.isApplicationUnityWeather()) {
            // The main colour takes the app's opacity as its alpha, and glow colour 0, fully
            // transparent as an ARGB int, leaves no visible glow.
            int colorMain = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity());
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, colorMain);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        // Units are read from the stored preferences at draw time, so a changed unit shows on the
        // next redraw.
        return new GenerateBitmap().getBitmapByWidgetStyle(activity, widgetStyle, geoCellWeather, isUseMetric,
                Constants.getIdUnitWindSpeed(activity), Constants.getIdUnitPressure(activity));
    }
}
