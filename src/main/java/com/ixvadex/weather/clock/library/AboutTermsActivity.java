/*
 * Shows the about and terms screen. It picks a background by application id, fills in the version
 * text, and wires rows for privacy, legal and GDPR. Privacy and legal each open their own
 * activity, and the GDPR row clears consent and restarts the app. Dialogs for info, help, buy pro
 * and other apps are built on request through CommonLibrary.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.weather.live.animated.R;

public class AboutTermsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.abouttermsactivity);

		// The checks run in order, so id 2 gets black even when the neon style is set; ids that
		// match no branch keep the layout's own background.
		if (Constants.getApplicationWeatherClockId() == 2) {
			((LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer)).setBackgroundColor(Color.BLACK);
		} else if (Constants.getApplicationWeatherClockId() == 1) {
			((LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer))
					.setBackgroundResource(R.drawable.main_background_0);
		} else if ((Constants.isApplicationNeonStyle())
				|| (Constants.getApplicationWeatherClockId() == 4)) {

			((LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer))
					.setBackgroundResource(
							HelperWeatherClockLibrary.getBackgroundMainDrawableResId(
									AboutTermsActivity.this));
		}

		// Each manage method looks up its own views after the content view is set, so these calls
		// don't depend on one another's order.
		manageAbout();
		manageLegal();
		manageVersion();
		managePrivacy();
		manageGDPR();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		CommonLibrary commonLibrary = new CommonLibrary();

		Dialog dialog;
		// Case 7 runs the other-apps helper only for its effect and returns no dialog, the same as
		// any unknown id.
		switch (id) {
			case 1:
				dialog = commonLibrary.getDIALOG_INFO(AboutTermsActivity.this);
				break;
			case 2:
				dialog = commonLibrary.getDIALOG_HELP(AboutTermsActivity.this);
				break;
			case 48:
				dialog = commonLibrary.getDIALOG_BUYPRO(AboutTermsActivity.this, 30);
				break;
			case 7:
				commonLibrary.getDIALOG_OTHERAPP(AboutTermsActivity.this);
				dialog = null;
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	private void manageAbout() {

		// The powered-by row is hidden only in builds that don't contain weather.
		if (!Constants.isApplicationContainsWeather()) {
			((LinearLayout) findViewById(R.id.linearLayoutAboutPoweredByContainer)).setVisibility(View.GONE);
		}

		((LinearLayout) findViewById(R.id.linearLayoutAboutContainer)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void managePrivacy() {
		((LinearLayout) findViewById(R.id.linearLayoutPrivacyContainer)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Privacy and legal each start a separate activity with the new-task flag added.
				Intent privacyIntent = new Intent(AboutTermsActivity.this, ActivityPrivacy.class);
				privacyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(privacyIntent);
			}
		});
	}

	private void manageVersion() {
		((LinearLayout) findViewById(R.id.linearLayoutVersionContainer)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		String versionNameString;

		try {
			PackageInfo pInfo;
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionCode = pInfo.versionCode;
			String versionName = pInfo.versionName;

			// Combines the version name and code; for example, versionName 2.1 and code 21 give
			// "2.1 (#21)". If the package lookup fails, the text is left empty.
			versionNameString = versionName + " (#" + versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionNameString = "";
		}

		((TextView) findViewById(R.id.textViewDesciptionVersion)).setText(versionNameString);
	}

	private void manageLegal() {
		((LinearLayout) findViewById(R.id.linearLayoutLegalContainer)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutTermsActivity.this, ActivityLegal.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	private void manageGDPR() {

		((LinearLayout) findViewById(R.id.linearLayoutGDPRContainer)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hands off to the shared helper that clears the saved consent and restarts the
				// app.
				ActivityMainAbstract.clearConsentAndRestartApp(AboutTermsActivity.this);

			}
		});
	}

}
