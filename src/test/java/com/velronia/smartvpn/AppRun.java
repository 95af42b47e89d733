/*
 * Drives one scripted session through the shared Host and saves a picture of every screen on the
 * way. The steps must run in this order: each startNext consumes the activity that the previous
 * click or timer asked for, and fails if a different one comes next.
 */
package com.velronia.smartvpn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velronia.smartvpn.Activity.ConnectedActivity;
import com.velronia.smartvpn.Activity.MainActivity;
import com.velronia.smartvpn.Activity.ServerActivity;
import com.velronia.smartvpn.Activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in Robolectric, its host, from the launcher through the
 * splash to the main screen, connects, and opens the server list, with a screenshot of each screen
 * under target/screens. Not part of the test run: mvn test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AppRun {

    @Test
    public void run() throws Exception {
        // The Host is built inside the test rather than in a setup method, so its reset of static
        // state happens right before the run.
        Host host = new Host();
        try {
            SplashActivity splash = host.launch();
            screenshot(splash, "1-splash");
            // Twelve seconds of looper time take the splash past its timer, so it asks for the
            // main screen.
            host.advance(Duration.ofSeconds(12));
            MainActivity main = host.startNext(MainActivity.class);
            screenshot(main, "2-main");
            // The same button connects and disconnects; here it connects, which opens the
            // connected screen.
            main.findViewById(R.id.disconnect_button).performClick();
            host.idle();
            screenshot(host.startNext(ConnectedActivity.class), "3-connected");
            // Five seconds of looper time let the main screen's counters update before the
            // picture.
            host.advance(Duration.ofSeconds(5));
            screenshot(main, "4-main-connected");
            main.findViewById(R.id.select_server).performClick();
            ServerActivity servers = host.startNext(ServerActivity.class);
            // A short advance lets the list lay out its rows before it is drawn.
            host.advance(Duration.ofMillis(100));
            screenshot(servers, "5-servers");
        } finally {
            host.stop();
        }
    }

    /**
     * Draws the window's decor view into a bitmap of its current size; the native graphics mode
     * gives real pixels, and the screen qualifiers give the view its width and height.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates the folder the first time
        // and does nothing afterwards.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
