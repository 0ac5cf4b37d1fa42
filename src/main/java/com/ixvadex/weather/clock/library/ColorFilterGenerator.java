/*
 * Composes one colour matrix from four optional adjustments and wraps it as a filter. Each step
 * clamps its input, skips itself at 0 and post-concatenates its matrix, so it acts on the output
 * of the steps before it.
 */
package com.ixvadex.weather.clock.library;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds a colour filter from brightness, contrast and saturation (each -100..100) and a hue
 * rotation in degrees (-180..180). 0 leaves that property unchanged.
 */
public class ColorFilterGenerator {

    // Luminance weights, so a hue rotation keeps the brightness of each colour.
    private static final float LUM_R = 0.213f;
    private static final float LUM_G = 0.715f;
    private static final float LUM_B = 0.072f;

    /**
     * The applied order is hue, contrast, brightness, saturation; swapping contrast and brightness
     * changes the result, because contrast scales any offset already added around 127.5.
     */
    public static ColorFilter adjustColor(int brightness, int contrast, int saturation, int hue) {
        ColorMatrix colorMatrix = new ColorMatrix();
        adjustHue(colorMatrix, hue);
        adjustContrast(colorMatrix, contrast);
        adjustBrightness(colorMatrix, brightness);
        adjustSaturation(colorMatrix, saturation);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Clamps to the symmetric range -limit..limit, so a brightness of 150 is treated as 100.
     */
    private static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    private static void adjustHue(ColorMatrix colorMatrix, float degrees) {
        degrees = clamp(degrees, 180f);
        if (degrees == 0) {
            return;
        }
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // With cos 1 and sin 0 this is the identity, and every row sums to 1 at any angle, so
        // greys (equal R, G and B) pass unchanged.
        float[] matrix = new float[]{
                LUM_R + cos * (1 - LUM_R) + sin * (-LUM_R), LUM_G + cos * (-LUM_G) + sin * (-LUM_G), LUM_B + cos * (-LUM_B) + sin * (1 - LUM_B), 0, 0,
                LUM_R + cos * (-LUM_R) + sin * 0.143f, LUM_G + cos * (1 - LUM_G) + sin * 0.140f, LUM_B + cos * (-LUM_B) + sin * (-0.283f), 0, 0,
                LUM_R + cos * (-LUM_R) + sin * (-(1 - LUM_R)), LUM_G + cos * (-LUM_G) + sin * LUM_G, LUM_B + cos * (1 - LUM_B) + sin * LUM_B, 0, 0,
                0, 0, 0, 1, 0};
        colorMatrix.postConcat(new ColorMatrix(matrix));
    }

    private static void adjustBrightness(ColorMatrix colorMatrix, float value) {
        value = clamp(value, 100f);
        if (value == 0) {
            return;
        }
        // Brightness 20 adds 51 to each of R, G and B; the filter clamps results to 0..255.
        float offset = value * 255f / 100f;
        colorMatrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0}));
    }

    private static void adjustContrast(ColorMatrix colorMatrix, float value) {
        value = clamp(value, 100f);
        if (value == 0) {
            return;
        }
        // Contrast 50 gives scale 1.5 and translate -63.75: 127.5 stays put, 200 becomes 236.25
        // and 60 becomes 26.25.
        float scale = 1f + value / 100f;
        float translate = (1f - scale) * 127.5f;
        colorMatrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0}));
    }

    private static void adjustSaturation(ColorMatrix colorMatrix, float value) {
        value = clamp(value, 100f);
        if (value == 0) {
            return;
        }
        ColorMatrix saturationMatrix = new ColorMatrix();
        // A value of -100 gives saturation 0 (grey) and +100 gives 2 (double).
        saturationMatrix.setSaturation(1f + value / 100f);
        colorMatrix.postConcat(saturationMatrix);
    }
}
