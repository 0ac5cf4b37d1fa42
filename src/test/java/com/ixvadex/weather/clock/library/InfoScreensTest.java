/*
 * Robolectric tests that build the about, privacy, tutorial, test-icon and loading screens and
 * check their views, the activities they start, the privacy WebView and the dialogs they open.
 * Clicks on the about screen are checked through nextStarted, which drains the application's queue
 * of started intents, so each click is followed at once by its own lookup. The loading test sets
 * the static AppOpenManager.isOpenAdsJustClosed flag, and tearDown clears it after every test.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.consent.ConsentStatusMR;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;
import com.ixvadex.weather.live.animated.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 30 to 34: about/GDPR reset, privacy page, tutorial, test icons and the loading placeholder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoScreensTest {

    @After
    public void tearDown() {
        // The flag is static, so without this reset the true value set by the loading test would
        // reach later tests in the same run.
        AppOpenManager.isOpenAdsJustClosed = false;
    }

    /**
     * Returns the first queued intent whose component is the given class, or null once the queue
     * is empty. Every intent read before the match is dropped, so a caller looking for a later
     * screen loses any earlier one still queued.
     */
    private static Intent nextStarted(ShadowApplication app, Class<?> cls) {
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            // Intents with no component, such as implicit ones, are skipped and consumed like any
            // other non-match.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aboutShowsVersionAndGdprRowClearsConsentAndRestarts() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Consent starts as given, so the assertion after the GDPR click shows that the click
        // cleared it.
        Constants.setConsentGDPRTaken(context, true);
        AboutTermsActivity about = Robolectric.buildActivity(AboutTermsActivity.class).setup().get();

        // The version row shows the version name followed by the version code in parentheses.
        assertEquals("1.0 (#452100001)", ((TextView) about.findViewById(R.id.textViewDesciptionVersion)).getText().toString());

        // The privacy intent is looked up before the legal row is clicked, so each lookup sees
        // only the intent its own click queued.
        about.findViewById(R.id.linearLayoutPrivacyContainer).performClick();
        assertNotNull(nextStarted(app, ActivityPrivacy.class));
        about.findViewById(R.id.linearLayoutLegalContainer).performClick();
        assertNotNull(nextStarted(app, ActivityLegal.class));

        about.findViewById(R.id.linearLayoutGDPRContainer).performClick();
        assertFalse(Constants.isConsentGDPRTaken(context));
        // Besides the local flag, the consent library's status is reset to UNKNOWN.
        assertEquals(ConsentStatusMR.UNKNOWN, FragmentActivityAbstractAds.getConsentInformation(about).getConsentStatus());
        Intent restart = nextStarted(app, MainFragmentActivity.class);
        assertNotNull(restart);
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the main screen starts in a
        // fresh task instead of stacking on the old one.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The about screen finishes itself after queuing the restart.
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyPageLoadsTheRemoteConfigUrl() {
        // The main screen sets the remote-config defaults at start, before the privacy page can be reached.
        FirebaseRemoteConfigMR.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
        WebView webView = (WebView) privacy.findViewById(R.id.webView);

        // The value is read back after the page has started, so this is the same key the activity
        // used.
        String url = FirebaseRemoteConfigMR.getInstance().getString("urlPrivacy");
        // Checking for an http prefix keeps the next assertion from passing when both the config
        // value and the loaded URL are empty.
        assertTrue(url.startsWith("http"));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void privacyLoaderShowsWhilePagesLoadAndNotForLaterResources() {
        ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
        WebView webView = (WebView) privacy.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // onPageStarted followed by onLoadResource for the same URL is the sequence that opens the
        // loader dialog.
        client.onPageStarted(webView, "https://example.org/privacy", null);
        client.onLoadResource(webView, "https://example.org/privacy");
        // Picks up the loader as the most recent dialog shown.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        // Finishing the page must dismiss that same dialog instance.
        client.onPageFinished(webView, "https://example.org/privacy");
        assertFalse(loader.isShowing());

        // A resource the finished page loads later (an image, a script's request) opens no loader.
        int shown = ShadowDialog.getShownDialogs().size();
        // The finished page then loads a resource with a different URL, with no new onPageStarted
        // before it.
        client.onLoadResource(webView, "https://example.org/late.png");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The next page shows one again.
        client.onPageStarted(webView, "https://example.org/next", null);
        // After a new onPageStarted, the first resource load opens exactly one more dialog, so the
        // shown count becomes shown + 1.
        client.onLoadResource(webView, "https://example.org/next");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tutorialDrawsBothMessages() {
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();

        // Both tutorial messages are rendered as bitmaps, and each must be 900 by 100 pixels.
        for (int id : new int[] {R.id.imageViewTutorialText1, R.id.imageViewTutorialText2}) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) tutorial.findViewById(id)).getDrawable()).getBitmap();
            assertEquals(900, bitmap.getWidth());
            assertEquals(100, bitmap.getHeight());
        }
        // The help screen's image container gets a background drawable.
        assertNotNull(tutorial.findViewById(R.id.linearLayoutHelpScreenImage).getBackground());
    }

    @Test
    public void testIconsShowOneRowPerWeatherCode() {
        ActivityTestIcons activity = Robolectric.buildActivity(ActivityTestIcons.class).setup().get();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.linearLayoutForWeatherTestgenel);

        // One row per weather code, 48 in all, so the expected count changes whenever a code is
        // added to or removed from the list.
        assertEquals(48, list.getChildCount());
        LinearLayout first = (LinearLayout) list.getChildAt(0);
        // Each row holds two image views and a text view, in that order.
        assertEquals(3, first.getChildCount());
        assertNotNull(((ImageView) first.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) first.getChildAt(1)).getDrawable());
        // The text starts with the weather code and a space; the first row is 113 and the last, at
        // index 47, is 395.
        assertTrue(((TextView) first.getChildAt(2)).getText().toString().startsWith("113 "));
        assertTrue(((TextView) ((LinearLayout) list.getChildAt(47)).getChildAt(2)).getText().toString().startsWith("395 "));
    }

    @Test
    public void loadingPlaceholderClosesOnlyAfterAnAppOpenAd() {
        // With the flag false, the loading screen stays open.
        assertFalse(Robolectric.buildActivity(ActivityLoading.class).setup().get().isFinishing());

        AppOpenManager.isOpenAdsJustClosed = true;
        // With the flag true, the loading screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(ActivityLoading.class).setup().get().isFinishing());
        // Runs the main-looper tasks left queued after the finishing activity, before the test
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
