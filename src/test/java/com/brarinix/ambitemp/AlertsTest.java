/*
 * Tests the alert thresholds dialog reached from the main screen's menu and the notification the
 * background service posts. openAlerts writes the unit and background preferences before launch so
 * the screen sees them, and type drives the number dialog that a threshold button opens. The
 * dialog test goes from input filtering and clamping to the checks made on save and the values
 * stored in Celsius. The service test runs the sensor property through to a posted notification.
 */
package com.brarinix.ambitemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.brarinix.ambitemp.free.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Paid: the alert thresholds dialog and the background notification. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * The sensor property is a JVM-wide system property, so it is cleared after each test to keep
     * it from leaking into the next one.
     */
    @After
    public void noSensor() {
        System.clearProperty("ant.sensor");
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static MainActivity openAlerts(boolean runInBG) {
        // Written before launch so the screen reads them on start; Fahrenheit makes the dialog
        // take its input in that unit.
        App.context().getSharedPreferences("com.brarinix.ambitemp.free", 0).edit()
                .putBoolean("runInBG", runInBG).putBoolean("isUnitCelsius", false).commit();
        MainActivity main = App.silentScreen();
        shadowOf(main).clickMenuItem(R.id.action_notify);
        return main;
    }

    /** Taps a threshold button and types text into the number dialog; returns what the field holds. */
    private static String type(Button threshold, String... texts) {
        threshold.performClick();
        // The number dialog's view is a FrameLayout whose first child is the text field.
        EditText input = (EditText) ((FrameLayout) shadowOf(latest()).getView()).getChildAt(0);
        // Clearing first and then appending piece by piece sends each piece through the field's
        // input filters, as typing would.
        input.setText("");
        for (String text : texts) {
            input.append(text);
        }
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the button text reflects the entry before the caller checks it.
        App.idle(0);
        return input.getText().toString();
    }

    @Test
    public void withoutBackgroundRunningTheDialogOffersSettings() {
        MainActivity main = openAlerts(false);
        assertEquals("Alerts need background running. Turn it on in Settings.", shadowOf(latest()).getMessage().toString());
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thresholdsAreFilteredClampedCheckedAndStoredInCelsius() {
        MainActivity main = openAlerts(true);
        AlertDialog dialog = latest();
        Button less = (Button) dialog.findViewById(R.id.button_notify_less);
        Button greater = (Button) dialog.findViewById(R.id.button_notify_greater);
        Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ((Spinner) dialog.findViewById(R.id.notify_spinner)).setSelection(1);
        save.performClick();
        assertEquals("Set a low or a high threshold", shadowOf(latest()).getMessage().toString());

        // The letter and a second decimal digit are refused, leaving -12.5; as Fahrenheit that is
        // below the lowest allowed value, so the button shows -4.0, which is -20 °C.
        assertEquals("-12.5", type(less, "-", "1", "2", "a", ".", "5", "9"));
        assertEquals("-4.0", less.getText().toString());
        // A digit after a leading zero is refused.
        assertEquals("0", type(less, "0", "1"));
        // A fourth digit after 200 is refused, and 200 is clamped to 140.0, which is 60 °C.
        assertEquals("200", type(less, "200", "0"));
        assertEquals("140.0", less.getText().toString());
        // A high threshold of 50 below the low one clears the low one, a low one of 60 above the
        // high one clears the high one, and a high one of 70 above 60 keeps both.
        type(greater, "50");
        assertEquals("…", less.getText().toString());
        type(less, "60");
        assertEquals("…", greater.getText().toString());
        type(greater, "70");
        assertEquals("60.0", less.getText().toString());

        ((CheckBox) dialog.findViewById(R.id.cb_notify_sound)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.cb_notify_vibrate)).setChecked(false);
        // With both alert kinds unchecked, saving is refused.
        save.performClick();
        assertEquals("Choose sound or vibration for the alert", shadowOf(latest()).getMessage().toString());
        ((CheckBox) dialog.findViewById(R.id.cb_notify_sound)).setChecked(true);
        save.performClick();
        // Values are stored in Celsius: 60 °F is 15.56 °C and 70 °F is 21.11 °C, checked as 15.6
        // and 21.1; spinner position 1 is stored as notifyType 1, and the dialog closes.
        AppSettings saved = new AppSettings(main);
        saved.loadNotifySettings();
        assertEquals(1, saved.notifyType);
        assertEquals(15.6, saved.notifyTempLess, 0.001);
        assertEquals(21.1, saved.notifyTempGreater, 0.001);
        assertFalse(saved.notifyVibrate);
        assertFalse(dialog.isShowing());
    }

    private static Notification posted(MainService service) {
        // Notification id 1 as posted through the notification manager, not the foreground one.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void notificationShowsStatusAndSoundsOnceBeyondAThreshold() {
        AppSettings prefs = new AppSettings(App.context());
        // notifyType 1 with the high threshold at 20.0 °C, so a reading of 21.5 lies beyond it.
        prefs.notifyType = 1;
        prefs.notifyVibrate = false;
        prefs.notifyTempGreater = 20.0;
        prefs.saveNotifySettings();
        // Three comma-separated values make the sensor answer with a reading.
        System.setProperty("ant.sensor", "21.5,18.0,24.0");
        MainService service = Robolectric.buildService(MainService.class).create().get();
        service.enabled = true;
        service.checkConnection();
        // Before the reading arrives, the foreground notification only says it is connecting and
        // has no sound.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Connecting to the sensor…", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification.sound);

        // Running the main looper delivers the reading; the notification then carries the default
        // notification sound, no vibration, the reading's time and the icon for 22, the rounded
        // 21.5.
        App.idle(0);
        notification = posted(service);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
        assertNull(notification.vibrate);
        assertEquals(service.sensorState.valueTime, notification.when);
        assertEquals(R.drawable.ic_stat_22, notification.icon);
        assertEquals(true, notification.extras.getString(Notification.EXTRA_TEXT).startsWith("Next refresh at "));
        // The alert is used up: notifyType is stored back as 0, so the sound plays only once.
        prefs.loadNotifySettings();
        assertEquals(0, prefs.notifyType);
        // -3.7 rounds to -4, and the icon follows it on a forced refresh.
        service.sensorState.value = -3.7;
        service.refreshNow();
        assertEquals(R.drawable.ic_stat__4, posted(service).icon);

        // With the temperature icon off and a status action set, the text explains the status,
        // with no sound and a when of 0.
        service.useTemperatureIcon = false;
        service.statusAction = "com.brarinix.ambitemp.ANT_PLUGIN_MISSING";
        service.refreshNow();
        notification = posted(service);
        assertEquals("ANT+ plugins are not installed", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification.sound);
        assertEquals(0, notification.when);
    }
}
