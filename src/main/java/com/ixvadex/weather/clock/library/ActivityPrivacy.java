/*
 * Shows a remotely configured page in a full-screen WebView with JavaScript enabled and scroll
 * bars hidden. initComponents, called from onCreate, builds the view and loads the URL read from
 * remote config under the key urlPrivacy, except when isHuaweiBuild() is true, where nothing is
 * loaded. A WebViewClient keeps navigation inside the view and shows a progress dialog while
 * resources load; the lifecycle overrides only log.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;
import com.ixvadex.weather.live.animated.R;

public class ActivityPrivacy extends Activity

{

    RelativeLayout relativeLayoutContainerWebView;

    private WebView webView;
    protected LinearLayout myTitleBarLayout = null;
    private boolean isPlayLocationServicesConnected = false;

    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "onStart");

        super.onStart();

    }

    @Override
    public void onStop() {
        Log.e(Constants.LOG_TAG, "onStop");

        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(Constants.LOG_TAG, "onCreate");

        super.onCreate(savedInstanceState);

        initComponents();
    }

    public void initComponents() {
        // Must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.standartwebactivity);

        relativeLayoutContainerWebView = (RelativeLayout) findViewById(R.id.relativeLayoutContainerWebView);

        myTitleBarLayout = (LinearLayout) findViewById(R.id.myTitleBarLayout);

        webView = (WebView) findViewById(R.id.webView);

        /**
         * set webview properties
         */
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // On these builds the method stops here and no page is loaded.
        if (Constants.isHuaweiBuild()) return;
        String url = Constants.isHuaweiBuild()?"http://www.weatherapps.example/apps/privacypolicy/privacy_ads_locationh.html":FirebaseRemoteConfigMR.getInstance().getString("urlPrivacy");
        startWebView(webView, url);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onResume() {
        Log.e(Constants.LOG_TAG, "onResume");

        super.onResume();

    }


    @Override
    protected void onPause() {
        Log.d(Constants.LOG_TAG, "onPause");
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        Log.d(Constants.LOG_TAG, "onDestroy");
        super.onDestroy();

    }


    /**
     * The client is installed before loadUrl, so the first navigation and its resource callbacks
     * already go through it.
     */
    private void startWebView(WebView webView, String url) {


        //Create new webviewclient
        webView.setWebViewClient(new WebViewClient() {
            // One dialog per client. It is reset to null when the next page starts, so that page
            // gets a fresh one and resources loaded after a page finished open none.
            ProgressDialog progressDialog;

            //If you will not use this method url links are opeen in new brower not in webview
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                view.loadUrl(url);

                return false;
            }

            //Shown when the page is loading
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A dialog still on screen is kept, so a page that starts before the previous one
                // finished reuses the same dialog.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog = null;
                }
            }

            //Show loader on url load

            @Override
            public void onLoadResource(WebView view, String url) {
                // Only the first resource after a reset creates and shows a dialog; later
                // resources of the same page see it non-null and add nothing.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ActivityPrivacy.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    // If no resource was loaded, progressDialog is still null here; the resulting
                    // exception is caught and only printed, and the page finishes normally.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        });

        // Javascript inabled on webview
        webView.getSettings().setJavaScriptEnabled(true);


        //Load url in webview
        webView.loadUrl(url);


    }
}
