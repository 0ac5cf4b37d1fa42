// Stand-in for the app's Mobile Ads wrapper AdViewMR (wraps Google Mobile Ads' AdView, not served): a loaded
// banner is a plain labelled placeholder ("Ad") of the banner's size; onAdLoaded is posted on the main Looper.
package com.ixvadex.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdViewMR {
    private final Context context;
    private final FrameLayout adView;
    private AdSizeMR adSize;
    private String adUnitId;
    private AdListenerMR adListener;
    private AdRequestMR lastRequest;
    private boolean paused;
    private boolean destroyed;

    public AdViewMR(Context context) {
        this.context = context;
        this.adView = new FrameLayout(context);
    }

    public void setAdSize(AdSizeMR adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdRequestMR getLastRequest() {
        return lastRequest;
    }

    public boolean isPaused() {
        return paused;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdListener(AdListenerMR adListener) {
        this.adListener = adListener;
    }

    /**
     * Every load succeeds after one main-Looper post and only shows the grey "Ad" label, so
     * onAdFailedToLoad is never reached, while a real banner load fetches over the network and can
     * fail.
     */
    public void loadAd(AdRequestMR adRequest) {
        lastRequest = adRequest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                showPlaceholder();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    private void showPlaceholder() {
        float density = context.getResources().getDisplayMetrics().density;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = (int) (50 * density);
        if (adSize != null) {
            if (adSize.getAdSize().getWidth() > 0) {
                width = (int) (adSize.getAdSize().getWidth() * density);
            }
            height = (int) (adSize.getAdSize().getHeight() * density);
        }
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        adView.removeAllViews();
        adView.addView(label, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        adView.removeAllViews();
    }
}
