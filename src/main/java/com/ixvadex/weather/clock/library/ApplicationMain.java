/*
 * Keeps app-wide static state: theme colors loaded on first use, whether an activity is in the
 * foreground, and when the last full-screen ad appeared. onCreate registers an activity lifecycle
 * handler with this class as its listener. Unless ads are removed, it also initializes Mobile Ads
 * and creates the AppOpenManager. isInterstitalShowOk and fullScreenAdShowed together hold
 * full-screen ads at least one minute apart, with AppOpenManager calling both.
 */
package com.ixvadex.weather.clock.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

public class ApplicationMain extends Application implements ActivityLifecycleHandler.LifecycleListener
{
    private static long timeMilisInterstitialShowed;
    public static boolean isAppActive = false;

    /**
     * On API 26 and higher, the service is started in the foreground and any exception is printed
     * and swallowed, so the caller carries on. On lower APIs, startService is called directly and
     * exceptions reach the caller.
     */
    public static void startService(Context context, Intent intent, String reason) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- startService " + reason);
        if (Constants.isOreoAndHigherApi26()) {
            try {
                context.startForegroundService(intent);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            context.startService(intent);
        }
    }

    private static AppOpenManager appOpenManager;

    private static int integerOpacity = 50;

    // StyleTextImageView.COLOR_NOT_SET marks a color that has not been loaded yet
    private static int integerPrimaryMainColor = StyleTextImageView.COLOR_NOT_SET;
    private static int integerSecondaryMainColor = StyleTextImageView.COLOR_NOT_SET;
    private static int integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;
    private static int integerPrimaryStrokeColor = StyleTextImageView.COLOR_NOT_SET;

    public static int getIntegerOpacity()
    {
        return integerOpacity;
    }

    /**
     * Returns the cached value as it is, which is COLOR_NOT_SET until a Context overload or a
     * setter has filled it.
     */
    public static int getIntegerPrimaryMainColor()
    {
        return integerPrimaryMainColor;
    }

    /**
     * The setters replace the cached value, so later Context-based getters return it instead of
     * asking HelperWeatherClockLibrary.
     */
    public static void setIntegerPrimaryMainColor(int integerPrimaryMainColor)
    {
        ApplicationMain.integerPrimaryMainColor = integerPrimaryMainColor;
    }

    public static void setIntegerSecondaryMainColor(int integerSecondaryMainColor)
    {
        ApplicationMain.integerSecondaryMainColor = integerSecondaryMainColor;
    }

    /**
     * Loads lazily on the first call. If the helper itself returns COLOR_NOT_SET, it is asked again
     * on every call.
     */
    public static int getIntegerPrimaryMainColor(Context con)
    {

        if (integerPrimaryMainColor == StyleTextImageView.COLOR_NOT_SET)
        {
            integerPrimaryMainColor = HelperWeatherClockLibrary.getIntegerPrimaryMainColor(con);
        }

        return integerPrimaryMainColor;
    }

    public static int getIntegerSecondaryMainColor(Context con)
    {
        if (integerSecondaryMainColor == StyleTextImageView.COLOR_NOT_SET)
        {
            integerSecondaryMainColor = HelperWeatherClockLibrary.getIntegerSecondaryMainColor(con);
        }

        return integerSecondaryMainColor;
    }

    public static int getIntegerPrimaryGlowColor(Context con)
    {
        if (integerPrimaryGlowColor == StyleTextImageView.COLOR_NOT_SET)
        {
            integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(con);
        }

        return integerPrimaryGlowColor;
    }

    public static void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor)
    {
        ApplicationMain.integerPrimaryGlowColor = integerPrimaryGlowColor;
    }

    public static int getIntegerPrimaryStrokeColor(Context con)
    {
        if (integerPrimaryStrokeColor == StyleTextImageView.COLOR_NOT_SET)
        {
            integerPrimaryStrokeColor = HelperWeatherClockLibrary.getIntegerPrimaryStrokeColor(con);
        }

        return integerPrimaryStrokeColor;
    }

    public static void setIntegerPrimaryStrokeColor(int integerPrimaryStrokeColor)
    {
        ApplicationMain.integerPrimaryStrokeColor = integerPrimaryStrokeColor;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        registerActivityLifecycleCallbacks(
                new ActivityLifecycleHandler(this));


        // When ads are removed, appOpenManager stays null and no app-open ads are fetched or
        // shown.
        if (!Constants.isAdsRemoved(this))
        {
            MobileAds.initialize(
                    this,
                    new OnInitializationCompleteListener()
                    {
                        @Override
                        public void onInitializationComplete(
                                InitializationStatus initializationStatus)
                        {
                        }
                    });

            appOpenManager = new AppOpenManager(this);
        }

    }

    @Override
    public void onApplicationStopped()
    {
        Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationStopped ");
    }

    @Override
    public void onApplicationStarted()
    {
        Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationStarted ");
    }

    @Override
    public void onApplicationPaused()
    {
        Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationPaused ");
        // The paused and resumed callbacks keep this flag in step with whether an activity of the
        // app is in the foreground.
        this.isAppActive = false;
    }

    @Override
    public void onApplicationResumed()
    {
        this.isAppActive = true;
        Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationResumed ");
    }

    public BillingClientLifecycle getBillingClientLifecycle()
    {
        return BillingClientLifecycle.getInstance(this);
    }

    public static void fullScreenAdShowed(){
        timeMilisInterstitialShowed = System.currentTimeMillis();
    }

    /**
     * Minutes are found by integer division: 59999 ms gives 0, so the check fails, and 60000 ms
     * gives 1, so it passes. Before any ad has been shown, timeMilisInterstitialShowed is 0, so
     * the difference is the full epoch time and the check passes.
     */
    public static boolean isInterstitalShowOk(){
       long milis = System.currentTimeMillis() - timeMilisInterstitialShowed;
        long minuteDifference = milis/(60*1000);

        Log.d(Constants.LOG_TAG, "ApplicationMain isInterstitalShowOk "+" from last fullscreen ads show minuteDifference=" + minuteDifference);

         return minuteDifference>=1;
    }
}
