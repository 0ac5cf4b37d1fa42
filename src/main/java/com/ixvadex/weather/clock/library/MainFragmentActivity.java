/*
 * Runs the main weather screen in one of two layouts. The one-page layout has its fragments fixed
 * in the layout. The multi-page layout is a ViewPager of city list, big icon, days and analog
 * clock pages; on tablets the city list sits outside the pager. onCreate takes a snapshot of the
 * unit settings, wires the tab buttons, picks the background and builds the pages. onResume
 * rebuilds button images off the UI thread, chooses between the empty view and the content, and
 * calls refreshAllFragments when isActivitiesNeedRefresh reports changed units or enough elapsed
 * time. The inherited geoCellWeatherSelected is the shared state: it is re-read on refresh and
 * decides the empty view, page locking and day-detail content. Static colour and bitmap caches
 * outlive one instance, and bitmap work runs on Needle tasks or an AsyncTask whose results are set
 * on views on the UI thread.
 */
package com.ixvadex.weather.clock.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.graphics.ColorUtils;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import needle.Needle;
import needle.UiRelatedTask;

public class MainFragmentActivity extends ActivityWeatherAbstract {
    /**
     * onActivityResult refreshes every fragment only when a result with this request code comes
     * back with RESULT_OK.
     */
    public static int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Read by the three tab buttons, so switching between details, graph and hourly list keeps the
     * same day.
     */
    public static int dayIdSelected;
    /**
     * Set to false by the refresh button just before a manual refresh starts.
     */
    static boolean isNeedProgresDialog;
    /**
     * Static colour caches that outlive one activity instance. StyleTextImageView.COLOR_NOT_SET marks
     * "not loaded yet".
     * Each getter fetches the colour when the field still holds that value, and onDestroy writes
     * the marker back into three of them so a new instance fetches again.
     */
    private static int colorPrimary = StyleTextImageView.COLOR_NOT_SET;
    private static int colorPrimaryDarker = StyleTextImageView.COLOR_NOT_SET;
    private static int colorPrimaryAccent = StyleTextImageView.COLOR_NOT_SET;
    private static int colorPrimaryFont = StyleTextImageView.COLOR_NOT_SET;
    /**
     * Lazy caches filled by getBitmapHourlySecond and getBitmapHourlySecondDot. changeThemeColor
     * sets both to null so the next getter call renders them again with the current colours.
     */
    private static Bitmap bitmapHourlySecond;
    private static Bitmap bitmapHourlySecondDot;
    public static boolean isUseMetricChanged;
    /**
     * Only created in multi-page mode; createImageViewPoints and setSelectedPoint read its page
     * count.
     */
    MyViewPagerAdapter adapterViewPager;
    /**
     * Page-indicator dots built by manageBottomPageSelectCircles. Page 0 uses the location
     * variants, every other page the plain ones, and the current page gets the Selected variant.
     */
    Bitmap bitmapPagePoint;
    Bitmap bitmapPagePointLocation;
    Bitmap bitmapPagePointLocationSelected;
    Bitmap bitmapPagePointSelected;
    /**
     * Tab icons built by manageTabIconsBitmap the first time day details open, which is detected
     * by bitmapTabDetailsSelected still being null. manageTabIcons swaps in the selected variant
     * for the active tab.
     */
    Bitmap bitmapTabDetails;
    Bitmap bitmapTabDetailsSelected;
    Bitmap bitmapTabGraph;
    Bitmap bitmapTabGraphSelected;
    Bitmap bitmapTabList;
    Bitmap bitmapTabListSelected;
    /**
     * Filled by findFragmentById in one-page mode or by the adapter's instantiateItem in
     * multi-page mode; refreshAllFragments checks each for null and isAdded before use.
     */
    Fragment10DayZip fragment10DayZip;
    Fragment4DayZip fragment4DayZip;
    FragmentAnalogClockZip fragmentAnalogClockZip;
    FragmentBigIconZip fragmentBigIconZip;
    FragmentCityListZip fragmentCityListZip;
    FragmentDaysReplacable fragmentDaysReplacable;
    ImageButton imageButtonTabDetails;
    ImageButton imageButtonTabGraph;
    ImageButton imageButtonTabList;
    ViewPager viewPagerMainActivity;
    Hashtable<Integer, Fragment> hashtableFragment = new Hashtable<Integer, Fragment>();
    /**
     * Set from the launching intent in processIntent. When true, initViewsForMultiPage leaves the
     * pager on page 0 instead of jumping to page 1.
     */
    boolean is_caming_from_widget = false;
    ProgressDialog progressDialog;
    /**
     * Snapshot of the unit settings, taken in onCreate and again before each refresh in onResume;
     * isActivitiesNeedRefresh compares it with the current settings.
     */
    private boolean isUseMetricEnabledCurrent;
    private int idUnitPressure;
    private int idUnitWindSpeed;
    /**
     * Time of the last full refresh, stamped by initViews and refreshAllFragments and used for the
     * elapsed-minute checks.
     */
    private long longTimeMilisAllFragmentLastRefresh;
    /**
     * One animator reused by every bounce run; animateViewPager ignores a new request while it is
     * running.
     */
    private ValueAnimator animator = new ValueAnimator();

    /**
     * Each bounce pass animates a value from 0 to minus this offset. onResume sets it back to 75
     * and the duration back to 220.
     */
    int bounceAnimationOffset = 75;
    /**
     * Sign applied to each drag step. It is set to 1 when a run starts and flipped on every
     * repeat, so successive passes drag in opposite directions.
     */
    private int animFactor;
    /**
     * Cut to a third after each run. Runs continue only while the run just finished was longer
     * than 30 ms: 220 ms, then 73 ms, then 24 ms, which ends the chain after three runs.
     */
    int bounceAnimationDuration = 220;
    /**
     * Nudges the pager as a hint that more pages exist. It does so only on phones, only in
     * multi-page mode, only on page 0, only when at least one city is stored, and only until the
     * user has once reached page 2.
     */
    final Runnable runnableForBounceAnimation = new Runnable() {
        @Override
        public void run() {

            // Tablets never get the bounce hint.
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);

            if (isTablet) {
                return;

            }

            // The pager is null in one-page mode, where it is never assigned, and after onDestroy,
            // so a runnable posted late returns here.
            ViewPager viewPager = viewPagerMainActivity;

            if (viewPager == null) {
                return;
            }

            if (viewPager.getCurrentItem() == 0) {
                // With no stored cities the user is held on page 0 anyway, so there is nothing to
                // hint at.
                ArrayList<GeoCellWeather> arrayListGeoCellWeather = HelperWeatherClockLibrary
                        .getArrayListGeoCellWeather(MainFragmentActivity.this, false);

                if (arrayListGeoCellWeather == null) {
                    return;
                }
                if (arrayListGeoCellWeather.size() == 0) {
                    return;
                }

                SharedPreferences sharedPreferences = getSharedPreferences("Init",
                        Context.MODE_PRIVATE);

                // Written by onPageSelected when page 2 is reached; once true, the hint stops for
                // good.
                boolean isPagerScrolled = sharedPreferences.getBoolean("isPagerScrolled",
                        false);

                if (!isPagerScrolled) {
                    animateViewPager(viewPagerMainActivity, bounceAnimationOffset, bounceAnimationDuration);
                }

            }

        }

    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Installed ahead of super.onCreate so the splash is in place before the base class sets
        // up the screen that the lookups below rely on.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        // Baseline for isActivitiesNeedRefresh; a later change of any of these three settings
        // triggers a full refresh.
        isUseMetricEnabledCurrent = Constants.isUseMetricEnabled(MainFragmentActivity.this);
        idUnitPressure = Constants.getIdUnitPressure(MainFragmentActivity.this);
        idUnitWindSpeed = Constants.getIdUnitWindSpeed(MainFragmentActivity.this);

        // Both may start other activities before the views are wired.
        manageAfterUpdate();
        manageFirstTimeShowBuySubsctiptionScreen();

        // Each tab shows its day-detail fragment for dayIdSelected, then highlights its icon by
        // index: 0 for details, 1 for graph, 2 for the hourly list.
        imageButtonTabDetails = (ImageButton) findViewById(R.id.imageButtonTabDetails);
        imageButtonTabGraph = (ImageButton) findViewById(R.id.imageButtonTabGraph);
        imageButtonTabList = (ImageButton) findViewById(R.id.imageButtonTabList);

        imageButtonTabDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showOrHideDayDetailsFragment("fragmentDayDetails", true, dayIdSelected, true);

                manageTabIcons(0);
            }
        });
        imageButtonTabGraph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showOrHideDayDetailsFragment("fragmentDayGraph", true, dayIdSelected, true);

                manageTabIcons(1);
            }
        });
        imageButtonTabList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showOrHideDayDetailsFragment("fragmentHourlyDetails", true, dayIdSelected, true);

                manageTabIcons(2);
            }
        });

        // Tablets in multi-page mode are locked to landscape, where the city list and the
        // half-width pages sit side by side.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        if (isTablet && !Constants.isApplicationOnePage()) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Reports this screen view and the user properties through the base class's analytics
        // helpers.
        ActivityAbstractIxvadex.reportFirebaseEventScreen(this, "screen_activity_main");

        ActivityAbstractIxvadex.reportFirebaseUserProperties(this);
        LinearLayout linearLayoutMainActivityContainer = (LinearLayout) findViewById(R.id.linearLayoutMainActivityContainer);

        // The background depends on the build. Id 1 uses a drawable, id 2 uses plain black, neon
        // builds and id 4 ask the helper for a resource id, and when isApplicationUnityWeather is
        // true the layout's own background stays. The neon check comes before the id 4 check, so
        // it wins if both hold.
        if (Constants.getApplicationWeatherClockId() == 1) {

            RelativeLayout relativeLayoutMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutMainContainer);

            relativeLayoutMainContainer.setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.getApplicationWeatherClockId() == 2) {
            RelativeLayout relativeLayoutMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutMainContainer);

            relativeLayoutMainContainer.setBackgroundColor(Color.BLACK);
        } else if (Constants.isApplicationNeonStyle()) {

            RelativeLayout relativeLayoutMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutMainContainer);

            int drawableResId = HelperWeatherClockLibrary.getBackgroundMainDrawableWithOutStarsResId(context);
            relativeLayoutMainContainer.setBackgroundResource(drawableResId);
        } else if (Constants.getApplicationWeatherClockId() == 4) {

            RelativeLayout relativeLayoutMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutMainContainer);

            int drawableResId = HelperWeatherClockLibrary.getBackgroundMainDrawableResId(context);
            relativeLayoutMainContainer.setBackgroundResource(drawableResId);
        } else if (Constants.isApplicationUnityWeather()) {
        }

        manageFusedLocationServices();
        // The activity starts with day details hidden and the main UI showing.
        showOrHideDayDetailsUi(false);

        // createImageViewPoints runs inside initViews before loadBitmaps builds the dot bitmaps,
        // so the dots first receive their images from setSelectedPoint in onResume.
        initViews();
        loadBitmaps();

    }

    /**
     * Runs its work only when no weather is selected yet: it converts stored points to weather
     * records after an update, then reads the selected record by its id.
     */
    private void manageAfterUpdate() {
        if (geoCellWeatherSelected != null) {
            return;

        }

        HelperWeatherClockLibrary.transformGoePointsToGeoCellWeathersAfterUpdate(context);
        geoCellWeatherSelected = helperWeatherLibrary
                .readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));
    }

    /**
     * Opens the purchase screen once. It needs subscriptions to be enabled and the shown flag to
     * be unset, and it sets the flag right after starting the activity, so later creations skip
     * it.
     */
    public void manageFirstTimeShowBuySubsctiptionScreen() {

        if (!Constants.isApplicationSubscriptionEnabled()) {
            return;
        }

        if (isAppStartSubscriptionShowed()) {
            return;
        }

        Intent intent = new Intent(this, ActivityBuyPro.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("isAppStartSubscriptionShowed", false);

        startActivity(intent);

        setAppFirstStartSubscriptionShowedBoolean();
    }

    /**
     * Opens the provider chooser once, on a first install. The first-start flag is written before
     * the activity starts, so a repeated call cannot open it twice.
     */
    @Override
    protected void initActivityProviderFirstStart() {

        boolean isFirstInstall = com.ixvadex.weatherlibrary.weatherapi.Constants.isFirstInstall(this);
        if (!isFirstInstall) {
            return;
        }

        if (!isAppFirstStart()) {
            return;
        }

        setAppFirstStartBoolean();

        Intent intent = new Intent(this, ActivityProvider.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("isActivityProviderFirstStart", true);

        startActivity(intent);

    }

    /**
     * processIntent must run before the layout setup, because initViewsForMultiPage reads
     * is_caming_from_widget. The refresh time is stamped last, so the 30-minute window in
     * isActivitiesNeedRefresh counts from the end of setup.
     */
    private void initViews() {
        HelperWeatherClockLibrary.updateAllWeathersOnApplicationUpdate(getApplicationContext());

        Intent intent = getIntent();
        processIntent(intent);

        boolean isOnePage = Constants.isApplicationOnePage();

        if (isOnePage) {
            initViewsForOnePage();

        } else {
            initViewsForMultiPage();

        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        longTimeMilisAllFragmentLastRefresh = System.currentTimeMillis();

    }

    /**
     * Theme images and dot bitmaps are prepared first; the bottom line bitmap is rendered on a
     * Needle background thread and set on the UI thread.
     */
    public void loadBitmaps() {

        changeThemeColor();
        manageBottomPageSelectCircles();

        // doWork runs off the UI thread, and thenDoUiRelatedWork receives its result on the UI
        // thread.
        Needle.onBackgroundThread().withTaskType("ui-loading").execute(new UiRelatedTask<Bitmap>() {

            protected Bitmap doWork() {
                // Work on background thread

                Bitmap bitmapBottomLine = HelperWeatherClockLibrary.getBitmapBottomLine(getApplicationContext());

                return bitmapBottomLine;

            }

            protected void thenDoUiRelatedWork(Bitmap bitmapBottomLine) {

                ImageView imageViewBottomLine = (ImageView) findViewById(R.id.imageViewBottomLine);

                imageViewBottomLine.setImageBitmap(bitmapBottomLine);

            }
        });

    }

    /**
     * Both day fragments live in this layout. Providers 3 and 6 keep the 10-day fragment visible
     * and every other provider the 4-day one, the same rule changeFragmentIfNecessary applies on
     * each resume.
     */
    private void initViewsForOnePage() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentBigIconZip = (FragmentBigIconZip) fragmentManager.findFragmentById(R.id.fragmentBigIconZip);

        fragmentAnalogClockZip = (FragmentAnalogClockZip) fragmentManager
                .findFragmentById(R.id.fragmentAnalogClockZip);

        int idWeatherProvider = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(MainFragmentActivity.this);

        fragment10DayZip = (Fragment10DayZip) fragmentManager.findFragmentById(R.id.fragment10DayZip);

        fragment4DayZip = (Fragment4DayZip) fragmentManager.findFragmentById(R.id.fragment4DayZip);

        if (idWeatherProvider == 3 || idWeatherProvider == 6) {
            fragment4DayZip.getView().setVisibility(View.GONE);

        } else {
            fragment10DayZip.getView().setVisibility(View.GONE);

        }

    }

    /**
     * Builds the pager and creates every page at once, so the fragment fields exist before the
     * first refresh.
     */
    private void initViewsForMultiPage() {

        adapterViewPager = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPagerMainActivity = (ViewPager) findViewById(R.id.main_activity_pager);

        int fragmentCount = getFragmentClassNames().length;
        // The limit equals the page count, so no page is ever destroyed while paging and the
        // fragment fields stay valid for refreshAllFragments.
        viewPagerMainActivity.setOffscreenPageLimit(fragmentCount);

        viewPagerMainActivity.setAdapter(adapterViewPager);

        // startUpdate, instantiateItem for each position and finishUpdate follow the adapter's
        // update protocol, which commits the page fragments now instead of waiting for the pager's
        // first layout.
        adapterViewPager.startUpdate(viewPagerMainActivity);

        createImageViewPoints();

        FragmentManager fragmentManager = getSupportFragmentManager();

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        if (isTablet && !Constants.isApplicationOnePage()) {

            // On tablets the city list is a fixed fragment in the layout rather than a page.
            fragmentCityListZip = (FragmentCityListZip) fragmentManager
                    .findFragmentById(R.id.fragmentCityList);
        }

        String[] arrayStringFragmentClassNames = getFragmentClassNames();

        for (int index = 0; index < arrayStringFragmentClassNames.length; index++) {
            // The adapter's instantiateItem also stores these fields, including the analog clock,
            // which this loop leaves to the adapter.
            Object object = adapterViewPager.instantiateItem(viewPagerMainActivity, index);

            if (object instanceof FragmentCityListZip) {

                fragmentCityListZip = (FragmentCityListZip) object;

            } else if (object instanceof FragmentBigIconZip) {

                fragmentBigIconZip = (FragmentBigIconZip) object;

            } else if (object instanceof FragmentDaysReplacable) {

                fragmentDaysReplacable = (FragmentDaysReplacable) object;

            } else if (object instanceof FragmentAnalogClockZip) {

            }
        }

        adapterViewPager.finishUpdate(viewPagerMainActivity);

        if (geoCellWeatherSelected != null) {
            Log.d(Constants.LOG_TAG, "MainFragmentActivity onCreate geoPoint is not null");

            if (!is_caming_from_widget) {
                // Page 1 is the big icon page on phones and the days page on tablets, where the
                // city list is not a page.
                viewPagerMainActivity.setCurrentItem(1);

            }
        }
    }

    /**
     * Each WidgetStyle is changed in place and rendered twice: the selected dot first, then the
     * same style recoloured for the plain dot. Swapping the order would render both variants with
     * the second colouring.
     */
    private void manageBottomPageSelectCircles() {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyleLocationSelected = GenerateBitmap.getWidgetStyleFromZipByZipName(context,
                "main", "widget_icon_page_point_location_selected.zip");

        WidgetStyle widgetStylePointSelected = GenerateBitmap.getWidgetStyleFromZipByZipName(context,
                "main", "widget_icon_page_point_selected.zip");

        // Builds 4, 7, 2 and 1 colour the dots through the main colour pair. Build 1 replaces both
        // colours with one fixed value, and every other build varies only the glow, with glow size
        // 0 for the unselected dots.
        if (Constants.getApplicationWeatherClockId() == 4 ||
                Constants.getApplicationWeatherClockId() == 7 ||
                Constants.getApplicationWeatherClockId() == 2 ||
                Constants.getApplicationWeatherClockId() == 1) {

            int primaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(context);
            int primaryGlowColor = -16743216;

            if (Constants.getApplicationWeatherClockId() == 1) {

                primaryMainColor = -17809;
                primaryGlowColor = -17809;
            }
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleLocationSelected, primaryGlowColor, primaryMainColor);
            bitmapPagePointLocationSelected = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleLocationSelected);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleLocationSelected, primaryMainColor, Color.WHITE);
            bitmapPagePointLocation = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleLocationSelected);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStylePointSelected, primaryGlowColor, primaryMainColor);
            bitmapPagePointSelected = generateBitmap.getBitmapByWidgetStyle(context, widgetStylePointSelected);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStylePointSelected, primaryMainColor, Color.WHITE);
            bitmapPagePoint = generateBitmap.getBitmapByWidgetStyle(context, widgetStylePointSelected);
        } else {

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLocationSelected, ApplicationMain.getIntegerPrimaryGlowColor(context));
            bitmapPagePointLocationSelected = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleLocationSelected);

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleLocationSelected, 0);
            bitmapPagePointLocation = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleLocationSelected);

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStylePointSelected, ApplicationMain.getIntegerPrimaryGlowColor(context));
            bitmapPagePointSelected = generateBitmap.getBitmapByWidgetStyle(context, widgetStylePointSelected);

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStylePointSelected, 0);
            bitmapPagePoint = generateBitmap.getBitmapByWidgetStyle(context, widgetStylePointSelected);
        }

    }

    /**
     * Re-renders both notification bar images and drops the hourly second caches, so the static
     * getters rebuild them with the new colours.
     */
    public void changeThemeColor() {

        loadIntoImageViewFromZipAsync(R.id.imageViewNotificationBarRight);
        loadIntoImageViewFromZipAsync(R.id.imageViewNotificationBarLeft);

        bitmapHourlySecond = null;
        bitmapHourlySecondDot = null;
    }

    /**
     * Called on every resume; setOnClickListener replaces the previous listener, so the menu
     * button has only one listener. The settings screen slides up over this one.
     */
    public void manageMenuButton() {

        ImageView imageView = (ImageView) findViewById(R.id.imageViewMenuButtonContainer);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainFragmentActivity.this, ActivitySettings.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

            }

        });
    }

    public void manageSearchButton() {

        ImageView imageView = (ImageView) findViewById(R.id.imageViewSearchButtonContainer);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActivityWeatherFusedLocation.openActivitySearch(MainFragmentActivity.this);
            }

        });
    }

    /**
     * Shows the interstitial only when the flag in the app's shared preferences is true; a missing
     * key counts as false.
     */
    public void manageFullAdsDayDetails() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        boolean isActiveFullAdsDayDetails = sharedPreferences.getBoolean("isActiveFullAdsDayDetails", false);

        if (isActiveFullAdsDayDetails) {

            AdManagerInterstitial instanceInterstitial = AdManagerInterstitial.getInstance(this);
            instanceInterstitial.showInterstitial(this);

        }

    }

    /**
     * A null intent leaves is_caming_from_widget false.
     */
    private void processIntent(Intent intent) {

        if (intent != null) {

            is_caming_from_widget = intent.getBooleanExtra("is_caming_from_widget", false);

        }
    }

    /**
     * Hides the banner container; in one-page mode the line image below the banner is hidden as
     * well.
     */
    @Override
    public void removeAds() {

        LinearLayout linearLayoutBannerContainer = (LinearLayout) findViewById(R.id.linearLayoutBannerContainer);
        linearLayoutBannerContainer.setVisibility(View.GONE);

        boolean isOnePage = Constants.isApplicationOnePage();

        if (isOnePage) {
            ImageView imageViewBottomLine = (ImageView) findViewById(R.id.imageViewBottomLine);
            imageViewBottomLine.setVisibility(View.GONE);

        }
    }

    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "MainFragmentActivity onStart Displayed");

        super.onStart();
    }

    @Override
    public void onStop() {
        Log.e(Constants.LOG_TAG, "onStop");
        // Only when isApplicationUnityWeather is true does stopping the screen schedule the next
        // service restart.
        if (Constants.isApplicationUnityWeather()) {
            restartService();
        }
        super.onStop();
    }

    /**
     * Schedules the next restart only if at least one widget or notification view is active.
     */
    public void restartService() {

        boolean isAnyWidgetOrNotificationActiveViewsActive = HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(context);

        if (!isAnyWidgetOrNotificationActiveViewsActive) {
            return;
        }
        RestartServiceBroadcastReceiver receiver = new RestartServiceBroadcastReceiver();
        receiver.setNextRestart(this);
    }

    @Override
    protected void onResume() {

        Log.e(Constants.LOG_TAG, "MainFragmentActivity onResume Displayed");
        super.onResume();

        // A previous bounce chain shrinks the duration to a third per run, so both values go back
        // to their start here for the next hint.
        bounceAnimationOffset = 75;
        bounceAnimationDuration = 220;

        LoadBitmapViewsAsyncTask loadBitmapViewsAsyncTask = new LoadBitmapViewsAsyncTask();

        // Button drawables are built on the pool thread and applied one by one on the UI thread
        // through onProgressUpdate.
        loadBitmapViewsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, geoCellWeatherSelected);

        manageRefreshButton();
        manageMenuButton();
        manageSearchButton();

        final long dbgTimeRefresh = System.currentTimeMillis();

        boolean isNotificationEnabled = HelperWeatherClockLibrary.isNotificationEnabled(getApplicationContext());

        // With the notification turned on, its flag is written again, the next one-minute alarm is
        // set and every view except the widgets is updated.
        if (isNotificationEnabled) {

            HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);

            HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiverAsnyc(context);

            HelperWeatherClockLibrary.updateAllExceptWidget(MainFragmentActivity.this);

        }

        boolean isAdsRemoved = Constants.isAdsRemoved(getApplicationContext());

        if (isAdsRemoved) {

            removeAds();
        }

        refreshNotificationBarAsync();

        if (Constants.isApplicationOnePage()) {

            refreshDateAndCurrentLocationInBackgroundThread();

            ProgressBar ProgressBarEmptyView = (ProgressBar) findViewById(R.id.progressBarEmptyView);
            ScrollView scrollViewMainContainer = (ScrollView) findViewById(R.id.scrollViewMainContainer);
            LinearLayout emptyView = (LinearLayout) findViewById(R.id.emptyView);

            // With no selected city the content is hidden. If location use is on and no location
            // weather has been added yet, a spinner shows while waiting for a fix, and
            // locationReceived hides it later; otherwise the add-city button shows.
            if (geoCellWeatherSelected == null) {
                scrollViewMainContainer.setVisibility(View.GONE);

                emptyView.setVisibility(View.VISIBLE);
                LinearLayout LinerLayoutEmptyViewAddLocation = (LinearLayout) findViewById(R.id.linearLayoutEmptyViewAddLocation);

                boolean isUseMyLocationEnabled = HelperWeatherLibrary.isLocationEnabled(MainFragmentActivity.this);

                boolean isLocationWeatherAddedToListAtLeastOnce = isLocationWeatherAddedToListAtLeastOnce(this);

                if (isUseMyLocationEnabled && !isLocationWeatherAddedToListAtLeastOnce) {

                    ProgressBarEmptyView.setVisibility(View.VISIBLE);
                    LinerLayoutEmptyViewAddLocation.setVisibility(View.GONE);
                } else {
                    ProgressBarEmptyView.setVisibility(View.GONE);
                    LinerLayoutEmptyViewAddLocation.setVisibility(View.VISIBLE);
                    manageAddButtonForOnePage();

                }
            } else {
                scrollViewMainContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

        } else {
            onResumeForMultiPage();
        }

        final long dbgRefreshProcessSpentTime = System.currentTimeMillis() - dbgTimeRefresh;

        Log.d(Constants.LOG_TAG, "MainFragment process time=" + dbgRefreshProcessSpentTime);

        // The snapshot is taken before refreshAllFragments, so the next check compares against the
        // new settings rather than triggering again.
        if (isActivitiesNeedRefresh()) {
            isUseMetricEnabledCurrent = Constants.isUseMetricEnabled(MainFragmentActivity.this);
            idUnitWindSpeed = Constants.getIdUnitWindSpeed(MainFragmentActivity.this);
            idUnitPressure = Constants.getIdUnitPressure(MainFragmentActivity.this);
            refreshAllFragments();

        }

        // The provider may have changed in settings, so the day fragment kind is checked on every
        // resume.
        changeFragmentIfNecessary(this);

        startRefreshWeathersIfNecessaryAsync();

        if (geoCellWeatherSelected != null) {
            Log.d(Constants.LOG_TAG, "MainFragmentActivity onCreate geoPoint is not null");

            processUnityWeatherStates(this, geoCellWeatherSelected, -1);
        }
    }

    private void onResumeForMultiPage() {

        // Brings the dots in line with the page the pager restored.
        setSelectedPoint(viewPagerMainActivity.getCurrentItem());

        // The listener added by the previous resume is dropped, so each event is handled once.
        viewPagerMainActivity.clearOnPageChangeListeners();
        viewPagerMainActivity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (Constants.getApplicationWeatherClockId() != 3) {
                    return;
                }

                // Parallax: background layers move at different speeds while paging
                float translationX = positionOffsetPixels + viewPagerMainActivity.getWidth() * position;
                // The product is the total scroll distance scaled to the layer's spare width. With
                // a 1000 px pager, 4 pages and a 1600 px layer, the factor is 600 / 3000 = 0.2, so
                // fully on the last page translationX is 3000 × 0.2 = 600.
                translationX *= computeFactor();

                translationX = (int) translationX;

                // With a third layer, the three layers move at 0.4, 0.5 and 0.6 of the value.
                // Otherwise two layers start from a scaled offset of -200, doubled for the second
                // layer, and move at 0.4 and 0.6.
                if (linearLayoutMainActivityContainerTopLayer3 != null) {
                    linearLayoutMainActivityContainerTopLayer1.setTranslationX(translationX * 0.4f);
                    linearLayoutMainActivityContainerTopLayer2.setTranslationX(translationX * 0.5f);
                    linearLayoutMainActivityContainerTopLayer3.setTranslationX(translationX * 0.6f);

                } else {

                    int centerOffset = HelperWeatherClockLibrary.getScaledValue(MainFragmentActivity.this, -200);
                    linearLayoutMainActivityContainerTopLayer1.setTranslationX(centerOffset
                            + translationX * 0.4f);
                    linearLayoutMainActivityContainerTopLayer2.setTranslationX(centerOffset * 2
                            + translationX * 0.6f);
                }
            }

            @Override
            public void onPageSelected(int position) {

                // Without a selected city every page change snaps back to page 0, so the user
                // stays on the city list page until a city exists.
                if (geoCellWeatherSelected == null && position >= 0) {
                    viewPagerMainActivity.setCurrentItem(0);
                    return;
                }

                setSelectedPoint(position);

                // Reaching page 2 records that the user has paged, which stops the bounce hint
                // permanently.
                if (position == 2) {
                    SharedPreferences sharedPreferences = getSharedPreferences("Init",
                            Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putBoolean("isPagerScrolled", true);

                    editor.apply();
                }
            }

            // The layer's width beyond the pager divided by the total scroll range of the other
            // pages.
            private float computeFactor() {

                int width1 = linearLayoutMainActivityContainerTopLayer1.getWidth() - viewPagerMainActivity.getWidth();
                int width2 = viewPagerMainActivity.getWidth() * (viewPagerMainActivity.getAdapter().getCount() - 1);

                return (float) width1 / width2;
            }

        });

        // Also pins page 0 on resume when no city is selected.
        if (geoCellWeatherSelected == null) {
            viewPagerMainActivity.setCurrentItem(0);
        }

    }

    /**
     * Providers 3 and 6 use the 10-day fragment and every other provider the 4-day one. One-page
     * mode toggles visibility. Multi-page mode replaces the fragment in root_frame unless it is
     * already of the right kind.
     */
    public void changeFragmentIfNecessary(Activity activity) {
        int idWeatherProvider = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity);

        if (Constants.isApplicationOnePage()) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            // Looked up again from the fragment manager on each call; the visibility toggle
            // mirrors initViewsForOnePage.
            fragment10DayZip = (Fragment10DayZip) fragmentManager.findFragmentById(R.id.fragment10DayZip);

            fragment4DayZip = (Fragment4DayZip) fragmentManager.findFragmentById(R.id.fragment4DayZip);

            if (idWeatherProvider == 3 || idWeatherProvider == 6) {

                fragment4DayZip.getView().setVisibility(View.GONE);
                fragment10DayZip.getView().setVisibility(View.VISIBLE);

            } else {

                fragment10DayZip.getView().setVisibility(View.GONE);
                fragment4DayZip.getView().setVisibility(View.VISIBLE);
            }

        } else {
            // Both replace methods return early when root_frame already holds the right kind, so
            // calling this on each resume adds no transaction in the steady state.
            if (idWeatherProvider == 3 || idWeatherProvider == 6) {
                replaceFragmentToFragment10DayZip();
            } else {
                replaceFragmentToFragment4DayZip();
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Posted on every focus gain. The runnable itself decides whether to animate, and
            // animateViewPager drops requests while a run is active.
            new Handler().postDelayed(runnableForBounceAnimation, 1000);
        }
    }

    /**
     * Only the right image is redrawn on time ticks and battery changes; the left one is redrawn
     * only by changeThemeColor.
     */
    public void refreshNotificationBarAsync() {

        loadIntoImageViewFromZipAsync(R.id.imageViewNotificationBarRight);

    }

    @Override
    public void onReceiveTimeTick() {
        refreshNotificationBarAsync();
    }

    @Override
    public void onReceiveBatteryChange() {
        refreshNotificationBarAsync();
    }

    /**
     * Also true when the elapsed minutes exceed the current minute in the selected city's zone,
     * which means the hour has turned since the last refresh. For example, 12 minutes elapsed at
     * 10:07 gives 12 > 7, so the fragments refresh.
     */
    public boolean isActivitiesNeedRefresh() {
        boolean result = false;

        if (isUseMetricEnabledCurrent != Constants.isUseMetricEnabled(MainFragmentActivity.this)) {
            result = true;

            return result;
        }

        if (idUnitWindSpeed != Constants.getIdUnitWindSpeed(MainFragmentActivity.this)) {
            result = true;
            return result;
        }

        if (idUnitPressure != Constants.getIdUnitPressure(MainFragmentActivity.this)) {
            result = true;
            return result;

        }

        long currentTimeMiliis = System.currentTimeMillis();

        long spentTimeMilis = currentTimeMiliis - longTimeMilisAllFragmentLastRefresh;
        // Integer division truncates, so 59,999 ms counts as 0 minutes.
        long spentTimeMinutes = spentTimeMilis / 60000;

        if (spentTimeMinutes > 30) {
            result = true;
            return result;
        }

        // With no selected city this is 10, so a refresh follows once more than 10 whole minutes
        // have passed.
        int geoPointLastRefreshMinute = getSelectedGeoPointCurrentMinute();

        if (spentTimeMinutes > geoPointLastRefreshMinute) {
            result = true;
            return result;
        }

        return result;

    }

    /**
     * To decide that activities need refresh.
     *
     * @return Current minute in the selected weather's time zone, or 10 if there is no selected weather
     */
    public int getSelectedGeoPointCurrentMinute() {
        int result = 10;
        // This local shadows the field, so the check reads a fresh copy from memory without
        // replacing the activity's selected weather.
        GeoCellWeather geoCellWeatherSelected = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(
                MainFragmentActivity.this, HelperWeatherClockLibrary.getSelectedWeatherId(MainFragmentActivity.this));

        if (geoCellWeatherSelected == null) {
            return result;
        }

        Calendar calendar = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeatherSelected);

        result = calendar.get(Calendar.MINUTE);

        return result;

    }

    /**
     * The run first removes the listeners left by the previous one, then each frame begins a fake
     * drag if none is active and drags by animFactor times the animated value. A repeat count of 3
     * gives four passes that alternate in direction because animFactor flips on each repeat. At
     * the end the drag is released so the pager settles back.
     */
    private void animateViewPager(final ViewPager pager, int pixelsPerSecond, int animationDuration) {
        try {
            if (animator.isRunning())
                return;

            animator.removeAllUpdateListeners();
            animator.removeAllListeners();

            animator.setIntValues(0, -pixelsPerSecond);
            animator.setDuration(animationDuration);
            animator.setRepeatCount(3);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        Integer offsetPerSecond = animFactor * (Integer) animation.getAnimatedValue();
                        if (!pager.isFakeDragging())
                            pager.beginFakeDrag();
                        pager.fakeDragBy(offsetPerSecond);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    animFactor = 1;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        pager.endFakeDrag();

                        // The test uses this run's duration while the field is cut to a third,
                        // which lets the posted runnable start a shorter run: 220 gives 73 and
                        // another run, 73 gives 24 and another run, and 24 ends the chain.
                        if (animationDuration > 30) {
                            bounceAnimationDuration = bounceAnimationDuration / 3;
                            new Handler().postDelayed(runnableForBounceAnimation, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                    animFactor *= -1;
                }
            });
            animator.start();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {

        // A refresh spin still running while paused is stopped.
        stopRefreshButtonAnimation();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Resetting these to COLOR_NOT_SET makes the static getters fetch the colours again for
        // the next instance.
        colorPrimary = StyleTextImageView.COLOR_NOT_SET;
        colorPrimaryDarker = StyleTextImageView.COLOR_NOT_SET;
        colorPrimaryAccent = StyleTextImageView.COLOR_NOT_SET;
        if (bitmapHourlySecond != null) {
            bitmapHourlySecond.recycle();
        }
        if (bitmapHourlySecondDot != null) {
            bitmapHourlySecondDot.recycle();
        }
        // Clearing the pager makes any bounce runnable still queued return at its null check.
        viewPagerMainActivity = null;
        adapterViewPager = null;

        super.onDestroy();
    }

    /**
     * Adds one dot per page, with the location dot at index 0. Child order matches page order,
     * which setSelectedPoint relies on.
     */
    private void createImageViewPoints() {
        int count = adapterViewPager.getCount();
        LinearLayout linearLayoutForPagePoint = (LinearLayout) findViewById(R.id.linearLayoutForPagePoint);
        linearLayoutForPagePoint.removeAllViews();

        HelperWeatherClockLibrary.getIntegerPrimaryHue(this);

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);

            if (i == 0) {
                imageView.setImageBitmap(bitmapPagePointLocation);
            } else {
                imageView.setImageBitmap(bitmapPagePoint);
            }

            imageView.setPadding(2, 1, 2, 1);

            linearLayoutForPagePoint.addView(imageView);
        }
    }

    /**
     * Child i stands for page i. With 4 pages and position 2, child 0 gets the location dot, child
     * 2 the selected plain dot and children 1 and 3 the plain dot.
     */
    private void setSelectedPoint(int position) {
        int count = adapterViewPager.getCount();
        LinearLayout linearLayoutForPagePoint = (LinearLayout) findViewById(R.id.linearLayoutForPagePoint);
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) linearLayoutForPagePoint.getChildAt(i);

            if (i == 0) {
                if (i == position) {
                    imageView.setImageBitmap(bitmapPagePointLocationSelected);
                } else {
                    imageView.setImageBitmap(bitmapPagePointLocation);
                }
            } else {
                if (i == position) {
                    imageView.setImageBitmap(bitmapPagePointSelected);
                } else {
                    imageView.setImageBitmap(bitmapPagePoint);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // isMainUi comes from the base class; on the main UI, back asks about exiting, and
        // otherwise back closes day details.
        if (isMainUi) {

            showExitAppDialog(geoCellWeatherSelected);

        } else {

            showOrHideDayDetailsUi(false);
        }
    }

    /**
     * The base class switches the layout at once. Filling the day details waits 400 ms and runs on
     * the UI thread, because Timer runs its task on a worker thread. The task cancels its timer,
     * which ends the timer's thread.
     */
    protected void showOrHideDayDetailsUi(final boolean isVisible, final int dayId) {

        super.showOrHideDayDetailsUi(isVisible);

        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        processUnityWeatherStates(MainFragmentActivity.this, geoCellWeatherSelected, dayId);

                        manageHeaderDay(dayId);

                        // Tab icons are rendered only the first time day details open.
                        if (bitmapTabDetailsSelected == null) {

                            manageTabIconsBitmap();

                        }

                        // Opening day details always starts on the details tab with graph and
                        // hourly list hidden; closing only refreshes the header and states.
                        if (isVisible) {

                            showOrHideDayDetailsFragment("fragmentDayDetails", true, dayId, true);
                            showOrHideDayDetailsFragment("fragmentDayGraph", false, dayId, false);
                            showOrHideDayDetailsFragment("fragmentHourlyDetails", false, dayId,
                                    false);
                            manageTabIcons(0);

                        }
                    }

                });
            }
        }, 400);
    }

    @Override
    public void locationReceived(Location location) {
        // In one-page mode the spinner onResume showed while waiting for a fix is hidden, and if
        // no city is selected yet the add-city button replaces it.
        super.locationReceived(location);
        if (Constants.isApplicationOnePage()) {
            ProgressBar ProgressBarEmptyView = (ProgressBar) findViewById(R.id.progressBarEmptyView);
            ProgressBarEmptyView.setVisibility(View.GONE);

            if (geoCellWeatherSelected == null) {
                LinearLayout LinerLayoutEmptyViewAddLocation = (LinearLayout) findViewById(R.id.linearLayoutEmptyViewAddLocation);
                LinerLayoutEmptyViewAddLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void handleBounceAnimations() {
        // Uses the same one-second delay as the focus handler.
        new Handler().postDelayed(runnableForBounceAnimation, 1000);
    }

    /**
     * ProgressDialog with BadToken Exception handling
     */
    @Override
    public void showProgressDialog(Context context) {

        if (context == null) {
            return;
        }
        try {

            progressDialog = ProgressDialog.show(context, "",
                    context.getString(R.string.loading_progress_dialog),
                    true);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();

        }

    }

    @Override
    public void dismissProgressDialog() {
        try {
            // Nothing to dismiss when showProgressDialog never succeeded; dismiss errors are
            // ignored.
            if (progressDialog == null) {
                return;
            }
            progressDialog.dismiss();

        } catch (Exception e) {
        }
    }

    /**
     * Decoded and recoloured once, then reused until changeThemeColor sets the cache to null.
     */
    public static Bitmap getBitmapHourlySecond(Context context) {
        if (bitmapHourlySecond == null) {

            bitmapHourlySecond = BitmapFactory.decodeResource(context.getResources(), R.drawable.hourly_second);

            bitmapHourlySecond = HelperWeatherClockLibrary.changeBitmapColor(context, bitmapHourlySecond);

        }

        return bitmapHourlySecond;
    }

    /**
     * Rendered once from the selected-dot style. Build 4, and any build where
     * isApplicationUnityWeather is true, colour it through the main colour pair; every other build
     * varies only the glow.
     */
    public static Bitmap getBitmapHourlySecondDot(Context context) {
        if (bitmapHourlySecondDot == null) {

            GenerateBitmap generateBitmap = new GenerateBitmap();

            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context,
                    "main", "widget_icon_page_point_selected.zip");

            if (Constants.getApplicationWeatherClockId() != 4 &&
                    !Constants.isApplicationUnityWeather()) {
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
            } else {
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, Color.WHITE);
            }

            bitmapHourlySecondDot = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);

        }

        return bitmapHourlySecondDot;
    }

    /**
     * Refreshes every fragment kind.
     */
    @Override
    public void refreshAllFragments() {

        boolean isRefreshCityList = true;
        boolean isRefreshBigIcon = true;
        boolean isRefreshAnalogClock = true;
        boolean isRefreshUnused = true;
        boolean isRefreshDays = true;

        refreshAllFragments(isRefreshCityList, isRefreshBigIcon, isRefreshAnalogClock, isRefreshUnused, isRefreshDays);
    }

    public void refreshAllFragments(boolean isRefreshCityList, boolean isRefreshBigIcon,
                                    boolean isRefreshAnalogClock, boolean isRefreshUnused, boolean isRefreshDays) {

        // Stamped first, so isActivitiesNeedRefresh measures from the start of this refresh.
        longTimeMilisAllFragmentLastRefresh = System.currentTimeMillis();

        final long dbgTimeAllFragmentRefresh = System.currentTimeMillis();

        // Re-reading the selected city here means a city chosen elsewhere shows up on the next
        // refresh.
        geoCellWeatherSelected = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(
                getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));

        if (isRefreshCityList) {

            // Each fragment is touched only when it exists and is attached, because a detached
            // fragment has no views to lay out.
            if (fragmentCityListZip != null) {
                if (fragmentCityListZip.isAdded()) {
                    fragmentCityListZip.setFragmentsLayout(MainFragmentActivity.this);
                }
            }

        }

        if (isRefreshBigIcon) {

            if (fragmentBigIconZip != null) {
                if (fragmentBigIconZip.isAdded()) {
                    fragmentBigIconZip.setFragmentsLayout(MainFragmentActivity.this);
                }
            }

        }

        if (isRefreshAnalogClock) {

            if (fragmentAnalogClockZip != null) {
                if (fragmentAnalogClockZip.isAdded()) {
                    fragmentAnalogClockZip.setFragmentsLayout(MainFragmentActivity.this);
                }
            }

        }

        // In one-page mode both day fragments live in the layout. The one the provider does not
        // use is hidden on every refresh, and a selected city shows the pages in place of the empty view.
        if (Constants.isApplicationOnePage()) {

            if (geoCellWeatherSelected != null) {
                findViewById(R.id.scrollViewMainContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.emptyView).setVisibility(View.GONE);
            }

            int idWeatherProvider = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(MainFragmentActivity.this);

            if (idWeatherProvider == 3 || idWeatherProvider == 6) {

                if (fragment4DayZip != null) {
                    if (fragment4DayZip.getView() != null) {

                        fragment4DayZip.getView().setVisibility(View.GONE);
                    }
                }

                if (isRefreshDays) {

                    if (fragment10DayZip != null) {
                        if (fragment10DayZip.isAdded()) {

                            fragment10DayZip.setFragmentsLayout(MainFragmentActivity.this);
                        }
                    }

                }

            } else {

                if (fragment10DayZip != null) {
                    if (fragment10DayZip.getView() != null) {

                        fragment10DayZip.getView().setVisibility(View.GONE);
                    }
                }

                if (isRefreshDays) {

                    if (fragment4DayZip != null) {
                        if (fragment4DayZip.isAdded()) {

                            fragment4DayZip.setFragmentsLayout(MainFragmentActivity.this);
                        }
                    }

                }

            }

        } else {

            // In multi-page mode the days page is a single fragment, and isRefreshUnused plays no
            // part in either mode.
            if (isRefreshDays) {

                if (fragmentDaysReplacable != null) {
                    if (fragmentDaysReplacable.isAdded()) {

                        fragmentDaysReplacable.setFragmentsLayout(MainFragmentActivity.this);
                    }
                }

            }

        }

        final long dbgTimeSpentAllFragmentRefresh = System.currentTimeMillis() - dbgTimeAllFragmentRefresh;

        Log.d(Constants.LOG_TAG, "MainFragment refreshAllFragments time=" + dbgTimeSpentAllFragmentRefresh);
    }

    @Override
    public void setSecondFragmentLayout_LastRefreshTimeInformation() {
        // Forwards the last-refresh text update to the big icon fragment only when it exists and
        // is attached.
        if (fragmentBigIconZip == null) {
            return;
        }

        if (!fragmentBigIconZip.isAdded()) {
            return;
        }

        fragmentBigIconZip.setSecondFragmentLayout_LastRefreshTimeInformation(MainFragmentActivity.this);
    }

    /**
     * Does nothing in one-page mode or when root_frame already holds a 4-day fragment. Otherwise
     * it swaps in a new one on the back stack.
     */
    public void replaceFragmentToFragment4DayZip() {

        boolean isOnePage = Constants.isApplicationOnePage();

        if (isOnePage) {
            return;
        }

        if (getSupportFragmentManager().findFragmentById(R.id.root_frame) instanceof Fragment4DayZip) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Fragment fragment = new Fragment4DayZip();

        fragmentTransaction.replace(R.id.root_frame, fragment);

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        fragmentTransaction.addToBackStack(null);

        // commitAllowingStateLoss does not throw when the activity's state is already saved, as it
        // can be during the resume path, but the change may be lost if the activity is later
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void replaceFragmentToFragment10DayZip() {
        // Unlike the 4-day version this has no one-page check; changeFragmentIfNecessary calls it
        // only in multi-page mode.
        if (getSupportFragmentManager().findFragmentById(R.id.root_frame) instanceof Fragment10DayZip) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new Fragment10DayZip();

        fragmentTransaction.replace(R.id.root_frame, fragment);

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Manual refresh of the selected city, read fresh from memory by its id. Without a city, the
     * click does nothing. Otherwise it marks the record as manually requested, spins the button,
     * sets the refresh flag and starts a fetch whose listener stops the spin in both outcomes.
     */
    public void manageRefreshButton() {

        ImageView imageView = (ImageView) findViewById(R.id.imageViewRefreshButtonContainer);

        imageView.setVisibility(View.VISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(Constants.LOG_TAG, "Pressed Refresh Button");

                Activity activity = getActivity();

                int widgetId = HelperWeatherClockLibrary.getSelectedWeatherId(activity);
                GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(
                        activity, widgetId);

                if (geoCellWeather == null) {
                    return;
                }

                geoCellWeather.setRefreshRequestedManually(true);

                isNeedProgresDialog = false;

                startRefreshButtonAnimation(activity);

                HelperWeatherClockLibrary.setRefreshFlagToGeoCellWeather(activity,
                        HelperWeatherClockLibrary.getSelectedWeatherId(activity));

                TaskFinishedListener taskFinishedListener = new TaskFinishedListener() {

                    @Override
                    public void taskFinished(GeoCellWeather geoCellWeather) {

                        // The callback can arrive after the activity is gone, in which case
                        // nothing is updated.
                        Activity activity = getActivity();
                        if (activity == null) {
                            Log.e(Constants.LOG_TAG,
                                    "refreshWeatherInfoIfExpired taskFinishedListener getActivity is null");
                            return;
                        }

                        if (geoCellWeather != null) {

                            // The fetched record is persisted on a background thread before the
                            // common handling runs.
                            HelperWeatherClockLibrary.writeGeoCellWeatherIntoSharedPreferencesInBackgroundThread(context, geoCellWeather);

                        }

                        stopRefreshButtonAnimation();

                        taskFinishedCommon(activity, geoCellWeather);
                    }

                    @Override
                    public void taskFinishedWithError(String errorMessage) {

                        stopRefreshButtonAnimation();

                        // The city list is redrawn even on error, and an empty message is not
                        // logged.
                        FragmentCityListZip.refreshFragmentCityList(MainFragmentActivity.this,
                                getFragmentCityListZip());

                        if (errorMessage.equals("")) {
                            return;
                        }

                        Log.e(Constants.LOG_TAG,
                                "refreshUseMyLocationWeather taskFinishedListener  taskFinishedWithError errorMessage="
                                        + errorMessage);
                    }
                };

                // The fetch is created only when both coordinates are non-zero. Otherwise no callback
                // comes, so the spin stops here.
                if (geoCellWeather.getLatitude() != 0 && geoCellWeather.getLongitude() != 0) {

                    new FetchWeatherTask(getActivity(), taskFinishedListener, geoCellWeather, Constants.getAppVersionCode(), false);
                } else {
                    stopRefreshButtonAnimation();
                }
            }
        });
    }

    /**
     * The rotation is loaded again on each call, and a missing view or resource is ignored.
     */
    private void startRefreshButtonAnimation(Activity activity) {
        try {
            Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_animation);

            ImageView imageViewRefreshButtonContainer = (ImageView) findViewById(R.id.imageViewRefreshButtonContainer);
            imageViewRefreshButtonContainer.startAnimation(rotateAnimation);
        } catch (Exception e) {
        }

    }

    @Override
    protected void stopRefreshButtonAnimation() {

        try {
            final ImageView imageViewRefreshButtonContainer = (ImageView) findViewById(R.id.imageViewRefreshButtonContainer);

            // Returns when no animation is attached, so stopping twice is harmless.
            if (imageViewRefreshButtonContainer.getAnimation() == null) {
                return;

            }

            imageViewRefreshButtonContainer.clearAnimation();


        } catch (Exception e) {
        }

    }

    @Override
    public void startRefreshAnimationIfNecessary(Activity activity, GeoCellWeather geoCellWeather) {
        if (geoCellWeather == null) {
            return;
        }

        if (!geoCellWeather.isSelectedWeather()) {
            return;
        }

        stopRefreshButtonAnimation();
        startRefreshButtonAnimation(activity);

    }

    /**
     * Fetched on first use and then served from the static cache until onDestroy resets it.
     */
    public static int getColorPrimaryDarker(Context context) {

        if (colorPrimaryDarker == StyleTextImageView.COLOR_NOT_SET) {
            colorPrimaryDarker = HelperWeatherClockLibrary.fetchColorPrimaryDarker(context);
        }

        return colorPrimaryDarker;

    }

    public static int getColorPrimaryFont(Context context) {
        if (colorPrimaryFont == StyleTextImageView.COLOR_NOT_SET) {
            colorPrimaryFont = HelperWeatherClockLibrary.fetchColorPrimaryFont(context);
        }

        return colorPrimaryFont;

    }

    public static int getColorPrimary(Context context) {

        if (colorPrimary == StyleTextImageView.COLOR_NOT_SET) {

            colorPrimary = HelperWeatherClockLibrary.fetchColorPrimary(context);

        }

        return colorPrimary;

    }

    @Override
    public void refreshDateAndCurrentLocationInBackgroundThread() {

        // The current-location image is rendered with the selected city on a background thread.
        loadIntoImageViewFromZipWithGeoCellWeatherAsync(R.id.imageViewCurrentLocation);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(Constants.LOG_TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

        // Only a successful result for PLACE_AUTOCOMPLETE_REQUEST_CODE triggers a full refresh;
        // other results are only logged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                Log.d(Constants.LOG_TAG, "onActivityResult RESULT_OK");
                refreshAllFragments();
            }
        }

    }

    /**
     * doInBackground renders the drawables and hands each to onProgressUpdate through
     * publishProgress, so each image is set on the UI thread as soon as it is ready rather than
     * all at the end.
     */
    private class LoadBitmapViewsAsyncTask extends AsyncTask<GeoCellWeather, ViewBitmapPojo, ArrayList<ViewBitmapPojo>> {

        @Override
        protected void onPreExecute() {
            // The spin is stopped on the UI thread, before the drawables are built in the background.
            stopRefreshButtonAnimation();
        }

        @Override
        protected ArrayList<ViewBitmapPojo> doInBackground(GeoCellWeather... params) {

            manageImageViews();

            return null;
        }

        @Override
        protected void onProgressUpdate(final ViewBitmapPojo... updateProgressParam) {
            ViewBitmapPojo viewBitmapPojo = updateProgressParam[0];

            // Skips a progress item whose view is missing.
            if (viewBitmapPojo.getImageview() == null) {
                return;

            }

            viewBitmapPojo.getImageview().setImageDrawable(viewBitmapPojo.getStateListDrawableForButton());
        }

        @Override
        protected void onPostExecute(ArrayList<ViewBitmapPojo> parameterPostExecute) {

        }

        /**
         * The refresh and menu buttons must both exist or nothing is rendered. The search button
         * gets an image only in one-page mode, and all three use glow size 35.
         */
        private void manageImageViews() {

            ImageView imageViewRefreshButtonContainer = null;
            ImageView imageViewMenuButtonContainer = null;
            ImageView imageViewSearchButtonContainer = null;

            try {

                imageViewRefreshButtonContainer = (ImageView) findViewById(R.id.imageViewRefreshButtonContainer);
                imageViewMenuButtonContainer = (ImageView) findViewById(R.id.imageViewMenuButtonContainer);
                imageViewSearchButtonContainer = (ImageView) findViewById(R.id.imageViewSearchButtonContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (imageViewRefreshButtonContainer == null) {
                return;

            }

            if (imageViewMenuButtonContainer == null) {
                return;

            }

            StateListDrawable stateListDrawableForRefreshButton = HelperWeatherClockLibrary
                    .getStateListDrawablesForButton(MainFragmentActivity.this,
                            "widget_refreshbutton.zip", null, 35);

            publishProgress(new ViewBitmapPojo(imageViewRefreshButtonContainer,
                    stateListDrawableForRefreshButton));

            StateListDrawable stateListDrawableForMenuButton = HelperWeatherClockLibrary
                    .getStateListDrawablesForButton(MainFragmentActivity.this,
                            "widget_menubutton.zip", null, 35);

            publishProgress(new ViewBitmapPojo(imageViewMenuButtonContainer, stateListDrawableForMenuButton));

            if (imageViewSearchButtonContainer == null) {
                return;
            }

            boolean isApplicationOnePage = Constants.isApplicationOnePage();

            if (isApplicationOnePage) {

                StateListDrawable stateDrawableForButtonSearchButton = HelperWeatherClockLibrary
                        .getStateListDrawablesForButton(MainFragmentActivity.this,
                                "widget_button_search.zip", null, 35);

                publishProgress(new ViewBitmapPojo(imageViewSearchButtonContainer,
                        stateDrawableForButtonSearchButton));
            }

        }

    }

    /**
     * Pairs a view with its drawable, so a single progress item carries both across to the UI
     * thread.
     */
    public static class ViewBitmapPojo {
        ImageView imageview;
        StateListDrawable StateListDrawableForButton;

        public StateListDrawable getStateListDrawableForButton() {
            return StateListDrawableForButton;
        }

        public ViewBitmapPojo(ImageView imageview, StateListDrawable StateListDrawableForButton) {
            super();
            this.imageview = imageview;
            this.StateListDrawableForButton = StateListDrawableForButton;
        }

        public ImageView getImageview() {
            return imageview;
        }

    }

    /**
     * Used for the one-page empty view: the add button opens the search screen, and the empty text
     * takes the primary glow colour.
     */
    private void manageAddButtonForOnePage() {

        ImageView imageView = (ImageView) findViewById(R.id.imageviewAddButtonContainerInEmptyView);

        StateListDrawable stateListDrawable = HelperWeatherClockLibrary
                .getStateListDrawablesForButton(MainFragmentActivity.this, "widget_addbutton.zip", null, 35);

        imageView.setImageDrawable(stateListDrawable);
        StyleTextImageView emptyTextView = (StyleTextImageView) findViewById(R.id.emptyTextView);
        emptyTextView.setIntegerPrimaryGlowColor(ApplicationMain.getIntegerPrimaryGlowColor(context));

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActivityWeatherFusedLocation.openActivitySearch(MainFragmentActivity.this);
            }

        });

    }

    /**
     * Index 0 highlights details, 1 highlights graph, and any other value highlights the hourly
     * list.
     */
    private void manageTabIcons(int index) {

        if (index == 0) {

            imageButtonTabDetails.setImageBitmap(bitmapTabDetailsSelected);
            imageButtonTabGraph.setImageBitmap(bitmapTabGraph);
            imageButtonTabList.setImageBitmap(bitmapTabList);

        } else if (index == 1) {

            imageButtonTabDetails.setImageBitmap(bitmapTabDetails);
            imageButtonTabGraph.setImageBitmap(bitmapTabGraphSelected);
            imageButtonTabList.setImageBitmap(bitmapTabList);

        } else {

            imageButtonTabDetails.setImageBitmap(bitmapTabDetails);
            imageButtonTabGraph.setImageBitmap(bitmapTabGraph);
            imageButtonTabList.setImageBitmap(bitmapTabListSelected);

        }

    }

    private void manageHeaderDay(int index) {

        ImageView imageView = (ImageView) findViewById(R.id.imageViewForDayName);

        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(MainFragmentActivity.this,
                "main", "widget_activity_title_daydetails.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(this));

        // The day index becomes an hour id by multiplying by 25, so day 2 gives hour id 50.
        int hourId = index * 25;

        HelperWidgetStyle.changeWidgetStyleHourId(MainFragmentActivity.this, widgetStyle, hourId);

        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(this, widgetStyle, Constants.isUseMetricEnabled(this), geoCellWeatherSelected);

        imageView.setImageBitmap(bitmap);
    }

    /**
     * Each of the three styles is rendered twice, selected first and then changed in place for the
     * unselected icon, so the order of render and change matters. Which colours change depends on
     * the build: isApplicationUnityWeather, builds 4, 2 and 1, or the glow-only default.
     */
    private void manageTabIconsBitmap() {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyleTabDetails = GenerateBitmap.getWidgetStyleFromZipByZipName(MainFragmentActivity.this,
                "main", "widget_icon_tab_details.zip");

        WidgetStyle widgetStyleTabList = GenerateBitmap.getWidgetStyleFromZipByZipName(MainFragmentActivity.this,
                "main", "widget_icon_tab_list.zip");

        WidgetStyle widgetStyleTabGraph = GenerateBitmap.getWidgetStyleFromZipByZipName(MainFragmentActivity.this,
                "main", "widget_icon_tab_graph.zip");

        if (Constants.isApplicationUnityWeather()) {
            int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(this);
            // The main colour gets the application's opacity as its alpha before it is used for
            // fill and stroke.
            integerPrimaryMainColor = ColorUtils.setAlphaComponent(integerPrimaryMainColor, ApplicationMain.getIntegerOpacity());

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabDetails, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabDetails, -16743216, integerPrimaryMainColor);

            bitmapTabDetailsSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabDetails);

            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabDetails, Color.WHITE, integerPrimaryMainColor);
            bitmapTabDetails = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabDetails);

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabList, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabList, -16743216, integerPrimaryMainColor);

            bitmapTabListSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabList);

            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabList, Color.WHITE, integerPrimaryMainColor);
            bitmapTabList = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabList);

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabGraph, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabGraph, -16743216, integerPrimaryMainColor);

            bitmapTabGraphSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabGraph);

            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabGraph, Color.WHITE, integerPrimaryMainColor);
            bitmapTabGraph = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabGraph);
        } else if (Constants.getApplicationWeatherClockId() == 4 ||
                Constants.getApplicationWeatherClockId() == 2 ||
                Constants.getApplicationWeatherClockId() == 1) {

            int iconGlowColor = -16743216;
            int iconMainColor = ApplicationMain.getIntegerPrimaryMainColor(this);

            // Build 1 draws the icons in grey and build 2 in black; build 2 also takes its stroke
            // from the primary stroke colour.
            if (Constants.getApplicationWeatherClockId() == 1) {
                iconMainColor = Color.GRAY;
            } else if (Constants.getApplicationWeatherClockId() == 2) {
                iconMainColor = Color.BLACK;
            }

            int tabStrokeColor = ApplicationMain.getIntegerPrimaryMainColor(this);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabDetails, iconGlowColor, iconMainColor);
            bitmapTabDetailsSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabDetails);

            if (Constants.getApplicationWeatherClockId() == 2) {
                tabStrokeColor = ApplicationMain.getIntegerPrimaryStrokeColor(this);
            }
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabDetails, Color.WHITE, tabStrokeColor);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabDetails, iconGlowColor, iconMainColor);
            bitmapTabDetails = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabDetails);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabList, iconGlowColor, iconMainColor);
            bitmapTabListSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabList);

            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabList, Color.WHITE, tabStrokeColor);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabList, iconGlowColor, iconMainColor);
            bitmapTabList = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabList);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabGraph, iconGlowColor, iconMainColor);
            bitmapTabGraphSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabGraph);

            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabGraph, Color.WHITE, tabStrokeColor);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabGraph, iconGlowColor, iconMainColor);
            bitmapTabGraph = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabGraph);
        } else {

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTabDetails, ApplicationMain.getIntegerPrimaryGlowColor(this));
            bitmapTabDetailsSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabDetails);

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabDetails, 0);
            bitmapTabDetails = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabDetails);

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTabList, ApplicationMain.getIntegerPrimaryGlowColor(this));
            bitmapTabListSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabList);

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabList, 0);
            bitmapTabList = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabList);

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTabGraph, ApplicationMain.getIntegerPrimaryGlowColor(this));
            bitmapTabGraphSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabGraph);

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabGraph, 0);
            bitmapTabGraph = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTabGraph);
        }
    }

    /**
     * The zip name comes from the view's tag, so the view must carry one. Loading, glow colouring
     * and rendering happen on a Needle background thread, and the bitmap is set on the UI thread.
     */
    public void loadIntoImageViewFromZipAsync(int ImageViewId) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        final ImageView imageView = (ImageView) findViewById(ImageViewId);

        final String zipName = imageView.getTag().toString();

        Needle.onBackgroundThread().withTaskType("ui-loading").execute(new UiRelatedTask<Bitmap>() {

            protected Bitmap doWork() {
                // Work on background thread

                WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context,
                        "main", zipName);

                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(getActivity()));

                Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);

                return bitmap;

            }

            protected void thenDoUiRelatedWork(Bitmap bitmap) {

                imageView.setImageBitmap(bitmap);

            }
        });

    }

    /**
     * Returns quietly if the view is absent from the current layout; otherwise the zip named in
     * its tag is rendered with the selected city and the metric setting.
     */
    public void loadIntoImageViewFromZipWithGeoCellWeatherAsync(int ImageViewId) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        final ImageView imageView = (ImageView) findViewById(ImageViewId);

        if (imageView == null) {
            return;
        }

        final String zipName = imageView.getTag().toString();

        Needle.onBackgroundThread().withTaskType("ui-loading").execute(new UiRelatedTask<Bitmap>() {

            protected Bitmap doWork() {
                // Work on background thread

                int widgetId = HelperWeatherClockLibrary.getSelectedWeatherId(MainFragmentActivity.this);
                GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(
                        MainFragmentActivity.this, widgetId);

                return FragmentBigIconZip.getBitmapFromZip(MainFragmentActivity.this, geoCellWeather,
                        Constants.isUseMetricEnabled(MainFragmentActivity.this), zipName);

            }

            protected void thenDoUiRelatedWork(Bitmap bitmap) {

                imageView.setImageBitmap(bitmap);

            }
        });

    }

    /**
     * Static variant for any activity: it builds a state drawable from the zip named in the view's
     * tag, using the given glow size.
     */
    public static void loadIntoButtonFromZipAsync(Activity activity, int ImageViewId, int newGlowSize) {

        final ImageView imageView = (ImageView) activity.findViewById(ImageViewId);
        if (imageView == null) {
            return;
        }
        final String zipName = imageView.getTag().toString();

        Needle.onBackgroundThread().withTaskType("ui-loading").execute(new UiRelatedTask<StateListDrawable>() {

            protected StateListDrawable doWork() {
                // Work on background thread

                return HelperWeatherClockLibrary
                        .getStateListDrawablesForButton(activity, zipName, null, newGlowSize);

            }

            protected void thenDoUiRelatedWork(StateListDrawable stateListDrawable) {

                imageView.setImageDrawable(stateListDrawable);

            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public FragmentCityListZip getFragmentCityListZip() {

        return fragmentCityListZip;
    }

    /**
     * The page list drives both the adapter's page count and the off-screen limit. On phones the
     * city list is page 0; on tablets in multi-page mode it is left out because it sits in the
     * layout, so the big icon page becomes page 0.
     */
    public String[] getFragmentClassNames() {
        String stringFragmentClassNames[] = {
                FragmentCityListZip.class.getName(),
                FragmentBigIconZip.class.getName(),
                FragmentDaysReplacable.class.getName(),
                FragmentAnalogClockZip.class.getName(),
        };

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        if (isTablet && !Constants.isApplicationOnePage()) {

            String[] stringArrayFragmentClassNames = {FragmentBigIconZip.class.getName(), FragmentDaysReplacable.class.getName(),
                    FragmentAnalogClockZip.class.getName(),};

            return stringArrayFragmentClassNames;

        } else {
            return stringFragmentClassNames;

        }

    }

    /**
     * Overridden with no body, so nothing happens when this is called for the main screen.
     */
    @Override
    protected void manageBuyProBannerAds() {
    }

    @Override
    public void showBannerAds() {
    }

    /**
     * Builds pages from getFragmentClassNames and records each page fragment in the activity's
     * fields.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

        }

        @Override
        public int getCount() {
            return getFragmentClassNames().length;

        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            bundle.putInt("num", position);

            // Each page gets its position under the key num.
            return Fragment.instantiate(context, getFragmentClassNames()[position], bundle);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the superclass hands back the fragment the manager
            // already holds instead of calling getItem, so recording the fields here keeps them
            // pointing at the live fragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (fragment instanceof FragmentCityListZip) {

                fragmentCityListZip = (FragmentCityListZip) fragment;

            } else if (fragment instanceof FragmentBigIconZip) {

                fragmentBigIconZip = (FragmentBigIconZip) fragment;

            } else if (fragment instanceof FragmentDaysReplacable) {

                fragmentDaysReplacable = (FragmentDaysReplacable) fragment;

            } else if (fragment instanceof FragmentAnalogClockZip) {

                fragmentAnalogClockZip = (FragmentAnalogClockZip) fragment;

            }

            return fragment;
        }

        @Override
        public float getPageWidth(int position) {

            // On isTablet720 screens in multi-page mode each page takes half the pager width, so
            // two pages show side by side.
            boolean isTablet720 = getResources().getBoolean(R.bool.isTablet720);

            if (isTablet720 && !Constants.isApplicationOnePage()) {

                return (0.5f);

            } else {
                return 1f;
            }
        }
    }
}
