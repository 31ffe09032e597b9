/*
 * Draws the main temperature screen: the current value, an age or status line, optionally the
 * value in the other unit and the low/high range, and below them either the history chart or a
 * 17-bar scale. onLayout computes every area once from the view size, and onDraw paints into those
 * rectangles and switches the chart's visibility. setData copies a reading in and asks for a
 * redraw. Colors, units and chart options are read from the activity on every draw.
 */
package com.brarinix.ambitemp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarinix.ambitemp.free.R;

class TemperatureGraphView extends View {
    final MainActivity activity;
    double currentTemp;
    ChartView chartView;
    final Paint textPaint;
    /**
     * lastUpdate 0 means no reading yet. onDraw then skips the value, the other unit and the
     * coloured bars, and shows a status message instead.
     */
    long lastUpdate;
    private double minTemp, maxTemp;
    private boolean hasMinMax;
    private final Paint barPaint;
    private final Rect valueRect, statusRect, rangeRect, labelRect, barsRect;
    private final RectF barRect;
    private int margin;
    private int labelSize;
    private final float textSize;
    private boolean layoutDone;

    public TemperatureGraphView(MainActivity activity, Context context) {
        super(context);
        margin = 8;
        layoutDone = false;
        currentTemp = 0.0D;
        lastUpdate = 0L;
        this.activity = activity;
        this.barPaint = new Paint();
        this.barPaint.setAntiAlias(true);
        this.barPaint.setDither(true);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setDither(true);
        valueRect = new Rect();
        statusRect = new Rect();
        rangeRect = new Rect();
        labelRect = new Rect();
        barsRect = new Rect();
        barRect = new RectF();
        Resources resources = this.getResources();
        if (resources != null) {
            this.margin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        }
        // 16 dp in pixels, for example 32 px at density 2; this is the base size for the range
        // labels.
        this.textSize = Math.round(16.0F * this.getContext().getResources().getDisplayMetrics().density);
        // chartView is always null at this point, so a chart exists only when Units.isAvailable()
        // is true, and later uses check it for null. The two calls differ only in the last color,
        // light grey for a light theme and dark grey otherwise.
        if (this.chartView == null & Units.isAvailable()) {
            this.chartView = new ChartView(this.getContext());
            if (activity.isLightTheme) {
                this.chartView.setAppearance(activity.textColor, 12, Color.GRAY, 12, Color.LTGRAY);
            } else {
                this.chartView.setAppearance(activity.textColor, 12, Color.GRAY, 12, Color.DKGRAY);
            }
        }
    }

    // largest text size at which the text is still narrower than maxWidth
    private int measureTextSize(String text, int maxWidth, Paint paint) {
        int size = 1;
        float orig = paint.getTextSize();

        do {
            paint.setTextSize(size);
            ++size;
        } while (paint.measureText(text) < maxWidth);

        paint.setTextSize(orig);
        // The loop leaves size one past the last size tried, which is the first size whose width
        // reached maxWidth; stepping back returns that size. If widths at 40 and 41 are 98 and 101
        // with maxWidth 100, it returns 41. Text that is already maxWidth wide at size 1 returns
        // 1.
        size--;
        return size;
    }

    final void setData(TempReading reading) {
        this.lastUpdate = reading.valueTime;
        this.minTemp = reading.minValue;
        this.maxTemp = reading.maxValue;
        this.hasMinMax = reading.showMinMax;
        this.currentTemp = reading.value;
        activity.graphView.invalidate();
        activity.scheduleRefresh();
    }

    private boolean hasChartData() {
        // True only with a chart object, a chart type other than 0 and at least one loaded history
        // sample; otherwise onDraw falls back to the bars.
        return chartView != null && activity.prefs.chartType != 0 && MainService.temperatureHistory != null && MainService.temperatureHistory.samples.size() > 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        barPaint.setStyle(Paint.Style.FILL);
        this.barPaint.setColor(this.activity.textColor);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(this.activity.textColor);
        String text;
        float width;
        // Drawn at labelSize, the size fitted to the sample text in onLayout, centred horizontally
        // with its baseline on valueRect's bottom.
        if (this.lastUpdate > 0L) {
            text = Units.formatTemperature(this.currentTemp, this.activity.prefs.isCelsius);
            this.textPaint.setTextSize(this.labelSize);
            width = this.textPaint.measureText(text);
            canvas.drawText(text, this.valueRect.centerX() - width / 2.0F, this.valueRect.bottom, this.textPaint);
        }
        // The status line shows the age of the last reading, or else missing plugin, unsupported
        // hardware or not connected, in that order.
        if (this.lastUpdate > 0L) {
            text = Units.formatRelativeTime(System.currentTimeMillis(), this.lastUpdate);
        } else if (this.activity.antAction.equals("com.brarinix.ambitemp.ANT_PLUGIN_MISSING")) {
            text = this.activity.getString(R.string.text_not_installed);
        } else if (this.activity.antAction.equals("com.brarinix.ambitemp.ANT_NOT_SUPPORTED")) {
            text = this.activity.getString(R.string.unsupported_message);
        } else {
            text = this.activity.getString(R.string.text_not_connected);
        }
        // Integer quarter of the value size, for example 30 for a labelSize of 121.
        this.textPaint.setTextSize(this.labelSize / 4);
        float statusWidth = this.textPaint.measureText(text);
        canvas.drawText(text, this.statusRect.centerX() - statusWidth / 2.0F, this.statusRect.bottom, this.textPaint);

        String label;
        if (this.activity.prefs.showAnotherUnit && this.lastUpdate > 0L) {
            this.barPaint.setTextSize(this.textSize);
            label = Units.formatTemperature(this.currentTemp, !this.activity.prefs.isCelsius) + " " + Units.unitSymbol(!this.activity.prefs.isCelsius);
            float labelWidth = this.barPaint.measureText(label);
            canvas.drawText(label, this.rangeRect.centerX() - labelWidth / 2.0F, this.rangeRect.bottom, this.barPaint);
        }

        float captionWidth;
        // Low sits at the left and high at the right of rangeRect, each with a smaller caption
        // centred above it.
        if (this.activity.prefs.showMinMax && this.hasMinMax) {
            this.barPaint.setTextSize(this.textSize);
            label = Units.formatTemperature(this.minTemp, this.activity.prefs.isCelsius);
            this.barPaint.getTextBounds(label, 0, label.length(), this.labelRect);
            canvas.drawText(label, this.rangeRect.left, this.rangeRect.bottom, this.barPaint);
            // getTextBounds gives bounds relative to the baseline, so offsetTo moves the box above
            // rangeRect. Its bottom lands textSize/4 above rangeRect.top (8 px for a textSize of
            // 32), and the caption uses that line as its baseline.
            this.labelRect.offsetTo(this.rangeRect.left, this.rangeRect.top - this.labelRect.height() - (int) (this.textSize / 4.0F));
            this.barPaint.setTextSize((float) (this.textSize / 1.5D));
            captionWidth = this.barPaint.measureText("low");
            canvas.drawText("low", this.labelRect.centerX() - captionWidth / 2.0F, this.labelRect.bottom, this.barPaint);
            this.barPaint.setTextSize(this.textSize);
            label = Units.formatTemperature(this.maxTemp, this.activity.prefs.isCelsius);
            this.barPaint.getTextBounds(label, 0, label.length(), this.labelRect);
            canvas.drawText(label, this.rangeRect.right - this.labelRect.width(), this.rangeRect.bottom, this.barPaint);
            this.labelRect.offsetTo(this.rangeRect.right - this.labelRect.width(), this.rangeRect.top - this.labelRect.height() - (int) (this.textSize / 4.0F));
            this.barPaint.setTextSize((float) (this.textSize / 1.5D));
            captionWidth = this.barPaint.measureText("high");
            canvas.drawText("high", this.labelRect.centerX() - captionWidth / 2.0F, this.labelRect.bottom, this.barPaint);
        }

        if (!this.hasChartData()) {
            if (this.chartView != null && this.chartView.getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the chart's layout space.
                this.chartView.setVisibility(View.INVISIBLE);
            }

            int index = 0;
            int value = -20;
            // 17 bars (-20, -15, ..., 60), each one width wide with a half-width gap, so each step
            // is 1.5 widths. The last bar starts at 16 × 1.5 = 24 widths and ends at 25, so the
            // row fills barsRect exactly.
            float barWidth = this.barsRect.width() / 25.0F;
            barPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            // one bar per 5 degrees from -20 to 60, coloured up to the current temperature
            for (; value <= 60; value += 5) {
                // currentTemp is compared with the -20..60 scale as stored, so 12.3 colours the
                // seven bars from -20 to 10.
                if (value < this.currentTemp && this.lastUpdate > 0L) {
                    barPaint.setColor(Units.valueToColor(value, -20.0D, 60.0D));
                } else if (this.activity.isLightTheme) {
                    barPaint.setColor(Color.parseColor("#C8C8C8"));
                } else {
                    barPaint.setColor(Color.parseColor("#333333"));
                }

                this.barRect.set(this.barsRect.left + index * (barWidth * 1.5F), this.barsRect.top, this.barsRect.left + index * barWidth * 1.5F + barWidth, this.barsRect.bottom);
                canvas.drawRoundRect(this.barRect, barWidth / 2.2F, barWidth / 2.2F, this.barPaint);
                ++index;
            }
        } else {
            if (this.chartView.getVisibility() != View.VISIBLE) {
                this.chartView.setVisibility(View.VISIBLE);
            }

            this.chartView.invalidate();
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.layoutDone) {
            // For a 600 × 1000 view: the offsets are 90 and 150 and barsHeight becomes 700.
            // statusRect spans y 351..402, and valueRect spans 150..351 before moving up 25 to
            // 125..326. barsRect starts at y 570, and the chart's top margin is 500.
            int heightOffset = (int) Math.round(0.15D * this.getHeight());
            int widthOffset = (int) Math.round(0.15D * this.getWidth());
            Rect temp = new Rect();
            String sampleText = "-17.7°";
            barPaint.setStyle(Paint.Style.FILL);
            this.barPaint.setTextSize(this.textSize);
            this.barPaint.getTextBounds(sampleText, 0, sampleText.length(), temp);
            // rangeRect is one line of textSize text tall, ends two margins above the bottom, and
            // is inset two margins on each side. barsHeight is then reused for the height between
            // the two vertical offsets.
            int barsHeight = this.getHeight() - 2 * this.margin - temp.height();
            this.rangeRect.set(2 * this.margin, barsHeight, this.getWidth() - 2 * this.margin, this.getHeight() - 2 * this.margin);
            barsHeight = this.getHeight() - heightOffset * 2;
            this.statusRect.set(widthOffset, (int) (heightOffset + barsHeight * 0.36F * 0.8), this.getWidth() - widthOffset, (int) (heightOffset + barsHeight * 0.36F));
            this.valueRect.set(widthOffset, heightOffset, this.getWidth() - widthOffset, (int) (heightOffset + barsHeight * 0.36F * 0.8));
            this.textPaint.setStyle(Paint.Style.FILL);
            // labelSize is one more than the size measureTextSize finds for '-17.7°' across
            // valueRect's width.
            this.labelSize = this.measureTextSize(sampleText, this.valueRect.width(), this.textPaint) + 1;
            this.valueRect.offset(0, -this.statusRect.height() / 2);
            this.barsRect.set(widthOffset, (int) (heightOffset + barsHeight * 0.6F), this.getWidth() - widthOffset, (int) (heightOffset + barsHeight * 0.6F + this.labelSize / 4));
            if (this.chartView != null) {
                // The chart's layout params must already be RelativeLayout params. topMargin works
                // out to half the view height, so the chart spans from mid-height to heightOffset
                // above the bottom.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.chartView.getLayoutParams();
                params.leftMargin = 2 * this.margin;
                params.rightMargin = params.leftMargin;
                params.topMargin = (int) ((float) barsHeight / 2.0F) + heightOffset;
                params.bottomMargin = heightOffset;
            }

            this.layoutDone = true;
        }

    }
}
