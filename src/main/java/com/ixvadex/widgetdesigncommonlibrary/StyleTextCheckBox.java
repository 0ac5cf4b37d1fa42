/*
 * Builds a two-state background for a check box from a zipped widget style. The constructor
 * renders two bitmaps through getBitmap. The normal bitmap keeps the style's colours, apart from
 * the optional glow colour. The checked bitmap also recolours the placeholder main text colour and
 * enlarges the glow. Both are packed into a StateListDrawable. integerPrimaryGlowColor is static
 * and is read only while an instance is being built, so it must be set before the layout is
 * inflated; changing it later does not redraw existing check boxes.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.CheckBox;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * Check box whose background is rendered from a zipped widget style (attribute zipName, assets
 * folder "main"): the checked and pressed states show the text in the highlight colour with a
 * wide glow. A glow colour of 0 means no glow.
 */
public class StyleTextCheckBox extends CheckBox {

    public static int integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;

    static final int HIGHLIGHT_MAIN = Color.rgb(0xFF, 0xBA, 0);

    private StyleTextImageView.StyleAttributes styleAttributes;

    public StyleTextCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleTextCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        styleAttributes = new StyleTextImageView.StyleAttributes(context, attrs);
        // getBitmap reloads the style for each state instead of sharing one, because
        // HelperWidgetStyle changes the style in place and the checked recolouring would otherwise
        // leak into the normal bitmap.
        Bitmap normal = getBitmap(false);
        Bitmap checked = getBitmap(true);
        // If the zip is missing or unreadable, no background is set and the check box keeps its
        // default look.
        if (normal != null && checked != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry that matches, so the WILD_CARD entry must
            // come last or it would hide both the pressed and checked entries; pressed and checked
            // share one bitmap.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), checked));
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(getResources(), checked));
            stateListDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(getResources(), normal));
            setBackground(stateListDrawable);
        }
    }

    private Bitmap getBitmap(boolean isChecked) {
        WidgetStyle widgetStyle = styleAttributes.loadWidgetStyle(getContext());
        if (widgetStyle == null) {
            return null;
        }
        if (integerPrimaryGlowColor != StyleTextImageView.COLOR_NOT_SET) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
        }
        if (isChecked) {
            // Only texts whose main colour is exactly PLACEHOLDER_MAIN are recoloured; texts drawn
            // in any other colour keep it.
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, StyleTextImageView.PLACEHOLDER_MAIN, HIGHLIGHT_MAIN);
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, StyleTextImageButton.PRESSED_GLOW_SIZE);
        }
        return new GenerateBitmap().getBitmapByWidgetStyle(getContext(), widgetStyle);
    }
}
