// Stand-in for the app's consent wrapper ConsentFormMR (wraps the Google consent SDK's form, not served): a
// plain dialog naming the privacy URL, with one button for each option the builder enabled. The choice is
// stored in ConsentInformationMR and reported through onConsentFormClosed, as the real form does.
package com.ixvadex.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentFormMR {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListenerMR listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final boolean adFreeOption;
    private AlertDialog dialog;

    private ConsentFormMR(BuilderMR builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
        adFreeOption = builder.adFreeOption;
    }

    /**
     * Loading always succeeds without fetching anything and onConsentFormError is never called,
     * while the real form loads its page over the network and can report a failure through that
     * method.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    public void show() {
        // The form is a plain system dialog that cannot be cancelled, with at most three buttons,
        // in place of the real SDK's web form; with no option enabled it has no button, so the
        // user cannot close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Ads consent")
                .setMessage("May we show personalized ads?\n\nPrivacy policy: " + privacyUrl)
                .setCancelable(false);
        if (personalizedOption) {
            builder.setPositiveButton("Personalized", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    close(ConsentStatusMR.PERSONALIZED, false);
                }
            });
        }
        if (nonPersonalizedOption) {
            builder.setNegativeButton("Non-personalized", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    close(ConsentStatusMR.NON_PERSONALIZED, false);
                }
            });
        }
        if (adFreeOption) {
            builder.setNeutralButton("Ad-free", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    close(ConsentStatusMR.UNKNOWN, true);
                }
            });
        }
        dialog = builder.show();
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    private void close(ConsentStatusMR status, boolean paymentConfirmed) {
        ConsentInformationMR.getInstance(context).setConsentStatus(status);
        if (listener != null) {
            listener.onConsentFormClosed(status, paymentConfirmed);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static class BuilderMR {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListenerMR listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;
        private boolean adFreeOption;

        public BuilderMR(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public BuilderMR withListenerMR(ConsentFormListenerMR listener) {
            this.listener = listener;
            return this;
        }

        public BuilderMR withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public BuilderMR withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public BuilderMR withAdFreeOption() {
            adFreeOption = true;
            return this;
        }

        public ConsentFormMR build() {
            return new ConsentFormMR(this);
        }
    }
}
