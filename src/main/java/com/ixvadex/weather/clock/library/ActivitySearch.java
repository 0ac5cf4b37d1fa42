/*
 * A search screen where the user picks a city for weather by one of three routes: a suggestion
 * from the autocomplete dropdown, a typed query sent to the geocoder, or the device location named
 * by reverse geocoding. A query that returns one point is saved at once, and one that returns
 * several is offered in a list dialog. Each route that saves calls
 * saveGeoCellWeatherAndFetchWeather, which gives the city a new id, starts a weather fetch behind
 * a progress dialog and, on success, stores the result, selects the last saved id and finishes
 * with RESULT_OK. The progress dialog and the cached glow color are static, and onDestroy resets
 * the color cache. In one-page builds a refresh receiver is created in onStart, registered in
 * onResume and unregistered in onPause.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvadex.geocoderlibrary.GeoCoderIxvaDex;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on ActivitySearchFusedLocation, which supplies the locationReceived callback overridden
 * here and the isPermissionLocationEnabled and manageLocationPermission calls used by the location
 * button.
 */
public class ActivitySearch extends ActivitySearchFusedLocation {

    /**
     * Static so the static show and dismiss helpers and the result-dialog listener share one
     * handle, which refers only to the most recently shown dialog.
     */
    static ProgressDialog progressDialog;
    // StyleTextImageView.COLOR_NOT_SET marks a color that has not been loaded yet
    private static int integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;
    private static int integerPrimaryHue = StyleTextImageView.COLOR_NOT_SET;
    /**
     * Both button drawables are built once in onCreate from zip-stored icon styles.
     */
    StateListDrawable stateListDrawableForDeleteTextButton;
    StateListDrawable stateListDrawableForSearchButton;
    /**
     * Replaced by a new listener on each saveGeoCellWeatherAndFetchWeather call, so it only refers
     * to the latest fetch.
     */
    TaskFinishedListener taskFinishedListener;
    /**
     * Stays null until onStart creates it, and only in one-page builds, which are also the only
     * builds that register it.
     */
    BroadcastReceiverRefresh broadcastReceiverRefresh = null;
    /**
     * Guards registerReceivers and unregisterReceivers so the receiver is never registered twice
     * or unregistered when it is not registered.
     */
    boolean isRegisteredBroadcastReceiverRefresh = false;
    /**
     * Looked up only for the two variants checked in onCreate, otherwise null when the refresh
     * receiver passes it on.
     */
    FragmentCityListZip fragmentCityListZip;
    AutoCompleteTextView autoCompleteTextView = null;
    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
    /**
     * Holds entries in the same order as searchResultItems, so the index chosen in the result
     * dialog selects the matching GeoCellWeather.
     */
    ArrayList<GeoCellWeather> searchResultListGeoCellWeather;
    private CharSequence[] searchResultItems;
    /**
     * Handles a pick in the multi-result dialog. It closes the progress dialog shown behind the
     * list, ignoring any failure, then hides the keyboard and saves the chosen city as a searched
     * place rather than the device location.
     */
    DialogInterface.OnClickListener mySEARCH_RESULTSOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            try {
                dismissProgressDialog();
                removeDialog(6);
            } catch (Exception e) {
            }

            hideKeyboard(ActivitySearch.this);

            // For example, with three results and the second label tapped, which is 1 and the
            // second GeoCellWeather is saved.
            GeoCellWeather geoCellWeather = searchResultListGeoCellWeather.get(which);
            Log.d(Constants.LOG_TAG, "MainFragment mySEARCH_RESULTSOnClickListener saveGeoPoint");
            geoCellWeather.setUseMyLocationEnabled(false);
            saveGeoCellWeatherAndFetchWeather(geoCellWeather);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views looked up below must already be inflated when the superclass onCreate returns.
        super.onCreate(savedInstanceState);

        LinearLayout linearLayoutActivitySearchMainContainer = (LinearLayout) findViewById(R.id.linearLayoutActivitySearchMainContainer);

        // The background depends on the app variant, and variants not matched here keep the
        // layout's own background.
        if (Constants.getApplicationWeatherClockId() == 1) {
            linearLayoutActivitySearchMainContainer.setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.getApplicationWeatherClockId() == 2) {
            linearLayoutActivitySearchMainContainer.setBackgroundColor(Color.BLACK);
        } else if (Constants.isApplicationNeonStyle() || (Constants.getApplicationWeatherClockId() == 4)) {
            linearLayoutActivitySearchMainContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

        setTitles();

        reportFirebaseEventScreen("screen_activity_search");

        initAutoCompleteTextView();
        // Once the device location has been saved, the use-my-location row is hidden. Otherwise
        // the row stays, but its add button is hidden until locationReceived has a place name to
        // show.
        boolean isMyLocationSettedBefore = HelperWeatherClockLibrary.isMyLocationSettedBefore(this);

        if (isMyLocationSettedBefore) {
            LinearLayout linearLayoutUseMyLocation = (LinearLayout) findViewById(R.id.linearLayoutUseMyLocation);
            linearLayoutUseMyLocation.setVisibility(View.GONE);
        } else {
            ImageButton imageButtonAddMyLocationCity = (ImageButton) findViewById(R.id.imageButtonAddMyLocationCity);
            imageButtonAddMyLocationCity.setVisibility(View.INVISIBLE);
        }

        manageLocationButtons();

        stateListDrawableForDeleteTextButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_icon_delete_city.zip",
                null, 25);
        stateListDrawableForSearchButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_icon_search.zip",
                null, 25);
        ImageButton buttonSearch = (ImageButton) findViewById(R.id.buttonSearch);

        ImageView imageButtonClear = (ImageView) findViewById(R.id.imageButtonClear);
        imageButtonClear.setImageDrawable(stateListDrawableForDeleteTextButton);
        buttonSearch.setImageDrawable(stateListDrawableForSearchButton);

        // Only these variants look up the city list fragment that the refresh receiver updates.
        if (Constants.isApplicationUnityWeather() || Constants.getApplicationWeatherClockId() == 9) {
            fragmentCityListZip = (FragmentCityListZip) getSupportFragmentManager().findFragmentById(R.id.fragmentCityListZip);
        }

    }

    @Override
    public void onDestroy() {
        // Clears the static color caches so the next instance loads the colors again through
        // getIntegerPrimaryGlowColor.
        integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;
        integerPrimaryHue = StyleTextImageView.COLOR_NOT_SET;


        super.onDestroy();
    }

    /**
     * Renders the header and section titles as bitmaps from zip-stored widget styles tinted with
     * the glow color, using the text stored in each ImageView's tag.
     */
    private void setTitles() {

        ImageView textViewSettingsHeader = (ImageView) findViewById(R.id.textViewSettingsHeader);
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_header_big.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, getIntegerPrimaryGlowColor(this));
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) textViewSettingsHeader.getTag(), "B");
        textViewSettingsHeader.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(this, widgetStyle));

        ImageView textViewSearchLocation = (ImageView) findViewById(R.id.textViewSearchLocation);
        ImageView textViewCurrentLocation = (ImageView) findViewById(R.id.textViewCurrentLocation);

        // One style object serves both titles, and each render sets its text first, so the two
        // titles do not leak text into each other.
        WidgetStyle widgetStyleTitles = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_titles.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTitles, getIntegerPrimaryGlowColor(this));

        setImageViewDigitalFontBitmap(textViewSearchLocation, widgetStyleTitles, generateBitmap);
        setImageViewDigitalFontBitmap(textViewCurrentLocation, widgetStyleTitles, generateBitmap);

    }

    private void setImageViewDigitalFontBitmap(ImageView imageView, WidgetStyle widgetStyle, GenerateBitmap generateBitmap) {
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageView.getTag());
        imageView.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(this, widgetStyle));
    }

    /**
     * Registers the refresh receiver before the superclass call, puts focus on the search field
     * with the soft keyboard forced visible, and starts a background weather refresh with a single
     * argument of 0.
     */
    @Override
    public void onResume() {

        Log.d(Constants.LOG_TAG, "ActivitySearch onResume");

        // Recreates the helper if the field has been cleared since construction.
        if (helperWeatherClockLibrary == null) {
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();
        }


        if (Constants.isApplicationOnePage()) {
            registerReceivers();
        }

        autoCompleteTextView.requestFocus();
        InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(autoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        AsyncTaskRefreshWeathersIfNecessary asyncTaskRefreshWeathersIfNecessary = new AsyncTaskRefreshWeathersIfNecessary(this);
        Integer[] integers = new Integer[1];
        integers[0] = 0;
        asyncTaskRefreshWeathersIfNecessary.execute(integers);


        super.onResume();
    }


    /**
     * A fresh receiver instance is made on every start, before onResume registers it.
     */
    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "ActivitySearch onStart");
        super.onStart();
        if (Constants.isApplicationOnePage()) {
            broadcastReceiverRefresh = new BroadcastReceiverRefresh();
        }

    }

    @Override
    public void onStop() {
        Log.e(Constants.LOG_TAG, "ActivitySearch onStop");
        super.onStop();
    }


    /**
     * Fonts come from the shared TypefaceFactory instance, keyed by asset path.
     */
    private Typeface getTypeFace(Context context, String fileName) {
        TypefaceFactory typeFace = TypefaceFactory.getInstance();

        Typeface tf = typeFace.getFont(context, fileName);
        return tf;
    }

    /**
     * Sets up the search field's font, colors and suggestion adapter, and wires the network check,
     * the suggestion pick, the search button and the clear button.
     */
    private void initAutoCompleteTextView() {
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

        Typeface tf;
        String fontName = "wwDigital.ttf";

        // Variants 1 and 4 and the Unity variant use the Arial asset, and the others use the
        // digital font, so the path becomes for example fonts/ARIAL.TTF.
        if (Constants.getApplicationWeatherClockId() == 4 || Constants.getApplicationWeatherClockId() == 1 || Constants.isApplicationUnityWeather()) {
            fontName = "ARIAL.TTF";
        }

        tf = getTypeFace(getApplicationContext(), "fonts/" + fontName);
        autoCompleteTextView.setTypeface(tf);
        autoCompleteTextView.setTextColor(Color.WHITE);
        autoCompleteTextView.setHintTextColor(Color.WHITE);
        autoCompleteTextView.setBackgroundResource(R.drawable.edittext_background_black);

        // The black background drawable is overridden by a plain variant color for variants 1, 4
        // and Unity, and the other variants keep it and get a glow shadow of radius 10 instead.
        if (Constants.getApplicationWeatherClockId() == 1) {
            autoCompleteTextView.setBackgroundColor(HelperWeatherClockLibrary.getIntegerSecondaryMainColor(this));
        } else if (Constants.getApplicationWeatherClockId() == 4 || Constants.isApplicationUnityWeather()) {
            autoCompleteTextView.setBackgroundColor(HelperWeatherClockLibrary.getIntegerPrimaryMainColor(this));
        } else {
            autoCompleteTextView.setShadowLayer(10f, 0f, 0f, -16730383);
        }

        AdapterAutoCompleteWWO myadapter;
        myadapter = new AdapterAutoCompleteWWO(this, R.layout.list_item_autocomplete, getIntegerPrimaryGlowColor(this));
        autoCompleteTextView.setAdapter(myadapter);
        // Before each edit this watcher checks the network. When offline it shows a Crouton alert
        // and turns focusability off and back on, which drops focus from the field while leaving
        // it focusable.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (!HelperWeatherLibrary.isNetworkAvailable(ActivitySearch.this)) {

                    Crouton.makeText(ActivitySearch.this, "Network error, please try again..", Style.ALERT, R.id.linearLayoutForCrouton).show();
                    autoCompleteTextView.setFocusableInTouchMode(false);
                    autoCompleteTextView.setFocusable(false);
                    autoCompleteTextView.setFocusableInTouchMode(true);
                    autoCompleteTextView.setFocusable(true);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Picking a suggestion saves that place directly without a geocoder query.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickIxvaDexBackEnd(parent, view, position, id);
            }
        });

        ImageButton buttonSearch = (ImageButton) findViewById(R.id.buttonSearch);
        // The search button closes the dropdown first. Offline, it only shows the alert. With an
        // empty field nothing happens, and any other text goes to connectAndFetchListByText.
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                autoCompleteTextView.dismissDropDown();
                if (!HelperWeatherLibrary.isNetworkAvailable(ActivitySearch.this)) {
                    Crouton.makeText(ActivitySearch.this, "Network error, please try again..", Style.ALERT, R.id.linearLayoutForCrouton).show();
                } else {


                    String autoCompleteTextViewString = autoCompleteTextView.getText().toString();
                    if (null != autoCompleteTextViewString && autoCompleteTextViewString.length() >= 1) {
                        connectAndFetchListByText(autoCompleteTextViewString);
                    }
                }
            }
        });

        final ImageButton clearImageButton = (ImageButton) findViewById(R.id.imageButtonClear);
        // This second watcher shows the clear button only while the field has text and assigns the
        // same clear action on each change.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearImageButton.setVisibility(View.INVISIBLE);
                } else {
                    clearImageButton.setVisibility(View.VISIBLE);
                }
                clearImageButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        autoCompleteTextView.setText("");
                        clearImageButton.setVisibility(View.INVISIBLE);
                    }
                });
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The adapter must yield GeoCoderPoint items, because the selected item is cast to one. The
     * save step clears the field first, and the place name is written back afterwards without
     * filtering.
     */
    public void onClickIxvaDexBackEnd(AdapterView<?> parent, View view, int position, long id) {
        GeoCoderPoint placesAutoCompleteResult = (GeoCoderPoint) parent.getItemAtPosition(position);
        Log.d(Constants.LOG_TAG, "placesAutoCompleteResult " + placesAutoCompleteResult);

        GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(placesAutoCompleteResult);

        saveGeoCellWeatherAndFetchWeather(geoCellWeather);
        setTextToAutoCompleteTextView(placesAutoCompleteResult.getLocationName());
    }

    /**
     * Geocodes free text and reacts to the result count. No result just closes any progress
     * dialog, one result is saved at once, and several results are turned into a non-cancelable
     * list dialog whose choice goes to mySEARCH_RESULTSOnClickListener.
     */
    public void connectAndFetchListByText(final String text) {


        GeoCoderIxvaDex geoCoderIxvaDex = new GeoCoderIxvaDex(this, text);
        geoCoderIxvaDex.setOnResultReceivedListener(new GeoCoderIxvaDex.OnResultReceivedListener() {
            @Override
            public void onResultReceived(ArrayList<GeoCoderPoint> result) {
                if (result == null || result.size() == 0) {
                    dismissProgressDialog();
                } else {
                    if (result.size() == 1) {
                        GeoCoderPoint searchResultPoint = result.get(0);
                        Log.d(Constants.LOG_TAG, "MainFragment searchGeo geoCellWeather");
                        GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(searchResultPoint);
                        geoCellWeather.setUseMyLocationEnabled(false);
                        saveGeoCellWeatherAndFetchWeather(geoCellWeather);
                    } else {
                        // The progress dialog stays open under the list until an entry is picked,
                        // because the result listener dismisses it.
                        searchResultListGeoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherArrayListFromGeoCoderPointArray(result);
                        showProgressDialog(ActivitySearch.this);
                        searchResultItems = createSearchResultItems(searchResultListGeoCellWeather);

                        // Showing a dialog on a finishing activity is skipped, and a
                        // BadTokenException from a window that is gone is logged.
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            new AlertDialog.Builder(ActivitySearch.this)
                                    .setCancelable(false)
                                    .setTitle("Search Results")
                                    .setItems(searchResultItems, mySEARCH_RESULTSOnClickListener).create().show();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }


                }
            }
        });

    }

    /**
     * Maps each result to its address in list order. A null list yields the single entry "No
     * Result", and an empty list yields an empty array. If reading an address throws, the entries
     * after it stay null.
     */
    public CharSequence[] createSearchResultItems(List<GeoCellWeather> listsearchResult) {
        CharSequence[] items = {"No Result"};

        if (listsearchResult == null) {
            return items;
        }

        CharSequence[] charSequenceGeoCellWeatherAddress = new CharSequence[listsearchResult.size()];

        try {
            for (int j = 0; j < listsearchResult.size(); j++) {
                GeoCellWeather item = listsearchResult.get(j);
                charSequenceGeoCellWeatherAddress[j] = item.getAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return charSequenceGeoCellWeatherAddress;
    }

    private void setTextToAutoCompleteTextView(String search) {

        // Passing false sets the text without starting a new suggestion query.
        autoCompleteTextView.setText(search, false);

    }

    /**
     * Empties the search field and drops its focus, doing nothing before the field has been looked
     * up.
     */
    private void clearFocusAndClearSearchHint() {
        if (autoCompleteTextView != null) {

            autoCompleteTextView.setText("");
            autoCompleteTextView.clearFocus();
        }

    }

    /**
     * Shows an indeterminate loading dialog with an empty title. A null or finishing activity is
     * skipped, and a BadTokenException is only logged, leaving the field at its old value.
     */
    public static void showProgressDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }


        try {
            progressDialog = ProgressDialog.show(
                    activity,
                    "",
                    activity.getString(R.string.loading_progress_dialog),
                    true
            );
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }


    }

    /**
     * Null-safe and swallows any exception. The field is not cleared afterwards, so a later call
     * dismisses the same dialog again.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog == null) {
                return;
            }
            progressDialog.dismiss();
        } catch (Exception e) {
        }


    }

    @Override
    public void onPause() {

        if (Constants.isApplicationOnePage()) {
            unregisterReceivers();
        }

        super.onPause();
    }

    /**
     * Shows the location-enabled row only when both the permission and the location services are
     * on. Otherwise it shows a tinted disabled button whose click opens the system location
     * settings when services are off, and asks for the permission when services are on.
     */
    public void manageLocationButtons() {
        LinearLayout linearLayoutLocationEnabledContainer = (LinearLayout) findViewById(R.id.linearLayoutLocationEnabledContainer);
        StyleTextImageButton styleTextImageButtonLocationDisabled = (StyleTextImageButton) findViewById(R.id.styleTextImageButtonLocationDisabled);
        if (isPermissionLocationEnabled() && HelperWeatherLibrary.isLocationEnabled(this)) {
            Log.e(Constants.LOG_TAG, "MainFragmentActivity isLocationEnabled enabled");
            linearLayoutLocationEnabledContainer.setVisibility(View.VISIBLE);
            styleTextImageButtonLocationDisabled.setVisibility(View.GONE);
        } else {
            linearLayoutLocationEnabledContainer.setVisibility(View.GONE);
            styleTextImageButtonLocationDisabled.setVisibility(View.VISIBLE);
            // Variant 4 and Unity tint the button with the main and secondary colors, and the
            // other variants use the glow color.
            if (Constants.getApplicationWeatherClockId() == 4 || Constants.isApplicationUnityWeather()) {
                styleTextImageButtonLocationDisabled.setIntegerPrimaryMainAndSecondaryColor(
                        ApplicationMain.getIntegerPrimaryMainColor(this),
                        ApplicationMain.getIntegerSecondaryMainColor(this)
                );
            } else {
                styleTextImageButtonLocationDisabled.setIntegerPrimaryGlowColor(getIntegerPrimaryGlowColor(this));
            }
            styleTextImageButtonLocationDisabled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!HelperWeatherLibrary.isLocationEnabled(ActivitySearch.this)) {
                        Intent callGPSSettingIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    } else {
                        manageLocationPermission();
                    }
                }
            });
        }
    }

    /**
     * Refreshes the location buttons first so they match the current state even when no location
     * arrived. A non-null location is then reverse-geocoded, and the resulting name is shown along
     * with an add button that saves the location.
     */
    @Override
    public void locationReceived(final Location location) {

        manageLocationButtons();
        if (location == null) {
            Log.e(Constants.LOG_TAG, "MainFragmentActivity locationReceived location is null");
            return;
        }
        Log.d(Constants.LOG_TAG, "MainFragmentActivity locationReceived saveGeoPoint");


        // The empty query text leaves this lookup to resolve the location passed in at the end of
        // the call rather than a search string.
        GeoCoderIxvaDex geoCoderIxvaDex = new GeoCoderIxvaDex(this, "");
        geoCoderIxvaDex.setOnResultReceivedListenerLocationName(new GeoCoderIxvaDex.OnResultReceivedListenerLocationName() {
            @Override
            public void onResultReceived(final String locationName) {
                LinearLayout linearLayoutFetchingWeather = (LinearLayout) findViewById(R.id.linearLayoutFetchingWeather);
                StyleTextImageView styleTextImageViewSearchLocation = (StyleTextImageView) findViewById(R.id.textViewCityName);
                styleTextImageViewSearchLocation.setText(locationName);
                linearLayoutFetchingWeather.setVisibility(View.GONE);
                ImageButton imageButtonAddMyLocationCity = (ImageButton) findViewById(R.id.imageButtonAddMyLocationCity);
                imageButtonAddMyLocationCity.setVisibility(View.VISIBLE);
                // The add button stays hidden from onCreate until a name is known, and is shown
                // here with its icon.
                imageButtonAddMyLocationCity.setImageDrawable(HelperWeatherClockLibrary.getStateListDrawablesForButton(ActivitySearch.this, "widget_button_next_configure.zip",
                        null, 25));
                imageButtonAddMyLocationCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same geocell computed from the captured latitude and longitude
                        // serves as both the weather cell and the location-name cell. The id
                        // "mylocation" and the enabled flag mark this entry as the device
                        // location.
                        String geoCell = GeocellGenerator.compute(location.getLatitude(), location.getLongitude());
                        GeoCellWeather geoCellWeather = new GeoCellWeather();
                        geoCellWeather.setLatitude(location.getLatitude());
                        geoCellWeather.setLongitude(location.getLongitude());
                        geoCellWeather.setLocationName(locationName);
                        geoCellWeather.setUseMyLocationEnabled(true);
                        geoCellWeather.setGeoCell(geoCell);
                        geoCellWeather.setGeoCellForLocationName(geoCell);
                        geoCellWeather.setGeoCellId("mylocation");
                        saveGeoCellWeatherAndFetchWeather(geoCellWeather);
                    }
                });
            }
        }, location);
    }

    /**
     * Common end point for every route that saves. It returns early when the place has been saved
     * before, is null, or sits at latitude 0 and longitude 0. Otherwise it reserves a new id,
     * links the place to it, and starts the weather fetch behind a progress dialog.
     */
    public void saveGeoCellWeatherAndFetchWeather(GeoCellWeather geoCellWeather) {
        // The field is cleared even when one of the early returns below is taken.
        clearFocusAndClearSearchHint();

        if (HelperWeatherClockLibrary.isLocationSettedBefore(this, geoCellWeather)) {
            return;
        }

        if (geoCellWeather == null) {
            return;
        }
        // Both coordinates must be exactly zero to skip, so a point at latitude 0 and longitude 10
        // is still saved.
        if (geoCellWeather.getLatitude() == 0 && geoCellWeather.getLongitude() == 0) {
            return;
        }


        Constants.setUseMetricEnabled(this, Constants.isUseMetricEnabled(this));

        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

        // The new id is added to the place's app widget ids and also stored against its geocell
        // id.
        int geoCellWeatherId = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(this);

        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, geoCellWeatherId);

        helperWeatherLibrary.setGeoCellIdToAppWidgetId(this, geoCellWeatherId, geoCellWeather.getGeoCellId());


        // On success the fetched weather is written to shared preferences when present, the last
        // saved id becomes the selected one, and the activity finishes even if the weather came
        // back null.
        taskFinishedListener = new TaskFinishedListener() {
            @Override
            public void taskFinished(GeoCellWeather geoCellWeather) {

                if (geoCellWeather != null) {
                    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
                    helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(ActivitySearch.this, geoCellWeather);

                }

                HelperWeatherClockLibrary.setSelectedWeatherId(ActivitySearch.this, HelperWeatherClockLibrary.getLastGeoCellWeatherId(ActivitySearch.this));
                // The notification, tile and wallpaper show the newly selected city.
                HelperWeatherClockLibrary.updateAllExceptWidget(ActivitySearch.this);


                clearAndFinish();
            }

            // On error the activity stays open after a short toast, so the user can search again.
            @Override
            public void taskFinishedWithError(String errorMessage) {
                dismissProgressDialog();
                Log.e(Constants.LOG_TAG, "refreshUseMyLocationWeather taskFinishedListener  taskFinishedWithError errorMessage=" + errorMessage);

                Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
            }
        };
        Log.d(Constants.LOG_TAG, "MainFragment saveGeoPoint FetchWeatherTask");
        showProgressDialog(this);
        new FetchWeatherTask(getApplicationContext(), taskFinishedListener, geoCellWeather, Constants.getAppVersionCode(), false);


    }

    /**
     * Closes the progress dialog, empties the field and returns RESULT_OK with an empty "result"
     * extra to the caller before finishing.
     */
    public void clearAndFinish() {

        dismissProgressDialog();

        clearFocusAndClearSearchHint();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        setResult(RESULT_OK, returnIntent);

        ActivitySearch.this.finish();
    }

    /**
     * The keyboard is hidden through the focused view's window token, so nothing happens when no
     * view has focus.
     */
    private void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Loads the glow color on the first call and caches it statically until onDestroy resets it to
     * COLOR_NOT_SET.
     */
    public static int getIntegerPrimaryGlowColor(Context context) {
        if (integerPrimaryGlowColor == StyleTextImageView.COLOR_NOT_SET) {
            integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(context);
        }
        return integerPrimaryGlowColor;
    }

    /**
     * Registers for the refresh action this app defines, only if not already registered.
     */
    public void registerReceivers() {

        if (!isRegisteredBroadcastReceiverRefresh) {
            registerReceiver(broadcastReceiverRefresh, new IntentFilter(Constants.getACTION_REFRESH(this)));
            isRegisteredBroadcastReceiverRefresh = true;
        }

    }

    /**
     * Failures while unregistering are logged, and the flag then stays set.
     */
    public void unregisterReceivers() {

        try {
            if (isRegisteredBroadcastReceiverRefresh) {
                unregisterReceiver(broadcastReceiverRefresh);
                isRegisteredBroadcastReceiverRefresh = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On any non-null refresh broadcast it redraws the city list fragment. The isFinishedWithError
     * extra is only logged.
     */
    public class BroadcastReceiverRefresh extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive ActivitySearch");

            if (intent == null) {
                return;
            }


            FragmentCityListZip.refreshFragmentCityList(ActivitySearch.this, fragmentCityListZip);

            boolean isFinishedWithError = intent.getBooleanExtra("isFinishedWithError", false);
            if (isFinishedWithError) {
                Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive isFinishedWithError");

            }
        }
    }

}
