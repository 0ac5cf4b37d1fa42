/*
 * Builds the live wallpaper settings screen. It loads the layout, sets the root background by
 * application id, and wires five radio groups (selected city, sound, precipitation, wind, cloud)
 * to values read and written through Constants. Button labels and section titles are drawn as
 * bitmaps from widget style zips, not as text. Each radio button has its text and compound
 * drawables cleared and gets a StateListDrawable background from
 * getStateListDrawablesForRadioButton. Most bitmaps are rendered off the main thread by
 * LoadBitmapViewsAsyncTask, which passes each finished result to the main thread in a
 * ViewBitmapPojo. Ads are set up once at creation and hidden again on resume if the Pro purchase
 * is present.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.ArrayList;

/**
 * Every setting here is saved at the moment its radio group changes, so there is no save step.
 */
public class ActivitySettingsLWP extends ActivityAbstractIxvadex {
    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_lwp);
        // Id 9 keeps the layout's own background, as does any id other than 1, 2 or 4. Id 2 gets
        // plain black, id 1 a fixed drawable, and id 4 a drawable chosen by
        // HelperWeatherClockLibrary.
        if (Constants.getApplicationWeatherClockId() != 9) {
            if (Constants.getApplicationWeatherClockId() == 2) {
                ((RelativeLayout) findViewById(R.id.relativeLayoutForSettings))
                        .setBackgroundColor(Color.BLACK);
            } else if (Constants.getApplicationWeatherClockId() == 1) {
                ((RelativeLayout) findViewById(R.id.relativeLayoutForSettings))
                        .setBackgroundResource(R.drawable.main_background_0);
            } else if (Constants.getApplicationWeatherClockId() == 4) {
                ((RelativeLayout) findViewById(R.id.relativeLayoutForSettings))
                        .setBackgroundResource(HelperWeatherClockLibrary
                                .getBackgroundMainDrawableResId(this));
            }
        }

        // Must run after setContentView, because every step inside looks views up in this layout.
        initComponents();

        reportFirebaseEventScreen("screen_activity_settings");

        // Runs after initComponents so the settings views are already set up when the banner
        // container is changed.
        manageAds();
    }

    /**
     * Three outcomes: a Pro purchase or a stored true flag hides the banner container. Otherwise
     * the fragment container's padding is cleared and the banner is requested into
     * linearLayoutForAd.
     */
    private void manageAds() {

        // No ads if the Pro version was bought
        if (Constants.isBuyProPurchased(getApplicationContext())) {
            removeAds();
        } else {

            // No ads if the full ads settings flag is set
            SharedPreferences sharedPreferences = getSharedPreferences(
                    Constants.SHARED_PREFS_NAME, 0);
            // A missing key reads as false, so ads are shown unless the flag was explicitly stored
            // as true.
            boolean isActiveFullAdsSettings = sharedPreferences.getBoolean(
                    "isActiveFullAdsSettings", false);
            if (isActiveFullAdsSettings) {
                removeAds();
            } else {
                LinearLayout linearLayoutBannerContainer = (LinearLayout) findViewById(R.id.linearLayoutForAd);

                // Set zero padding because ads are coming
                LinearLayout linearLayoutSettingsFragmentContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsFragmentContainer);
                // Padding is cleared in this branch too, so the fragment container ends with zero
                // padding whichever way the check goes.
                linearLayoutSettingsFragmentContainer.setPadding(0, 0, 0, 0);

                initComponentsAdsRelated_PLAYSERVICES(linearLayoutBannerContainer);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the purchase is checked again, not the stored flag, so a purchase made while the
        // screen was in the background hides the banner on return.
        if (Constants.isBuyProPurchased(getApplicationContext())) {
            removeAds();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Hides the banner container with GONE, so it takes no layout space, and zeroes the settings
     * container padding. Calling it more than once has the same result.
     */
    public void removeAds() {
        LinearLayout linearLayoutBannerContainer = (LinearLayout) findViewById(R.id.linearLayoutBannerContainer);
        linearLayoutBannerContainer.setVisibility(View.GONE);

        LinearLayout linearLayoutSettingsFragmentContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsFragmentContainer);
        linearLayoutSettingsFragmentContainer.setPadding(0, 0, 0, 0);
    }


    /**
     * The bitmap task is started first so its rendering overlaps the synchronous setup. The logged
     * time covers only that setup plus the task launch, not the task's rendering.
     */
    private void initComponents() {
        long time = System.currentTimeMillis();
        new LoadBitmapViewsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        setTitles();
        // Builds this group's drawables on the main thread. Its two buttons are not in the
        // background task's id list, so this is their only background.
        manageUseSelectedCity(this);
        // The sound On/Off buttons get a drawable here and get another later from the background
        // task. The task uses the same zip, label and pressed glow size, so the second drawable
        // looks the same.
        manageSoundLWP(this);
        // The precipitation, wind and cloud buttons get no background here. Their drawables come
        // only from LoadBitmapViewsAsyncTask, so until it publishes they show the layout's
        // default.
        manageToggleButtonPrecipTypeLWP();
        manageToggleButtonDistanceWindLWP();
        manageToggleButtonCloudLWP();

        Log.d(Constants.LOG_TAG,
                "setFifthFragmentLayout operation time="
                        + (System.currentTimeMillis() - time));
    }

    /**
     * The header is rendered on the main thread before the screen appears. Its text comes from the
     * ImageView's tag, its glow from the primary glow color.
     */
    private void setTitles() {
        int glowColor = HelperWeatherClockLibrary
                .getIntegerPrimaryGlowColor(this);
        ImageView imageView = (ImageView) findViewById(R.id.textViewSettingsHeader);
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(
                this, "main",
                "widget_text_settings_header_big.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, glowColor);

        String text = (String) imageView.getTag();

        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text,
                "B");

        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(this, widgetStyle);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Changes the text of the given style in place and renders it. Callers can reuse one style and
     * one GenerateBitmap for several titles, with each call's bitmap showing that call's tag text.
     */
    public static Bitmap getBitmapForTitle(Activity activity, ImageView imageView,
                                           WidgetStyle widgetStyle, GenerateBitmap generateBitmap) {
        String text = (String) imageView.getTag();

        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);

        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(activity,
                widgetStyle);
        return bitmap;
    }

    /**
     * Shows the stored selected-city choice and saves every change. Turning it on makes the
     * precipitation, wind and cloud groups invisible, and turning it off shows them again.
     */
    public void manageUseSelectedCity(Activity activity) {
        boolean isUseSelectedCity = Constants.isUseSelectedCityLWP(activity);

        // Both drawables come from the same zip and differ only in label. The 25 is the glow size
        // used for the pressed state on the glow path.
        StateListDrawable stateListDrawableForOff = getStateListDrawablesForRadioButton(
                activity, "widget_text_radio_button.zip",
                activity.getString(R.string.capital_off), 25);
        StateListDrawable stateListDrawableForOn = getStateListDrawablesForRadioButton(
                activity, "widget_text_radio_button.zip",
                activity.getString(R.string.capital_on), 25);

        final RadioButton radioButtonOnUseSelectedCity = (RadioButton) activity
                .findViewById(R.id.radioButtonOnUseSelectedCity);
        RadioButton radioButtonOffUseSelectedCity = (RadioButton) activity
                .findViewById(R.id.radioButtonOffUseSelectedCity);

        radioButtonOffUseSelectedCity.setBackground(stateListDrawableForOff);
        radioButtonOnUseSelectedCity.setBackground(stateListDrawableForOn);

        // Compound drawables and text are cleared so only the background bitmap shows, since the
        // label is already drawn inside it.
        radioButtonOnUseSelectedCity.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null);
        radioButtonOffUseSelectedCity.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null);

        radioButtonOffUseSelectedCity.setText("");
        radioButtonOnUseSelectedCity.setText("");

        final RadioGroup radioGroupUseSelectedCityChoice = (RadioGroup) activity
                .findViewById(R.id.radioGroupUseSelectedCityChoice);

        // These groups belong to other settings. INVISIBLE, unlike GONE, keeps their space, so the
        // layout does not shift when the choice toggles.
        final RadioGroup radioGroupPrecipType = (RadioGroup) findViewById(R.id.radioGroupPrecipType);
        final RadioGroup radioGroupWindUnitChoice = (RadioGroup) findViewById(R.id.radioGroupWindLWPChoice);
        final RadioGroup radioGroupCloudLWPChoice = (RadioGroup) findViewById(R.id.radioGroupCloudLWPChoice);

        // Sets the initial visibility to match the stored value, because the listener below only
        // runs on later changes.
        if (isUseSelectedCity) {
            radioGroupUseSelectedCityChoice
                    .check(radioButtonOnUseSelectedCity.getId());
            radioGroupPrecipType.setVisibility(View.INVISIBLE);
            radioGroupWindUnitChoice.setVisibility(View.INVISIBLE);
            radioGroupCloudLWPChoice.setVisibility(View.INVISIBLE);
        } else {
            radioGroupUseSelectedCityChoice
                    .check(radioButtonOffUseSelectedCity.getId());
            radioGroupPrecipType.setVisibility(View.VISIBLE);
            radioGroupWindUnitChoice.setVisibility(View.VISIBLE);
            radioGroupCloudLWPChoice.setVisibility(View.VISIBLE);
        }

        // Attached after the initial check, so restoring the stored state does not fire the
        // listener and save the same value again.
        radioGroupUseSelectedCityChoice
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Reads the group's checked id instead of checkedId. Anything other than
                        // the On button, including no selection, counts as off.
                        boolean isUseSelectedCity = false;
                        if (radioGroupUseSelectedCityChoice
                                .getCheckedRadioButtonId() == radioButtonOnUseSelectedCity
                                .getId()) {
                            isUseSelectedCity = true;
                            radioGroupPrecipType.setVisibility(View.INVISIBLE);
                            radioGroupWindUnitChoice.setVisibility(View.INVISIBLE);
                            radioGroupCloudLWPChoice.setVisibility(View.INVISIBLE);
                        } else {
                            radioGroupPrecipType.setVisibility(View.VISIBLE);
                            radioGroupWindUnitChoice.setVisibility(View.VISIBLE);
                            radioGroupCloudLWPChoice.setVisibility(View.VISIBLE);
                        }

                        Constants.setUseSelectedCityLWP(
                                ActivitySettingsLWP.this, isUseSelectedCity);
                    }
                });
    }

    /**
     * Same pattern as manageUseSelectedCity for the sound flag, but with no other views to show or
     * hide.
     */
    public void manageSoundLWP(Activity activity) {
        boolean isUseSoundLWP = Constants.isSoundOnLWP(activity);

        StateListDrawable stateListDrawableForOff = getStateListDrawablesForRadioButton(
                activity, "widget_text_radio_button.zip",
                activity.getString(R.string.capital_off), 25);
        StateListDrawable stateListDrawableForOn = getStateListDrawablesForRadioButton(
                activity, "widget_text_radio_button.zip",
                activity.getString(R.string.capital_on), 25);

        final RadioButton radioButtonOnSoundLWP = (RadioButton) activity
                .findViewById(R.id.radioButtonOn);
        RadioButton radioButtonOffSoundLWP = (RadioButton) activity
                .findViewById(R.id.radioButtonOff);

        radioButtonOffSoundLWP.setBackground(stateListDrawableForOff);
        radioButtonOnSoundLWP.setBackground(stateListDrawableForOn);

        radioButtonOnSoundLWP.setCompoundDrawablesWithIntrinsicBounds(null, null,
                null, null);
        radioButtonOffSoundLWP.setCompoundDrawablesWithIntrinsicBounds(null, null,
                null, null);

        radioButtonOffSoundLWP.setText("");
        radioButtonOnSoundLWP.setText("");

        final RadioGroup radioGroupSoundLWPChoice = (RadioGroup) activity
                .findViewById(R.id.radioGroupSoundLWPChoice);

        // The group is checked before the listener is attached, so showing the stored value writes
        // nothing.
        if (isUseSoundLWP) {
            radioGroupSoundLWPChoice.check(radioButtonOnSoundLWP.getId());
        } else {
            radioGroupSoundLWPChoice.check(radioButtonOffSoundLWP.getId());
        }

        radioGroupSoundLWPChoice
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // True only when the On button is the group's checked button. Off or no
                        // selection saves false.
                        boolean isSoundOnLWP = radioGroupSoundLWPChoice
                                .getCheckedRadioButtonId() == radioButtonOnSoundLWP
                                .getId();

                        Constants.setSoundOnLWP(ActivitySettingsLWP.this,
                                isSoundOnLWP);
                    }
                });
    }

    /**
     * Stored values map 0 to none and 1 to rain. Any other value shows snow.
     */
    private void manageToggleButtonPrecipTypeLWP() {
        int precipType = Constants.getPrecipTypeLWP(this);

        RadioButton radioButtonPrecipNone = (RadioButton) findViewById(R.id.radioButtonPrecipNone);
        RadioButton radioButtonPrecipRain = (RadioButton) findViewById(R.id.radioButtonPrecipRain);
        RadioButton radioButtonPrecipSnow = (RadioButton) findViewById(R.id.radioButtonPrecipSnow);

        // Labels come only from the background drawables, so the text and the default radio circle
        // are removed.
        radioButtonPrecipNone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        radioButtonPrecipRain.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        radioButtonPrecipSnow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        radioButtonPrecipNone.setText("");
        radioButtonPrecipRain.setText("");
        radioButtonPrecipSnow.setText("");

        final RadioGroup radioGroupPrecipType = (RadioGroup) findViewById(R.id.radioGroupPrecipType);

        // Example: a stored 2 shows snow. So would a stored 5, but 5 is only rewritten as 2 once
        // the user changes the selection.
        if (0 == precipType) {
            radioGroupPrecipType.check(radioButtonPrecipNone.getId());
        } else if (1 == precipType) {
            radioGroupPrecipType.check(radioButtonPrecipRain.getId());
        } else {
            radioGroupPrecipType.check(radioButtonPrecipSnow.getId());
        }

        // The listener is attached after the initial check, so showing the stored type saves
        // nothing.
        radioGroupPrecipType
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The default 0 also covers a group with nothing checked (id -1), which
                        // then saves as none.
                        int selectedPrecipType = 0;

                        if (radioGroupPrecipType.getCheckedRadioButtonId() == radioButtonPrecipNone
                                .getId()) {
                            Log.d(Constants.LOG_TAG, "radioButtonPrecipNone checked");
                        } else if (radioGroupPrecipType
                                .getCheckedRadioButtonId() == radioButtonPrecipRain
                                .getId()) {
                            selectedPrecipType = 1;
                            Log.d(Constants.LOG_TAG, "radioButtonPrecipRain checked");
                        } else if (radioGroupPrecipType
                                .getCheckedRadioButtonId() == radioButtonPrecipSnow
                                .getId()) {
                            selectedPrecipType = 2;
                            Log.d(Constants.LOG_TAG, "radioButtonPrecipSnow checked");
                        }

                        Constants.setPrecipTypeLWP(ActivitySettingsLWP.this,
                                selectedPrecipType);
                    }
                });
    }

    /**
     * Same scheme as precipitation: 0 shows low, 1 shows medium, and any other stored value shows
     * high.
     */
    private void manageToggleButtonDistanceWindLWP() {
        int windType = Constants.getWindTypeLWP(this);

        RadioButton radioButtonWindLow = (RadioButton) findViewById(R.id.radioButtonWindLow);
        RadioButton radioButtonWindMedium = (RadioButton) findViewById(R.id.radioButtonWindMedium);
        RadioButton radioButtonWindHigh = (RadioButton) findViewById(R.id.radioButtonWindHigh);

        radioButtonWindLow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        radioButtonWindMedium.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        radioButtonWindHigh.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        radioButtonWindLow.setText("");
        radioButtonWindMedium.setText("");
        radioButtonWindHigh.setText("");

        final RadioGroup radioGroupWindUnitChoice = (RadioGroup) findViewById(R.id.radioGroupWindLWPChoice);

        // The listener below writes 0, 1 or 2 back in the same order as this mapping.
        if (0 == windType) {
            radioGroupWindUnitChoice.check(radioButtonWindLow.getId());
        } else if (1 == windType) {
            radioGroupWindUnitChoice.check(radioButtonWindMedium.getId());
        } else {
            radioGroupWindUnitChoice.check(radioButtonWindHigh.getId());
        }

        radioGroupWindUnitChoice
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Starts at 0, so no checked button saves as low.
                        int selectedWindType = 0;

                        if (radioGroupWindUnitChoice.getCheckedRadioButtonId() == radioButtonWindLow
                                .getId()) {
                            Log.d(Constants.LOG_TAG, "radioButtonWindLow checked");
                        } else if (radioGroupWindUnitChoice
                                .getCheckedRadioButtonId() == radioButtonWindMedium
                                .getId()) {
                            selectedWindType = 1;
                            Log.d(Constants.LOG_TAG, "radioButtonWindMedium checked");
                        } else if (radioGroupWindUnitChoice
                                .getCheckedRadioButtonId() == radioButtonWindHigh
                                .getId()) {
                            selectedWindType = 2;
                            Log.d(Constants.LOG_TAG, "radioButtonWindHigh checked");
                        }

                        Constants.setWindTypeLWP(ActivitySettingsLWP.this,
                                selectedWindType);
                    }
                });
    }


    /**
     * Same scheme again: 0 shows none, 1 shows light, and any other stored value shows medium.
     */
    private void manageToggleButtonCloudLWP() {
        int cloudType = Constants.getCloudTypeLWP(this);

        RadioButton radioButtonCloudNone = (RadioButton) findViewById(R.id.radioButtonCloudNone);
        RadioButton radioButtonCloudLight = (RadioButton) findViewById(R.id.radioButtonCloudLight);
        RadioButton radioButtonCloudMedium = (RadioButton) findViewById(R.id.radioButtonCloudMedium);

        radioButtonCloudNone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        radioButtonCloudLight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        radioButtonCloudMedium.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        radioButtonCloudNone.setText("");
        radioButtonCloudLight.setText("");
        radioButtonCloudMedium.setText("");

        final RadioGroup radioGroupCloudLWPChoice = (RadioGroup) findViewById(R.id.radioGroupCloudLWPChoice);

        // The listener below writes back 0, 1 or 2 in the order of these checks.
        if (0 == cloudType) {
            radioGroupCloudLWPChoice.check(radioButtonCloudNone.getId());
        } else if (1 == cloudType) {
            radioGroupCloudLWPChoice.check(radioButtonCloudLight.getId());
        } else {
            radioGroupCloudLWPChoice.check(radioButtonCloudMedium.getId());
        }

        radioGroupCloudLWPChoice
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Starts at 0, so no checked button saves as none.
                        int selectedCloudType = 0;

                        if (radioGroupCloudLWPChoice.getCheckedRadioButtonId() == radioButtonCloudNone
                                .getId()) {
                            Log.d(Constants.LOG_TAG, "radioButtonCloudNone checked");
                        } else if (radioGroupCloudLWPChoice
                                .getCheckedRadioButtonId() == radioButtonCloudLight
                                .getId()) {
                            selectedCloudType = 1;
                            Log.d(Constants.LOG_TAG, "radioButtonCloudLight checked");
                        } else if (radioGroupCloudLWPChoice
                                .getCheckedRadioButtonId() == radioButtonCloudMedium
                                .getId()) {
                            selectedCloudType = 2;
                            Log.d(Constants.LOG_TAG, "radioButtonCloudMedium checked");
                        }

                        Constants.setCloudTypeLWP(ActivitySettingsLWP.this,
                                selectedCloudType);
                    }
                });
    }

    /**
     * Renders one style three times, for the checked, pressed and normal states, changing it
     * between renders. The order matters because each render inherits the earlier changes. Ids 4,
     * 2 and 1, and the unity build, vary the font color. Every other id varies the glow size: 17
     * for checked, glowSizePressed for pressed, 5 for normal.
     */
    public static StateListDrawable getStateListDrawablesForRadioButton(
            Context context, String zipNameWithExtension, String text,
            int glowSizePressed) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(
                context, "main",
                zipNameWithExtension);

        // A null text keeps whatever text the zip's style already holds.
        if (text != null) {
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text,
                    "S");

        }

        // lightColor is used only for the pressed state on the color path. mainColor is used for
        // the normal state.
        int lightColor = ApplicationMain.getIntegerSecondaryMainColor(context);
        int mainColor = ApplicationMain.getIntegerPrimaryMainColor(context);

        // Example for id 1: checked text uses the primary main color, pressed the secondary, and
        // normal white. For ids 2 and 4, checked is white and normal is the primary main color.
        int fontColor = Color.WHITE;
        if (Constants.getApplicationWeatherClockId() == 1) {
            fontColor = ApplicationMain.getIntegerPrimaryMainColor(context);
            mainColor = Color.WHITE;
        }

        // On the color path glow is left as the zip defines it. Only the font color is changed.
        if (Constants.getApplicationWeatherClockId() == 4
                || Constants.getApplicationWeatherClockId() == 2
                || Constants.getApplicationWeatherClockId() == 1) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context,
                    widgetStyle, fontColor);
        } else if (Constants.isApplicationUnityWeather()) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context,
                    widgetStyle, fontColor);
        } else {
            // On the glow path the font color is left as the zip defines it. Glow color is set
            // once here and kept for all three renders.
            int glowColor = HelperWeatherClockLibrary
                    .getIntegerPrimaryGlowColor(context);

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    glowColor);
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 17);

        }

        // The checked bitmap must be taken before the style is changed for the pressed state.
        Bitmap bitmapChecked = generateBitmap.getBitmapByWidgetStyle(context,
                widgetStyle);

        // Same condition as the checked branch, so each button stays on one path for all three
        // bitmaps.
        if (Constants.getApplicationWeatherClockId() == 4
                || Constants.getApplicationWeatherClockId() == 2
                || Constants.getApplicationWeatherClockId() == 1
                || Constants.isApplicationUnityWeather()) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context,
                    widgetStyle, lightColor);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle,
                    glowSizePressed);
        }

        Bitmap bitmapPressed = generateBitmap.getBitmapByWidgetStyle(context,
                widgetStyle);

        // This last change leaves the style in its normal-state form. The style is local, so
        // nothing else sees it.
        if (Constants.getApplicationWeatherClockId() == 4
                || Constants.getApplicationWeatherClockId() == 2
                || Constants.getApplicationWeatherClockId() == 1
                || Constants.isApplicationUnityWeather()) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context,
                    widgetStyle, mainColor);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 5);
        }

        Bitmap bitmapNormal = generateBitmap.getBitmapByWidgetStyle(context,
                widgetStyle);

        // A StateListDrawable uses the first entry that matches. Pressed is added first, so a
        // checked button shows the pressed bitmap while held.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(context.getResources(), bitmapPressed));
        // A checked button that is not pressed matches here and shows bitmapChecked.
        sld.addState(new int[]{android.R.attr.state_checked},
                new BitmapDrawable(context.getResources(), bitmapChecked));
        // While the window lacks focus, this entry sits ahead of the wildcard, and unchecked
        // buttons keep the normal bitmap.
        sld.addState(
                new int[]{-android.R.attr.state_window_focused,
                },
                new BitmapDrawable(context.getResources(), bitmapNormal));
        // An unchecked, unpressed button in a focused window falls through to this catch-all and
        // shows bitmapNormal.
        sld.addState(StateSet.WILD_CARD, new BitmapDrawable(
                context.getResources(), bitmapNormal));

        return sld;
    }

    /**
     * Carries one finished result from the background task to the main thread: either an ImageView
     * with its bitmap, or a RadioButton with its drawable. Each constructor fills one pair and
     * leaves the other fields null.
     */
    public static class ViewBitmapPojo {
        StateListDrawable StateListDrawableForButton;
        Bitmap bitmapForView;
        ImageView imageview;
        ImageButton imageButton;
        RadioButton radioButton;

        public ViewBitmapPojo(RadioButton radioButton,
                              StateListDrawable StateListDrawableForButton) {
            super();
            this.StateListDrawableForButton = StateListDrawableForButton;
            this.radioButton = radioButton;
        }


        public RadioButton getRadioButton() {
            return radioButton;
        }

        /**
         * Used for section titles. A non-null imageview tells onProgressUpdate to set a bitmap,
         * not a background.
         */
        public ViewBitmapPojo(ImageView imageview, Bitmap bitmapForView) {
            super();
            this.imageview = imageview;
            this.bitmapForView = bitmapForView;
        }

        public ImageView getImageview() {
            return imageview;
        }

        public Bitmap getBitmapForView() {
            return bitmapForView;
        }

        public ImageButton getImageButton() {
            return imageButton;
        }


        public StateListDrawable getStateListDrawableForButton() {
            return StateListDrawableForButton;
        }

    }

    /**
     * Renders title bitmaps and radio button drawables on the thread pool. Each result goes
     * through publishProgress, so views are changed only in onProgressUpdate, which AsyncTask runs
     * on the main thread.
     */
    private class LoadBitmapViewsAsyncTask extends
            AsyncTask<String, ViewBitmapPojo, ArrayList<ViewBitmapPojo>> {

        @Override
        protected void onPreExecute() {
            Log.d(Constants.LOG_TAG, "LoadBitmapViewsAsyncTask onPreExecute");
        }

        @Override
        protected ArrayList<ViewBitmapPojo> doInBackground(String... params) {
            Log.d(Constants.LOG_TAG, "LoadBitmapViewsAsyncTask doInBackground");

            // The glow color is read once and shared by both rendering passes.
            int glowColor = HelperWeatherClockLibrary
                    .getIntegerPrimaryGlowColor(ActivitySettingsLWP.this);

            // Titles are rendered before buttons, so they reach the screen first.
            manageSubTitles(glowColor);

            manageToggleButtons(glowColor);

            // All results have already been delivered through publishProgress, so the returned
            // list is null.
            return null;
        }

        @Override
        protected void onProgressUpdate(ViewBitmapPojo... values) {
            Log.d(Constants.LOG_TAG, "LoadBitmapViewsAsyncTask onProgressUpdate");
            // Each publishProgress call passes exactly one pojo, so only the first element is
            // read.
            ViewBitmapPojo viewBitmapPojo = values[0];
            // A title pojo has a non-null imageview. A button pojo has a null imageview and null
            // imageButton, so it reaches the final branch and sets the radio button's background.
            if (viewBitmapPojo.getImageview() != null) {
                viewBitmapPojo.getImageview().setImageBitmap(
                        viewBitmapPojo.getBitmapForView());
            } else if (viewBitmapPojo.getImageButton() != null) {
                viewBitmapPojo.getImageButton().setImageDrawable(
                        viewBitmapPojo.getStateListDrawableForButton());
            } else {
                viewBitmapPojo.getRadioButton().setBackground(
                        viewBitmapPojo.getStateListDrawableForButton());
            }

        }

        /**
         * Builds and publishes one drawable per radio button, indexing resIds, zipFileNames and
         * labels together.
         */
        private void manageToggleButtons(int glowColor) {

            // The three arrays are parallel and must keep the same length and order. Adding a
            // button means adding an entry at the same index in all three.
            int resIds[] = new int[]{R.id.radioButtonPrecipNone,
                    R.id.radioButtonPrecipRain, R.id.radioButtonPrecipSnow,
                    R.id.radioButtonCloudNone, R.id.radioButtonCloudLight,
                    R.id.radioButtonCloudMedium, R.id.radioButtonWindLow,
                    R.id.radioButtonWindMedium, R.id.radioButtonWindHigh,
                    R.id.radioButtonOn, R.id.radioButtonOff,
            };
            String zipFileNames[] = new String[]{
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",
                    "widget_text_radio_button.zip",

            };

            // The none, rain, snow, light, medium, low and high labels are fixed strings. Only On
            // and Off come from string resources.
            String labels[] = new String[]{"none",
                    "rain", "snow",
                    "none", "light",
                    "medium",
                    "low", "medium",
                    "high", getString(R.string.capital_on),
                    getString(R.string.capital_off),

            };
            for (int i = 0; i < resIds.length; i++) {
                RadioButton radioButton = (RadioButton) findViewById(resIds[i]);
                // Uses the same glow size of 25 as the synchronous setup, so the sound buttons
                // look the same after their second drawable arrives.
                StateListDrawable StateListDrawableForButton = ActivitySettingsLWP
                        .getStateListDrawablesForRadioButton(
                                ActivitySettingsLWP.this, zipFileNames[i], labels[i],
                                25);

                // Each button is published as soon as it is built, so buttons change one at a time
                // instead of all at once.
                publishProgress(new ViewBitmapPojo(
                        radioButton, StateListDrawableForButton));
            }
        }

        /**
         * Renders the five section titles with one shared style. The glow color is set once, and
         * only the text changes between titles.
         */
        private void manageSubTitles(int glowColor) {
            GenerateBitmap generateBitmap = new GenerateBitmap();
            int resIds[] = new int[]{R.id.textViewSoundLWPTitle,
                    R.id.textViewUseSelectedCityTitle,
                    R.id.textViewPrecipTypeTitle, R.id.textViewCloudTitle,
                    R.id.textViewWindLWPTitle,
            };
            ImageView imageView = null;
            Bitmap bitmap = null;
            WidgetStyle widgetStyle = GenerateBitmap
                    .getWidgetStyleFromZipByZipName(ActivitySettingsLWP.this,
                            "main",
                            "widget_text_settings_titles.zip");

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    glowColor);

            for (int i = 0; i < resIds.length; i++) {
                imageView = (ImageView) findViewById(resIds[i]);

                // Each title's text is the ImageView's tag. getBitmapForTitle replaces the style's
                // text, so the previous title's text does not carry over.
                bitmap = ActivitySettingsLWP.getBitmapForTitle(
                        ActivitySettingsLWP.this, imageView, widgetStyle,
                        generateBitmap);
                // Publishes each title right after rendering it, so titles show up one by one.
                publishProgress(new ViewBitmapPojo(imageView, bitmap));

            }
        }

        @Override
        protected void onPostExecute(ArrayList<ViewBitmapPojo> result) {

        }
    }
}
