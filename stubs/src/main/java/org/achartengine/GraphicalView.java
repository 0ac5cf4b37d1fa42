// Replacement for achartengine's GraphicalView (the library is not served): a view that draws a line chart of
// the dataset with the renderer's settings. Each series is a line through its points, scaled to the plot area
// inside the margins: X over the data's range, Y over the renderer's Y min/max (the data's when unset). Points,
// value labels (format, colour, size, spacing, typeface, glow, least distance), axes and grid follow the
// renderers. Axis labels, tick marks, the legend and panning are not drawn or handled; the app turns them off.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Fills the view with the margins colour and stops when the plot area or the data is empty. A
 * one-value range is widened by one each way: a lone x of 5 spans 4 to 6. Grid lines cut both axes
 * into getXLabels() parts in fixed grey. Points are filled circles only for CIRCLE, sized by the
 * larger of point stroke and line width; lines and points are clipped to the plot unless bounding
 * points show. Value labels are not clipped, skip any within the value distance in x of the last
 * drawn, and print whole numbers without decimals.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] margins = renderer.getMargins();
        float left = margins[1];
        float top = margins[0];
        float right = getWidth() - margins[3];
        float bottom = getHeight() - margins[2];

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (right <= left || bottom <= top) {
            return;
        }

        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            return;
        }
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        if (!Double.isNaN(renderer.getYAxisMax())) {
            maxY = renderer.getYAxisMax();
        }
        if (maxX == minX) {
            minX -= 1;
            maxX += 1;
        }
        if (maxY == minY) {
            minY -= 1;
            maxY += 1;
        }

        if (renderer.isShowGrid()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.argb(75, 200, 200, 200));
            int lines = Math.max(renderer.getXLabels(), 1);
            for (int i = 0; i <= lines; i++) {
                float x = left + (right - left) * i / lines;
                float y = top + (bottom - top) * i / lines;
                canvas.drawLine(x, top, x, bottom, paint);
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        if (renderer.isShowAxes()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
        }

        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            int count = series.getItemCount();
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                xs[i] = (float) (left + (series.getX(i) - minX) / (maxX - minX) * (right - left));
                ys[i] = (float) (bottom - (series.getY(i) - minY) / (maxY - minY) * (bottom - top));
            }

            canvas.save();
            if (!seriesRenderer.isDisplayBoundingPoints()) {
                canvas.clipRect(left, top, right, bottom);
            }
            drawLine(canvas, seriesRenderer, xs, ys);
            drawPoints(canvas, seriesRenderer, xs, ys);
            canvas.restore();
            if (seriesRenderer.isDisplayChartValues()) {
                drawValues(canvas, seriesRenderer, series, xs, ys);
            }
        }
    }

    private void drawLine(Canvas canvas, XYSeriesRenderer seriesRenderer, float[] xs, float[] ys) {
        if (xs.length < 2) {
            return;
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        paint.setColor(seriesRenderer.getColor());
        canvas.drawPath(path, paint);
    }

    private void drawPoints(Canvas canvas, XYSeriesRenderer seriesRenderer, float[] xs, float[] ys) {
        if (seriesRenderer.getPointStyle() != PointStyle.CIRCLE) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(seriesRenderer.getColor());
        float radius = Math.max(seriesRenderer.getPointStrokeWidth(), seriesRenderer.getLineWidth());
        for (int i = 0; i < xs.length; i++) {
            canvas.drawCircle(xs[i], ys[i], radius, paint);
        }
    }

    private void drawValues(Canvas canvas, XYSeriesRenderer seriesRenderer, XYSeries series, float[] xs, float[] ys) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(seriesRenderer.getChartValuesTextSize());
        if (seriesRenderer.getmChartValuesTypeface() != null) {
            paint.setTypeface(seriesRenderer.getmChartValuesTypeface());
        }
        float glowSize = seriesRenderer.getmChartValuesGlowSize();
        float glowStep = seriesRenderer.getmChartValuesGlowInterval() > 0 ? seriesRenderer.getmChartValuesGlowInterval() : glowSize;
        boolean glow = seriesRenderer.getmChartValuesGlowColor() != 0 && glowSize > 0;

        Float lastX = null;
        for (int i = 0; i < xs.length; i++) {
            if (lastX != null && xs[i] - lastX < seriesRenderer.getDisplayChartValuesDistance()) {
                continue;
            }
            lastX = xs[i];
            String text = format(seriesRenderer, series.getY(i));
            float y = ys[i] - seriesRenderer.getChartValuesSpacing();
            if (glow) {
                paint.setColor(seriesRenderer.getmChartValuesGlowColor());
                for (float radius = glowSize; radius > 0; radius -= glowStep) {
                    paint.setShadowLayer(radius, 0, 0, seriesRenderer.getmChartValuesGlowColor());
                    canvas.drawText(text, xs[i], y, paint);
                }
                paint.clearShadowLayer();
            }
            paint.setColor(seriesRenderer.getmChartValuesColor());
            canvas.drawText(text, xs[i], y, paint);
        }
    }

    private static String format(XYSeriesRenderer seriesRenderer, double value) {
        if (seriesRenderer.getChartValuesFormat() != null) {
            return seriesRenderer.getChartValuesFormat().format(value);
        }
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }
}
