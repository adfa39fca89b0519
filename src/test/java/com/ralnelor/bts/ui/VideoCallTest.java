/*
 * Covers VideoCallActivity's incoming-call screen and its ring. Preferences choose a group member
 * or a stored contact, and a theme. The activity shows the caller's name and picture and starts
 * SoundService. Accept and decline each stop that service and finish the screen; accept also opens
 * the chosen theme's call screen. The stub host serves member photos, and ShadowCamera decides
 * whether a front-camera preview is attached.
 */
package com.ralnelor.bts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnelor.bts.AppRun;
import com.ralnelor.bts.R;
import com.ralnelor.bts.stubhost.StubHost;
import com.ralnelor.bts.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.TimeUnit;

/** Issue 5: the incoming video call screen (VideoCallActivity) and its ring (SoundService). */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    private StubHost host;
    private AppPreferences prefs;
    /**
     * The same Application backs the preferences and the shadow reads of started and stopped
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host = AppRun.device();
        prefs = new AppPreferences(app);
        prefs.setStringByKey(AppPreferences.appIdentifier, host.url());
    }

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void memberCallRingsShowsCallerAndAcceptOpensSavedTheme() throws Exception {
        prefs.setGroupSelected(true);
        prefs.setGroupNumber(1);
        // Theme 2 maps to MessengerActivity, the screen opened at the end of the test.
        prefs.setTheme(2);
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class).setup().get();

        assertEquals("Jimin", ((TextView) call.findViewById(R.id.txt_name)).getText().toString());
        // Group number 1 is Jimin, and the photo is fetched from a path prefixed with 2.
        assertEquals("/btsgroup/2Jimin.jpg", host.server.takeRequest(10, TimeUnit.SECONDS).getPath());
        ImageView avatar = call.findViewById(R.id.image_details);
        AppRun.waitFor(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.main_icon);
        assertTrue(((LinearLayout) call.findViewById(R.id.cPreview)).getChildAt(0) instanceof CameraPreview);
        Intent ring = shadowOf(app).getNextStartedService();
        assertEquals(SoundService.class.getName(), ring.getComponent().getClassName());
        // The service is built with the intent the activity started, so the ring checked here
        // comes from the same request; it must be playing and looping.
        SoundService sound = Robolectric.buildService(SoundService.class, ring).create().startCommand(0, 1).get();
        assertEquals(R.raw.video_call_ring, shadowOf(sound.ringtone).getSourceResId());
        assertTrue(sound.ringtone.isPlaying() && sound.ringtone.isLooping());

        call.findViewById(R.id.btnCam).performClick();
        // Accept must stop the ring and finish the call screen before the theme's screen takes
        // over.
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(call.isFinishing());
        AppRun.next(call, MessengerActivity.class);
    }

    @Test
    public void contactCallShowsCallerAndDeclineStopsRingAndGoesBack() {
        prefs.setGroupSelected(false);
        prefs.setName("Mina");
        // The picture is an android.resource URI, so it loads from the theme3 drawable without
        // touching the host.
        prefs.setImageName("android.resource://com.ralnelor.bts/" + R.drawable.theme3);
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class).setup().get();

        assertEquals("Mina", ((TextView) call.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(R.drawable.theme3, shadowOf(((ImageView) call.findViewById(R.id.image_details)).getDrawable()).getCreatedFromResId());
        call.findViewById(R.id.btnEndCall).performClick();
        // The looper is idled before the checks so that main-thread work queued by the decline
        // runs first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(call.isFinishing());
    }

    @Test
    public void frontCameraFreeOnlyAfterAPauseGetsItsPreview() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // With the camera info cleared, the first resume finds no front camera and attaches no
        // preview. After a front camera is added at id 0, a pause and resume must open it and
        // attach the preview.
        ShadowCamera.clearCameraInfo();
        ActivityController<VideoCallActivity> controller = Robolectric.buildActivity(VideoCallActivity.class).setup();
        LinearLayout preview = controller.get().findViewById(R.id.cPreview);
        assertEquals(0, preview.getChildCount());

        ShadowCamera.addCameraInfo(0, front);
        controller.pause().resume();
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void acceptOpensTheScreenOfEachTheme() {
        Class<?>[] screens = {VideoActivity.class, SkypeActivity.class, MessengerActivity.class,
                DuoActivity.class, HikeActivity.class, SnapchatActivity.class, VideoActivity.class};
        for (int theme = 0; theme < screens.length; theme++) {
            // Index 6 stores 42, a theme outside 0–5, which must fall back to VideoActivity, the
            // last entry of screens.
            prefs.setTheme(theme == 6 ? 42 : theme);
            Activity call = Robolectric.buildActivity(VideoCallActivity.class).setup().get();
            call.findViewById(R.id.btnCam).performClick();
            Intent next = shadowOf(call).getNextStartedActivity();
            assertEquals("theme " + theme, screens[theme].getName(), next.getComponent().getClassName());
        }
    }
}
