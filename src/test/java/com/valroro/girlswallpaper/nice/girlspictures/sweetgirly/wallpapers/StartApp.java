/*
 * Boots the app under Robolectric with native graphics. It resolves the launcher activity through
 * the package manager and drives it to resumed with setup(). It then alternates short sleeps with
 * main-looper idling, so that work posted from other threads reaches the activity. Finally it
 * draws the decor view into a bitmap and writes that bitmap out as a PNG.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: as the host does, it creates the manifest's launcher activity,
 * takes it to resumed, and saves a screenshot of its window under target/.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no MAIN/LAUNCHER activity, and the next line
        // then throws a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The preview is decoded on a background thread and delivered through the main looper.
        for (int i = 0; i < 100; i++) {
            // Each round sleeps so that background work can post its result, then runs whatever
            // the main looper has queued. 100 rounds of 20 ms allow about two seconds in all, and
            // anything delivered later is missing from the screenshot.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View window = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has not been laid out and
        // its width or height is zero.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is resolved against the working directory, and the write fails if target/ does
        // not exist.
        File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + launcher.getSimpleName() + ": " + file);
    }
}
