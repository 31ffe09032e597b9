/*
 * Draws readings against time over the window from timestamp to the moment setData ran. setData
 * copies the samples and chart settings and may start a half-second animator, whose updates store
 * their fraction in progress and redraw. onDraw keeps only readings inside the window and may
 * smooth them. It widens a flat range, draws three labelled grid lines, then plots each reading
 * according to chartType: bars for 3, dots for 4, and for 1 and 2 a line stroked with a vertical
 * colour gradient, filled down to the bottom for type 2.
 */
package com.brarinix.ambitemp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The history chart: the readings of the last chartViewSize hours as a line, an area, bars or
 * dots (chart types 1 to 4), coloured by value.
 */
public class ChartView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Start of the time shown, in ms.
     */
    protected long timestamp;

    /**
     * Reused on every draw; its shader, style and width are reset at the start of onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The view's own list: setData clears and refills it, so later changes to the caller's list
     * are not seen.
     */
    private final List<Reading> samples = new ArrayList<Reading>();
    private int textColor, textSize, lineColor, padding, gridColor;
    private int chartType;
    /**
     * Window length in milliseconds.
     */
    private long span;
    private boolean smooth, isCelsius;
    /**
     * Vertical scale from 0 to 1; at 1, points sit at their full height.
     */
    private float progress = 1.0F;

    public ChartView(Context context) {
        super(context);
    }

    /**
     * Colours and sizes: text colour and size (sp), axis line colour, padding (dp), grid colour.
     */
    public void setAppearance(int textColor, int textSize, int lineColor, int padding, int gridColor) {
        this.textColor = textColor;
        this.textSize = textSize;
        this.lineColor = lineColor;
        this.padding = padding;
        this.gridColor = gridColor;
    }

    public void setData(List samples, AppSettings settings, boolean lightTheme, boolean animate) {
        this.samples.clear();
        this.samples.addAll(samples);
        chartType = settings.chartType;
        // Hours to milliseconds, e.g. 24 hours gives 86,400,000.
        span = settings.chartViewSize * 3600000L;
        smooth = settings.isSmoothChart;
        isCelsius = settings.isCelsius;
        // Fixed here: onDraw does not move the window, so it stays anchored to this call until the
        // next setData.
        timestamp = System.currentTimeMillis() - span;
        progress = 1.0F;
        if (animate) {
            // The values rise from the bottom to their place.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(500);
            animator.addUpdateListener(this);
            animator.start();
        }
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofFloat yields Float values, unboxed here, and each one triggers a redraw.
        progress = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The list may still hold readings older than the window; those are dropped.
        List<Reading> shown = new ArrayList<Reading>();
        for (Reading reading : samples) {
            if (reading.time >= timestamp) {
                shown.add(reading);
            }
        }
        int count = shown.size();
        // With no reading in the window, nothing is drawn, not even the grid.
        if (count == 0) {
            return;
        }

        // Smoothing averages each value with its neighbours.
        double[] values = new double[count];
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            // With smoothing, each value is the mean of itself and its neighbours. For 20, 22, 27
            // the middle becomes 23, and the ends average only two values, so the first becomes
            // 21.
            int from = smooth ? Math.max(0, i - 1) : i, to = smooth ? Math.min(count - 1, i + 1) : i;
            for (int j = from; j <= to; j++) {
                // Adding each share divided by the window size builds the mean, starting from the
                // array's zero.
                values[i] += shown.get(j).value / (to - from + 1);
            }
            min = Math.min(min, values[i]);
            max = Math.max(max, values[i]);
        }
        // Equal bounds would leave no range to scale to.
        if (max - min < 1.0) {
            min -= 0.5;
            max += 0.5;
        }

        float density = getResources().getDisplayMetrics().density;
        // The label height in pixels is textSize times density; the same height is kept free above
        // and below the plot.
        float label = textSize * density;
        float left = padding * density, right = getWidth() - padding * density;
        float top = label, bottom = getHeight() - label;

        // Clears the gradient left by the previous draw so the grid and labels use plain colours.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(density);
        paint.setTextSize(label);
        // Bottom, middle and top lines: the bottom uses lineColor, the others gridColor. Each is
        // labelled just above it with its value, e.g. min 18 and max 24 give 18.0°, 21.0° and
        // 24.0°.
        for (int i = 0; i <= 2; i++) {
            float y = bottom - (bottom - top) * i / 2.0F;
            paint.setColor(i == 0 ? lineColor : gridColor);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(textColor);
            canvas.drawText(Units.formatTemperature(min + (max - min) * i / 2.0, isCelsius), left, y - label / 4.0F, paint);
        }

        // Each bar is one minute of the window wide but never under one density pixel, e.g. 1440
        // px over 24 hours gives 1 px.
        float barWidth = Math.max(density, (right - left) * 60000.0F / span);
        Path path = new Path();
        float x = left, y, firstX = left;
        for (int i = 0; i < count; i++) {
            // Linear in time: a reading halfway through the span lands halfway between left and
            // right.
            x = left + (right - left) * (shown.get(i).time - timestamp) / span;
            // min maps to bottom and max to top; multiplying by progress makes every point rise
            // from the bottom while animating.
            y = bottom - (float) ((values[i] - min) / (max - min)) * (bottom - top) * progress;
            paint.setColor(Units.valueToColor(values[i], min, max));
            if (chartType == 3) {
                canvas.drawRect(x - barWidth / 2.0F, y, x + barWidth / 2.0F, bottom, paint);
            } else if (chartType == 4) {
                canvas.drawCircle(x, y, 2.0F * density, paint);
            } else if (i == 0) {
                path.moveTo(x, y);
                firstX = x;
            } else {
                path.lineTo(x, y);
            }
        }
        if (chartType == 1 || chartType == 2) {
            // The gradient runs from max's colour at the top to min's at the bottom, matching the
            // colours of the points.
            paint.setShader(new LinearGradient(0, top, 0, bottom, Units.valueToColor(max, min, max), Units.valueToColor(min, min, max), Shader.TileMode.CLAMP));
            if (chartType == 2) {
                // A copy of the line closed down to the bottom from the last x back to firstX.
                Path area = new Path(path);
                area.lineTo(x, bottom);
                area.lineTo(firstX, bottom);
                area.close();
                canvas.drawPath(area, paint);
            }
            // The stroke is drawn after the fill so the line stays on top of the area.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0F * density);
            canvas.drawPath(path, paint);
        }
    }
}
