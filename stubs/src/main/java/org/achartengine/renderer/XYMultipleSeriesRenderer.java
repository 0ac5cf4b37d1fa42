// Replacement for achartengine's XYMultipleSeriesRenderer (the library is not served): how GraphicalView draws
// the whole chart (one XYSeriesRenderer per series, Y range, margins, axes and grid).
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the settings for a whole chart as plain fields: the series renderers in the order they
 * were added, the pan flags, an optional Y range in which NaN means unset, switches for labels,
 * grid and legend, and the margins. Setters only store their values, and getMargins hands out the
 * stored array itself, so changing that array changes the renderer.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private int marginsColor;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int xLabels = 5;
    private float xLabelsTextSize = 10;
    private float labelsTextSize = 10;
    private boolean showGrid;
    private boolean showAxes = true;
    private boolean showXLabels = true;
    private boolean showYLabels = true;
    private boolean showCustomTextGridX;
    private boolean showTickMarks = true;
    private boolean showLegend = true;
    private int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /** Colour of the area around the plot (the margins). */
    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int marginsColor) {
        this.marginsColor = marginsColor;
    }

    public boolean isPanXEnabled() {
        return panXEnabled;
    }

    public boolean isPanYEnabled() {
        return panYEnabled;
    }

    public void setPanEnabled(boolean panXEnabled, boolean panYEnabled) {
        this.panXEnabled = panXEnabled;
        this.panYEnabled = panYEnabled;
    }

    /** NaN when not set: the data's smallest Y is used. */
    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    /** NaN when not set: the data's largest Y is used. */
    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public float getXLabelsTextSize() {
        return xLabelsTextSize;
    }

    public void setXLabelsTextSize(float xLabelsTextSize) {
        this.xLabelsTextSize = xLabelsTextSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public boolean isShowXLabels() {
        return showXLabels;
    }

    public boolean isShowYLabels() {
        return showYLabels;
    }

    public void setShowLabels(boolean showXLabels, boolean showYLabels) {
        this.showXLabels = showXLabels;
        this.showYLabels = showYLabels;
    }

    public boolean isShowCustomTextGridX() {
        return showCustomTextGridX;
    }

    public void setShowCustomTextGridX(boolean showCustomTextGridX) {
        this.showCustomTextGridX = showCustomTextGridX;
    }

    public boolean isShowTickMarks() {
        return showTickMarks;
    }

    public void setShowTickMarks(boolean showTickMarks) {
        this.showTickMarks = showTickMarks;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    /** Top, left, bottom, right, in pixels. */
    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }
}
