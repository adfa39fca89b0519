/*
 * Exercises HomeActivity's buttons, its share dialog and its exit prompt. Each button is clicked,
 * the main looper is idled and the activity it starts is checked. Share must add a dialog fragment
 * and start no activity. Back shows an exit dialog whose negative and positive buttons are each
 * tried. Permissions stay granted in the first test, so no request is expected. Camera is denied
 * in the second, so a request appears at startup.
 */
package com.ralnelor.bts.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.share.ShareDialogFragment;

/** Issue 4: Home opens every screen, asks before exiting and asks for missing permissions. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private StubHost host;

    @Before
    public void setUp() throws Exception {
        host = AppRun.device();
        new AppPreferences(RuntimeEnvironment.getApplication()).setStringByKey(AppPreferences.appIdentifier, host.url());
    }

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void eachButtonReachesItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With every permission granted, startup must request none.
        assertNull(shadowOf(home).getLastRequestedPermission());

        // Through the Facebook interstitial, whose failure opens the screen.
        open(home, R.id.btn_video_call, VideoCallActivity.class);
        open(home, R.id.btn_your_contact, CustomeListActivity.class);
        open(home, R.id.btn_create_contact, CreateContactActivity.class);
        open(home, R.id.btn_voice_call, CallActivity.class);
        open(home, R.id.btn_wallpaper, WallpaperActivity.class);
        // Directly.
        open(home, R.id.btn_bts_group, BTSGroupActivity.class);
        open(home, R.id.btn_theme, ThemeActivity.class);

        home.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareDialogFragment);
        // The fragment is looked up by its "share" tag, and no activity may be started by the
        // share button.
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void backAsksBeforeExitingAndMissingCameraIsAsked() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Calendar is requested together with camera even though only camera was denied.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR},
                request.requestedPermissions);

        AlertDialog dialog = pressBack(home);
        assertEquals("Are you sure you want to exit?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button must close the dialog and keep Home open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back press must show the dialog again; this time the positive button must
        // finish Home.
        dialog = pressBack(home);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    private static void open(HomeActivity home, int button, Class<? extends Activity> screen) {
        home.findViewById(button).performClick();
        // The looper is idled after each click so that work posted to the main thread, such as the
        // interstitial's callback, runs before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.next(home, screen);
    }

    private static AlertDialog pressBack(HomeActivity home) {
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast to androidx AlertDialog requires HomeActivity to build its exit dialog with
        // AppCompat; a framework dialog would fail here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
