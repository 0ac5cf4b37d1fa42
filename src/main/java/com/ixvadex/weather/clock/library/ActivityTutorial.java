package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvadex.weather.live.animated.R;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

/**
 * The Class ActivityTutorial.
 */
public class ActivityTutorial extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tutorial_activity);

		LinearLayout linearLayoutHelpScreenImage = (LinearLayout) findViewById(R.id.linearLayoutHelpScreenImage);
		HelperWeatherClockLibrary.setBackgroundBitmap(getApplicationContext(), linearLayoutHelpScreenImage,
				R.raw.thermometer_help_screen);

		String tutorialMessage1 = getString(R.string.tutorial_message_1);
		String tutorialMessage2 = getString(R.string.tutorial_message_2);

		// Both messages get the glow path, because the shadow argument 15 is greater than zero.
		// Its size is not used beyond that.
		Bitmap tutorialMessage1Bitmap = getBitmapTutorialText(getApplicationContext(), tutorialMessage1, Color.WHITE, 0xFFFFAC51, 15);
		Bitmap tutorialMessage2Bitmap = getBitmapTutorialText(getApplicationContext(), tutorialMessage2, Color.WHITE, 0xFFFFAC51, 15);

		ImageView imageViewMesage1 = (ImageView) findViewById(R.id.imageViewTutorialText1);
		ImageView imageViewMesage2 = (ImageView) findViewById(R.id.imageViewTutorialText2);
		imageViewMesage1.setImageBitmap(tutorialMessage1Bitmap);
		imageViewMesage2.setImageBitmap(tutorialMessage2Bitmap);
	}

	/**
	 * Draws the given text centered on a new bitmap.
	 * 
	 * @param context
	 *            the context
	 * @param text
	 *            the text
	 * @param color
	 *            the color
	 * @param shadowColor
	 *            the shadow color
	 * @param shadow
	 *            draws a glow shadow when greater than zero
	 * @return the bitmap text
	 */
	public static Bitmap getBitmapTutorialText(Context context, String text, int color, int shadowColor, int shadow) {
		// The canvas is fixed at 900x100 and text is centered at x=450 on baseline 65. At size 40,
		// text wider than 900 px is clipped, not wrapped.
		int height = 100;
		int width = 900;
		Paint.Align align = Paint.Align.CENTER;
		int textSize = 40;
		int baseline = 65;
		Bitmap bitmap = Bitmap.createBitmap(width, height, getBitmapConfig());
		Canvas canvasTemp = new Canvas(bitmap);
		Paint p = new Paint();

		Typeface tf = getTypeFace(context, "ARIAL.TTF");

		p.setAntiAlias(true);
		p.setSubpixelText(true);
		p.setTypeface(tf);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setTextSize(textSize);
		p.setTextAlign(align);
		p.setColor(color);
		canvasTemp.drawText("",  width / 2, baseline, p);

		// Only the sign of shadow matters; its magnitude does not change the glow.
		if (shadow > 0) {
			// The glow is built by drawing the same text ten times with shadow radius 0, 2, ...,
			// 18. The passes stack, so the glow is densest next to the glyphs. Radius 0 removes
			// the shadow layer, so the first pass is plain text.
			for (int i = 0; i < 20 && i <= 20; i = i + 2) {
				p.setShadowLayer(i, 0, 0, shadowColor);
				canvasTemp.drawText(text, width / 2, baseline, p);
			}
		} else {
			canvasTemp.drawText(text, width / 2, baseline, p);
		}
		return bitmap;
	}

	/**
	 * Gets the type face.
	 * 
	 * @param context
	 *            the context
	 * @param fontName
	 *            the font name
	 * @return the type face
	 */
	private static Typeface getTypeFace(Context context, String fontName) {
		return TypefaceFactory.getInstance().getFont(context, fontName);
	}

	/**
	 * ARGB_8888 keeps an alpha channel, so the empty area around the text and the soft edge of the
	 * glow stay transparent over the background.
	 */
	public static Bitmap.Config getBitmapConfig() {
		return Bitmap.Config.ARGB_8888;
	}

}
