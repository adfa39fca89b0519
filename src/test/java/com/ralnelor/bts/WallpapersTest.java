/*
 * Drives the wallpaper grid and viewer against a stub host. Every test points the app at the
 * host's URL, opens WallpaperActivity, waits for its rows, taps one and works in the
 * ViewWallpaperActivity that follows. The download tests compare the saved file byte for byte with
 * the host's copy and then read the chooser the viewer starts. The failure tests change the host's
 * dispatcher, failPaths or overrides, or deny storage through Dexter's permission activity. Each
 * test gets its own host from AppRun.device() and shuts it down afterwards.
 */
package com.ralnelor.bts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.karumi.dexter.DexterActivity;
import com.ralnelor.bts.stubhost.StubHost;
import com.ralnelor.bts.ui.ViewWallpaperActivity;
import com.ralnelor.bts.ui.WallpaperActivity;
import com.ralnelor.bts.utils.AppPreferences;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Issue 8: the wallpaper grid, the viewer, the download and the "set as" chooser. */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

    /**
     * Tests index STORAGE[1] as the write permission and pass grant results in this same order, so
     * the order of the two entries matters.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private StubHost host;

    @Before
    public void setUp() throws Exception {
        host = AppRun.device();
        // The host URL is stored under appIdentifier before any activity is built, so that the
        // grid's list and the picture downloads are fetched from the stub host.
        new AppPreferences(RuntimeEnvironment.getApplication()).setStringByKey(AppPreferences.appIdentifier, host.url());
    }

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void tappedWallpaperIsDownloadedAndOfferedToSetAs() throws Exception {
        ViewWallpaperActivity viewer = openViewer(1);
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The pager must open on the tapped entry, which is position 1 here.
        assertEquals(1, pager.getCurrentItem());
        // The test moves the pager to index 2 so that the download must follow the current page,
        // not the tapped row; index 2 is w3.png, the file checked below. Idling the looper lets
        // the page change settle before the button is pressed.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        viewer.findViewById(R.id.btn_wallpaper).performClick();
        // The chooser is started last, so its appearance marks the download as finished before the
        // saved file is read.
        AppRun.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);

        File saved = new File(AppPreferences.getAppDirectoryPath(), "w3.png");
        assertArrayEquals(Files.readAllBytes(new File(StubHost.ROOT, "wallpaper/w3.png").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertTrue(saved.getPath().contains("DCIM/.BTS_Video_Call/"));
        assertEquals(View.GONE, viewer.findViewById(R.id.download_progress).getVisibility());
        String progress = ((TextView) viewer.findViewById(R.id.text_view_progress_activity_video)).getText().toString();
        // The progress text ends in " 100 %" only once every byte has arrived, not when the file
        // was merely opened.
        assertTrue(progress, progress.endsWith(" 100 %"));

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        Uri uri = setAs.getData();
        assertEquals("com.ralnelor.bts.provider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/w3.png"));
        assertEquals("image/*", setAs.getType());
        assertTrue((setAs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void brokenDownloadOffersNothingAndIsFetchedAgain() throws Exception {
        ViewWallpaperActivity viewer = openViewer(0);
        byte[] png = Files.readAllBytes(new File(StubHost.ROOT, "wallpaper/w1.png").toPath());
        // A one-element array lets the anonymous dispatcher read a flag the test flips later,
        // because captured locals must be effectively final.
        boolean[] cut = {true};
        // The connection drops halfway through the picture while cut is set.
        host.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The chunked body gives the app part of the file before the socket closes. Once
                // cut is cleared, every request gets the whole PNG in one body.
                return cut[0] ? new MockResponse().setChunkedBody(new Buffer().write(png), 100)
                        .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
                        : new MockResponse().setBody(new Buffer().write(png));
            }
        });

        viewer.findViewById(R.id.btn_wallpaper).performClick();
        AppRun.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress view must be hidden and no chooser started, so nothing
        // half-written is offered.
        assertEquals(View.GONE, viewer.findViewById(R.id.download_progress).getVisibility());
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());

        cut[0] = false;
        // The second tap must fetch again rather than reuse the partial w1.png, which is why the
        // saved bytes must equal the full file.
        viewer.findViewById(R.id.btn_wallpaper).performClick();
        AppRun.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertArrayEquals(png, Files.readAllBytes(new File(AppPreferences.getAppDirectoryPath(), "w1.png").toPath()));
    }

    @Test
    public void deniedStoragePermissionSaysSo() throws Exception {
        // Both permissions are denied before the viewer opens, so the tap goes through Dexter's
        // request instead of straight to the download.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        ViewWallpaperActivity viewer = openViewer(0);

        // Denied once, the phone would ask again: "denied".
        DexterActivity dexter = askPermission(viewer);
        shadowOf(dexter.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        // Read is granted and write is denied, so a single denied permission must be enough to
        // take the refusal path.
        dexter.onRequestPermissionsResult(42, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied", ShadowToast.getTextOfLatestToast());

        // Denied with "don't ask again": "permanantly denied".
        shadowOf(dexter.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], false);
        dexter = askPermission(viewer);
        dexter.onRequestPermissionsResult(42, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("permanantly denied", ShadowToast.getTextOfLatestToast());
        // After either refusal nothing may be written and the progress view stays hidden.
        assertFalse(new File(AppPreferences.getAppDirectoryPath(), "w1.png").exists());
        assertEquals(View.GONE, viewer.findViewById(R.id.download_progress).getVisibility());
    }

    @Test
    public void failedOrEmptyListShowsNotFound() {
        // A failing list request must leave only the not-found text: the list and the spinner are
        // both hidden.
        host.failPaths.add("/wallpaper/wallpaper.json");
        WallpaperActivity failed = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        AppRun.waitFor(() -> failed.findViewById(R.id.txt_notfound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());

        host.failPaths.clear();
        // A valid but empty category_list must reach the same not-found state as a failed request.
        host.overrides.put("/wallpaper/wallpaper.json", "{\"category_list\": []}");
        WallpaperActivity empty = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        AppRun.waitFor(() -> empty.findViewById(R.id.txt_notfound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());
    }

    /** Opens the grid, checks it lists every entry of wallpaper.json, and taps one. */
    private ViewWallpaperActivity openViewer(int position) {
        WallpaperActivity grid = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // The wait is for both the adapter and four attached rows, the number of entries the
        // host's wallpaper.json is expected to hold. The item count is then asserted separately
        // from the attached children.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, grid.findViewById(R.id.txt_notfound).getVisibility());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
        // position must be one of the four attached rows, 0 to 3.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clickcard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.next(grid, ViewWallpaperActivity.class);
    }

    /** Taps the button; Dexter's own activity starts and asks the system for storage. */
    private static DexterActivity askPermission(Activity viewer) {
        viewer.findViewById(R.id.btn_wallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DexterActivity dexter = AppRun.next(viewer, DexterActivity.class);
        // The request must name both storage permissions; the returned activity is later fed
        // onRequestPermissionsResult by hand to play the system's answer.
        assertArrayEquals(STORAGE, shadowOf(dexter).getLastRequestedPermission().requestedPermissions);
        return dexter;
    }
}
