package com.ixvadex.weather.clock.library.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Design gallery of a widget: one WidgetAdvancedConfigureFragment page per design that suits the
 * widget's size and the device, with a row of thumbnails and of glow colours below. OK stores the shown design for
 * the widget, ties the widget to the selected city and draws it. Started by the launcher when a
 * widget is added, or by the notification screen to edit one notification style or icon.
 */
public class WidgetAdvancedConfigureFragmentActivity extends FragmentActivity {

    /** Widget types are the numbers in the asset folder of their designs, "widget" + type. */
    static final Class[] APP_WIDGET_CLASSES = {WidgetWeatherClockOneOne.class, WidgetWeatherClockTwoTwo.class,
            WidgetWeatherClockOneFour.class, WidgetWeatherClockTwoFour.class, WidgetWeatherClockFourFour.class};
    static final int[] APP_WIDGET_TYPES = {11, 22, 41, 42, 44};
    /** Glow colours offered for the texts of the design shown. */
    static final int[] GLOW_COLORS = {0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0080FF, 0xFFFF00FF, 0xFFFFFFFF};

    public static boolean isEditMode;
    public static int notificationId = -1;
    public static int notificationIconId = -1;
    public static ArrayList<Integer> arrayListSuitableZipIds = new ArrayList<>();

    int appWidgetId;
    ViewPager viewPager;
    FragmentStatePagerAdapter pagerAdapter;
    ImageView[] imageViewsGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving without OK makes the launcher drop the new widget.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The launcher sends the widget id under EXTRA_APPWIDGET_ID, the notification screen under "widgetId".
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                intent.getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
        isEditMode = intent.getBooleanExtra("isEditMode", false);
        notificationId = intent.getIntExtra("notificationId", -1);
        notificationIconId = intent.getIntExtra("notificationIconId", -1);

        arrayListSuitableZipIds = getSuitableZipIds(this, appWidgetId);
        Log.d(Constants.LOG_TAG, "WidgetAdvancedConfigureFragmentActivity appWidgetId=" + appWidgetId + " zipIds=" + arrayListSuitableZipIds);
        if ((!isEditMode && appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) || arrayListSuitableZipIds.isEmpty()) {
            finish();
            return;
        }

        setContentView(R.layout.widget_advanced_configure_activity);
        viewPager = (ViewPager) findViewById(R.id.viewPagerWidgetConfigure);
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("num", position);
                args.putInt("appWidgetId", appWidgetId);
                Fragment fragment = new WidgetAdvancedConfigureFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return arrayListSuitableZipIds.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);

        LinearLayout linearLayoutWidgetGallery = (LinearLayout) findViewById(R.id.linearLayoutWidgetGallery);
        imageViewsGallery = new ImageView[arrayListSuitableZipIds.size()];
        for (int i = 0; i < imageViewsGallery.length; i++) {
            final int page = i;
            imageViewsGallery[i] = new ImageView(this);
            imageViewsGallery[i].setAdjustViewBounds(true);
            imageViewsGallery[i].setPadding(8, 8, 8, 8);
            imageViewsGallery[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(page);
                }
            });
            linearLayoutWidgetGallery.addView(imageViewsGallery[i], new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        new GalleryAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        LinearLayout linearLayoutWidgetGlowColors = (LinearLayout) findViewById(R.id.linearLayoutWidgetGlowColors);
        for (final int glowColor : GLOW_COLORS) {
            View viewColor = new View(this);
            viewColor.setBackgroundColor(glowColor);
            viewColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeGlowColor(glowColor);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            layoutParams.setMargins(4, 4, 4, 4);
            linearLayoutWidgetGlowColors.addView(viewColor, layoutParams);
        }

        findViewById(R.id.buttonWidgetConfigureSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish();
            }
        });
    }

    WidgetAdvancedConfigureFragment getCurrentFragment() {
        return (WidgetAdvancedConfigureFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    /**
     * Gives every text of the design shown the glow colour, then redraws the preview and its
     * thumbnail once, through the last text.
     */
    void changeGlowColor(int glowColor) {
        WidgetAdvancedConfigureFragment fragment = getCurrentFragment();
        if (fragment.widgetStyle == null) {
            return;
        }
        FontObject lastFontObject = null;
        int lastLayerId = 0;
        List<LayerObject> layerObjects = fragment.widgetStyle.getListLayerObject();
        for (int layerId = 0; layerId < layerObjects.size(); layerId++) {
            List<FontObject> fontObjects = layerObjects.get(layerId).getListFontObject();
            if (fontObjects == null) continue;
            for (FontObject fontObject : fontObjects) {
                fontObject.setColorGlow(glowColor);
                lastFontObject = fontObject;
                lastLayerId = layerId;
            }
        }
        fragment.refreshScreenForGlowColor(this, lastLayerId, glowColor, lastFontObject);
    }

    /**
     * Stores the design of the page shown. For a home-screen widget it also ties the widget to
     * the selected city, draws it and starts the refresh service.
     */
    void saveAndFinish() {
        WidgetStyle widgetStyle = getCurrentFragment().saveWidgetStyleJsonToSharedPreferences(getApplicationContext(), appWidgetId);
        if (widgetStyle == null) {
            return;
        }
        if (isEditMode) {
            HelperWeatherClockLibrary.refreshNotificationAsync(this);
            setResult(RESULT_OK);
        } else {
            HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
            GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(this, HelperWeatherClockLibrary.getSelectedWeatherId(this));
            if (geoCellWeather != null) {
                HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, appWidgetId);
                helperWeatherLibrary.setGeoCellIdToAppWidgetId(this, appWidgetId, geoCellWeather.getGeoCellId());
                helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(this, geoCellWeather);
            }
            // A style cached by an earlier bulk refresh would win over the one just saved.
            WidgetAbstract.concurrentHashMapRefreshWidgetInformationPojoAll.remove(appWidgetId);
            WidgetAbstract.updateWidgetStatic(getApplicationContext(), appWidgetId, true);
            HelperWeatherClockLibrary.startServiceUserPresentIfNecessary(getApplicationContext());
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        }
        finish();
    }

    /**
     * Redraws the thumbnail of the page shown, after its design was edited.
     */
    public void refreshGalleryNextGen(WidgetStyle widgetStyle) {
        if (imageViewsGallery == null || widgetStyle == null) {
            return;
        }
        imageViewsGallery[viewPager.getCurrentItem()].setImageBitmap(getPreviewBitmap(this, widgetStyle, appWidgetId));
    }

    static Bitmap getPreviewBitmap(Context context, WidgetStyle widgetStyle, int appWidgetId) {
        return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, appWidgetId,
                new SensorData(27, 33, 1000), Constants.isUseMetricEnabled(context),
                Constants.getIdUnitWindSpeed(context), Constants.getIdUnitPressure(context), false);
    }

    /**
     * In edit mode the one notification style or icon being edited; otherwise every
     * "widget_<id>.zip" in the widget's asset folder whose design the device can show, by id.
     */
    static ArrayList<Integer> getSuitableZipIds(Context context, int appWidgetId) {
        ArrayList<Integer> zipIds = new ArrayList<>();
        if (isEditMode && notificationId != -1) {
            zipIds.add(notificationId);
            return zipIds;
        }
        if (isEditMode && notificationIconId != -1) {
            zipIds.add(notificationIconId);
            return zipIds;
        }
        int appWidgetType = getAppWidgetTypeByAppWidgetId(context, appWidgetId);
        for (String fileName : HelperNotificationLibrary.getAssetFilesList(context, "widget" + appWidgetType)) {
            if (fileName.matches("widget_\\d+\\.zip") && getWidgetStyle(context, fileName, appWidgetType, true) != null) {
                zipIds.add(Integer.parseInt(fileName.substring(7, fileName.length() - 4)));
            }
        }
        Collections.sort(zipIds);
        return zipIds;
    }

    /**
     * The provider class of a widget of this app, or null for an unknown id.
     */
    public static Class getAppWidgetClassByAppWidgetId(Context context, int appWidgetId) {
        AppWidgetProviderInfo appWidgetProviderInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        if (appWidgetProviderInfo == null || appWidgetProviderInfo.provider == null) {
            return null;
        }
        for (Class appWidgetClass : APP_WIDGET_CLASSES) {
            if (appWidgetClass.getName().equals(appWidgetProviderInfo.provider.getClassName())) {
                return appWidgetClass;
            }
        }
        return null;
    }

    /**
     * 11, 22, 41, 42 or 44 by the widget's provider; 0 for an unknown id.
     */
    public static int getAppWidgetTypeByAppWidgetId(Context context, int appWidgetId) {
        Class appWidgetClass = getAppWidgetClassByAppWidgetId(context, appWidgetId);
        for (int i = 0; i < APP_WIDGET_CLASSES.length; i++) {
            if (APP_WIDGET_CLASSES[i].equals(appWidgetClass)) {
                return APP_WIDGET_TYPES[i];
            }
        }
        return 0;
    }

    /**
     * The design of one gallery page. While a notification style or icon is edited, its stored
     * edit wins over the bundled one.
     */
    public static WidgetStyle getWidgetStyle(Context context, int appWidgetType, int zipId) {
        if (isEditMode && notificationId != -1) {
            return HelperNotificationLibrary.getNotificationWidgetStyleById(context, zipId);
        }
        if (isEditMode && notificationIconId != -1) {
            return HelperNotificationLibrary.getNotificationIconWidgetStyleById(context, zipId);
        }
        return getWidgetStyle(context, "widget_" + zipId + ".zip", appWidgetType, false);
    }

    /**
     * Reads a design from the asset folder of the widget type. With isCheckSuitableForDevice a
     * design needing a sensor the device lacks gives null.
     */
    public static WidgetStyle getWidgetStyle(Context context, String zipFileName, int appWidgetType, boolean isCheckSuitableForDevice) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "widget" + appWidgetType, zipFileName);
        if (widgetStyle != null && isCheckSuitableForDevice && !HelperNotificationLibrary.isWidgetSuitableForDevice(context, widgetStyle)) {
            return null;
        }
        return widgetStyle;
    }

    /**
     * Draws the thumbnails off the main thread and shows each as soon as it is ready.
     */
    private class GalleryAsyncTask extends AsyncTask<Void, Object, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            int appWidgetType = getAppWidgetTypeByAppWidgetId(getApplicationContext(), appWidgetId);
            for (int i = 0; i < imageViewsGallery.length && !isCancelled(); i++) {
                WidgetStyle widgetStyle = getWidgetStyle(getApplicationContext(), appWidgetType, arrayListSuitableZipIds.get(i));
                if (widgetStyle != null) {
                    publishProgress(i, getPreviewBitmap(getApplicationContext(), widgetStyle, appWidgetId));
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            imageViewsGallery[(Integer) values[0]].setImageBitmap((Bitmap) values[1]);
        }
    }
}
