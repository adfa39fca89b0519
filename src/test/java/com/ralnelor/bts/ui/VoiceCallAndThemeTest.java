/*
 * Robolectric tests drive the voice call screen and the theme picker against a stub host that each
 * test starts fresh and shuts down afterwards. Its URL is saved in AppPreferences before any
 * activity opens, so photo downloads go to that host and its recorded requests can be checked.
 * Time moves only when a test idles Robolectric's main looper, so timer ticks and posted callbacks
 * happen at those points and nowhere else. The static AppPreferences.interstitialAd field outlives
 * a single test, so a test that checks it clears it first.
 */
package com.ralnelor.bts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnelor.bts.AppRun;
import com.ralnelor.bts.R;
import com.ralnelor.bts.stubhost.StubHost;
import com.ralnelor.bts.utils.AppPreferences;
import com.ralnelor.bts.utils.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Issue 9: the voice call (CallActivity) and the theme picker (ThemeActivity). */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallAndThemeTest {

    /**
     * Robolectric's application, shared by the preferences and by shadowOf(app), which records
     * every service start and stop.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubHost host;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Saving the host URL under appIdentifier before an activity is built is what sends the
        // photo request checked in the first test to this host.
        host = AppRun.device();
        prefs = new AppPreferences(app);
        prefs.setStringByKey(AppPreferences.appIdentifier, host.url());
    }

    @After
    public void tearDown() throws Exception {
        // Shutting the host down after each test lets the next setUp start its own.
        host.shutdown();
    }

    @Test
    public void voiceCallRingsAnswersCountsMutesAndEnds() throws Exception {
        // With group selection on and number 6, the call is expected to show Suga and request
        // /btsgroup/7Suga.jpg.
        prefs.setGroupSelected(true);
        prefs.setGroupNumber(6);
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        // Opening the call starts SoundService for the ringing; answering must stop it, which is
        // checked after the second tap.
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Suga", ((TextView) call.findViewById(R.id.txt_name)).getText().toString());
        // takeRequest waits at most 10 seconds, so a photo that is never requested fails here
        // instead of hanging the test.
        assertEquals("/btsgroup/7Suga.jpg", host.server.takeRequest(10, TimeUnit.SECONDS).getPath());
        ImageView photo = call.findViewById(R.id.image_details);
        // Polls until the photo no longer comes from main_icon, so a placeholder left in the view
        // does not count as loaded.
        AppRun.waitFor(() -> photo.getDrawable() != null
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.main_icon);
        TextView timer = call.findViewById(R.id.txt_count);
        assertEquals(View.GONE, call.findViewById(R.id.record_linear).getVisibility());

        // btnCam answers the call, as the comment on the second tap below says.
        call.findViewById(R.id.btnCam).performClick();
        // Runs the tasks that answering posts, so ringtonePlayer is already set when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer sound = call.ringtonePlayer;
        // A second tap on answer changes nothing.
        call.findViewById(R.id.btnCam).performClick();
        // The same instance proves that the second answer tap created no new player.
        assertSame(sound, call.ringtonePlayer);
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, call.findViewById(R.id.record_linear).getVisibility());
        assertEquals(View.VISIBLE, timer.getVisibility());
        // The count shows 00:01 at once, then 00:02 after exactly one second of looper time.
        assertEquals("00:01", timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:02", timer.getText().toString());
        // After answering, the player is switched from ringing to the looping voice_call clip.
        assertEquals(R.raw.voice_call, shadowOf(call.ringtonePlayer).getSourceResId());
        assertTrue(call.ringtonePlayer.isPlaying() && call.ringtonePlayer.isLooping());

        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        // A maximum of 100 makes 30 a valid level. Mute must drop the music stream to 0, and
        // unmute must bring back 30 rather than a default.
        shadowOf(audio).setStreamMaxVolume(100);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 30, 0);
        ImageView mic = call.findViewById(R.id.img_mic);
        call.findViewById(R.id.mutelinear).performClick();
        assertEquals(R.drawable.ic_mic_off, shadowOf(mic.getDrawable()).getCreatedFromResId());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        call.findViewById(R.id.mutelinear).performClick();
        assertEquals(R.drawable.ic_mic_on, shadowOf(mic.getDrawable()).getCreatedFromResId());
        assertEquals(30, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Each disabled button adds exactly one toast, so after tap i the count is i + 1: the
        // third button makes 3.
        int[] disabled = {R.id.addcall, R.id.videocall, R.id.bluetooth, R.id.speaker, R.id.addcall2};
        for (int i = 0; i < disabled.length; i++) {
            call.findViewById(disabled[i]).performClick();
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Disabled", ShadowToast.getTextOfLatestToast());
        }

        // The field is static, so it is cleared first; a non-null value afterwards can then only
        // come from ending this call.
        AppPreferences.interstitialAd = null;
        call.findViewById(R.id.btnEndCall).performClick();
        assertNotNull("the exit ad is requested for the next exit", AppPreferences.interstitialAd);
        assertTrue(call.isFinishing());
    }

    @Test
    public void timerShowsMinutesAndSecondsAndEndsTheCallAfterFourMinutes() {
        // A call sound longer than the call: ShadowMediaPlayer never returns from idleFor when a
        // looping clip completes inside it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        call.findViewById(R.id.btnCam).performClick();
        // The count reads 00:01 on answer, so 74 more seconds gives 75 seconds, shown as 01:15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(74));
        assertEquals("01:15", ((TextView) call.findViewById(R.id.txt_count)).getText().toString());
        // Another 166 seconds brings the call to 75 + 166 = 241 seconds, past the four-minute
        // limit of 240, so the call has closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(166));
        assertTrue(call.isFinishing());
    }

    @Test
    public void answeredCallClosedFromTheBackgroundReleasesItsSound() {
        // The controller is kept so the lifecycle can be stepped past stop into destroy.
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class).setup();
        controller.get().findViewById(R.id.btnCam).performClick();
        MediaPlayer sound = controller.get().ringtonePlayer;
        // Pause, stop and destroy stand for closing from the background; the player taken before
        // them must end in END, that is released.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void themePickerTicksSavedThemeSavesTapAndNextCallUsesIt() {
        // Theme 3 is saved before the picker opens, so the tick on row 3 can only come from the
        // preferences.
        prefs.setTheme(3);
        ThemeActivity picker = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The grid has no child rows until it is measured and laid out; 4000 pixels is tall enough
        // for all six.
        layout(grid);
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            View row = grid.getChildAt(i);
            assertEquals(NetworkUtils.appNames[i], ((TextView) row.findViewById(R.id.txttitle)).getText().toString());
            assertEquals(NetworkUtils.themeImageIds[i], shadowOf(((ImageView) row.findViewById(R.id.setimg)).getDrawable()).getCreatedFromResId());
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.imgselect).getVisibility());
        }

        // Tapping row 4 must move the tick there, save 4 and show the toast; the second layout
        // lets the rows rebind.
        grid.getChildAt(4).findViewById(R.id.clickcard).performClick();
        layout(grid);
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, grid.getChildAt(i).findViewById(R.id.imgselect).getVisibility());
        }
        assertEquals(4, prefs.getTheme());
        assertEquals("Theme Saved", ShadowToast.getTextOfLatestToast());

        // With theme 4 saved, answering a video call is expected to lead to HikeActivity.
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class).setup().get();
        call.findViewById(R.id.btnCam).performClick();
        AppRun.next(call, HikeActivity.class);
    }

    /**
     * EXACTLY specs fix the grid at 1080 by 4000 whatever its parent, so the same rows are laid
     * out on every run.
     */
    private static void layout(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
    }
}
