package com.brarinix.ambitemp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** Does the host's part for tests and the start: the ANT+ apps, the launch, the started service. */
class App {
    ActivityController<MainActivity> screen;
    ServiceController<MainService> service;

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
        Intent started = shadowOf(app.screen.get()).getNextStartedService();
        app.service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        idle(0);
        return app;
    }

    MainActivity activity() {
        return screen.get();
    }

    /** Passes the started intents on to the running service, as Android would. */
    void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(activity()).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 2);
        }
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
