/*
 * Tests the main screen and its background service end to end under Robolectric, with the
 * ant.sensor property choosing what the sensor does: three comma-separated numbers give a reading
 * with low and high, silent gives no answer, and other values name a failure. launch sets the
 * property and installs the ANT+ packages before starting, and the property is cleared after each
 * test. The tests follow the path from sensor through service to the drawn status, the retry and
 * timeout rules, the refresh menu item and the ways the app exits.
 */
package com.brarinix.ambitemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;

import com.brarinix.ambitemp.free.R;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen, reading the sensor, failures, refresh, exit, task removal. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void noSensor() {
        System.clearProperty("ant.sensor");
    }

    /**
     * A null sensor keeps whatever property is already set; the ANT+ packages are installed either
     * way.
     */
    private static App launch(String sensor) {
        if (sensor != null) {
            System.setProperty("ant.sensor", sensor);
        }
        App.installAnt(App.ANT);
        return App.launch();
    }


    @Test
    public void showsTheSavedValueInEitherUnitWithItsAge() {
        // A stored reading five minutes old, so the screen shows it with its age before any new
        // reading.
        App.context().getSharedPreferences("com.brarinix.ambitemp.free", 0).edit()
                .putLong("tempTime", System.currentTimeMillis() - 5 * 60000).putFloat("tempValue", 21.0f)
                .putBoolean("showAnotherUnit", true).commit();
        String text = App.drawn(launch("silent").activity().graphView);
        // 21.0 °C is 69.8 °F, shown as the second unit.
        assertTrue(text, text.contains("21.0°|5 minutes ago|69.8° F|"));

        // The silent sensor property is still set here, so this relaunch gets no reading either.
        App.context().getSharedPreferences("com.brarinix.ambitemp.free", 0).edit().putBoolean("isUnitCelsius", false).commit();
        text = App.drawn(App.launch().activity().graphView);
        assertTrue(text, text.contains("69.8°|5 minutes ago|21.0° C|"));
    }

    @Test
    public void statusLineTellsWhyThereIsNoReading() {
        // Without installed ANT+ packages the status names the missing plugins; the other two
        // launches install them.
        assertTrue(App.drawn(App.launch().activity().graphView).startsWith("ANT+ plugins are not installed|"));
        assertTrue(App.drawn(launch("ADAPTER_NOT_DETECTED").activity().graphView).startsWith("ANT+ is not supported on this device|"));
        assertTrue(App.drawn(launch("silent").activity().graphView).startsWith("Not connected|"));
    }

    @Test
    public void aReadingIsShownSavedAndRedrawnEveryMinute() {
        App app = launch("21.5,18.0,24.0");
        MainActivity activity = app.activity();
        assertEquals(21.5, activity.graphView.currentTemp, 0.0);
        // Low and high lines are drawn only with showMinMax on.
        activity.prefs.showMinMax = true;
        String text = App.drawn(activity.graphView);
        assertTrue(text, text.startsWith("21.5°|just now|18.0°|low|24.0°|high|"));
        AppSettings saved = new AppSettings(activity);
        saved.loadTemp();
        assertEquals(21.5, saved.tempValue, 0.0);
        // The shown reading is also stored, with the time the view used.
        assertEquals(activity.graphView.lastUpdate, saved.tempTime);
        for (int minute = 0; minute < 2; minute++) {
            // Each minute the next main-looper task is due just under or at 60 seconds ahead,
            // keeping the shown age current.
            long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            assertTrue(String.valueOf(delay), delay > 58000 && delay <= 60000);
            App.idle(60);
        }
    }

    @Test
    public void noSensorGivesUpAfterThreeAttempts() {
        // Every attempt times out in search.
        System.setProperty("ant.sensor", "SEARCH_TIMEOUT");
        App.installAnt(App.ANT);
        // Counts REFRESH_START broadcasts, one per connection attempt.
        final int[] starts = {0};
        LocalBroadcastManager.getInstance(App.context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                starts[0]++;
            }
        }, new IntentFilter("com.brarinix.ambitemp.REFRESH_START"));
        App app = App.launch();
        App.idle(1);
        App.idle(1);
        // No toast after two seconds, while retries are still running.
        assertNull(ShadowToast.getLatestToast());
        App.idle(10);
        // After the third failed attempt the service gives up, shows the toast and stays
        // disconnected.
        assertEquals(3, starts[0]);
        assertEquals("Could not connect to the temperature sensor", ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectionState.DISCONNECTED, app.service.get().sensorState.connectionState);
    }

    @Test
    public void failuresSetTheStatusOrDisconnect() {
        // A missing dependency and an unavailable channel each map to a status action on the
        // screen.
        assertEquals("com.brarinix.ambitemp.ANT_PLUGIN_MISSING", launch("DEPENDENCY_NOT_INSTALLED").activity().antAction);
        assertEquals("com.brarinix.ambitemp.ANT_NOT_SUPPORTED", launch("CHANNEL_NOT_AVAILABLE").activity().antAction);

        App app = launch("USER_CANCELLED");
        App.idle(5);
        // A cancel by the user is counted once and not retried, and refreshing stops.
        assertEquals(1, app.service.get().failureCount);
        assertFalse(app.activity().refreshing);

        app = launch("silent");
        assertTrue(app.activity().refreshing);
        // A silent sensor keeps connecting until the 60-second timeout, which drops the attempt
        // and ends refreshing.
        App.idle(58);
        assertTrue(app.service.get().connecting);
        App.idle(2);
        assertFalse(app.service.get().connecting);
        assertFalse(app.activity().refreshing);

        app = launch("silent");
        // A dead device state disconnects at once.
        new DeviceStateReceiver(app.service.get()).onDeviceStateChange(DeviceState.DEAD);
        App.idle(0);
        assertFalse(app.service.get().connecting);
        assertFalse(app.activity().refreshing);
        assertEquals(ConnectionState.DISCONNECTED, app.service.get().sensorState.connectionState);
    }

    @Test
    public void refreshStartsANewRoundOnlyAfterAReadingOrTheToast() throws Exception {
        App app = launch("SEARCH_TIMEOUT");
        // Menu clicks start the service, which Robolectric only records, so the intents are
        // delivered by hand.
        shadowOf(app.activity()).clickMenuItem(R.id.action_refresh);
        app.deliverServiceIntents();
        assertEquals(1, app.service.get().failureCount);

        App.idle(5);
        // Three more failed attempts follow, four in all.
        assertEquals(4, app.service.get().failureCount);
        System.setProperty("ant.sensor", "20.0,19.0,21.0");
        shadowOf(app.activity()).clickMenuItem(R.id.action_refresh);
        app.deliverServiceIntents();
        App.idle(0);
        assertEquals(20.0, app.activity().graphView.currentTemp, 0.0);
        // A reading ends the round and clears the refresh item's action view.
        assertNull(MenuItemCompat.getActionView(app.refreshItem()));

        System.setProperty("ant.sensor", "silent");
        shadowOf(app.activity()).clickMenuItem(R.id.action_refresh);
        app.deliverServiceIntents();
        App.idle(0);
        assertTrue(app.activity().refreshing);
        // A silent sensor leaves the action view in place until the timeout.
        assertNotNull(MenuItemCompat.getActionView(app.refreshItem()));
        App.idle(60);
        assertNull(MenuItemCompat.getActionView(app.refreshItem()));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        App app = launch("silent");
        MainActivity activity = app.activity();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After two seconds the next press counts as a first press again, and only the press right
        // after it exits.
        App.idle(2);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        app = launch("silent");
        shadowOf(app.activity()).clickMenuItem(R.id.action_exit);
        assertTrue(app.activity().isFinishing());
        // Destroying the screen after exit stops the service.
        app.screen.pause().stop().destroy();
        assertEquals(MainService.class.getName(), shadowOf(app.activity()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void removingTheTaskStartsServiceActivityWhichFinishes() {
        App app = launch("silent");
        // Removing the task starts ServiceActivity, which finishes during onCreate.
        app.service.get().onTaskRemoved(null);
        Intent started = shadowOf(App.context()).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ServiceActivity.class, started).create().get().isFinishing());
    }
}
