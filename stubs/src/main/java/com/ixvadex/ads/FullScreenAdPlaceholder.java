// Part of the Google Mobile Ads stand-in (SDK not served): a full-screen ad is a plain dialog labelled "Ad";
// tapping it or pressing back closes it. Shown and dismissed reach the callback as the real service's would.
package com.ixvadex.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;

class FullScreenAdPlaceholder {
    static void show(Activity activity, final FullScreenContentCallbackMR callback) {
        if (activity == null || activity.isFinishing()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(0, "No activity to show the ad in"));
                    }
                }
            });
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("Ad\n\n(tap to close)");
        label.setGravity(Gravity.CENTER);
        label.setTextSize(32);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        // Tapping anywhere on the label closes the ad, while a real full-screen ad is closed
        // through its own close control.
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(label);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();
    }
}
