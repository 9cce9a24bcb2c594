package com.dorvifen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the launcher in its host (not run by the test command; see the README): the weather
 * stand-in, a location fix, LauncherActivity through create/start/resume, the services it asks
 * for, then a PNG of the window in target/ and the top bar's text on stdout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        // The URL property is set before the registry starts, and the network is connected before
        // the activity, so the started services can reach the server.
        Host.useWeatherStub();
        Host.start();
        Host.setConnected(true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();
        // The fix makes the launcher ask for its services, which the next line runs to their end.
        Host.feedLocation(41.39, 2.17);
        Host.runStartedServices();
        Host.idle();

        View root = activity.getWindow().getDecorView();
        // The decor view's size follows the w411dp-h891dp qualifier.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // An opaque fill first, so areas the views leave transparent show this colour in the PNG.
        bitmap.eraseColor(0xFF35506B);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target/ is missing, FileOutputStream
        // throws FileNotFoundException.
        File png = new File("target/launcher.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        String left = ((TextView) activity.findViewById(R.id.left_text)).getText().toString();
        String right = ((TextView) activity.findViewById(R.id.right_text)).getText().toString();
        System.out.println("Top bar: [" + left + "] [" + right + "]");
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
