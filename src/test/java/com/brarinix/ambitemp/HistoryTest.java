/*
 * Tests history storage in DataProvider and the HistoryActivity screen built on it. Each test
 * starts with a fresh provider in MainService.temperatureHistory and a light-themed history
 * screen; click taps a button and runs the posted work. Export goes through a confirmation dialog
 * to a CSV file named after the range under external storage, share writes its copy to the app's
 * external files directory, and each check before export shows an alert.
 */
package com.brarinix.ambitemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.Spinner;

import com.brarinix.ambitemp.free.R;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** History recording, export and share (paid: MainService.temperatureHistory set as onCreate does when the check lets it). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The current time rounded down to a whole minute, the step at which samples are stored.
     */
    private final long minute = System.currentTimeMillis() / 60000 * 60000;
    private HistoryActivity history;

    @Before
    public void openHistory() {
        MainService.temperatureHistory = new DataProvider(App.context());
        Intent intent = new Intent(App.context(), HistoryActivity.class).putExtra("isThemeLight", true);
        history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private void click(int button) {
        history.findViewById(button).performClick();
        App.idle(0);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void readingsAreStoredAndFoundByRangeAndWindow() {
        // Stored times are cut to the minute: this sample, added 115 seconds before minute, is
        // stored at minute - 120000.
        MainService.temperatureHistory.addSample(20.0, minute - 120000 + 5000);
        MainService.temperatureHistory.addSample(21.0, minute - 60000);
        MainService.temperatureHistory.addSample(22.0, minute);
        DataProvider reopened = new DataProvider(App.context());
        List<Reading> found = new ArrayList<Reading>();
        // Both ends are inclusive: the samples at minute - 60000 and at minute are found, in time
        // order.
        assertEquals(2, reopened.loadRange(minute - 60000, minute, found, false));
        assertEquals(21.0, found.get(0).value, 0.0);
        assertEquals(minute, found.get(1).time);
        // The true flag replaces the list's contents, leaving one item; the range starts a
        // millisecond after the truncated oldest sample, so only the middle one falls in it.
        assertEquals(1, reopened.loadRange(minute - 119999, minute - 1, found, true));
        assertEquals(1, found.size());
        // All three samples are loaded, oldest first.
        assertEquals(3, reopened.loadSamples(minute, 1));
        assertEquals(minute - 120000, ((Reading) reopened.samples.get(0)).time);
        // An end time before all three samples finds none.
        assertEquals(0, reopened.loadSamples(minute - 3600001 - 120000, 1));
    }

    private List<String> exported(boolean celsius) throws Exception {
        ((Spinner) history.findViewById(R.id.spinner_unit)).setSelection(celsius ? 0 : 1);
        click(R.id.button_export);
        assertEquals("Write the readings of this range to a CSV file?", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(0);
        // Reads the file that the confirmed export wrote.
        return Files.readAllLines(exportFile().toPath());
    }

    private File exportFile() {
        // The file name is the range's start and end, each formatted to the minute, inside an
        // AmbiTemp folder.
        String name = history.fromTime.toString("yyyyMMddHHmm") + "-" + history.toTime.toString("yyyyMMddHHmm") + ".csv";
        return new File(Environment.getExternalStorageDirectory(), "AmbiTemp/" + name);
    }

    @Test
    public void exportWritesTheRangeInTheChosenUnit() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only the sample an hour back lies in the default range of the last day; the one two days
        // back is left out.
        MainService.temperatureHistory.addSample(21.5, minute - 3600000);
        MainService.temperatureHistory.addSample(-3.0, minute - 2 * 86400000L);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(minute - 3600000));
        assertEquals(Arrays.asList("Datetime,Temperature", "\"" + time + "\",\"21.5\""), exported(true));
        assertEquals("Readings exported to /AmbiTemp", ShadowToast.getTextOfLatestToast());
        // 21.5 °C written as Fahrenheit is 21.5 × 9/5 + 32 = 70.7.
        assertEquals(Arrays.asList("Datetime,Temperature", "\"" + time + "\",\"70.7\""), exported(false));

        // Sharing writes its own copy into the app's external files directory and offers it
        // through a chooser whose inner intent carries the file as EXTRA_STREAM.
        click(R.id.button_share);
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(file.getPath().startsWith(history.getExternalFilesDir(null).getPath()));
        // The header plus the one reading.
        assertEquals(2, Files.readAllLines(new File(file.getPath()).toPath()).size());
    }

    @Test
    public void exportWarnsOfABadRangeNoReadingsOrNoStorage() {
        // Nothing is stored yet and storage is unmounted, and the empty range is what gets
        // reported, so that check comes first.
        click(R.id.button_export);
        assertEquals("There are no readings in this range", message());
        MainService.temperatureHistory.addSample(21.5, minute - 3600000);
        // With a reading present, the unmounted storage is reported, for share as for export.
        click(R.id.button_share);
        assertEquals("External storage is not mounted", message());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A directory at the export path makes writing the file fail.
        assertTrue(exportFile().mkdirs());
        click(R.id.button_export);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(0);
        assertEquals("The file could not be written", message());
        // A start one minute after the end is refused.
        history.fromTime = history.toTime.plusMinutes(1);
        click(R.id.button_export);
        assertEquals("The start of the range is after its end", message());
    }

    @Test
    public void pickersMoveTheRangeAndResetRestoresTheLastDay() {
        click(R.id.button_from_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 0 is January in the picker.
        date.updateDate(2020, 0, 31);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        click(R.id.button_to_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 5);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals(new LocalDateTime(2020, 1, 31, 0, 0).getDayOfYear(), history.fromTime.getDayOfYear());
        assertEquals(2020, history.fromTime.getYear());
        assertEquals(7, history.toTime.getHourOfDay());
        assertEquals(5, history.toTime.getMinuteOfHour());
        // The button labels follow the picked values; the time label depends on the 12- or 24-hour
        // setting.
        assertTrue(((Button) history.findViewById(R.id.button_from_date)).getText().toString().contains("1/31/20"));
        String label = ((Button) history.findViewById(R.id.button_to_time)).getText().toString();
        assertTrue(label, label.equals("07:05") || label.equals("7:05AM"));

        // Reset sets the end to now and the start one day before it, and relabels the buttons.
        click(R.id.button_reset);
        assertEquals(history.toTime.minusDays(1), history.fromTime);
        assertTrue(Math.abs(history.toTime.toDateTime().getMillis() - System.currentTimeMillis()) < 60000);
        assertTrue(((Button) history.findViewById(R.id.button_from_date)).getText().toString().contains(history.fromTime.toString("d")));
    }
}
