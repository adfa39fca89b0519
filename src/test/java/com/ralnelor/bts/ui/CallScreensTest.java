/*
 * Runs one call-screen scenario per theme activity through the parameterized runner. Each row
 * gives the screen class and the drawables its video and mic buttons must show when off and on.
 * Preferences pick the clip before the screen is built. The shadow AudioManager and ShadowCamera
 * stand in for the device, so the test can read back the volume and the opened camera ids.
 */
package com.ralnelor.bts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.ralnelor.bts.AppRun;
import com.ralnelor.bts.R;
import com.ralnelor.bts.stubhost.StubHost;
import com.ralnelor.bts.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.Collection;

/**
 * Issue 5: each theme's call screen loops the caller's clip beside the camera preview, switches
 * camera, toggles video and mic, and ends. VideoActivity (WhatsApp, another version) only swaps
 * its icons and has no blur layer or volume change.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CallScreensTest {

    /**
     * name = "{0}" labels each run by its first column. The columns reach the constructor in
     * order: name, screen class, video off, video on, mic off, mic on.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {"WhatsApp", VideoActivity.class, R.drawable.ic_video_off, R.drawable.video_icon2, R.drawable.ic_mic_off, R.drawable.ic_mic_on},
                {"Skype", SkypeActivity.class, R.drawable.skype_videooff, R.drawable.skype_video_icon, R.drawable.skype_micoff, R.drawable.skype_mic_icon},
                {"Messenger", MessengerActivity.class, R.drawable.fb_videooff, R.drawable.fb_videoicon, R.drawable.fb_micoff, R.drawable.fb_micicon},
                {"Duo", DuoActivity.class, R.drawable.fb_videooff, R.drawable.fb_videoicon, R.drawable.ic_mic_off, R.drawable.ic_mic_on},
                {"Hike", HikeActivity.class, R.drawable.hike_videooff, R.drawable.hike_video_icon, R.drawable.hike_mikeoff, R.drawable.hike_mic_icon},
                {"Snapchat", SnapchatActivity.class, R.drawable.fb_videooff, R.drawable.fb_videoicon, R.drawable.fb_micoff, R.drawable.fb_micicon},
        });
    }

    private final Class<? extends Activity> screen;
    private final int videoOff, videoOn, micOff, micOn;
    private StubHost host;
    private AppPreferences prefs;

    /**
     * name serves only to label the run and is not kept.
     */
    public CallScreensTest(String name, Class<? extends Activity> screen, int videoOff, int videoOn, int micOff, int micOn) {
        this.screen = screen;
        this.videoOff = videoOff;
        this.videoOn = videoOn;
        this.micOff = micOff;
        this.micOn = micOn;
    }

    @Before
    public void setUp() throws Exception {
        host = AppRun.device();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void memberCallLoopsClipSwitchesCameraTogglesVideoAndMicAndEnds() {
        prefs.setGroupSelected(true);
        // Group 2 selects the member whose clip is video3, as the URI check below expects.
        prefs.setGroupNumber(2);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        Activity call = controller.get();
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        // A maximum of 100 and a level of 30 give a nonzero volume that muting can drop to 0 and
        // unmuting must restore exactly.
        shadowOf(audio).setStreamMaxVolume(100);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 30, 0);

        VideoView video = call.findViewById(R.id.videoView);
        ShadowVideoView clip = shadowOf(video);
        assertEquals("android.resource://com.ralnelor.bts/" + R.raw.video3, clip.getVideoURIString());
        // The clip is paused and its completion listener fired, so the state returns to START only
        // if the screen restarts the clip on completion.
        video.pause();
        clip.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, clip.getCurrentVideoState());

        assertTrue(((LinearLayout) call.findViewById(R.id.cPreviewHiger)).getChildAt(0) instanceof CameraPreview);
        // The preview opens camera 1 first, and the switch button must reopen camera 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        call.findViewById(R.id.img_switch).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // full is false only for VideoActivity. Only the other screens are checked for the blur
        // layer and for a music volume of 0 while muted.
        boolean full = screen != VideoActivity.class;
        View blur = call.findViewById(R.id.blurPrevie);
        ImageView videoButton = call.findViewById(R.id.img_ShowVideo);
        videoButton.performClick();
        assertIcon(videoOff, videoButton);
        if (full) {
            assertEquals(View.VISIBLE, blur.getVisibility());
        }
        videoButton.performClick();
        assertIcon(videoOn, videoButton);
        if (full) {
            assertEquals(View.GONE, blur.getVisibility());
        }

        ImageView micButton = call.findViewById(R.id.img_mic);
        micButton.performClick();
        assertIcon(micOff, micButton);
        assertEquals(full ? 0 : 30, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        micButton.performClick();
        assertIcon(micOn, micButton);
        assertEquals(30, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Mic and video keep their own states; leaving while muted gives the volume back.
        micButton.performClick();
        videoButton.performClick();
        // Both buttons are off at once, which shows that one toggle never resets the other's icon.
        assertIcon(micOff, micButton);
        assertIcon(videoOff, videoButton);
        call.findViewById(R.id.img_cut).performClick();
        AppRun.waitFor(call::isFinishing);
        // The screen is driven through pause, stop and destroy before the volume is read, so the
        // check covers the whole teardown after a muted hang-up.
        controller.pause().stop().destroy();
        assertEquals(30, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void phoneWithoutFrontCameraStillHoldsTheCall() {
        // Only a back camera at id 0 is left. The screen must still build, toggle video and end
        // the call without a front camera.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        prefs.setGroupSelected(true);
        Activity call = Robolectric.buildActivity(screen).setup().get();

        ImageView videoButton = call.findViewById(R.id.img_ShowVideo);
        videoButton.performClick();
        assertIcon(videoOff, videoButton);
        videoButton.performClick();
        assertIcon(videoOn, videoButton);
        call.findViewById(R.id.img_cut).performClick();
        AppRun.waitFor(call::isFinishing);
    }

    @Test
    public void contactCallPlaysStoredVideo() {
        prefs.setGroupSelected(false);
        prefs.setTypeBoolean(false);
        // With no group selected and type false, the stored video URI must reach the VideoView
        // unchanged.
        prefs.setVideo("file:///sdcard/DCIM/clip.mp4");
        Activity call = Robolectric.buildActivity(screen).setup().get();
        assertEquals("file:///sdcard/DCIM/clip.mp4", shadowOf((VideoView) call.findViewById(R.id.videoView)).getVideoURIString());
    }

    /**
     * The drawable's source resource id is compared, so on and off icons are told apart by
     * resource, not by pixels.
     */
    private static void assertIcon(int expected, ImageView view) {
        assertEquals(expected, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
