/*
 * Renders a normal and a pressed background for an image button from a zipped widget style and
 * installs them as a StateListDrawable. The four colour fields are static, so they are shared by
 * every button. Each getBitmap call reads them, but only the instance whose setter runs is
 * redrawn; buttons that were already built keep their old bitmaps. Every bitmap starts from a
 * freshly loaded style. Stroke, glow and main colour are replaced only when their field differs
 * from COLOR_NOT_SET.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageButton;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * Image button whose background is a pressed / normal pair rendered from a zipped widget style
 * (attribute zipName, assets folder "main"). The colours are static fields shared by every
 * instance and must be set before the layout is inflated; the marker value means unset.
 */
public class StyleTextImageButton extends ImageButton {

    public static int integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;
    public static int integerPrimaryStrokeColor = StyleTextImageView.COLOR_NOT_SET;
    public static int integerPrimaryMainColor = StyleTextImageView.COLOR_NOT_SET;
    /**
     * There is no setter for the stroke colour, so integerPrimaryStrokeColor must be assigned
     * directly before inflation.
     */
    public static int integerPrimarySecondaryColor = StyleTextImageView.COLOR_NOT_SET;

    /** Placeholder stroke colour of the zips. */
    static final int PLACEHOLDER_STROKE = 0xFF000001;
    /**
     * Glow size given to the pressed state; the check box's checked state uses it too.
     */
    static final int PRESSED_GLOW_SIZE = 25;

    private StyleTextImageView.StyleAttributes styleAttributes;

    public StyleTextImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleTextImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor styleAttributes stays null, so draw must not run.
        if (isInEditMode()) {
            return;
        }
        styleAttributes = new StyleTextImageView.StyleAttributes(context, attrs);
        draw();
    }

    public void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
        StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryGlowColor;
        // Writes the shared static field but redraws only this button.
        draw();
    }

    public void setIntegerPrimaryMainAndSecondaryColor(int integerPrimaryMainColor, int integerPrimarySecondaryColor) {
        StyleTextImageButton.integerPrimaryMainColor = integerPrimaryMainColor;
        StyleTextImageButton.integerPrimarySecondaryColor = integerPrimarySecondaryColor;
        draw();
    }

    private void draw() {
        Bitmap normal = getBitmap(false);
        Bitmap pressed = getBitmap(true);
        // If either state cannot be rendered, the previous background is left unchanged rather
        // than being replaced by a half-built one.
        if (normal == null || pressed == null) {
            return;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(getResources(), pressed));
        stateListDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(getResources(), normal));
        setBackground(stateListDrawable);
    }

    /**
     * Normal: placeholder main colour becomes the main colour. Pressed: it becomes the secondary
     * colour and the glow grows.
     */
    private Bitmap getBitmap(boolean isPressed) {
        // A fresh style is needed on each call: once the placeholder main colour has been replaced
        // for the normal state, it would no longer match when the pressed state tries to replace
        // it.
        WidgetStyle widgetStyle = styleAttributes.loadWidgetStyle(getContext());
        if (widgetStyle == null) {
            return null;
        }
        // Only strokes that are exactly PLACEHOLDER_STROKE are recoloured, and a stroke that is
        // null is skipped.
        if (integerPrimaryStrokeColor != StyleTextImageView.COLOR_NOT_SET) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, PLACEHOLDER_STROKE, integerPrimaryStrokeColor);
        }
        if (integerPrimaryGlowColor != StyleTextImageView.COLOR_NOT_SET) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
        }
        // For example, if only the main colour was set, the normal state gets that colour, while
        // the pressed state keeps the placeholder colour but still gets the larger glow.
        int mainColor = isPressed ? integerPrimarySecondaryColor : integerPrimaryMainColor;
        if (mainColor != StyleTextImageView.COLOR_NOT_SET) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, StyleTextImageView.PLACEHOLDER_MAIN, mainColor);
        }
        if (isPressed) {
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, PRESSED_GLOW_SIZE);
        }
        return new GenerateBitmap().getBitmapByWidgetStyle(getContext(), widgetStyle);
    }
}
