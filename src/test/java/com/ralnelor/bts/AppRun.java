/*
 * Prepares the Robolectric device every test starts from and gives tests small helpers for waiting
 * and for following activity starts. device() sets up a provider, the network, cameras,
 * permissions and media, then starts the stub host, which callers shut down after each test.
 * waitFor drives the main looper while real threads, such as Retrofit's, run. next and awaitNext
 * turn the intent an activity started into a built, resumed activity.
 */
package com.ralnelor.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.ralnelor.bts.stubhost.StubHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run: a phone with Wi-Fi, a front and a back camera, the permissions
 * granted and media that plays, the stub host on 127.0.0.1, and the system's part of starting the
 * activities that the app asks for.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * On a phone Retrofit delivers enqueue callbacks on the main thread; it finds the platform by
     * java.vm.name "Dalvik", which a JVM is not, so the run gives it the phone's executor
     * (registered in robolectric.properties).
     */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class MainThreadCallbacks {
        @Implementation
        protected Executor defaultCallbackExecutor() {
            // Each callback is posted to the main looper, so it runs only when a test idles that
            // looper, as waitFor does.
            return command -> new Handler(Looper.getMainLooper()).post(command);
        }
    }

    public static StubHost device() throws IOException {
        // The system creates the manifest's providers; this one lets AppOpenManager see the app
        // come to the foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Wi-Fi is on by default; tests that need no connection call setNetwork(false) afterwards.
        setNetwork(true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 faces back and id 1 faces front.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every source reports a 4000 ms duration with no preparation delay, so players prepare at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        return StubHost.start();
    }

    public static void setNetwork(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fresh capabilities carry no transport, so setNetwork(false) leaves the active network
        // with neither Wi-Fi nor any other type.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (wifi) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** Runs the main looper, letting network threads answer, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Allows at most 500 rounds of idling plus a 20 ms sleep, about ten seconds of waiting,
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives background threads time to post their results to the
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Builds the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent compares as null against the expected name, so the assertion fails here
        // rather than at a later null dereference.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until {@code from} starts an activity, then builds it. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        // Peeks rather than takes, leaving the intent for next to consume.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }
}
