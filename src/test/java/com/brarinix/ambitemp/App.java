/*
 * Test helper that plays the platform's part: it installs packages for the ANT+ components,
 * launches the main screen, hands the service intent that the screen starts to a service
 * controller, and advances the main looper. The ant.sensor system property has to be set before
 * launch for the run to see it. Other helpers read the menu the screen keeps, collect the texts a
 * view draws and return the application context.
 */
package com.brarinix.ambitemp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brarinix.ambitemp.free.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Does the host's part for tests and the start: the ANT+ apps, the launch, the started service. */
class App {
    ActivityController<MainActivity> screen;
    ServiceController<MainService> service;

    /**
     * Registers each name as an installed package, so the app's package lookups find it.
     */
    static void installAnt(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    static App launch() {
        App app = new App();
        app.screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records startService instead of running it; the recorded intent is handed to
        // a service controller with start id 1.
        Intent started = shadowOf(app.screen.get()).getNextStartedService();
        app.service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        // Runs the tasks already due on the main looper without advancing its clock.
        idle(0);
        return app;
    }

    /** The main screen, with a sensor that does not answer. */
    static MainActivity silentScreen() {
        System.setProperty("ant.sensor", "silent");
        MainActivity main = launch().activity();
        // Cleared after launch so later launches in the same test do not inherit the silent
        // sensor.
        System.clearProperty("ant.sensor");
        return main;
    }

    MainActivity activity() {
        return screen.get();
    }

    /** Passes the started intents on to the running service, as Android would. */
    void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(activity()).getNextStartedService()) != null) {
            // Start id 2 is used for every later start command.
            service.withIntent(intent).startCommand(0, 2);
        }
    }

    static final String[] ANT = {"com.dsi.ant.service.socket", "com.dsi.ant.plugins.antplus"};

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen's refresh item, from the menu the screen keeps. */
    MenuItem refreshItem() throws Exception {
        // optionsMenu is a private field, so it is read by reflection.
        Field menu = MainActivity.class.getDeclaredField("optionsMenu");
        menu.setAccessible(true);
        return ((Menu) menu.get(activity())).findItem(R.id.action_refresh);
    }

    /** The texts a view draws, joined by "|". */
    static String drawn(View view) {
        final StringBuilder texts = new StringBuilder();
        // Bitmap.createBitmap rejects zero sizes, so a view that is not laid out gets a 1 by 1
        // bitmap; drawText is overridden to record each text instead of drawing it.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.append(text).append('|');
            }
        });
        return texts.toString();
    }

    static void idle(long seconds) {
        // Advances the main looper's clock by that many seconds and runs every task due in that
        // time; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
