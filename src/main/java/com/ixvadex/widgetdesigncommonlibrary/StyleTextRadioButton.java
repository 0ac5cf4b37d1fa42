/*
 * Builds a radio button whose background is a three-state StateListDrawable of bitmaps rendered
 * from a zipped widget style named in the layout. The constructor reads the layout attributes and
 * loads and resizes a WidgetStyle. It then sets the background through the instance helper, which
 * renders bitmaps, wraps them as BitmapDrawables and maps them to pressed, checked and other
 * states. The glow and main colours are static fields shared by every instance. The setters store
 * a colour but redraw only the button they are called on, so other buttons keep their old
 * background until they redraw.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.RadioButton;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

public class StyleTextRadioButton extends RadioButton {

    /**
     * Loaded and edited in the constructor, but the background builder never reads this field, so
     * these edits reach only callers of getWidgetStyle.
     */
    private WidgetStyle widgetStyle;

	Context context;
	String zipAssetPath;
	GenerateBitmap generateBitmap;
	/**
	 * Passed to every background redraw. It stays null in edit mode, because the constructor
	 * returns before creating it.
	 */
	StyleTextImageView.StyleAttributes styleAttributes;
	 
	
	public StyleTextRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StyleTextRadioButton(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.context = context;
		generateBitmap = new GenerateBitmap();
		// Layout previews skip all asset and bitmap work; only context and generateBitmap are set.
		if (isInEditMode()) {
			return;
		}
		styleAttributes = new StyleTextImageView.StyleAttributes(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StyleTextImageView);

		if (a != null) {
			zipAssetPath = a.getString(R.styleable.StyleTextImageView_zipName);
			String text = a.getString(R.styleable.StyleTextImageView_text);
			// -1 marks an absent attribute. The later checks use > 0, so zero and negative sizes
			// are ignored as well.
			float textSize = a.getDimension(R.styleable.StyleTextImageView_textSize, -1);
			float width = a.getDimension(R.styleable.StyleTextImageView_width, -1);
			float height = a.getDimension(R.styleable.StyleTextImageView_height, -1);

			// Without a zipName, no background is set here and the button keeps the one set by its
			// superclass.
			if (zipAssetPath != null) {
				context.getAssets();
				widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipAssetPath);

				if (text != null) {
					if (text.isEmpty() == false) {
						HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
					}
				}

				if (textSize > 0 && widgetStyle != null) {
					// The cast drops the fraction of the pixel dimension before getScaledValue
					// rescales it by density over the style's scale ratio.
					int widgetStyleFontTextSize = WidgetDesignHelper.getScaledValue(context, (int) textSize, widgetStyle.getScaleWidgetRatio());
					HelperWidgetStyle.changeWidgetStyleFontTextSize(widgetStyle, widgetStyleFontTextSize);
				}

				if (width > 0 && widgetStyle != null) {
					int widgetStyleFontTextWidth = WidgetDesignHelper.getScaledValue(context, (int) width, widgetStyle.getScaleWidgetRatio());
					// Width and height are set on the style itself and also pushed to its text
					// through HelperWidgetStyle.
					widgetStyle.setWidth(widgetStyleFontTextWidth);
					HelperWidgetStyle.changeWidgetStyleFontTextWidth(widgetStyle, widgetStyleFontTextWidth);
				}

				if (height > 0 && widgetStyle != null) {
					int widgetStyleFontTextHeight = WidgetDesignHelper.getScaledValue(context, (int) height, widgetStyle.getScaleWidgetRatio());
					widgetStyle.setHeight(widgetStyleFontTextHeight);
					HelperWidgetStyle.changeWidgetStyleFontTextHeight(widgetStyle, widgetStyleFontTextHeight);
				}

				// On the glow path, PRESSED_GLOW_SIZE is the glow size of the pressed image. Every redraw passes
				// the same value.
				setBackground(getStateListDrawablesForRadioButton(context, zipAssetPath, StyleTextImageButton.PRESSED_GLOW_SIZE));

			}

			// Recycled only after every attribute has been read; the TypedArray must not be
			// touched afterwards.
			a.recycle();
		}
	}

	public WidgetStyle getWidgetStyle() {
		return widgetStyle;
	}

	public void setWidgetStyle(WidgetStyle widgetStyle) {
		this.widgetStyle = widgetStyle;
	}

	/**
	 * Static, so a value set through any instance applies to every later render in the process. It
	 * holds COLOR_NOT_SET until a setter runs.
	 */
	public static int integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;

	/**
	 * Stores the shared colour, then rebuilds only this button's background. The bitmap builder
	 * applies the glow colour only outside its package-name branch.
	 */
	public void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
		StyleTextRadioButton.integerPrimaryGlowColor = integerPrimaryGlowColor;
        setBackground(getStateListDrawablesForRadioButton(context, zipAssetPath, StyleTextImageButton.PRESSED_GLOW_SIZE));
	}

	public int getIntegerPrimaryGlowColor() {
		return integerPrimaryGlowColor;
	}

	/**
	 * Hands the shared glow colour and this button's styleAttributes to the bitmap builder, then
	 * maps the three drawables to states with the static overload.
	 */
	public StateListDrawable getStateListDrawablesForRadioButton(Context context, String zipPath, int glowSize) {

		BitmapDrawable[] bitmapDrawables = getStateListBitmapDrawablesForRadioButton(context, zipPath, glowSize, integerPrimaryGlowColor, styleAttributes);

		return getStateListDrawablesForRadioButton(context, bitmapDrawables);

	}

	/**
	 * StateListDrawable uses the first entry that matches, so this order is the rule. Pressed wins
	 * over checked. Checked uses index 1. An unfocused window and every other state use index 2,
	 * so no unchecked button looks checked then. The array needs at least three entries.
	 */
	public static StateListDrawable getStateListDrawablesForRadioButton(Context context, BitmapDrawable[] bitmapDrawables) {

		StateListDrawable stateList = new StateListDrawable();

		stateList.addState(new int[] { android.R.attr.state_pressed }, bitmapDrawables[0]);
		stateList.addState(new int[] { android.R.attr.state_checked }, bitmapDrawables[1]);
		stateList.addState(new int[] { -android.R.attr.state_window_focused }, bitmapDrawables[2]);
		stateList.addState(StateSet.WILD_CARD, bitmapDrawables[2]);

		return stateList;

	}

	/**
	 * For callers without layout attributes, passing null styleAttributes makes the builder load
	 * the zip's "main" style by name.
	 */
	public static BitmapDrawable[] getStateListBitmapDrawablesForRadioButton(Context context, String zipPath, int glowSize, int integerPrimaryGlowColor1) {
		return getStateListBitmapDrawablesForRadioButton(context, zipPath, glowSize, integerPrimaryGlowColor1, null);
	}

	static BitmapDrawable[] getStateListBitmapDrawablesForRadioButton(Context context, String zipPath, int glowSize, int integerPrimaryGlowColor1, StyleTextImageView.StyleAttributes styleAttributes) {

		Bitmap[] bitmaps = getStateListBitmapsForRadioButton(context, zipPath, glowSize, integerPrimaryGlowColor1, styleAttributes);
		BitmapDrawable[] bitmapDrawables = new BitmapDrawable[3];

		// Wrapping each Bitmap with the app Resources lets the drawable take its density from the
		// display metrics.
		BitmapDrawable bitmapDrawablePressed = new BitmapDrawable(context.getResources(), bitmaps[0]);
		BitmapDrawable bitmapDrawableChecked = new BitmapDrawable(context.getResources(), bitmaps[1]);
		BitmapDrawable bitmapDrawableDefault = new BitmapDrawable(context.getResources(), bitmaps[2]);

		bitmapDrawables[0] = bitmapDrawablePressed;
		bitmapDrawables[1] = bitmapDrawableChecked;
		bitmapDrawables[2] = bitmapDrawableDefault;

		return bitmapDrawables;

	}

	public static Bitmap[] getStateListBitmapsForRadioButton(Context context, String zipPath, int glowSize, int integerPrimaryGlowColor1) {
		return getStateListBitmapsForRadioButton(context, zipPath, glowSize, integerPrimaryGlowColor1, null);
	}

	/**
	 * Renders three bitmaps from the zip's "main" style, with the layout's text and sizes when
	 * styleAttributes is given. They are returned as pressed, then bitmapDefault, then
	 * bitmapChecked. So the checked state entry shows bitmapDefault and the wildcard entry shows
	 * bitmapChecked.
	 */
	static Bitmap[] getStateListBitmapsForRadioButton(Context context, String zipPath, int glowSize, int integerPrimaryGlowColor1, StyleTextImageView.StyleAttributes styleAttributes) {

		GenerateBitmap generateBitmap = new GenerateBitmap();

		WidgetStyle widgetStyleFromZip = null;

		// In the package-name branch, each later pass reloads this style. In the other branch, the
		// same object keeps being edited.
		widgetStyleFromZip = styleAttributes != null ? styleAttributes.loadWidgetStyle(context) : GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipPath);

		// These are local copies of the shared colours, so the checked pass can swap the primary
		// copy for black without changing the static field.
		int integerPrimaryMainColorTemp = StyleTextRadioButton.integerPrimaryMainColor;
		int integerSecondaryMainColorTemp = StyleTextRadioButton.integerSecondaryMainColor;

		// The application package name chooses between two schemes. Names containing any of six
		// fragments recolour the main placeholder; all other names change only the glow.
		String packageName = context.getApplicationContext().getPackageName();
		
		if (packageName.contains("weather.clock.free") ||
                packageName.contains("weatherriseclock") ||
				packageName.contains("skyblue") ||
                packageName.contains("live.animated") ||
                packageName.contains("animated3d") ||
                packageName.contains("nature")) {
			// Only the fragment that is also tested on its own gets its stroke placeholder set to
			// the primary colour, here and in the checked pass.
			if (packageName.contains("weatherriseclock")) {
				HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleFromZip, 
						StyleTextImageButton.PLACEHOLDER_STROKE,
                        StyleTextRadioButton.integerPrimaryMainColor);
			}

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleFromZip,
                    StyleTextImageView.PLACEHOLDER_MAIN, integerSecondaryMainColorTemp);
		} else {
			// The glow colour is set once. Later passes edit the same object, so all three bitmaps
			// share this colour and differ only in glow size: 17 here, glowSize when pressed, and
			// 5 for the last.
			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleFromZip, integerPrimaryGlowColor1);
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleFromZip, 17);
		}

		Bitmap bitmapDefault = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleFromZip);

		if (packageName.contains("weather.clock.free") ||
                packageName.contains("weatherriseclock") ||
				packageName.contains("skyblue") ||
                packageName.contains("live.animated") ||
				packageName.contains("animated3d") || 
				packageName.contains("nature")) {
			// Starts again from a newly loaded style instead of the one edited for the default
			// pass, so the secondary colour is not carried over.
			widgetStyleFromZip = styleAttributes != null ? styleAttributes.loadWidgetStyle(context) : GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipPath);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleFromZip,
                    StyleTextImageView.PLACEHOLDER_MAIN, StyleTextCheckBox.HIGHLIGHT_MAIN);
		} else {
            // This is the same object as in the default pass, so only the glow size changes.
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleFromZip, glowSize);
		}

		Bitmap bitmapPressed = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleFromZip);

		if (packageName.contains("weather.clock.free") ||
                packageName.contains("weatherriseclock") ||
				packageName.contains("skyblue") ||
                packageName.contains("live.animated") ||
				packageName.contains("animated3d") || 
				packageName.contains("nature")) {
			// Reloaded again, so the pressed pass's highlight colour does not reach this image.
			widgetStyleFromZip = styleAttributes != null ? styleAttributes.loadWidgetStyle(context) : GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipPath);

			if (packageName.contains("weatherriseclock")) {
				HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleFromZip, 
						StyleTextImageButton.PLACEHOLDER_STROKE,
                        StyleTextRadioButton.integerPrimaryMainColor);
                // For that fragment, the primary colour moves to the stroke and the main colour
                // becomes black.
                integerPrimaryMainColorTemp=Color.BLACK;
			}

			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleFromZip,
                    StyleTextImageView.PLACEHOLDER_MAIN, integerPrimaryMainColorTemp);
		} else {
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleFromZip, 5);
		}

		Bitmap bitmapChecked = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleFromZip);

		Bitmap[] bitmaps = new Bitmap[3];

		bitmaps[0] = bitmapPressed;
		bitmaps[1] = bitmapDefault;
		bitmaps[2] = bitmapChecked;
		return bitmaps;
	}

	/**
	 * Shared by all instances and read at render time. Apart from direct assignment,
	 * setColorsAndDraw is what sets them.
	 */
	public static int integerPrimaryMainColor = StyleTextImageView.COLOR_NOT_SET;
	public static int integerSecondaryMainColor = StyleTextImageView.COLOR_NOT_SET;
	
	public int getIntegerPrimaryMainColor() {
		return integerPrimaryMainColor;
	}
	
    /**
     * Both colours are stored before the redraw because the builder reads them while rendering.
     * Other buttons pick them up only on their next redraw.
     */
    public void setColorsAndDraw(int integerPrimaryMainColor1, int integerSecondaryMainColor1) {
    	StyleTextRadioButton.integerPrimaryMainColor = integerPrimaryMainColor1;
    	StyleTextRadioButton.integerSecondaryMainColor = integerSecondaryMainColor1;
    	setBackground(getStateListDrawablesForRadioButton(context, zipAssetPath, StyleTextImageButton.PRESSED_GLOW_SIZE));
	}

}
