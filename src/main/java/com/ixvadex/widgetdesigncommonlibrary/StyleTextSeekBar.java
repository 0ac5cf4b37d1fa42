/*
 * Builds a seek bar whose track and thumb are bitmaps rendered from two fixed zipped styles and
 * tinted with a glow colour shared by every instance. The constructor loads the layout's zip style
 * into widgetStyle and edits its glow, text and sizes. It then calls setDrawables, which renders
 * the track twice into a clipped progress layer and renders the thumb. setIntegerPrimaryGlowColor
 * stores a new colour and repeats that step. The track and thumb come from their own zips, not
 * from widgetStyle.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

public class StyleTextSeekBar extends SeekBar {

    private WidgetStyle widgetStyle;

    Context context;
    GenerateBitmap generateBitmap;

    public StyleTextSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleTextSeekBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
        generateBitmap = new GenerateBitmap();
        // Layout previews return before any asset loading or drawable change.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StyleTextImageView);

        if (a != null) {
            String zipPath = a.getString(R.styleable.StyleTextImageView_zipName);
            String text = a.getString(R.styleable.StyleTextImageView_text);
            float textSize = a.getDimension(R.styleable.StyleTextImageView_textSize, -1);
            float width = a.getDimension(R.styleable.StyleTextImageView_width, -1);
            float height = a.getDimension(R.styleable.StyleTextImageView_height, -1);

            // With no zipName, the superclass's track and thumb stay in place.
            if (zipPath != null) {
                context.getAssets();

                widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipPath);
                // Retry once if the first load failed
                if (widgetStyle == null) {
                    widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipPath);
                }

                String packageName = context.getApplicationContext().getPackageName();

                if (packageName.contains("skyblue")||
                        packageName.contains("live.animated")) {
                    // Its already ok
                } else {
                    // The shared glow colour is COLOR_NOT_SET unless some instance has set it
                    // before this one was built.
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
                }

                // Null or empty text leaves the zip's own text; otherwise only the text at the
                // last index is replaced.
                if (text != null) {
                    if (text.isEmpty() == false) {
                        HelperWidgetStyle.changeWidgetStyleFontTextOfLastIndex(widgetStyle, text);
                    }
                }

                if (textSize > 0 && widgetStyle != null) {
                    // Layout pixels are rescaled by density over the style's ratio and stay
                    // unchanged when the two are equal.
                    int widgetStyleFontTextSize = WidgetDesignHelper.getScaledValue(context, (int) textSize, widgetStyle.getScaleWidgetRatio());
                    HelperWidgetStyle.changeWidgetStyleFontTextSize(widgetStyle, widgetStyleFontTextSize);
                }

                if (width > 0 && widgetStyle != null) {
                    int widgetStyleFontTextWidth = WidgetDesignHelper.getScaledValue(context, (int) width, widgetStyle.getScaleWidgetRatio());
                    widgetStyle.setWidth(widgetStyleFontTextWidth);
                    HelperWidgetStyle.changeWidgetStyleFontTextWidth(widgetStyle, widgetStyleFontTextWidth);
                }

                if (height > 0 && widgetStyle != null) {
                    int widgetStyleFontTextHeight = WidgetDesignHelper.getScaledValue(context, (int) height, widgetStyle.getScaleWidgetRatio());
                    widgetStyle.setHeight(widgetStyleFontTextHeight);
                    HelperWidgetStyle.changeWidgetStyleFontTextHeight(widgetStyle, widgetStyleFontTextHeight);
                }

                // Runs after all edits, although the drawables it builds come only from the fixed
                // track and thumb zips.
                setDrawables();
            }

            a.recycle();
        }
    }

    /**
     * Each call renders new bitmaps from the assets, so a changed glow colour takes effect only
     * when this runs.
     */
    private void setDrawables() {
        setProgressDrawable(getProgressBackgroundLayerDrawable());
        Bitmap thumb = getBitmapThumb();
        setThumb(new BitmapDrawable(context.getResources(), thumb));
    }

    public WidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(WidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    /**
     * Static and private, so every seek bar shares them. Only the glow colour is assigned in this
     * class; the other two are only read through their getters.
     */
    static private int integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;
    static private int integerPrimaryMainColor = StyleTextImageView.COLOR_NOT_SET;
    static private int integerPrimarySecondaryColor = StyleTextImageView.COLOR_NOT_SET;

    /**
     * The new colour applies to all seek bars, but only this one redraws now. Others update on
     * their next setDrawables call.
     */
    public void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
        StyleTextSeekBar.integerPrimaryGlowColor = integerPrimaryGlowColor;
        setDrawables();
    }

    public int getIntegerPrimaryGlowColor() {
        return integerPrimaryGlowColor;
    }

    public int getIntegerPrimaryMainColor() {
        return integerPrimaryMainColor;
    }

    public int getIntegerPrimarySecondaryColor() {
        return integerPrimarySecondaryColor;
    }

    private LayerDrawable getProgressBackgroundLayerDrawable() {
        context.getResources();

        // Rendered twice, with a separate load each time, so the background and progress layers
        // get their own bitmaps.
        Bitmap bitmap1 = getBitmapBottomLine();

        Bitmap bitmap2 = getBitmapBottomLine();

        BitmapDrawable bitmapDrawable1 = new BitmapDrawable(context.getResources(), bitmap1);

        BitmapDrawable bitmapDrawable2 = new BitmapDrawable(context.getResources(), bitmap2);

        // The progress copy is clipped horizontally from the left. The SeekBar sets its level from
        // progress: for example, 30 of max 100 gives level 3000 of 10000 and shows the left 30% of
        // the line over the full background copy.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable1, new ClipDrawable(bitmapDrawable2, Gravity.LEFT, ClipDrawable.HORIZONTAL)});

        // These ids tell ProgressBar which layer is the track and which one to clip by progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        return layerDrawable;
    }

    private Bitmap getBitmapBottomLine() {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        // Both helpers load a fixed zip, apply the shared glow colour and render it; nothing from
        // the layout or widgetStyle is used.
        WidgetStyle widgetStyleFromZip = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_icon_bottom_line.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleFromZip, getIntegerPrimaryGlowColor());
        return generateBitmap.getBitmapByWidgetStyle(context, widgetStyleFromZip);
    }

    private Bitmap getBitmapThumb() {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyleFromZip = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_thumb_circle.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleFromZip, getIntegerPrimaryGlowColor());
        return generateBitmap.getBitmapByWidgetStyle(context, widgetStyleFromZip);
    }

}
