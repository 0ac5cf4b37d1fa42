/*
 * Lets the user pick a weather provider for the app's own screens and another for widgets and the
 * notification, saving each choice the moment it is tapped. onCreate pushes theme colours into
 * static style fields, inflates the layout and reads the first-start flag from the launching
 * intent. It then draws separator and title bitmaps from zipped widget styles, picks a background
 * by application id and wires up the radio buttons and the OK button. The flag must be read before
 * manageActivityProviderFirstStartViews and manageButtonOk run, because both change what is shown
 * according to it.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;

public class ActivityProvider  extends ActivityAbstractIxvadex {

    /**
     * Set only by processIntent from the intent extra; it stays false when there is no intent or
     * the extra is absent.
     */
    private boolean isActivityProviderFirstStart = false;
    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get colors from applicatin settings
        int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(this);
        int integerSecondaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(this);
        int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

        // These are static fields, so the colours apply to every StyleTextRadioButton in the
        // process, not only this screen's; they are assigned before setContentView inflates the
        // layout.
        StyleTextRadioButton.integerPrimaryMainColor = integerPrimaryMainColor;
        StyleTextRadioButton.integerSecondaryMainColor = integerSecondaryMainColor;
        StyleTextRadioButton.integerPrimaryGlowColor = integerPrimaryGlowColor;

        StyleTextCheckBox.integerPrimaryGlowColor = 0;

        setContentView(R.layout.activity_provider);
        // Has to run before manageActivityProviderFirstStartViews and manageButtonOk, which both
        // read isActivityProviderFirstStart.
        processIntent(getIntent());
        GenerateBitmap generateBitmap = new GenerateBitmap();
        //get top line style
        WidgetStyle widgetStyleSeparator = GenerateBitmap
                .getWidgetStyleFromZipByZipName(ActivityProvider.this, "main", "widget_icon_bottom_line.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleSeparator, ApplicationMain.getIntegerPrimaryGlowColor(this));
        //get top line bitmap
        Bitmap bitmapSeparator = generateBitmap.getBitmapByWidgetStyle(ActivityProvider.this, widgetStyleSeparator);
        //set top line bitmap
        ImageView imageVievUpperLine1 = (ImageView) findViewById(R.id.imageVievUpperLine1);
        ImageView imageVievUpperLine2 = (ImageView) findViewById(R.id.imageVievUpperLine2);
        // One separator bitmap is shared by both upper line views.
        imageVievUpperLine1.setImageBitmap(bitmapSeparator);
        imageVievUpperLine2.setImageBitmap(bitmapSeparator);
        // Branches are tested in order, so application id 2 gets plain black even when neon style
        // is on. Id 1 uses a fixed drawable, and neon style or id 4 uses the helper's resource.
        // Any other id, for example 3 with neon off, keeps whatever background the layout
        // declares.
        if(Constants.getApplicationWeatherClockId() == 2){
            ((RelativeLayout)findViewById(R.id.relativeLayoutActivityProviderMainContainer)).setBackgroundColor(Color.BLACK);
        }else if(Constants.getApplicationWeatherClockId() == 1){
            ((RelativeLayout)findViewById(R.id.relativeLayoutActivityProviderMainContainer)).setBackgroundResource(R.drawable.main_background_0);
        }else if(Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4){
            ((RelativeLayout)findViewById(R.id.relativeLayoutActivityProviderMainContainer)).setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }


        setLayout();
        //firebase
        reportFirebaseEventScreen("screen_activity_provider");
        // Runs after setLayout, so on a first start it hides views that the title and radio setup
        // have already filled.
        manageActivityProviderFirstStartViews();

        //find add button and get custom image button
        manageButtonOk();
    }

    /**
     * Returns at once unless the screen was opened as a first start; otherwise it hides the
     * next-update title and the sixth radio row.
     */
    private void manageActivityProviderFirstStartViews(){
        if(!isActivityProviderFirstStart){
            return;
        }
        ((ImageView) findViewById(R.id.imageViewNextUpdate)).setVisibility(View.GONE);
        ((LinearLayout) (findViewById(R.id.linearLayoutRadio6))).setVisibility(View.GONE);
    }

    /**
     * A null intent leaves the flag false, and getBooleanExtra also falls back to false when the
     * key is missing.
     */
    private void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        isActivityProviderFirstStart = intent.getBooleanExtra("isActivityProviderFirstStart", false);

    }

    /**
     * Empty here; setLayout calls it first, before any titles are drawn, so an override would run
     * at that point.
     */
    public void changeThemeColor() {
    }

    /**
     * The order is theme hook, title bitmaps, the app provider group, the Google row and then the
     * widget provider group; the elapsed wall-clock milliseconds are logged at the end.
     */
    private void setLayout() {
        long startTime = System.currentTimeMillis();
        changeThemeColor();


        //setTitles
        setTitles();


        //setup radio buttons to set weather provider activity
        manageRadioGroupActivityWeatherProviderChoice();

        manageGoogleCheckBox();

        //setup radio buttons to set weather provider notification
        manageRadioGroupWidgetWeatherProviderChoice();


        long endTime = System.currentTimeMillis();

        Log.d(Constants.LOG_TAG, "setFifthFragmentLayout operation time=" + (endTime - startTime));
    }

    /**
     * Hides the Google row every time, whatever the stored settings are.
     */
    private void manageGoogleCheckBox() {
        LinearLayout linearLayoutGoogle = ((LinearLayout) (findViewById(R.id.linearLayoutGoogle)));
        linearLayoutGoogle.setVisibility(View.GONE);

    }



    /**
     * The four buttons act as one radio group by hand: each listener checks its own button,
     * unchecks the other three and saves its provider id. The button-to-id mapping is Provider1 to
     * 1, Provider2 to 2, Provider4 to 6 and Accu to 8.
     */
    private void manageRadioGroupActivityWeatherProviderChoice() {
        final StyleTextRadioButton styleTextRadioButtonActivityProvider1 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonActivityProvider1);
        final StyleTextRadioButton styleTextRadioButtonActivityProvider2 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonActivityProvider2);
        final StyleTextRadioButton styleTextRadioButtonActivityProvider4 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonActivityProvider4);
        final StyleTextRadioButton styleTextRadioButtonActivityProviderAccu = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonActivityProviderAccu);

        //set first checked provider
        int weatherProviderId = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(this);

        if (weatherProviderId == 1) {
            styleTextRadioButtonActivityProvider1.setChecked(true);
            styleTextRadioButtonActivityProvider2.setChecked(false);
            styleTextRadioButtonActivityProvider4.setChecked(false);
            styleTextRadioButtonActivityProviderAccu.setChecked(false);
        }else if (weatherProviderId == 2) {
            styleTextRadioButtonActivityProvider1.setChecked(false);
            styleTextRadioButtonActivityProvider2.setChecked(true);
            styleTextRadioButtonActivityProvider4.setChecked(false);
            styleTextRadioButtonActivityProviderAccu.setChecked(false);
        }else if (weatherProviderId == 6) {
            styleTextRadioButtonActivityProvider1.setChecked(false);
            styleTextRadioButtonActivityProvider2.setChecked(false);
            styleTextRadioButtonActivityProvider4.setChecked(true);
            styleTextRadioButtonActivityProviderAccu.setChecked(false);
        }else if (weatherProviderId == 8) {
            styleTextRadioButtonActivityProvider1.setChecked(false);
            styleTextRadioButtonActivityProvider2.setChecked(false);
            styleTextRadioButtonActivityProvider4.setChecked(false);
            styleTextRadioButtonActivityProviderAccu.setChecked(true);
        }

        //set listeners
        styleTextRadioButtonActivityProvider1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                styleTextRadioButtonActivityProvider1.setChecked(true);
                styleTextRadioButtonActivityProvider2.setChecked(false);
                styleTextRadioButtonActivityProvider4.setChecked(false);
                styleTextRadioButtonActivityProviderAccu.setChecked(false);
                com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdActivity(ActivityProvider.this, 1);
            }
        });
        styleTextRadioButtonActivityProvider2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                styleTextRadioButtonActivityProvider2.setChecked(true);
                styleTextRadioButtonActivityProvider1.setChecked(false);
                styleTextRadioButtonActivityProvider4.setChecked(false);
                styleTextRadioButtonActivityProviderAccu.setChecked(false);
                com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdActivity(ActivityProvider.this, 2);
            }
        });
        styleTextRadioButtonActivityProvider4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                styleTextRadioButtonActivityProvider2.setChecked(false);
                styleTextRadioButtonActivityProvider1.setChecked(false);
                styleTextRadioButtonActivityProvider4.setChecked(true);
                styleTextRadioButtonActivityProviderAccu.setChecked(false);
                com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdActivity(ActivityProvider.this, 6);
            }
        });
        styleTextRadioButtonActivityProviderAccu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                styleTextRadioButtonActivityProvider2.setChecked(false);
                styleTextRadioButtonActivityProvider1.setChecked(false);
                styleTextRadioButtonActivityProvider4.setChecked(false);
                styleTextRadioButtonActivityProviderAccu.setChecked(true);
                com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdActivity(ActivityProvider.this, 8);
            }
        });
    }


    /**
     * Handles the widget and notification provider, a two-way choice between ids 1 and 6. The
     * third button is disabled and is never checked or given a listener.
     */
    private void manageRadioGroupWidgetWeatherProviderChoice() {
        ((LinearLayout) (findViewById(R.id.linearLayoutRadio6))).setVisibility(View.GONE);
        ((ImageView) (findViewById(R.id.imageViewNextUpdate))).setVisibility(View.GONE);


        final StyleTextRadioButton styleTextRadioButtonWidgetProvider1 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonWidgetProvider1);
        final StyleTextRadioButton styleTextRadioButtonWidgetProvider2 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonWidgetProvider2);
        final StyleTextRadioButton styleTextRadioButtonWidgetProvider3 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonWidgetProvider3);

        //set first checked provider
        int weatherProviderId = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdForRemote(this);


        // A stored id other than 1 or 6 leaves both buttons unchanged.
        if (weatherProviderId == 1) {
            styleTextRadioButtonWidgetProvider1.setChecked(true);
            styleTextRadioButtonWidgetProvider2.setChecked(false);
        }else if (weatherProviderId == 6) {
            styleTextRadioButtonWidgetProvider1.setChecked(false);
            styleTextRadioButtonWidgetProvider2.setChecked(true);
        }

        //set listeners
        styleTextRadioButtonWidgetProvider1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                styleTextRadioButtonWidgetProvider1.setChecked(true);
                styleTextRadioButtonWidgetProvider2.setChecked(false);
                // Saved at once, just like the app provider choice.
                com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdForRemote(ActivityProvider.this, 1);
            }
        });
        styleTextRadioButtonWidgetProvider2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                styleTextRadioButtonWidgetProvider2.setChecked(true);
                styleTextRadioButtonWidgetProvider1.setChecked(false);
                com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdForRemote(ActivityProvider.this, 6);
            }
        });

        //third provider cannot be selected
        styleTextRadioButtonWidgetProvider3.setEnabled(false);
    }




    /**
     * Both styles are loaded from zips and recoloured with the primary glow colour, then rendered
     * once per view with that view's own text.
     */
    private void setTitles() {
        int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);
        //header
        ImageView imageViewProviderHeader = ((ImageView) (findViewById(R.id.imageViewProviderHeader)));

        //get generate bitmap helper class
        GenerateBitmap generateBitmap = new GenerateBitmap();

        //header
        WidgetStyle widgetStyleTitleLarge = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_header_big.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTitleLarge, integerPrimaryGlowColor);
        //titles
        WidgetStyle widgetStyleTitleSmall = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_titles.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTitleSmall, integerPrimaryGlowColor);

        //header
        setImageViewDigitalFontBitmap(ActivityProvider.this, imageViewProviderHeader, widgetStyleTitleLarge, generateBitmap);

        //titles
        ImageView imageViewActivityTitle= ((ImageView) (findViewById(R.id.imageViewActivityTitle)));
        ImageView imageViewWidgetsAndNotificationTitle= ((ImageView) (findViewById(R.id.imageViewWidgetsAndNotificationTitle)));

        // The one small style object is reused for three views. This works because
        // setImageViewDigitalFontBitmap overwrites the style's text with each view's tag before it
        // renders.
        setImageViewDigitalFontBitmap(ActivityProvider.this, ((ImageView) (findViewById(R.id.imageViewNextUpdate))), widgetStyleTitleSmall, generateBitmap);
        setImageViewDigitalFontBitmap(ActivityProvider.this, imageViewActivityTitle, widgetStyleTitleSmall, generateBitmap);
        setImageViewDigitalFontBitmap(ActivityProvider.this, imageViewWidgetsAndNotificationTitle, widgetStyleTitleSmall, generateBitmap);
    }

    /**
     * The text to draw is the ImageView's tag, cast to String; a tag that is not a String throws
     * ClassCastException. The passed style is changed in place, so it keeps the text of the last
     * view drawn.
     */
    public static void setImageViewDigitalFontBitmap(Activity activity, ImageView imageView, WidgetStyle widgetStyle, GenerateBitmap generateBitmap){
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String)imageView.getTag());
        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle);
        imageView.setImageBitmap(bitmap);
    }


    private void manageButtonOk(){
        ImageButton imageButtonOk = ((ImageButton)findViewById(R.id.imageButtonOk));
        LinearLayout linearLayoutForAd = (LinearLayout)findViewById(R.id.linearLayoutForAd);
        // The ad container is hidden on a first start and shown otherwise.
        if(isActivityProviderFirstStart){
            linearLayoutForAd.setVisibility(View.GONE);
        }else{
            linearLayoutForAd.setVisibility(View.VISIBLE);
        }

        String widgetStyleText = "widget_text_banner_no_ads.zip";
        // The button label is the platform's localized OK string.
        Drawable drawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(this,
                widgetStyleText, null, 25,
                getApplicationContext().getString(android.R.string.ok), "M");
        imageButtonOk.setImageDrawable(drawable);

        imageButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
                // Only closes the screen, since every selection has already been saved by the
                // radio listeners.
                finish();
            }
        });
    }



}
