/*
 * Robolectric tests, run with native graphics, that load widget styles from zip assets and draw
 * them through GenerateBitmap, GenerateFontBitmap and the styled views. Each test checks the
 * bitmaps that come out, either by counting pixels or by comparing two images with Bitmap.sameAs.
 * The pixel counters treat a pixel as visible when its alpha byte is non-zero. Tests driven by
 * weather feed in a dummy city whose current and daily temperatures are set by hand, then read
 * back the item text that drawing wrote into the style's text objects. The day-name test changes
 * the JVM-wide default time zone and locale, and restores both in a finally block.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric actually render into bitmaps, and the pixel counts and
 * sameAs comparisons below depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateBitmapTest {

    /**
     * JUnit makes a new instance for each test, so this is the application of the test that is
     * running.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static int countVisiblePixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The >>> 24 shift takes the top byte of the ARGB int without sign, so any alpha
                // from 1 to 255 counts. For example, 0x80FF0000 gives 0x80 and is counted, while
                // 0x00FFFFFF gives 0 and is not.
                if ((bitmap.getPixel(x, y) >>> 24) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    private static int countPixelsOfColor(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // This is an exact ARGB match, so anti-aliased edge pixels that blend the colour
                // with something else are not counted.
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Visible pixels no farther than distance from (centerX, centerY). */
    private static int countVisiblePixelsNear(Bitmap bitmap, int centerX, int centerY, int distance) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Squared distances are compared, so no square root is needed. With distance 50
                // the limit is 2500, and the pixel (150, 160) measured from centre (120, 160)
                // gives 900, so it lies inside.
                if ((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY) <= distance * distance
                        && (bitmap.getPixel(x, y) >>> 24) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The first text of the given type in the style; after drawing, its item text is what was drawn. */
    public static FontObject firstFontObjectOfType(WidgetStyle widgetStyle, int type) {
        // Layers are searched in list order, then the texts inside each layer, and the first match
        // is returned. When no text has the type the result is null, and the callers' getItemText
        // or getColorMain would then throw.
        for (LayerObject layerObject : widgetStyle.getListLayerObject()) {
            for (FontObject fontObject : layerObject.getListFontObject()) {
                if (fontObject.getTypeFontObject() == type) {
                    return fontObject;
                }
            }
        }
        return null;
    }

    /** A text of the given extra JSON fields in a 240 x 240 box, drawn at this screen's density. */
    private Bitmap drawFontObject(String fields) {
        // The caller's fields are spliced in after a comma, so they must be valid JSON members.
        // colorMain -16743216 is 0xFF0084D0 written as a signed int, which is the main colour the
        // circle test counts.
        FontObject fontObject = new Gson().fromJson("{\"width\":240,\"height\":240,\"align\":\"LEFT\",\"rotateIn\":-1.0,"
                + "\"itemText\":\"Outline\",\"colorMain\":-16743216,\"sizeText\":60," + fields + "}", FontObject.class);
        return new GenerateFontBitmap().getBitmapByFontObjects(context, fontObject, context.getResources().getDisplayMetrics().density);
    }

    /**
     * The dummy data is filled in first and the overrides come after it, so the hand-set condition
     * and temperatures are the ones that count. Day i gets a maximum of 10 + i and a minimum of i,
     * so day 2 reads 12 / 2.
     */
    private GeoCellWeather cityWithTemperature(String celsius) {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setLocationName("Paris");
        HelperWeatherLibrary.getDummyGeoCellWeather(context, geoCellWeather);
        geoCellWeather.getCurrent().setCondition("113");
        geoCellWeather.getCurrent().setTempatureCelcius(celsius);
        for (int i = 0; i < geoCellWeather.getDays().length; i++) {
            geoCellWeather.getDays()[i].setMaxTempC(String.valueOf(10 + i));
            geoCellWeather.getDays()[i].setMinTempC(String.valueOf(i));
        }
        return geoCellWeather;
    }

    private Bitmap drawTitle(String text) {
        // The style is reloaded from the zip on every call, so the two titles drawn in one test
        // never share a changed style.
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_text_settings_titles.zip");
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
        return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle);
    }

    @Test
    public void styleFromMainZipDrawsItsTextAtItsSize() {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_text_settings_titles.zip");
        assertNotNull(widgetStyle);
        Bitmap bitmap = drawTitle("Units");

        // The expected size is computed with WidgetDesignHelper.getScaledValue from the style's
        // own width and scale ratio, not written as fixed pixel numbers.
        assertEquals(WidgetDesignHelper.getScaledValue(context, widgetStyle.getWidth(), widgetStyle.getScaleWidgetRatio()), bitmap.getWidth());
        assertEquals(WidgetDesignHelper.getScaledValue(context, widgetStyle.getHeight(), widgetStyle.getScaleWidgetRatio()), bitmap.getHeight());
        assertTrue(countVisiblePixels(bitmap) > 0);
        // A different text must change the pixels, which shows that the text set by
        // changeWidgetStyleFontText is the text that gets drawn.
        assertFalse(bitmap.sameAs(drawTitle("Refresh time")));
    }

    @Test
    public void textOnCircleKeepsItsOutlineAndBaseTextOnTheCircle() {
        // The box centre is (120, 160); a text on a circle of radius 80 leaves the inside empty.
        Bitmap outlined = drawFontObject("\"radius\":80,\"sizeStroke\":2,\"colorStroke\":-65536");
        // 0xFFFF0000 is the stroke colour -65536 and 0xFF0084D0 is the main colour, so both the
        // outline and the fill must appear in opaque pixels.
        assertTrue(countPixelsOfColor(outlined, 0xFFFF0000) > 0);
        assertTrue(countPixelsOfColor(outlined, 0xFF0084D0) > 0);
        // No pixel within 50 of the centre may be visible, which shows the text is laid along the
        // circle and not across the box.
        assertEquals(0, countVisiblePixelsNear(outlined, 120, 160, 50));

        // The same ring check runs with a base colour instead of a stroke; here only visibility is
        // counted, not a colour.
        Bitmap withBase = drawFontObject("\"radius\":80,\"colorBase\":-65536");
        assertTrue(countVisiblePixels(withBase) > 0);
        assertEquals(0, countVisiblePixelsNear(withBase, 120, 160, 50));
    }

    @Test
    public void missingZipGivesNoStyleAndEachLoadIsFresh() {
        // A zip name that is not among the assets yields null.
        assertNull(GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_no_such_style.zip"));

        WidgetStyle first = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_text_radio_button.zip");
        // The recolour is applied only to the first loaded style. The second load still reading
        // 0xFF0084D0 shows that each load builds its own style object.
        HelperWidgetStyle.changeWidgetStyleFontMainColor(first, 0xFF0084D0, 0xFFFF0000);
        WidgetStyle second = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_text_radio_button.zip");
        assertEquals(0xFF0084D0, firstFontObjectOfType(second, 0).getColorMain());
    }

    @Test
    public void cityRowShowsTheCityTemperature() {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_row_city_list.zip");
        // Drawing writes the city's values into the style's texts: the type 5 text receives the
        // current temperature with a degree sign, and the type 15 text receives the location name.
        Bitmap warm = new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, true, cityWithTemperature("21"));
        assertEquals("21\u00b0", firstFontObjectOfType(widgetStyle, 5).getItemText());
        assertEquals("Paris", firstFontObjectOfType(widgetStyle, 15).getItemText());

        // The same style object is drawn again, and its type 5 text is replaced by the new
        // temperature.
        Bitmap cold = new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, true, cityWithTemperature("-5"));
        assertEquals("-5\u00b0", firstFontObjectOfType(widgetStyle, 5).getItemText());
        assertTrue(countVisiblePixels(warm) > 0);
        assertFalse(warm.sameAs(cold));

        new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, false, cityWithTemperature("21"));
        // With the flag false, the 21 °C input shows 70°. That is Fahrenheit: 21 × 9 / 5 + 32 =
        // 69.8, rounded to 70.
        assertEquals("70\u00b0", firstFontObjectOfType(widgetStyle, 5).getItemText());
    }

    @Test
    public void dayTileHourIdSelectsTheDay() {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_days_kare.zip");
        // Hour id 2 × 25 = 50 must select day index 2, whose maximum and minimum were set to 12
        // and 2. The type 78 text then reads 12° / 2°.
        HelperWidgetStyle.changeWidgetStyleHourId(context, widgetStyle, 2 * 25);
        new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, true, cityWithTemperature("21"));
        assertEquals("12\u00b0 / 2\u00b0", firstFontObjectOfType(widgetStyle, 78).getItemText());
    }

    @Test
    public void dayNameIsTheCalendarsDayInItsTimeZone() {
        // The defaults are saved before changing them so the finally block can restore them for
        // the tests that run later.
        TimeZone deviceTimeZone = TimeZone.getDefault();
        Locale deviceLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        try {
            // 01:00 at GMT+12 is still the day before in UTC.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+12:00"));
            // The time is set in the calendar's own GMT+12 zone, so 01:00 there is 13:00 of the
            // previous day in the UTC default.
            calendar.set(2024, Calendar.JANUARY, 3, 1, 0);
            // The expected names follow Calendar's numbering, where 1 is SUNDAY and 2 is MONDAY,
            // written as the short US-locale names.
            assertEquals("Mon", HelperWidgetDesignCommonLibrary.getDayNameValueFromCurrentDayString("2", calendar));
            assertEquals("Sun", HelperWidgetDesignCommonLibrary.getDayNameValueFromCurrentDayString("1", calendar));
        } finally {
            TimeZone.setDefault(deviceTimeZone);
            Locale.setDefault(deviceLocale);
        }
    }

    @Test
    public void designsOfferedSideBySideLookDifferent() throws Exception {
        // Within each folder, every zip is compared against all the zips drawn before it, so n
        // zips give n(n − 1) / 2 comparisons; for example, 4 zips give 6.
        for (String folder : new String[]{"widget11", "widget22", "widget41", "widget42", "widget44", "n_icon", "qstile"}) {
            String[] zips = context.getAssets().list(folder);
            Bitmap[] drawn = new Bitmap[zips.length];
            for (int i = 0; i < zips.length; i++) {
                WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, folder, zips[i]);
                drawn[i] = new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, true, cityWithTemperature("21"));
                for (int j = 0; j < i; j++) {
                    // The failure message names both zips, so it shows which pair drew identical
                    // images.
                    assertFalse(folder + " " + zips[j] + " = " + zips[i], drawn[i].sameAs(drawn[j]));
                }
            }
        }
    }

    @Test
    public void buttonFromZipHasDistinctPressedAndNormalImages() {
        StateListDrawable stateListDrawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(context,
                "widget_refreshbutton.zip", null, 25);
        assertNotNull(stateListDrawable);
        // The state array chooses the image: the pressed state picks the pressed entry, and an
        // empty array picks the entry that matches with no state set.
        stateListDrawable.setState(new int[]{android.R.attr.state_pressed});
        // The cast assumes each state holds a BitmapDrawable; any other drawable type would throw
        // ClassCastException.
        Bitmap pressed = ((BitmapDrawable) stateListDrawable.getCurrent()).getBitmap();
        stateListDrawable.setState(new int[]{});
        Bitmap normal = ((BitmapDrawable) stateListDrawable.getCurrent()).getBitmap();

        assertTrue(countVisiblePixels(normal) > 0);
        assertFalse(pressed.sameAs(normal));
    }

    private static Bitmap backgroundBitmap(StyleTextRadioButton radioButton) {
        // getCurrent gives the child a container drawable has selected for its current state, or
        // the drawable itself otherwise. Either way it must be a BitmapDrawable here.
        return ((BitmapDrawable) radioButton.getBackground().getCurrent()).getBitmap();
    }

    @Test
    public void radioButtonBackgroundShowsTheLayoutsTextAndWidth() {
        // Robolectric builds the attribute set that a layout would supply: the zip name, the text
        // and a width of 120dp.
        AttributeSet celsius = Robolectric.buildAttributeSet().addAttribute(R.attr.zipName, "widget_text_radio_button.zip")
                .addAttribute(R.attr.text, "Celsius").addAttribute(R.attr.width, "120dp").build();
        AttributeSet fahrenheit = Robolectric.buildAttributeSet().addAttribute(R.attr.zipName, "widget_text_radio_button.zip")
                .addAttribute(R.attr.text, "Fahrenheit").addAttribute(R.attr.width, "120dp").build();
        Bitmap celsiusBitmap = backgroundBitmap(new StyleTextRadioButton(context, celsius));

        // The 120dp width converted with getScaledValue is the expected width, so the width
        // attribute decides the size of the background bitmap.
        assertEquals(WidgetDesignHelper.getScaledValue(context, 120), celsiusBitmap.getWidth());
        assertFalse(celsiusBitmap.sameAs(backgroundBitmap(new StyleTextRadioButton(context, fahrenheit))));
    }

    @Test
    public void styledViewsWithAMissingZipStillInflate() {
        AttributeSet attributeSet = Robolectric.buildAttributeSet().addAttribute(R.attr.zipName, "widget_no_such_style.zip")
                .addAttribute(R.attr.textSize, "20dp").addAttribute(R.attr.width, "120dp").addAttribute(R.attr.height, "40dp").build();
        // Even with a missing zip, both views must still produce their drawables.
        assertNotNull(new StyleTextSeekBar(context, attributeSet).getProgressDrawable());
        assertNotNull(new StyleTextRadioButton(context, attributeSet).getBackground());
    }

    @Test
    public void seekBarProgressLayerFollowsTheProgress() {
        StyleTextSeekBar seekBar = new StyleTextSeekBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zipName, "widget_text_radio_button.zip").build());
        seekBar.setMax(100);
        // findDrawableByLayerId returns the layer tagged android.R.id.progress, the one the seek
        // bar sets to match its progress.
        Drawable progress = ((LayerDrawable) seekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        // Drawing uses the drawable's bounds, so they are set to the 300 × 4 size of the bitmaps
        // drawn into below.
        progress.setBounds(0, 0, 300, 4);
        int[] drawn = new int[3];
        int[] values = {0, 50, 100};
        for (int i = 0; i < values.length; i++) {
            seekBar.setProgress(values[i]);
            Bitmap bitmap = Bitmap.createBitmap(300, 4, Bitmap.Config.ARGB_8888);
            progress.draw(new Canvas(bitmap));
            drawn[i] = countVisiblePixels(bitmap);
        }
        // Zero progress must show nothing, while half progress shows some pixels but fewer than
        // full progress does.
        assertEquals(0, drawn[0]);
        assertTrue(drawn[1] > 0 && drawn[1] < drawn[2]);
    }
}
