/*
 * Sets up the app's main screen. On creation it loads remote config, subscribes to billing
 * updates, starts ads or the GDPR consent flow, arms the rate prompt and runs the in-app update
 * check. fetchAndActivate completes asynchronously, so the update checks made at the end of
 * onCreate read whatever config values are active at that moment: the XML defaults or values
 * activated on an earlier launch. Consent state moves between manageConsent, displayConsentForm
 * and onResume, with the onConsentFormClosed flag carrying it across. Switching between the main
 * container, the day details container and the exit dialog goes through showOrHideUi, which fades
 * a view and sets its final visibility when the animation ends, while isMainUi records which
 * screen is current.
 */
package com.ixvadex.weather.clock.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ixvadex.ads.AdSizeMR;
import com.ixvadex.consent.ConsentFormListenerMR;
import com.ixvadex.consent.ConsentFormMR;
import com.ixvadex.consent.ConsentInfoUpdateListenerMR;
import com.ixvadex.consent.ConsentInformationMR;
import com.ixvadex.consent.ConsentStatusMR;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigSettingsMR;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Subclasses inherit this whole lifecycle. The ad, Unity and leave-app banner members used here
 * come from ActivityUnityAbstract, and manageBuyProBannerAds is an empty hook that subclasses may
 * override.
 */
public abstract class ActivityMainAbstract extends ActivityUnityAbstract {
    /**
     * Set when the consent form closes. onResume uses it to run consent again when the form closed
     * without consent being saved, for example when the ad-free choice sent the user to
     * ActivityBuyPro.
     */
    boolean onConsentFormClosed = false;
    /**
     * Static, so it is shared by every instance of every subclass. It is true between onResume and
     * onPause.
     */
    public static boolean isActivityVisible;
    /**
     * Assigned to this in onCreate and null before then.
     */
    public Context context;
    /**
     * Assigned in initRemoteConfig during onCreate. The update checks and displayConsentForm read
     * it, so they rely on onCreate having run first.
     */
    private FirebaseRemoteConfigMR firebaseRemoteConfig;
    /**
     * A new dialog is built on each showExitAppDialog call that gets past the don't-show-again
     * check. onResume dismisses it if it is still showing.
     */
    Dialog dialogExitApp;
    /**
     * True while the main container is the current screen. It is written by showOrHideMainUi and
     * showOrHideDayDetailsUi.
     */
    public boolean isMainUi = true;
    /**
     * Kept so displayConsentForm can skip building a second form while one is showing, and so the
     * loaded callback can show this instance.
     */
    private ConsentFormMR consentForm;
    private BillingClientLifecycle billingClientLifecycle;

    /**
     * Stays null unless manageUpdateManager found an update need. popupSnackbarForCompleteUpdate
     * and onDestroy check for null before using it.
     */
    AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Runs before manageUpdateManager at the end of onCreate, which reads firebaseRemoteConfig
        // and would fail if it were still unset.
        initRemoteConfig();

        // Get a reference to the application's BillingClientLifecycle instance
        billingClientLifecycle = ((ApplicationMain) getApplication()).getBillingClientLifecycle();
        // Let the BillingClient observe the lifecycle of this activity.
        getLifecycle().addObserver(billingClientLifecycle);

        // Register purchases and subscriptions when they are updated
        billingClientLifecycle.purchaseUpdateEvent.observe(this, purchases -> {
            // The observers are bound to this activity, so they only deliver while it is at least
            // started. Each non-null list is registered with the product type string matching its
            // event: in-app purchases here, subscriptions below.
            if (purchases != null) {
                ActivityBuyPro.registerPurchasesAndSubscriptions(this, billingClientLifecycle, purchases, "inapp");
            }
        });
        billingClientLifecycle.subscriptionUpdateEvent.observe(this, purchases -> {
            if (purchases != null) {
                ActivityBuyPro.registerPurchasesAndSubscriptions(this, billingClientLifecycle, purchases, "subs");
            }
        });

        // Both checks below depend on these two stored flags, logged here for tracing.
        Log.d(Constants.LOG_TAG, "Consent: Constants.isAdsRemoved=" + Constants.isAdsRemoved(this) + " Constants.isConsentGDPRTaken()=" + Constants.isConsentGDPRTaken(this));

        // Three outcomes are possible. With ads removed, removeAds runs. With consent already
        // taken, the banner is sized and started right away. Otherwise manageConsent decides,
        // asynchronously, whether and how ads start.
        if (!Constants.isAdsRemoved(this)) {
            if (Constants.isConsentGDPRTaken(this)) {
                // The container height is set to the scaled adaptive banner height before
                // initializeAds. This way the layout reserves the banner's space up front.
                LinearLayout linearLayoutForAd = (LinearLayout) findViewById(R.id.linearLayoutForAd);

                AdSizeMR adSize = getAdaptiveBannerAdSize();
                ViewGroup.LayoutParams params = linearLayoutForAd.getLayoutParams();
                params.height = HelperWeatherClockLibrary.getScaledValue(this, adSize.getAdSize().getHeight());
                linearLayoutForAd.setLayoutParams(params);

                initializeAds(linearLayoutForAd, true);
                // Empty here. It runs only on the consent-taken path, after the banner is started.
                manageBuyProBannerAds();
            } else {
                // Only this path waits on the consent service. Ads start later from its callback
                // or from the consent form's callback.
                manageConsent((LinearLayout) findViewById(R.id.linearLayoutForAd));
            }
        } else {
            removeAds();
        }

        // Runs on every creation, so each launch is counted by the rating library.
        initRateDialog();

        // Runs last, after initRemoteConfig has set firebaseRemoteConfig.
        manageUpdateManager(this);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so code reacting to the resume already sees the activity as
        // visible.
        isActivityVisible = true;
        super.onResume();

        // Example: the user picked the ad-free option, so onConsentFormClosed is true and consent
        // was not saved. On return, if the purchase went through, ads are removed; otherwise the
        // consent request runs again.
        if (onConsentFormClosed && !Constants.isConsentGDPRTaken(this)) {
            if (Constants.isAdsRemoved(this)) {
                removeAds();
            } else {
                manageConsent((LinearLayout) findViewById(R.id.linearLayoutForAd));
            }
        }

        // After an app-open ad closes, the main UI is faded back in once. The flag is then cleared
        // so later resumes skip this step.
        if (AppOpenManager.isOpenAdsJustClosed) {
            showOrHideMainUi(true);
            AppOpenManager.isOpenAdsJustClosed = false;
        }

        // Dismissing here fires the dialog's dismiss listener. That listener shows the main UI
        // again unless the activity is finishing.
        if (dialogExitApp != null && dialogExitApp.isShowing()) {
            dialogExitApp.dismiss();
        }
    }

    @Override
    public void onPause() {
        isActivityVisible = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A flow that never reported a download would otherwise keep this activity registered.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        super.onDestroy();
    }

    /**
     * The rating library records the launch on each monitor call. The dialog appears only once the
     * install-day and launch-count thresholds set here are both reached, and the Later button
     * reschedules it by the remind interval.
     */
    public void initRateDialog() {
        // this event will happen every time the app is launched
        AppRate.with(this)
                // the dialog is shown after 5 launches and 5 days from the first launch
                .setInstallDays(5)
                .setLaunchTimes(5)
                .setRemindInterval(3)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {

                    @Override
                    public void onClickButton(int which) {
                        // Logs only which dialog button was pressed, as the integer the library
                        // passes in.
                        Log.d(MainFragmentActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Asks before leaving the app, showing a rendered weather widget and the leave-app banner. The
     * main UI is hidden while the dialog is up and restored when it closes, unless the activity is
     * finishing.
     */
    protected void showExitAppDialog(GeoCellWeather geoCellWeather) {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Stored by the checkbox listener below. A value of true skips the dialog and closes the
        // activity at once.
        boolean isDontShowAgainChecked = prefs.getBoolean("is_leave_app_dont_show_again_checked", false);

        if (isDontShowAgainChecked) {
            finish();
            return;
        }

        final SharedPreferences.Editor sharedPreferencesEditor = prefs.edit();

        // Fades the main container out, so it is hidden while the dialog is shown.
        showOrHideMainUi(false);

        dialogExitApp = new Dialog(this, R.style.Theme_Dialog_with_TranslucentNavigation);
        // These static style colours are assigned before setContentView below, so they are in
        // place when the dialog layout is inflated. Being static, they also stay set for any later
        // use of these widget classes.
        if (Constants.getApplicationWeatherClockId() == 2) {
            StyleTextImageButton.integerPrimaryStrokeColor = ApplicationMain.getIntegerPrimaryStrokeColor(this);
        }

        // Applications with id 3, 9 or 8 get the glow colour. All other ids turn the checkbox glow
        // off and give the buttons the secondary main colour as their main colour and the primary
        // main colour as their secondary colour.
        if (Constants.getApplicationWeatherClockId() == 3
                || Constants.getApplicationWeatherClockId() == 9
                || Constants.getApplicationWeatherClockId() == 8
        ) {
            StyleTextCheckBox.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
            StyleTextImageButton.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
        } else {
            StyleTextCheckBox.integerPrimaryGlowColor = 0;

            StyleTextImageButton.integerPrimaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(this);
            StyleTextImageButton.integerPrimarySecondaryColor = ApplicationMain.getIntegerPrimaryMainColor(this);
        }

        dialogExitApp.setContentView(R.layout.dialog_exit_app);

        Bitmap bitmapBottomLine = HelperWeatherClockLibrary.getBitmapBottomLine(getApplicationContext());
        ImageView imageViewBottomLineAfterAds = (ImageView) dialogExitApp.findViewById(R.id.imageViewBottomLineAfterAds);
        imageViewBottomLineAfterAds.setImageBitmap(bitmapBottomLine);

        // When this returns null, the widget image view keeps whatever its layout defines.
        Bitmap bitmapInfoWidget = getExitAdsInfoWidget(geoCellWeather);
        if (bitmapInfoWidget != null) {
            ImageView imageViewInfoWidget4x1 = (ImageView) dialogExitApp.findViewById(R.id.imageViewInfoWidget4x1);
            imageViewInfoWidget4x1.setImageBitmap(bitmapInfoWidget);
        }

        // A view can have only one parent, so the leave-app banner is detached before being added
        // to the dialog. Note that removeAllViews clears every child of that old parent, not only
        // the banner.
        if (!Constants.isAdsRemoved(getApplicationContext())) {
            if (linearLayoutForLeaveAppAd != null) {
                LinearLayout linearLayout = (LinearLayout) linearLayoutForLeaveAppAd.getParent();
                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                }

                LinearLayout linearLayoutForAd = (LinearLayout) dialogExitApp.findViewById(R.id.linearLayoutForAd);
                linearLayoutForAd.addView(linearLayoutForLeaveAppAd);
            }
        }

        final StyleTextCheckBox styleTextCheckBoxDontShowAgain = (StyleTextCheckBox) dialogExitApp.findViewById(R.id.styleTextCheckBoxDontShowAgain);
        final StyleTextImageButton styleTextImageButtonYes = (StyleTextImageButton) dialogExitApp.findViewById(R.id.styleTextImageButtonYes);
        final StyleTextImageButton styleTextImageButtonNo = (StyleTextImageButton) dialogExitApp.findViewById(R.id.styleTextImageButtonNo);

        styleTextCheckBoxDontShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Writes the preference on every toggle, so unchecking clears it again. It takes effect on
        // the next showExitAppDialog call.
        styleTextCheckBoxDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferencesEditor.putBoolean("is_leave_app_dont_show_again_checked", isChecked);
                sharedPreferencesEditor.apply();
            }
        });

        // finish runs before dismiss, so the dismiss listener sees isFinishing true and does not
        // fade the main UI back in.
        styleTextImageButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialogExitApp.dismiss();
            }
        });

        // dismiss then fires the dismiss listener, which calls showOrHideMainUi(true) a second
        // time. The second call replaces the first animation listener and ends in the same state.
        styleTextImageButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideMainUi(true);
                dialogExitApp.dismiss();
            }
        });

        // Also covers dismissal by back press or by touching outside the dialog, where neither
        // button listener runs.
        dialogExitApp.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // if activity is closing, don't show main ui
                if (isFinishing()) {
                    return;
                }

                showOrHideMainUi(true);
            }
        });

        dialogExitApp.show();
    }

    /**
     * Returns null only when the app is not the alarm clock variant and there is no weather. The
     * alarm clock variant renders the widget even with null weather.
     */
    private Bitmap getExitAdsInfoWidget(GeoCellWeather geoCellWeather) {
        if (!Constants.isApplicationAlarmClock() && geoCellWeather == null) {
            return null;
        }

        GenerateBitmap generateBitmap = new GenerateBitmap();
        // Loads the widget style from the named zip in the assets folder "main". The style is then
        // recoloured with the primary glow colour before being rendered.
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_exit_info.zip");
        // Records on the style the asset folder it was loaded from, so rendering looks up its
        // resources in the same folder.
        widgetStyle.setZipAssetFolderName("main");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(this));

        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(this, widgetStyle, false, geoCellWeather);

        return bitmap;
    }

    // Firebase remote config
    protected void initRemoteConfig() {
        //Get Remote Config instance
        firebaseRemoteConfig = FirebaseRemoteConfigMR.getInstance();

        // The debuggable bit is tested with a mask, so it is true only for builds flagged
        // debuggable in the manifest.
        boolean isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isDebuggable) {
            // Apply default config settings in debug builds
            FirebaseRemoteConfigSettingsMR configSettings = new FirebaseRemoteConfigSettingsMR.BuilderMR().build();
            // Applied only in debug builds. Release builds keep the library's own settings.
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        }
        // The XML defaults are what the getters return until a fetch is activated, including on a
        // first launch without network.
        setDefaultsToRemoteConfig(this, firebaseRemoteConfig);

        //Fetch config
        fetchConfigs();
    }

    public void setDefaultsToRemoteConfig(Context context, FirebaseRemoteConfigMR firebaseRemoteConfigMR) {
        firebaseRemoteConfigMR.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    private void fetchConfigs() {
        Log.d(Constants.LOG_TAG, "fetchConfigs Fetch");
        // The listener is scoped to this activity, so the Tasks API drops it if the activity stops
        // before the fetch completes.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d(Constants.LOG_TAG, "Config params updated: " + updated);
                    Log.d(Constants.LOG_TAG, "Fetch and activate succeeded");
                } else {
                    Log.d(Constants.LOG_TAG, "Fetch failed");
                }
                // Runs on both success and failure. The preferences are therefore refreshed from
                // whatever values are active, which after a failed fetch means defaults or older
                // activated values.
                processRemoteConfigSettings();
            }
        });
    }

    private void processRemoteConfigSettings() {
        Log.d(Constants.LOG_TAG, "Fetch Succeeded" + " versionStreetPojoList =" + firebaseRemoteConfig.getLong("versionStreetPojoList"));

        boolean isActiveFullAdsStartApp = firebaseRemoteConfig.getBoolean("isActiveFullAdsStartApp");
        boolean isActiveFullAdsSettings = firebaseRemoteConfig.getBoolean("isActiveFullAdsSettings");
        boolean isActiveFullAdsDayDetails = firebaseRemoteConfig.getBoolean("isActiveFullAdsDayDetails");

        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Copied into shared preferences so other code can read the full-screen ad switches
        // without touching remote config.
        editor.putBoolean("isActiveFullAdsStartApp", isActiveFullAdsStartApp);
        editor.putBoolean("isActiveFullAdsSettings", isActiveFullAdsSettings);
        editor.putBoolean("isActiveFullAdsDayDetails", isActiveFullAdsDayDetails);
        editor.apply();
    }

    /**
     * Unity weather states are refreshed before the container fades in, so the restored screen
     * shows current weather.
     */
    protected void showOrHideMainUi(boolean isShowMainUi) {
        if (isShowMainUi) {
            processUnityWeatherStates(getActivity());
        }

        showOrHideUi(R.id.relativeLayoutMainContainerSecondCore, isShowMainUi);

        isMainUi = isShowMainUi;
    }

    /**
     * The steps run in sequence: the old container fades to alpha 0 over 400 ms and is set GONE,
     * and only then does showOrHideUi fade the new one in over another 400 ms, about 800 ms in
     * total. The removed view keeps alpha 0 until showOrHideUi animates it back to 1.
     */
    protected void replaceUiWithAnimation(int resourceIdViewRemove, int resourceIdViewShow) {
        final RelativeLayout relativeLayoutViewToRemove = (RelativeLayout) findViewById(resourceIdViewRemove);
        relativeLayoutViewToRemove.animate().alpha(0.0f).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                relativeLayoutViewToRemove.setVisibility(View.GONE);

                showOrHideUi(resourceIdViewShow, true);
            }
        });
    }

    protected void showOrHideUi(int resourceId, boolean isShowMainUi) {
        // The id must refer to a RelativeLayout, or this cast throws ClassCastException.
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(resourceId);
        // A shown view is made visible at once, so its fade-in is seen. The final visibility is
        // applied when the alpha animation ends. A later call on the same view replaces this
        // listener, so the last requested state wins.
        final int visibility = isShowMainUi ? RelativeLayout.VISIBLE : RelativeLayout.GONE;
        // Example of hiding: the view stays VISIBLE while its alpha runs from its current value to
        // 0 over 400 ms, then the end listener sets it to GONE.
        float alpha = isShowMainUi ? 1.0f : 0.0f;
        if (isShowMainUi) {
            relativeLayout.setVisibility(visibility);
        }
        relativeLayout.animate().alpha(alpha).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                relativeLayout.setVisibility(visibility);
            }
        });
    }

    protected void showOrHideDayDetailsUi(boolean isShowDayDetails) {
        // isMainUi changes at once, before the 400 ms fade-out has finished.
        isMainUi = !isShowDayDetails;

        if (isShowDayDetails) {
            replaceUiWithAnimation(R.id.relativeLayoutMainContainerSecondCore, R.id.relativeLayoutContainerForDayDetails);
        } else {
            replaceUiWithAnimation(R.id.relativeLayoutContainerForDayDetails, R.id.relativeLayoutMainContainerSecondCore);
            // The weather states are refreshed immediately, while the main container only fades in
            // after the day details container has faded out.
            processUnityWeatherStates(getActivity());
        }
    }

    /**
     * Showing always builds a new fragment for the tag and puts it in place of the container's
     * current fragment. Hiding looks up the existing fragment by tag and does nothing if none is
     * attached.
     */
    protected void showOrHideDayDetailsFragment(String fragmentTag, boolean isShow, int dayId, boolean isShowAnimated) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment;
        if (isShow) {
            fragment = getCreateFragmentByTag(fragmentTag, dayId);
        } else {
            fragment = getFragmentByTag(fragmentTag, isShow, dayId);
            if (fragment == null) {
                return;
            }
        }

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (isShow) {
            fragmentTransaction.replace(R.id.linearLayoutForDayDetailsFragment, fragment, fragmentTag);
            if (isShowAnimated) {
                // setCustomAnimations comes before show or remove because custom animations apply
                // only to operations added after them in the transaction.
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).show(fragment);
            } else {
                fragmentTransaction.show(fragment);
            }
        } else {
            if (isShowAnimated) {
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).remove(fragment);
            } else {
                fragmentTransaction.remove(fragment);
            }
        }

        // MainFragmentActivity fills the day details 400 ms after a tap, when the screen may
        // already be stopped.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns the fragment attached under the tag, or null. When isShow is true, the fragment's
     * arguments are replaced with a bundle holding only the new dayId.
     */
    public Fragment getFragmentByTag(String fragmentTag, boolean isShow, int dayId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null) {
            return null;
        }

        if (isShow) {
            Bundle bundle = new Bundle();
            bundle.putInt("dayId", dayId);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Only the three known tags produce a fragment. Any other tag returns null, and the bundle
     * built above is then discarded.
     */
    public Fragment getCreateFragmentByTag(String fragmentTag, int dayId) {
        // Create new fragment
        Bundle bundle = new Bundle();
        bundle.putInt("dayId", dayId);

        Fragment fragment = null;

        if (fragmentTag.equals("fragmentDayDetails")) {
            fragment = new FragmentDayDetails();
        }

        if (fragmentTag.equals("fragmentHourlyDetails")) {
            fragment = new FragmentHourlyDetails();
        }

        if (fragmentTag.equals("fragmentDayGraph")) {
            fragment = new FragmentDayGraph();
        }

        if (fragment == null) {
            return null;
        }

        // Pass the day id to the fragment
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Defaults to true until setAppFirstStartBoolean writes false, so a missing key counts as a
     * first start.
     */
    protected boolean isAppFirstStart() {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean isFirstStart = prefs.getBoolean("isAppFirstStart", true);
        return isFirstStart;
    }

    protected void setAppFirstStartBoolean() {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAppFirstStart", false);
        editor.apply();
    }

    /**
     * Defaults to false until setAppFirstStartSubscriptionShowedBoolean writes true.
     */
    protected boolean isAppStartSubscriptionShowed() {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean isAppStartSubscriptionShowed = prefs.getBoolean("isAppStartSubscriptionShowed", false);
        return isAppStartSubscriptionShowed;
    }

    protected void setAppFirstStartSubscriptionShowedBoolean() {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAppStartSubscriptionShowed", true);
        editor.apply();
    }

    //AppUpdate
    public boolean isUpdateNeedIMMEDIATE(Context context) {
        boolean isUpdateNeeded = false;
        String versionUpdateIMMEDIATE = firebaseRemoteConfig.getString("versionUpdateIMMEDIATE");

        if (versionUpdateIMMEDIATE == null) {
            return isUpdateNeeded;
        }

        String[] versionUpdateIMMEDIATEArray = versionUpdateIMMEDIATE.split(",");

        if (versionUpdateIMMEDIATEArray == null) {
            return isUpdateNeeded;
        }

        if (versionUpdateIMMEDIATEArray.length == 0) {
            return isUpdateNeeded;
        }

        for (int i = 0; i < versionUpdateIMMEDIATEArray.length; i++) {
            int versionInt = 0;

            // An entry that does not parse, such as one with a space like " 452100001", leaves
            // versionInt at 0. That value matches nothing, so the entry is ignored.
            try {
                versionInt = Integer.parseInt(versionUpdateIMMEDIATEArray[i]);
            } catch (Exception e) {

            }

            // current app version code
            if (versionInt == 452100001) {
                return true;
            }
        }

        return isUpdateNeeded;
    }

    /**
     * Same rule as isUpdateNeedIMMEDIATE, applied to the list that asks for a flexible update.
     */
    public boolean isUpdateNeedFlexible(Context context) {
        boolean isUpdateNeeded = false;
        String versionUpdateFLEXIBLE = firebaseRemoteConfig.getString("versionUpdateFLEXIBLE");

        if (versionUpdateFLEXIBLE == null) {
            return isUpdateNeeded;
        }

        String[] versionUpdateFlexibleArray = versionUpdateFLEXIBLE.split(",");

        if (versionUpdateFlexibleArray == null) {
            return isUpdateNeeded;
        }
        if (versionUpdateFlexibleArray.length == 0) {
            return isUpdateNeeded;
        }

        for (int i = 0; i < versionUpdateFlexibleArray.length; i++) {
            int versionInt = 0;

            try {
                versionInt = Integer.parseInt(versionUpdateFlexibleArray[i]);
            } catch (Exception e) {

            }

            // current app version code
            if (versionInt == 452100001) {
                return true;
            }
        }

        return isUpdateNeeded;
    }

    /**
     * A value of 0 means no minimum is configured. Otherwise any minimum above the hardcoded
     * version code forces an update. Example: 452200000 is greater than 452100001, so this returns
     * true.
     */
    public boolean isUpdateNeedMinVersion(Context context) {
        boolean isUpdateNeeded = false;
        long appVersionMinWorking = firebaseRemoteConfig.getLong("appVersionMinWorking");

        if (appVersionMinWorking == 0) {
            return isUpdateNeeded;
        }

        int appVersionLast = 452100001;

        if (appVersionLast < appVersionMinWorking) {
            return true;
        }

        return isUpdateNeeded;
    }

    /**
     * True when any of the three remote rules applies: a minimum version above this one, or this
     * version listed for a flexible or an immediate update.
     */
    public boolean isUpdateNeed(Context context) {
        if (isUpdateNeedMinVersion(context)) {
            return true;
        }

        if (isUpdateNeedFlexible(context)) {
            return true;
        }

        if (isUpdateNeedIMMEDIATE(context)) {
            return true;
        }

        return false;
    }

    public void manageUpdateManager(Context context) {
        if (!isUpdateNeed(context)) {
            return;
        }

        // A forced or below-minimum version gets IMMEDIATE, and a version listed only for flexible
        // gets FLEXIBLE. Each check reads the config again.
        boolean isImmediateUpdate = (isUpdateNeedIMMEDIATE(context)) || (isUpdateNeedMinVersion(context));
        int typeAppUpdate = isImmediateUpdate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(context);
        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(typeAppUpdate)) {
                // Request the update.
                try {
                    // Registered before the flow starts, so download states reach the listener. It
                    // is unregistered once the download is reported, or in onDestroy.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    // The play flow reports its outcome to the activity under request code 1.
                    appUpdateManager.startUpdateFlowForResult(
                            // The update info returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            typeAppUpdate,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            1);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate();
            } else {
                Log.e(Constants.LOG_TAG, "checkForAppUpdateAvailability: something else");
            }
        });
    }

    // Show Updates popup
    InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            state.bytesDownloaded();
            state.totalBytesToDownload();
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // Shows the restart prompt once a flexible download finishes while this listener is
            // registered.
            popupSnackbarForCompleteUpdate();
            // After the update is downloaded, show a notification
            // and request user confirmation to restart the app.
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            // nothing to do once installed
        } else {
            Log.i(Constants.LOG_TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
        }
    };

    /* Displays the snackbar notification and call to action. */
    private void popupSnackbarForCompleteUpdate() {
        if (appUpdateManager == null) {
            return;
        }

        // Unregistering here means later state callbacks for the same download do not reach this
        // listener again.
        appUpdateManager.unregisterListener(installStateUpdatedListener);

        // The snackbar is anchored on the pager view, which must be present in the subclass
        // layout. LENGTH_INDEFINITE keeps it visible until its action is used or it is dismissed.
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.main_activity_pager),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        // completeUpdate installs the downloaded update and restarts the app.
        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    // Consent & GDPR
    public void manageConsent(final LinearLayout linearLayoutForAd) {
        Log.d(Constants.LOG_TAG, "Consent: manageConsent");
        String[] publisherIds = {"pub-0000000000000000"};
        ConsentInformationMR consentInformation = FragmentActivityAbstractAds.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListenerMR() {
            @Override
            public void onConsentInfoUpdated(ConsentStatusMR consentStatus) {
                Log.d(Constants.LOG_TAG, "Consent: onConsentInfoUpdated");

                // Users inside the EEA, or whose location is unknown, go by their consent status.
                // Everyone else is marked as having consent and gets personalized ads.
                if (ConsentInformationMR.getInstance(ActivityMainAbstract.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        // With status UNKNOWN the consent flag stays unsaved until the form closes
                        // with a choice.
                        case UNKNOWN:
                            displayConsentForm(linearLayoutForAd);
                            break;
                        case PERSONALIZED:
                            // Only the personalization flag is saved in these two cases. The
                            // consent-taken flag is left as it was.
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, true);
                            initializeAds(linearLayoutForAd, true);
                            break;
                        case NON_PERSONALIZED:
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, false);
                            initializeAds(linearLayoutForAd, false);
                            break;
                    }
                } else {
                    //User is not in European Economic Area
                    //No need to collect consent from User
                    Log.d(Constants.LOG_TAG, "Consent: Not in EU, displaying normal ads");
                    Constants.setConsentGDPRTaken(ActivityMainAbstract.this, true);
                    initializeAds(linearLayoutForAd, true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d(Constants.LOG_TAG, "Consent: onFailedToUpdateConsentInfo");
            }
        });
    }

    private void displayConsentForm(final LinearLayout linearLayoutForAd) {
        // Prevents a second form from being built while one is already on screen.
        if (consentForm != null && consentForm.isShowing()) {
            return;
        }

        URL privacyUrl = null;
        // The remote config URL is tried first. If it does not parse, the built-in address below
        // is used instead.
        try {
            privacyUrl = new URL(
                    firebaseRemoteConfig.getString("urlPrivacy"));
        } catch (MalformedURLException e) {
            Log.e(Constants.LOG_TAG, "Error processing privacy policy url", e);
        }

        if (privacyUrl == null) {
            try {
                privacyUrl = new URL(
                        "http://www.privacy-host.example/apps/privacypolicy/privacy_ads_location_firebase_places_weather.html");
            } catch (MalformedURLException e) {
                Log.e(Constants.LOG_TAG, "Error processing privacy policy url", e);
            }
        }
        // The form offers three choices: personalized ads, non-personalized ads and the ad-free
        // option. Loading runs asynchronously, and onConsentFormLoaded shows the form.
        consentForm = new ConsentFormMR.BuilderMR(this, privacyUrl)
                .withListenerMR(new ConsentFormListenerMR() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only while the activity is not finishing.
                        // BadTokenException is caught for the case where the window is already
                        // gone.
                        try {
                            if (!isFinishing()) {
                                consentForm.show();
                            }
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatusMR consentStatus, Boolean paymentConfirmed) {
                        // Read by onResume, which runs consent again if the choice did not save
                        // consent.
                        onConsentFormClosed = true;
                        // A confirmed ad-free choice opens ActivityBuyPro without saving consent,
                        // so onResume decides afterwards between removeAds and another consent
                        // request.
                        if (paymentConfirmed) {
                            Intent intent = new Intent(ActivityMainAbstract.this, ActivityBuyPro.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            // Any status other than PERSONALIZED counts as a refusal of
                            // personalization, and ads then start non-personalized.
                            boolean isPersonalizedConsentAgreed = consentStatus.equals(ConsentStatusMR.PERSONALIZED);
                            Constants.setConsentGDPRTaken(ActivityMainAbstract.this, true);
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, isPersonalizedConsentAgreed);

                            initializeAds(linearLayoutForAd, isPersonalizedConsentAgreed);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e(Constants.LOG_TAG,
                                "Error loading consent form: " + errorDescription);
                        // On a form error, ads start personalized and consent is not marked as
                        // taken, so the next launch asks again.
                        Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, true);
                        initializeAds(linearLayoutForAd, true);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        consentForm.load();
    }

    /**
     * Resets the stored status to UNKNOWN and clears the consent flag, then restarts. The next
     * onCreate therefore goes through manageConsent and shows the form again for users in the EEA
     * or of unknown location.
     */
    public static void clearConsentAndRestartApp(Activity activity) {
        ConsentInformationMR consentInformation = FragmentActivityAbstractAds.getConsentInformation(activity);
        consentInformation.setConsentStatus(ConsentStatusMR.UNKNOWN);
        Constants.setConsentGDPRTaken(activity, false);
        ActivitySettings.restartFirstActivity(activity);
    }

    /**
     * Returns this activity. It is passed to processUnityWeatherStates.
     */
    protected Activity getActivity() {
        return this;
    }

    /**
     * Empty by default. It is called from onCreate only after the banner has been started on the
     * consent-taken path.
     */
    protected void manageBuyProBannerAds() {}
}
