// Replacement for achartengine's XYSeriesRenderer (the library is not served), with the extra value-label
// setters of the fork the app uses (setmChartValues*): how GraphicalView draws one series.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import org.achartengine.chart.PointStyle;

import java.text.NumberFormat;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private float lineWidth = 1;
    private PointStyle pointStyle;
    private float pointStrokeWidth = 1;
    private boolean displayBoundingPoints = true;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;
    private float chartValuesSpacing = 5;
    private NumberFormat chartValuesFormat;
    private int displayChartValuesDistance = 100;
    private Integer chartValuesColor;
    private int chartValuesGlowColor;
    private float chartValuesGlowSize;
    private float chartValuesGlowInterval;
    private Typeface chartValuesTypeface;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }

    public void setPointStrokeWidth(float pointStrokeWidth) {
        this.pointStrokeWidth = pointStrokeWidth;
    }

    /** Whether points outside the renderer's Y range are still drawn (clipped to the plot when false). */
    public boolean isDisplayBoundingPoints() {
        return displayBoundingPoints;
    }

    public void setDisplayBoundingPoints(boolean displayBoundingPoints) {
        this.displayBoundingPoints = displayBoundingPoints;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float chartValuesTextSize) {
        this.chartValuesTextSize = chartValuesTextSize;
    }

    /** Gap between a point and its value label, in pixels. */
    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }

    public void setChartValuesSpacing(float chartValuesSpacing) {
        this.chartValuesSpacing = chartValuesSpacing;
    }

    public NumberFormat getChartValuesFormat() {
        return chartValuesFormat;
    }

    public void setChartValuesFormat(NumberFormat chartValuesFormat) {
        this.chartValuesFormat = chartValuesFormat;
    }

    /** Smallest horizontal distance, in pixels, between two value labels; closer labels are skipped. */
    public int getDisplayChartValuesDistance() {
        return displayChartValuesDistance;
    }

    public void setDisplayChartValuesDistance(int displayChartValuesDistance) {
        this.displayChartValuesDistance = displayChartValuesDistance;
    }

    /** The value labels' colour; the line colour when none is set. */
    public int getmChartValuesColor() {
        return chartValuesColor == null ? color : chartValuesColor;
    }

    public void setmChartValuesColor(int chartValuesColor) {
        this.chartValuesColor = chartValuesColor;
    }

    public int getmChartValuesGlowColor() {
        return chartValuesGlowColor;
    }

    public void setmChartValuesGlowColor(int chartValuesGlowColor) {
        this.chartValuesGlowColor = chartValuesGlowColor;
    }

    public float getmChartValuesGlowSize() {
        return chartValuesGlowSize;
    }

    public void setmChartValuesGlowSize(float chartValuesGlowSize) {
        this.chartValuesGlowSize = chartValuesGlowSize;
    }

    /** Step, in pixels, between the glow's layers around a value label. */
    public float getmChartValuesGlowInterval() {
        return chartValuesGlowInterval;
    }

    public void setmChartValuesGlowInterval(float chartValuesGlowInterval) {
        this.chartValuesGlowInterval = chartValuesGlowInterval;
    }

    public Typeface getmChartValuesTypeface() {
        return chartValuesTypeface;
    }

    public void setmChartValuesTypeface(Typeface chartValuesTypeface) {
        this.chartValuesTypeface = chartValuesTypeface;
    }
}
