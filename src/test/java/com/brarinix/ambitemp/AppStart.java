/*
 * Launches the app under Robolectric with the ANT+ components installed, lets five seconds of
 * main-looper time pass, and prints the texts the main screen's graph view draws together with any
 * toast. It then draws the whole window into a bitmap and saves it as a PNG under target.
 */
package com.brarinix.ambitemp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: Robolectric hosts the app. Run with mvn -q test -Dtest=AppStart -Dant.sensor=21.5,18.0,24.0
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        App.installAnt(App.ANT);
        App app = App.launch();
        App.idle(5);
        MainActivity activity = app.activity();
        System.out.println("main screen shows: " + App.drawn(activity.graphView));
        // Printed only when a toast was shown, since the latest toast text is null otherwise.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }
}
