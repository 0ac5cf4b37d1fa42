/*
 * Runs the remove-ads purchase screen: it shows a loading state, then either a purchased or
 * manage-subscription view or buy buttons built from product details, and records purchases into
 * the flags kept by Constants. onCreate picks one billing path per build type and wires LiveData
 * observers on the shared BillingClientLifecycle taken from ApplicationMain. It asks for product
 * details only when ads are not already removed. Purchase lists from those observers flow through
 * the static registerPurchasesAndSubscriptions and handlePurchase, which acknowledge purchases,
 * set or clear the stored flags, and switch this screen's views when the caller is an
 * ActivityBuyPro. The layout has three containers: 1 for the one-time product or the monthly/trial
 * plan, 2 for the annual plan, and 3 for the purchased or manage state.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityBuyPro extends ActivityAbstractInAppPurchase implements InterfaceExcludeOpenAds

{

    /**
     * Static, so it is shared across instances; when non-null, manageSubscriptions passes it as
     * the sku query parameter so the store page opens that one subscription.
     */
    public static String skuPurchased;
    boolean isDialogOnScreen = false;
    Dialog dialog;

    /**
     * Defaults to true and is overwritten from the launching intent; while false the back key does
     * nothing, and handlePurchase sets it back to true once a subscription is recognised.
     */
    boolean isAppStartSubscriptionShowed = true;
    /**
     * Shared instance owned by the application; it is assigned only in initInAppBillingGoogle, so
     * it stays null when Constants.isHuaweiBuild() is true.
     */
    private BillingClientLifecycle billingClientLifecycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buypro);

        // The back-key flag is read before anything else. The loading state is drawn before
        // billing starts because product details arrive later, through an observer.
        processIntent(getIntent());
        setLoadingViews();
        // Must come before checkSkuDetailsGoogle below, which dereferences the
        // billingClientLifecycle field that this call assigns.
        initInAppBilling();
        manageButtonCloseX();

        Bitmap bitmapBottomLine = HelperWeatherClockLibrary.getBitmapBottomLine(this);

        ImageView imageViewTopLine = (ImageView) findViewById(R.id.imageViewTopLine);
        imageViewTopLine.setImageBitmap(bitmapBottomLine);

        StyleTextImageView styleTextImageViewTitle = (StyleTextImageView) findViewById(R.id.styleTextImageViewTitle);
        styleTextImageViewTitle.setText(getString(R.string.remove_ads));
        // Background is chosen by app id: 2 gives plain black, 1 gives a fixed drawable, and neon
        // style or id 4 gives a drawable chosen by the helper; any other id keeps the layout's own
        // background.
        if (Constants.getApplicationWeatherClockId() == 2) {
            LinearLayout linearLayoutActivityMainContainer = (LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer);
            linearLayoutActivityMainContainer.setBackgroundColor(Color.BLACK);

        } else if (Constants.getApplicationWeatherClockId() == 1) {
            LinearLayout linearLayoutActivityMainContainer = (LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer);
            linearLayoutActivityMainContainer.setBackgroundResource(R.drawable.main_background_0);

        } else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {

            LinearLayout linearLayoutActivityMainContainer = (LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer);

            int backgroundMainDrawableResId = HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this);
            linearLayoutActivityMainContainer.setBackgroundResource(backgroundMainDrawableResId);
        }

        // Users who already own the product never register the product-details observer, so the
        // buy buttons cannot appear. They get the manage view when subscriptions are enabled,
        // otherwise the static purchased view.
        if (Constants.isAdsRemoved(getApplicationContext())) {
            if (Constants.isApplicationSubscriptionEnabled()) {
                showManageSubscription();
            } else {
                showAlreadyPurhcased();

            }
        } else {
            checkSkuDetailsGoogle();

        }
    }

    private void processIntent(Intent intent) {
        if (intent == null) return;
        // A missing extra defaults to true, which leaves the back key working.
        isAppStartSubscriptionShowed = intent.getBooleanExtra("isAppStartSubscriptionShowed", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void checkIfAvailableHUAWEIIAP() {

        if (!Constants.isHuaweiBuild()) return;

        OnHuaweiPaymentAvailableCallBack onHuaweiPaymentAvailableCallBack = new OnHuaweiPaymentAvailableCallBack() {


        };

        checkIfAvailableHUAWEIIAP(onHuaweiPaymentAvailableCallBack);
    }

    /**
     * Exactly one store path runs, so only one of the two billing setups happens on any build.
     */
    public void initInAppBilling() {
        if (Constants.isHuaweiBuild()) {
            checkIfAvailableHUAWEIIAP();
        } else {
            initInAppBillingGoogle();
        }
    }

    public void initInAppBillingGoogle() {
        if (Constants.isHuaweiBuild()) return;

        billingClientLifecycle = ((ApplicationMain) getApplication()).getBillingClientLifecycle();
        // Registering the shared object as an observer of this activity's lifecycle makes it
        // receive this screen's lifecycle events.
        getLifecycle().addObserver(billingClientLifecycle);

        // Observed with this activity as owner, so LiveData delivers only while the activity is at
        // least started and removes the observer on destroy. A null list is ignored, but an empty
        // list reaches registerPurchasesAndSubscriptions and clears the one-time purchase flag.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    String typeEvent = "inapp";
                    registerPurchasesAndSubscriptions(ActivityBuyPro.this, billingClientLifecycle, purchases, typeEvent);

                }
            }
        });
        // Without subscriptions enabled the subscription stream is never observed, so this screen
        // neither sets nor clears the subscription flag.
        if (!Constants.isApplicationSubscriptionEnabled()) return;
        billingClientLifecycle.subscriptionUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    String typeEvent = "subs";
                    registerPurchasesAndSubscriptions(ActivityBuyPro.this, billingClientLifecycle, purchases, typeEvent);

                }
            }
        });
    }

    public void checkSkuDetailsGoogle() {
        if (Constants.isHuaweiBuild()) return;

        // Each non-empty emission rebuilds the buttons from all known products; null or empty maps
        // are ignored and the screen keeps showing Loading. Product order follows the map's
        // iteration order, which matters because later products can overwrite container 1 in
        // showBuySubscriptionsOrIAP.
        billingClientLifecycle.skusWithSkuDetails.observe(this, new Observer<Map<String, ProductDetails>>() {
            @Override
            public void onChanged(Map<String, ProductDetails> productDetailsMap) {

                if (productDetailsMap != null && productDetailsMap.size() > 0) {
                    List<ProductDetails> productDetailsList = new ArrayList<>();
                    productDetailsList.addAll(productDetailsMap.values());

                    List<ProductInfoMR> productInfoMRList = new ArrayList<>();

                    for (int i = 0; i < productDetailsList.size(); i++) {
                        productInfoMRList.add(new ProductInfoMR(productDetailsList.get(i)));
                    }
                    showBuySubscriptionsOrIAP(productInfoMRList);

                }
            }
        });
    }

    /**
     * Static, so callers other than this screen can sync purchases. For an empty list, typeEvent
     * selects which flag is cleared: "inapp" clears the one-time flag, "subs" clears the
     * subscription flag, and any other value clears nothing. Example: an empty "subs" list sets
     * subscription-purchased to false and leaves the one-time flag untouched.
     */
    public static void registerPurchasesAndSubscriptions(Activity activity, BillingClientLifecycle billingClientLifecycle, List<Purchase> list, String typeEvent) {

        if (list == null || list.size() == 0) {
            Log.d(Constants.LOG_TAG, "Billing3 No Purchases.. Ads Mode Enabled");

            if (typeEvent.equals("inapp")) {
                Constants.setBuyProPurchased(activity, false);
            }
            if (typeEvent.equals("subs")) {
                Constants.setSubscriptionPurchased(activity, false);
            }

        } else {
            // Every purchase goes to handlePurchase, including one whose product list is empty;
            // only the log line needs a first product id.
            for (Purchase purchase : list) {
                List<String> skuList = purchase.getProducts();
                if (skuList != null && skuList.size() > 0) {
                    String sku = skuList.get(0);
                    String purchaseToken = purchase.getPurchaseToken();
                    Log.d(Constants.LOG_TAG, "processPurchases Register purchase with sku: " + sku + ", token: " + purchaseToken);
                }
                handlePurchase(activity, billingClientLifecycle, purchase);


            }
        }
    }

    public static void handlePurchase(Activity activity, BillingClientLifecycle billingClientLifecycle, Purchase purchase) {
        Log.d(Constants.LOG_TAG, "Billing3 BuyProActivity handlePurchase");

        // Matching uses contains over all product ids in the purchase, so one purchase can count
        // as both kinds at once. A purchase with none of the three configured ids is ignored
        // entirely.
        boolean isBuyPro = purchase.getProducts().contains(Constants.getApplicationSKU());
        boolean isSubscription = purchase.getProducts().contains(Constants.getApplicationSubscriptionMonthlySKU(activity)) || purchase.getProducts().contains(Constants.getApplicationSubscriptionAnnuallySKU(activity));


        // Pending or unspecified states fall through and do nothing, so a pending payment neither
        // grants nor revokes the flags.
        if ((isBuyPro || isSubscription) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Play Billing refunds purchases that are left unacknowledged, so each purchased item
            // is acknowledged by its token here; a purchase that is already acknowledged skips the
            // call.
            if (!purchase.isAcknowledged()) {
                billingClientLifecycle.acknowledgePurchase(purchase.getPurchaseToken());
            }

            Log.d(Constants.LOG_TAG, "Billing3 BuyProActivity handlePurchase Purchase is buy pro.");
            // Flags are only ever set to true here; clearing happens only through the empty-list
            // path in registerPurchasesAndSubscriptions.
            if (isBuyPro) {
                Constants.setBuyProPurchased(activity, true);
            }
            if (isSubscription) {
                Constants.setSubscriptionPurchased(activity, true);
            }

            // The views change only when the caller is this screen; other activities get just the
            // stored flags.
            if (activity instanceof ActivityBuyPro) {
                ActivityBuyPro activityAbstractInAppPurchase = (ActivityBuyPro) activity;
                if (Constants.isApplicationSubscriptionEnabled()) {
                    // Lets the back key work again once the purchase is recognised.
                    activityAbstractInAppPurchase.isAppStartSubscriptionShowed = true;

                    activityAbstractInAppPurchase.showManageSubscription();

                    // The static isNewPurchase flag is consumed here, so only a purchase handled
                    // while it is true closes the screen. Example: a purchase restored when the
                    // screen opens leaves the flag false, so the screen stays on the manage view.
                    if (BillingClientLifecycle.isNewPurchase) {
                        activityAbstractInAppPurchase.finish();
                        BillingClientLifecycle.isNewPurchase = false;
                    }
                } else {
                    activityAbstractInAppPurchase.showAlreadyPurhcased();

                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Any dialog held in the field is dismissed before pausing, so it does not outlive the
        // visible window.
        if (dialog != null) dialog.dismiss();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // back is blocked while the start-up subscription screen must stay visible
        if (isAppStartSubscriptionShowed) {
            // When the flag is false the press is swallowed and nothing else runs.
            super.onBackPressed();
        }
    }

    public void setLoadingViews() {

        // Starting state: container 2 is hidden, and container 1 shows the Loading title with an
        // empty description until product details arrive. Container 3 keeps whatever visibility
        // the layout gives it.
        LinearLayout linearLayoutContainer1 = (LinearLayout) findViewById(R.id.linearLayoutContainer1);
        LinearLayout linearLayoutContainer2 = (LinearLayout) findViewById(R.id.linearLayoutContainer2);

        linearLayoutContainer2.setVisibility(View.GONE);
        TextView textViewContainer1Title = (TextView) findViewById(R.id.textViewContainer1Title);
        TextView textViewDesciptionVersion1 = (TextView) findViewById(R.id.textViewDesciptionVersion1);

        textViewContainer1Title.setText("Loading");
        textViewDesciptionVersion1.setText("");
    }

    public void showAlreadyPurhcased() {
        // Hides both buy containers and shows container 3 with a button that only displays its
        // label.
        View linearLayoutContainer1 = (LinearLayout) findViewById(R.id.linearLayoutContainer1);
        View linearLayoutContainer2 = (LinearLayout) findViewById(R.id.linearLayoutContainer2);
        View linearLayoutContainer3 = (LinearLayout) findViewById(R.id.linearLayoutContainer3);

        linearLayoutContainer2.setVisibility(View.GONE);
        linearLayoutContainer1.setVisibility(View.GONE);
        linearLayoutContainer3.setVisibility(View.VISIBLE);

        ImageButton imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
        String callToAction = "Already Purchased";


        manageButtonCallToAction(imageButton3, callToAction);

        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    public void showManageSubscription() {
        View linearLayoutContainer1 = (LinearLayout) findViewById(R.id.linearLayoutContainer1);
        View linearLayoutContainer2 = (LinearLayout) findViewById(R.id.linearLayoutContainer2);
        View linearLayoutContainer3 = (LinearLayout) findViewById(R.id.linearLayoutContainer3);

        linearLayoutContainer2.setVisibility(View.GONE);
        linearLayoutContainer1.setVisibility(View.GONE);
        linearLayoutContainer3.setVisibility(View.VISIBLE);

        ImageButton imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
        String callToAction = getString(R.string.manage_subscription);


        manageButtonCallToAction(imageButton3, callToAction);

        // The button hands off to manageSubscriptions, which opens an external management page.
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageSubscriptions();
            }
        });

    }

    public void showBuySubscriptionsOrIAP(List<ProductInfoMR> productInfoListMR) {
        // Stops a late product-details emission from replacing the purchased or manage view once
        // ads are already removed.
        if (Constants.isAdsRemoved(this)) return;

        LinearLayout linearLayoutContainer3 = (LinearLayout) findViewById(R.id.linearLayoutContainer3);

        linearLayoutContainer3.setVisibility(View.GONE);

        ImageButton imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        ImageButton imageButton2 = (ImageButton) findViewById(R.id.imageButton2);

        LinearLayout linearLayoutContainer1 = (LinearLayout) findViewById(R.id.linearLayoutContainer1);
        LinearLayout linearLayoutContainer2 = (LinearLayout) findViewById(R.id.linearLayoutContainer2);
        // Both buy containers start hidden and each matching product reveals its own, so a
        // container with no matching product stays hidden.
        linearLayoutContainer2.setVisibility(View.GONE);
        linearLayoutContainer1.setVisibility(View.GONE);

        for (int i = 0; i < productInfoListMR.size(); i++) {
            ProductInfoMR productInfoMR = productInfoListMR.get(i);


            // Type 1 is treated as the one-time product; every other type is read as a
            // subscription and sorted by its ISO 8601 period. The one-time and monthly products
            // share container 1 and imageButton1, so when both exist the later one in the list
            // wins.
            if (productInfoMR.getType() == 1) {
                String callToActionIAP = getString(R.string.buy_pro_title);

                manageButtonCallToAction(imageButton1, callToActionIAP);
                linearLayoutContainer1.setVisibility(View.VISIBLE);
                String descriptionText = getString(R.string.buy_pro_title);

                TextView textViewContainer1Title = (TextView) findViewById(R.id.textViewContainer1Title);
                TextView textViewDesciptionVersion1 = (TextView) findViewById(R.id.textViewDesciptionVersion1);

                textViewContainer1Title.setText(descriptionText);
                textViewDesciptionVersion1.setText("");

                imageButton1.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Each listener captures its own product, and every rebuild replaces the
                        // listener with the latest product.
                        billingClientLifecycle.launchPurchaseFlow(ActivityBuyPro.this, productInfoMR);
                        Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");

                    }
                });

            } else {
                // P1M (one month) and P3D (three days) both go to the monthly slot. A period that
                // matches neither this nor P1Y, such as P1W, shows no button.
                if (productInfoMR.getSubscriptionPeriod().equals("P1M") || productInfoMR.getSubscriptionPeriod().equals("P3D")) {
                    String callToActionMonth = getString(R.string.continue_to_trial);

                    if (Constants.isHuaweiBuild()) {
                        callToActionMonth = getString(R.string.subscribe_monthly);
                    }
                    manageButtonCallToAction(imageButton1, callToActionMonth);
                    linearLayoutContainer1.setVisibility(View.VISIBLE);
                    String textViewContainer1TitleText = getString(R.string.subscription_monthly);
                    String textViewDesciptionVersion1Text = getString(R.string.free_trial_for_3days);
                    // The product's price string is substituted into the localised format; the
                    // three text parts are joined with single spaces below.
                    String descriptionText = String.format(getString(R.string.then_monthly_price_until_you_cancel), productInfoMR.getPrice());
                    String descriptionFinallyText = getString(R.string.cancel_anytime);


                    if (Constants.isHuaweiBuild()) {
                        // no free trial text on Huawei builds
                        textViewDesciptionVersion1Text = "";
                        descriptionText = String.format(getString(R.string.then_monthly_price_until_you_cancel), productInfoMR.getPrice());
                        descriptionFinallyText = getString(R.string.cancel_anytime);

                    }

                    // When the trial part has been emptied, the joined text begins with a single
                    // leading space.
                    String textViewDesciptionVersion1FinallyText = textViewDesciptionVersion1Text + " " + descriptionText + " " + descriptionFinallyText;
                    TextView textViewContainer1Title = (TextView) findViewById(R.id.textViewContainer1Title);
                    TextView textViewDesciptionVersion1 = (TextView) findViewById(R.id.textViewDesciptionVersion1);

                    textViewContainer1Title.setText(textViewContainer1TitleText);
                    textViewDesciptionVersion1.setText(textViewDesciptionVersion1FinallyText);


                    imageButton1.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
                            if (Constants.isHuaweiBuild()) {
                                // On this path the purchase is started by product id, with 2 as
                                // the second argument, instead of through the Play Billing flow.
                                initPurchase(productInfoMR.getProductId(), 2);
                            } else {
                                billingClientLifecycle.launchPurchaseFlow(ActivityBuyPro.this, productInfoMR);
                            }
                        }
                    });

                }

                // Checked separately from the monthly branch, so a P1Y product always takes
                // container 2 and imageButton2.
                if (productInfoMR.getSubscriptionPeriod().equals("P1Y")) {
                    String callToActionMonth = getString(R.string.subscribe_annually);
                    manageButtonCallToAction(imageButton2, callToActionMonth);
                    linearLayoutContainer2.setVisibility(View.VISIBLE);
                    String textViewContainer2TitleText = getString(R.string.subscription_annual);

                    // The annual price is formatted into the yearly-charge text; no trial text is
                    // added here.
                    String descriptionText = String.format(getString(R.string.you_will_be_charged_year), productInfoMR.getPrice());

                    String textViewDesciptionVersion1FinallyText = descriptionText;


                    TextView textViewContainer2Title = (TextView) findViewById(R.id.textViewContainer2Title);
                    TextView textViewDesciptionVersion2 = (TextView) findViewById(R.id.textViewDesciptionVersion2);

                    textViewContainer2Title.setText(textViewContainer2TitleText);
                    textViewDesciptionVersion2.setText(textViewDesciptionVersion1FinallyText);


                    imageButton2.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            if (Constants.isHuaweiBuild()) {
                                initPurchase(productInfoMR.getProductId(), 2);
                                Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");

                            } else {
                                billingClientLifecycle.launchPurchaseFlow(ActivityBuyPro.this, productInfoMR);
                            }
                            Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
                        }
                    });

                }
            }

        }

    }


    /**
     * Neither path changes any purchase state; both only open an external management page.
     */
    public void manageSubscriptions() {
        if (Constants.isHuaweiBuild()) {
            redirectToSubsctriptionPage();

        } else {
            Log.i(Constants.LOG_TAG, "Viewing subscriptions on the Google Play Store");

            String url = "https://play.google.com/store/account/subscriptions";

            // With a known product id, the link carries sku and package query parameters so the
            // store opens that one subscription; otherwise the general subscriptions list opens.
            if (skuPurchased != null) {
                url = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                        skuPurchased, getApplicationContext().getPackageName());
            }

            // ACTION_VIEW with an https URI lets the system resolve the store app or a browser;
            // startActivity throws ActivityNotFoundException if nothing can handle it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Draws the label into the button's image: the helper builds a state-list drawable from the
     * banner zip asset at font size 25, so the button text is part of the drawable and not a
     * TextView.
     */
    private void manageButtonCallToAction(ImageButton imageButton, String callToAction) {
        new GenerateBitmap();
        int buttonFontSize = 25;
        Drawable widgetTextBannerDrawableForImage = HelperWeatherClockLibrary.getStateListDrawablesForButton(this,
                "widget_text_banner_no_ads.zip", null, buttonFontSize, callToAction, "M");
        imageButton.setImageDrawable(widgetTextBannerDrawableForImage);

    }

    /*
        imageButtonCloseX
     */

    protected void manageButtonCloseX() {
        // The close button ignores isAppStartSubscriptionShowed and always finishes, unlike the
        // back key.
        ImageButton buttonCloseX = (ImageButton) findViewById(R.id.imageButtonCloseX);

        Drawable widgetTextBannerDrawableForImage = null;
        int textFontWeight = 25;
        widgetTextBannerDrawableForImage = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_button_closex.zip", null, textFontWeight);
        buttonCloseX.setImageDrawable(widgetTextBannerDrawableForImage);

        buttonCloseX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBuyPro.this.finish();
            }
        });

    }

}
