/*
 * Tests ChartView directly on a 400 by 200 canvas and through the main screen's graph view. chart
 * gives the view a fixed size before setData so drawing has bounds, and readings builds one-minute
 * samples ending shortly before now. Bitmaps are compared, so a change in chart type or smoothing
 * must change the pixels, and the drawn axis labels are checked as text.
 */
package com.brarinix.ambitemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Paid: the chart, built as TemperatureGraphView builds it when the check lets it. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    private static ChartView chart(AppSettings settings, List<Reading> samples) {
        ChartView chart = new ChartView(App.context());
        chart.setAppearance(Color.WHITE, 12, Color.GRAY, 12, Color.DKGRAY);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 200);
        chart.setData(samples, settings, false, false);
        return chart;
    }

    private static Bitmap draw(ChartView chart) {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reading i lies minutesAgo + count - i minutes back, so with 60 readings and 0 the oldest is
     * an hour old and the newest one minute; values cycle from 15 to 21.
     */
    private static List<Reading> readings(int count, long minutesAgo) {
        List<Reading> samples = new ArrayList<Reading>();
        for (int i = 0; i < count; i++) {
            Reading reading = new Reading();
            reading.time = System.currentTimeMillis() - (minutesAgo + count - i) * 60000L;
            reading.value = 15.0 + (i % 7);
            samples.add(reading);
        }
        return samples;
    }

    @Test
    public void drawsTheRecentReadingsInTheChosenType() {
        AppSettings settings = new AppSettings(App.context());
        settings.chartType = 1;
        Bitmap blank = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // Readings from eight to nine hours ago fall outside what the chart shows, so nothing is
        // drawn.
        assertTrue(draw(chart(settings, readings(60, 8 * 60))).sameAs(blank));
        Bitmap line = draw(chart(settings, readings(60, 0)));
        assertFalse(line.sameAs(blank));
        String text = App.drawn(chart(settings, readings(60, 0)));
        // Labels run from the lowest to the highest value with one between them: 15, 18 and 21.
        assertEquals("15.0°|18.0°|21.0°|", text);
        settings.chartType = 3;
        assertFalse(draw(chart(settings, readings(60, 0))).sameAs(line));
        settings.chartType = 1;
        settings.isSmoothChart = true;
        assertFalse(draw(chart(settings, readings(60, 0))).sameAs(line));
    }

    @Test
    public void theMainScreenHandsTheChartTheHistoryAgainOnceItsTimeHasPassed() {
        MainActivity main = App.silentScreen();
        // With no history, a NEW_DATA broadcast still updates the screen's current value.
        MainService.temperatureHistory = null;
        main.graphView.chartView = chart(main.prefs, new ArrayList<Reading>());
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.brarinix.ambitemp.NEW_DATA").putExtra("value", 19.0));
        App.idle(0);
        assertEquals(19.0, main.sensorState.value, 0.0);
        MainService.temperatureHistory = new DataProvider(App.context());
        MainService.temperatureHistory.samples = readings(5, 0);
        main.prefs.chartType = 2;
        main.graphView.chartView = chart(main.prefs, new ArrayList<Reading>());
        // A timestamp in the past makes updateGraph hand the chart the history again; the five
        // samples 15 to 19 give labels 15, 17 and 19.
        main.graphView.chartView.timestamp = System.currentTimeMillis() - 1;
        main.updateGraph();
        assertEquals("15.0°|17.0°|19.0°|", App.drawn(main.graphView.chartView));
    }
}
