/*
 * Runs SplashScreen against the stub host and checks where the launch ends up. A normal launch
 * copies settings into the "USER_DETAILS" preferences and opens HomeActivity. A newer version from
 * the host brings an update dialog, a failed config request stores bundled defaults, repeated
 * url.json failures end in a toast and close, and no Wi-Fi brings a connection-lost dialog. Each
 * test gets a fresh host from AppRun.device, which tearDown shuts down.
 */
package com.ralnelor.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralnelor.bts.stubhost.StubHost;
import com.ralnelor.bts.ui.HomeActivity;
import com.ralnelor.bts.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Issue 3: the launch through SplashScreen, with the stub host, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private StubHost host;

    @Before
    public void setUp() throws Exception {
        host = AppRun.device();
    }

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void launchStoresConfigAndOpensHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash starts home from a network callback, so the test waits for the start rather
        // than checking at once.
        AppRun.awaitNext(splash, HomeActivity.class);

        assertTrue(splash.isFinishing());
        SharedPreferences prefs = prefs();
        // The stored identifier equals the host's base URL.
        assertEquals(host.url(), prefs.getString(AppPreferences.appIdentifier, null));
        assertEquals("placeholder_fban", prefs.getString(AppPreferences.facebookBannerKey, null));
        assertEquals("placeholder_fint", prefs.getString(AppPreferences.facebookInterstitialKey, null));
        assertEquals("placeholder_anat", prefs.getString(AppPreferences.admobNativeKey, null));
        assertEquals("placeholder_aapp", prefs.getString(AppPreferences.admobAppOpenKey, null));
        assertEquals("placeholder_startapp", prefs.getString(AppPreferences.startAppKey, null));
        assertEquals("A new version is available.", prefs.getString(AppPreferences.updateTextKey, null));
        // Integer settings are read with -1 as the default, so a missing key cannot pass.
        assertEquals(1, prefs.getInt(AppPreferences.voiceCallKey, -1));
        assertEquals(2, prefs.getInt(AppPreferences.voiceCallEndKey, -1));
    }

    @Test
    public void newerVersionShowsUpdateDialogAndSkipGoesHome() throws Exception {
        // Copies the served btsad.json with version 15 and a new update text; the host then serves
        // this override instead of the file.
        String config = new String(Files.readAllBytes(new File(StubHost.ROOT, "btsad.json").toPath()),
                StandardCharsets.UTF_8).replace("\"version\": 14", "\"version\": 15")
                .replace("A new version is available.", "Version 15 is out.");
        host.overrides.put("/btsad.json", config);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 15 is out.", text(dialog, android.R.id.message));
        assertEquals("Update App Now", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals("Install Now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Skip", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // No screen opens while the update dialog is waiting.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Skip continues the launch to home.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.awaitNext(splash, HomeActivity.class);
    }

    @Test
    public void failedConfigRequestStoresBundledDefaults() {
        // Every request for btsad.json fails on the host.
        host.failPaths.add("/btsad.json");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppRun.awaitNext(splash, HomeActivity.class);

        SharedPreferences prefs = prefs();
        assertEquals("placeholder_fb_banner", prefs.getString(AppPreferences.facebookBannerKey, null));
        assertEquals("placeholder_am_interstitial", prefs.getString(AppPreferences.admobInterstitialKey, null));
        assertEquals("placeholder_am_appopen", prefs.getString(AppPreferences.admobAppOpenKey, null));
        assertEquals("show", prefs.getString(AppPreferences.splashAdKey, null));
        // With no config, these counters hold the AppPreferences show-rate constants.
        assertEquals(AppPreferences.appOpenShowRate, prefs.getInt(AppPreferences.voiceCallEndKey, -1));
        assertEquals(AppPreferences.interstitialShowRate, prefs.getInt(AppPreferences.themeKey, -1));
    }

    @Test
    public void thirdFailedDatabaseReadShowsToastAndCloses() throws Exception {
        host.failPaths.add("/url.json");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Each cancelled read retries after 600 ms: advance the clock until the toast shows.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Runs at most 300 steps of 100 ms, 30 seconds of looper time, with short real sleeps
            // so the failing requests can return.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals("Poor Internet connection !! Please try again.", ShadowToast.getTextOfLatestToast());
        // Only two requests have reached the host by the time the toast appears.
        assertEquals(2, host.server.getRequestCount());
        // The activity is still open right after the toast, finishes within the next 1.5 seconds,
        // and starts no screen.
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void lostConnectionDialogTryAgainOpensHome() {
        // With no Wi-Fi transport, the splash shows its dialog during setup, before any request.
        AppRun.setNetwork(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Connection Lost !!", text(dialog, androidx.appcompat.R.id.alertTitle));
        // No request was sent while offline.
        assertEquals(0, host.server.getRequestCount());

        AppRun.setNetwork(true);
        // The network is restored before Try Again, so the retry can proceed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Home is not started right away; it starts after two more seconds of looper time.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRun.next(splash, HomeActivity.class);
    }

    private static SharedPreferences prefs() {
        // The launch writes its settings to this private file, not to the default preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
    }

    private static String text(AlertDialog dialog, int id) {
        // Reads the text of one of the dialog's views by id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
