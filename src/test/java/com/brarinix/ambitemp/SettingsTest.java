/*
 * Robolectric tests of the settings screen, opened as a user would: through the main screen's
 * menu. Rows are fetched fresh from the list adapter and tapped by position. Assertions reread
 * settings through a new AppSettings, so they check what was persisted. The interval and chart
 * tests call the dialog listeners directly instead of showing the dialogs.
 */
package com.brarinix.ambitemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarinix.ambitemp.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept so the unit test can hand the settings result back and check that main reloads its
     * prefs.
     */
    private MainActivity main;
    private SettingsActivity settings;
    private ListView list;

    @Before
    public void openFromMainScreen() {
        main = App.silentScreen();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from the intent main started; setup() brings the activity to the resumed state.
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        list = (ListView) settings.findViewById(R.id.listSettings);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new row from current state, so a row
        // fetched after a click shows what was saved.
        return list.getAdapter().getView(position, null, list);
    }

    private void tap(int position) {
        list.performItemClick(row(position), position, position);
    }

    private static AppSettings saved() {
        // A fresh instance loading from storage, so assertions see only persisted values.
        AppSettings saved = new AppSettings(App.context());
        saved.loadDisplaySettings();
        return saved;
    }

    private String nextStartedUrl() {
        return shadowOf(settings).getNextStartedActivity().getDataString();
    }

    @Test
    public void unitIsSavedSentToTheServiceAndRedrawnOnReturn() {
        // The second radio button of row 1 picks Fahrenheit: it is saved, sent to the service as
        // UNIT_CHANGED and marked RESULT_OK for the caller.
        row(1).findViewById(R.id.radio2).performClick();
        assertFalse(saved().isCelsius);
        assertEquals("com.brarinix.ambitemp.UNIT_CHANGED", shadowOf(settings).getNextStartedService().getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Clicking the unit already chosen starts no service, because the service is told only on
        // a real change.
        row(1).findViewById(R.id.radio2).performClick();
        assertNull(shadowOf(settings).getNextStartedService());

        // Delivers the settings result to main for the request it started; main must then hold
        // Fahrenheit.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertFalse(main.prefs.isCelsius);
        row(1).findViewById(R.id.radio1).performClick();
        assertTrue(saved().isCelsius);
    }

    @Test
    public void eachThemeButtonSelectsTheThemeItNames() {
        View theme = row(2);
        // The label is checked first, so radio1 is tied to the light theme by its text as well as
        // its id.
        assertEquals("Light theme", ((TextView) theme.findViewById(R.id.radio1)).getText().toString());
        theme.findViewById(R.id.radio1).performClick();
        assertTrue(saved().isThemeLight);
        assertTrue(((CompoundButton) row(2).findViewById(R.id.radio1)).isChecked());
        theme.findViewById(R.id.radio2).performClick();
        assertFalse(saved().isThemeLight);
    }

    @Test
    public void checkboxesToggleAndSave() {
        // Rows 3 and 4 are the checkboxes for another unit and min/max; each tap flips and saves
        // its setting.
        tap(3);
        tap(4);
        assertTrue(saved().showAnotherUnit);
        assertTrue(saved().showMinMax);
        assertTrue(((CheckBox) row(3).findViewById(R.id.check)).isChecked());
        // A second tap on row 3 clears it, so taps toggle rather than set.
        tap(3);
        assertFalse(saved().showAnotherUnit);
    }

    @Test
    public void paidRowsOfferTheFullVersion() {
        // In this free build, rows 6 to 8 show the full-version dialog, and its positive button
        // opens the app's store page.
        for (int position = 6; position <= 8; position++) {
            tap(position);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("This feature is in the full version.", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            App.idle(0);
            assertEquals("market://details?id=com.brarinix.ambitemp", nextStartedUrl());
        }
        // None of this changes a setting: background running stays off and row 7 still reads
        // Never.
        assertFalse(saved().runInBG);
        assertEquals("Never", ((TextView) row(7).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void antRowsShowTheirStateAndOpenTheirStorePage() {
        // With one ANT package installed, row 10 reports it installed and row 11 asks for its
        // plugin. Rows 11 and 12 open their packages' store pages.
        App.installAnt("com.dsi.ant.service.socket");
        assertTrue(((TextView) row(10).findViewById(R.id.text)).getText().toString().startsWith("Installed\nTalks"));
        assertTrue(((TextView) row(11).findViewById(R.id.text)).getText().toString().startsWith("Required. Tap to install\n"));
        tap(11);
        assertEquals("market://details?id=com.dsi.ant.plugins.antplus", nextStartedUrl());
        tap(12);
        assertEquals("market://details?id=com.dsi.ant.usbservice", nextStartedUrl());
    }

    @Test
    public void intervalIsClampedAndSentOnlyWhenChanged() {
        // All three listeners share one owner, so the values picked through the change listeners
        // are what confirm sees.
        SettingsItemClickListener owner = new SettingsItemClickListener(settings);
        IntervalConfirmListener confirm = new IntervalConfirmListener(owner, settings);
        new HoursChangeListener(owner).onValueChange(null, 0, 0);
        new MinutesChangeListener(owner).onValueChange(null, 0, 2);
        // 0 hours 2 minutes is under the 5-minute floor: a toast warns and no service is started.
        confirm.onClick(null, 0);
        assertEquals("The shortest interval is 5 minutes", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedService());

        new HoursChangeListener(owner).onValueChange(null, 0, 8);
        new MinutesChangeListener(owner).onValueChange(null, 0, 30);
        // 8 hours 30 minutes is 510, over the 480 ceiling: a toast warns, 480 is saved and
        // INTERVAL_CHANGED is sent.
        confirm.onClick(null, 0);
        assertEquals("The longest interval is 8 hours", ShadowToast.getTextOfLatestToast());
        assertEquals(480, saved().refreshInterval);
        assertEquals("com.brarinix.ambitemp.INTERVAL_CHANGED", shadowOf(settings).getNextStartedService().getAction());
    }

    /**
     * Fills a chart-dialog spinner from its string array and selects a position before confirming.
     */
    private static Spinner bind(LinearLayout layout, int id, int array, int position) {
        Spinner spinner = (Spinner) layout.findViewById(id);
        spinner.setAdapter(ArrayAdapter.createFromResource(layout.getContext(), array, R.layout.spinner_item));
        spinner.setSelection(position);
        return spinner;
    }

    @Test
    public void chartSettingsAreSaved() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(settings).inflate(R.layout.dialog_chart, null);
        CheckBox smooth = (CheckBox) layout.findViewById(R.id.chart_smooth);
        smooth.setChecked(true);
        // Saved values need not equal spinner positions: size position 6 is stored as 7 and
        // visible-size position 4 as 24.
        new ChartConfigConfirmListener(new SettingsItemClickListener(settings),
                0, bind(layout, R.id.chart_type_spinner, R.array.chart_type, 2),
                0, bind(layout, R.id.chart_size_spinner, R.array.chart_size, 6),
                2, bind(layout, R.id.chart_vis_size_spinner, R.array.chart_vis_size, 4), smooth).onClick(null, 0);
        AppSettings saved = saved();
        assertEquals(2, saved.chartType);
        assertEquals(7, saved.chartSize);
        assertEquals(24, saved.chartViewSize);
        assertTrue(saved.isSmoothChart);
    }

    @Test
    public void savingClampsAndResetsOutOfRangeValues() {
        AppSettings prefs = new AppSettings(App.context());
        prefs.refreshInterval = 1000;
        prefs.chartType = 9;
        prefs.chartSize = 0;
        prefs.chartViewSize = 5;
        prefs.saveDisplaySettings();
        // Saving corrects only the stored copy; the object keeps 1000.
        assertEquals(1000, prefs.refreshInterval);
        AppSettings saved = saved();
        // 1000 is stored as 480, chart type 9 falls back to 0, size 0 becomes 1 and visible size 5
        // becomes 8.
        assertEquals(480, saved.refreshInterval);
        assertEquals(0, saved.chartType);
        assertEquals(1, saved.chartSize);
        assertEquals(8, saved.chartViewSize);
        prefs.refreshInterval = 1;
        prefs.chartSize = 8;
        prefs.saveDisplaySettings();
        // Interval 1 rises to 5, while chart size 8 resets to 1.
        assertEquals(5, saved().refreshInterval);
        assertEquals(1, saved().chartSize);
    }
}
