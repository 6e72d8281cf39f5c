package com.norradex.launcher74507;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the program (README, "Start"): the server stand-in with the sample data on a free local port,
 * MainActivity under Robolectric against it; once the home screen shows, prints its texts, saves a screenshot
 * to target/screenshot.png and stops. Not one of the tests: run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        startApp();
        // on the first start the app shows its drawer for two seconds; its slide moves on as frames are drawn
        View screen = mActivity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a width or height of 0, so the window must already be
        // laid out here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Three seconds: the drawer's two plus one spare second.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            idle();
            screen.draw(new Canvas(bitmap));
        }
        System.out.println("Home screen: " + currentFragment().getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        screen.draw(new Canvas(bitmap));
        // A path relative to the working directory; FileOutputStream throws when the target folder
        // does not exist.
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
