/*
 * Runs the app's start path under Robolectric with native graphics, so views really draw into
 * bitmaps. A stub host is brought up first, and the splash screen is built and driven through its
 * lifecycle. The test then waits for the home screen it leads to and renders each screen to a PNG.
 * The host is shut down in a finally block, so a failed wait does not leave it running.
 */
package com.ralnelor.bts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralnelor.bts.stubhost.StubHost;
import com.ralnelor.bts.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: launches SplashScreen as the launcher does, with the stub host and
 * the database setting on 127.0.0.1, follows it to HomeActivity and saves a screenshot of each
 * screen under target/screens. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        StubHost host = AppRun.device();
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            screenshot(splash, "1-splash");
            HomeActivity home = AppRun.awaitNext(splash, HomeActivity.class);
            screenshot(home, "2-home");
        } finally {
            host.shutdown();
        }
    }

    /**
     * The decor view is drawn at its current laid-out size, so the activity must already be set
     * up; a zero width or height makes createBitmap throw instead of saving an empty image.
     */
    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored because an existing directory is fine; a shot with the
        // same name replaces the earlier file, since FileOutputStream truncates it.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
