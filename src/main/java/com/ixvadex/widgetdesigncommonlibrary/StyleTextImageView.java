package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * Image view that shows a text rendered from a zipped widget style (attribute zipName, from the
 * assets folder "main"). text, textSize, width and height override the style's own values.
 */
public class StyleTextImageView extends ImageView {

    /** Static like the other StyleText views: shared by all instances; the marker value means unset. */
    public static int integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;

    public static final int COLOR_NOT_SET = 2132143243;

    /** The main text colour of the zips, which the button and check box states replace. */
    static final int PLACEHOLDER_MAIN = 0xFF0084D0;

    private StyleAttributes styleAttributes;

    public StyleTextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleTextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        styleAttributes = new StyleAttributes(context, attrs);
        draw();
    }

    public void setText(String text) {
        styleAttributes.text = text;
        draw();
    }

    public void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
        StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;
        draw();
    }

    public int getIntegerPrimaryGlowColor() {
        return integerPrimaryGlowColor;
    }

    private void draw() {
        WidgetStyle widgetStyle = styleAttributes.loadWidgetStyle(getContext());
        if (widgetStyle == null) {
            return;
        }
        if (integerPrimaryGlowColor != COLOR_NOT_SET) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
        }
        Bitmap bitmap = new GenerateBitmap().getBitmapByWidgetStyle(getContext(), widgetStyle);
        setImageBitmap(bitmap);
    }

    /**
     * The layout's zipName, text, textSize, width and height, which the StyleText views share
     * (styleable StyleTextImageView).
     */
    static class StyleAttributes {
        private final String zipName;
        String text;
        private final float textSize;
        private final float width;
        private final float height;

        StyleAttributes(Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StyleTextImageView);
            zipName = a.getString(R.styleable.StyleTextImageView_zipName);
            text = a.getString(R.styleable.StyleTextImageView_text);
            textSize = a.getDimension(R.styleable.StyleTextImageView_textSize, -1);
            width = a.getDimension(R.styleable.StyleTextImageView_width, -1);
            height = a.getDimension(R.styleable.StyleTextImageView_height, -1);
            a.recycle();
        }

        /**
         * Loads a fresh style from assets/main/zipName and applies the layout's text and sizes to it
         * (sizes only when positive). Null when zipName is null or the zip cannot be read.
         */
        WidgetStyle loadWidgetStyle(Context context) {
            if (zipName == null) {
                return null;
            }
            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipName);
            if (widgetStyle == null) {
                return null;
            }
            if (text != null && !text.isEmpty()) {
                HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
            }
            if (textSize > 0) {
                HelperWidgetStyle.changeWidgetStyleFontTextSize(widgetStyle,
                        WidgetDesignHelper.getScaledValue(context, (int) textSize, widgetStyle.getScaleWidgetRatio()));
            }
            if (width > 0) {
                int value = WidgetDesignHelper.getScaledValue(context, (int) width, widgetStyle.getScaleWidgetRatio());
                widgetStyle.setWidth(value);
                HelperWidgetStyle.changeWidgetStyleFontTextWidth(widgetStyle, value);
            }
            if (height > 0) {
                int value = WidgetDesignHelper.getScaledValue(context, (int) height, widgetStyle.getScaleWidgetRatio());
                widgetStyle.setHeight(value);
                HelperWidgetStyle.changeWidgetStyleFontTextHeight(widgetStyle, value);
            }
            return widgetStyle;
        }
    }
}
