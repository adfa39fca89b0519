/*
 * Drives the create-contact and contact-list screens end to end on the AppRun device. Gallery, a
 * content provider under the "picked" authority, answers the app's path lookups for files copied
 * into a temporary folder. pick feeds the app a content URI through the system chooser, and click
 * and rows idle the main looper after each step. The tests check that contacts are saved as a JSON
 * array under "caller" in the default preferences, that save checks fields in a fixed order, that
 * picks without a file path are refused, and what tapping a listed contact stores and opens.
 */
package com.ralnelor.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnelor.bts.model.Contact;
import com.ralnelor.bts.stubhost.StubHost;
import com.ralnelor.bts.ui.CreateContactActivity;
import com.ralnelor.bts.ui.CustomeListActivity;
import com.ralnelor.bts.ui.VideoCallActivity;
import com.ralnelor.bts.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/** Issue 7: creating contacts and calling one from the contact list. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * The gallery's side of a pick: content://picked/NAME has a "_data" column with the file; a
     * cloud file has no path there, and a gone one no row.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Set in setUp before the provider is registered; query builds its paths inside this
         * folder.
         */
        static File dir;
        /**
         * Holds the latest cursor handed out, so a test can check that the app closed it.
         */
        static Cursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Has one column only, whatever projection the app asks for.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            String name = uri.getLastPathSegment();
            if (!name.startsWith("gone")) {
                cursor.addRow(new Object[] {name.startsWith("cloud") ? null : new File(dir, name).getAbsolutePath()});
            }
            last = cursor;
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Started for each test by AppRun.device and shut down in tearDown.
     */
    private StubHost host;

    @Before
    public void setUp() throws Exception {
        host = AppRun.device();
        // A new temporary folder is made for each test, so files copied by one test do not carry
        // into the next.
        Gallery.dir = Files.createTempDirectory("gallery").toFile();
        // A picture, and a "video" file holding that picture so its thumbnail can be drawn.
        File png = new File(StubHost.ROOT, "wallpaper/w1.png");
        // The host's first wallpaper image serves as the picked photo.
        Files.copy(png.toPath(), new File(Gallery.dir, "photo.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(png.toPath(), new File(Gallery.dir, "clip.mp4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Registered after dir is set, under the authority used in the picked URIs.
        Robolectric.setupContentProvider(Gallery.class, "picked");
    }

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void createdContactIsSavedAndListed() throws IOException {
        // With nothing stored under "caller", the list screen shows the not-found text and hides
        // the list view.
        CustomeListActivity empty = Robolectric.buildActivity(CustomeListActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_notfound).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.listView).getVisibility());

        CreateContactActivity create = Robolectric.buildActivity(CreateContactActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.text_name)).setText("Jin");
        ((EditText) create.findViewById(R.id.text_no)).setText("12345");
        ImageView photo = create.findViewById(R.id.image_add_thumb);
        ImageView video = create.findViewById(R.id.image_video_thumb);
        // Kept to prove that the picks replace whatever the thumbnails showed before.
        Drawable photoBefore = photo.getDrawable();
        Drawable videoBefore = video.getDrawable();
        pick(create, R.id.image_add_thumb, "photo.png");
        pick(create, R.id.image_video_thumb, "clip.mp4");
        assertNotNull(photo.getDrawable());
        assertNotSame(photoBefore, photo.getDrawable());
        // The video thumbnail is waited for rather than checked at once, unlike the photo.
        AppRun.waitFor(() -> video.getDrawable() != null && video.getDrawable() != videoBefore);

        // Saving starts the list screen, which next then builds from the started intent.
        click(create, R.id.text_add_contact);
        CustomeListActivity list = AppRun.next(create, CustomeListActivity.class);
        String json = PreferenceManager.getDefaultSharedPreferences(create).getString("caller", null);
        // Contacts are stored as a JSON array, read back here with Gson.
        Contact[] saved = new Gson().fromJson(json, Contact[].class);
        assertEquals(1, saved.length);
        assertEquals("Jin", saved[0].getName());
        assertEquals("12345", saved[0].getNumber());
        // The stored paths are the Gallery file paths from the _data column, not the content URIs.
        assertEquals(new File(Gallery.dir, "photo.png").getAbsolutePath(), saved[0].getImagePath());
        assertEquals(new File(Gallery.dir, "clip.mp4").getAbsolutePath(), saved[0].getVideo());

        View row = rows(list).getChildAt(0);
        assertEquals("Jin", ((TextView) row.findViewById(R.id.name_item)).getText().toString());
        assertEquals("12345", ((TextView) row.findViewById(R.id.number_item)).getText().toString());
        ImageView rowPhoto = row.findViewById(R.id.propic);
        // The row photo loads after the row is shown, hence the wait.
        AppRun.waitFor(() -> rowPhoto.getDrawable() != null);

        // A second contact joins the first under "caller".
        CreateContactActivity again = Robolectric.buildActivity(CreateContactActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.text_name)).setText("Suga");
        ((EditText) again.findViewById(R.id.text_no)).setText("777");
        pick(again, R.id.image_add_thumb, "photo.png");
        pick(again, R.id.image_video_thumb, "clip.mp4");
        click(again, R.id.text_add_contact);
        // Two rows after the second save show that the new contact was added to the stored array
        // instead of replacing it.
        assertEquals(2, rows(AppRun.next(again, CustomeListActivity.class)).getAdapter().getCount());
    }

    @Test
    public void saveChecksNameNumberImageVideoInOrder() throws IOException {
        CreateContactActivity create = Robolectric.buildActivity(CreateContactActivity.class).setup().get();
        // Each click comes with one more field filled in, so every toast names the next missing
        // field.
        click(create, R.id.text_add_contact);
        assertEquals("Please Enter The Name", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.text_name)).setText("Jin");
        click(create, R.id.text_add_contact);
        assertEquals("Please Enter The Number", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.text_no)).setText("12345");
        click(create, R.id.text_add_contact);
        assertEquals("Please Choose Image", ShadowToast.getTextOfLatestToast());
        pick(create, R.id.image_add_thumb, "photo.png");
        click(create, R.id.text_add_contact);
        assertEquals("Please Choose Video", ShadowToast.getTextOfLatestToast());
        // Failed checks neither start a screen nor write anything under "caller".
        assertEquals(null, shadowOf(create).getNextStartedActivity());
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(create).getString("caller", null));
    }

    @Test
    public void pickWithoutAFilePathIsRefused() throws IOException {
        for (String name : new String[] {"cloud.png", "cloud.mp4", "gone.png"}) {
            // pick reads the bytes from Gallery.dir, so these files must exist even though the
            // provider reports no path or no row for them.
            Files.copy(new File(Gallery.dir, "photo.png").toPath(), new File(Gallery.dir, name).toPath());
        }
        CreateContactActivity create = Robolectric.buildActivity(CreateContactActivity.class).setup().get();
        pick(create, R.id.image_add_thumb, "cloud.png");
        assertEquals("Image not valid. Please try another image !!", ShadowToast.getTextOfLatestToast());
        pick(create, R.id.image_video_thumb, "cloud.mp4");
        assertEquals("Video not valid. Please try another video !!", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion can only pass on a toast from the gone.png pick.
        ShadowToast.reset();
        pick(create, R.id.image_add_thumb, "gone.png");
        assertEquals("Image not valid. Please try another image !!", ShadowToast.getTextOfLatestToast());
        // The app closed the empty cursor it got for the missing row.
        assertTrue(Gallery.last.isClosed());

        ((EditText) create.findViewById(R.id.text_name)).setText("Jin");
        ((EditText) create.findViewById(R.id.text_no)).setText("12345");
        click(create, R.id.text_add_contact);
        // The refused picks stored nothing, so the first missing item is still the image.
        assertEquals("Please Choose Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedContactRingsInIncomingCall() {
        Contact jin = new Contact("Jin", "111", "/photos/jin.png", "/videos/jin.mp4");
        Contact suga = new Contact("Suga", "222", "/photos/suga.png", "/videos/suga.mp4");
        // commit writes synchronously, before the list screen reads the array.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("caller", new Gson().toJson(Arrays.asList(jin, suga))).commit();
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // Set to true so the test can see the tap clear it.
        prefs.setGroupSelected(true);

        CustomeListActivity list = Robolectric.buildActivity(CustomeListActivity.class).setup().get();
        ListView rows = rows(list);
        // The second row, at position 1 with id 1, is the second stored contact.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        VideoCallActivity call = AppRun.next(list, VideoCallActivity.class);
        assertEquals("Suga", ((TextView) call.findViewById(R.id.txt_name)).getText().toString());
        // The tap clears the group flag and stores the tapped contact's image and video paths in
        // AppPreferences.
        assertFalse(prefs.isGroupSelected());
        assertEquals("/photos/suga.png", prefs.getImageName());
        assertEquals("/videos/suga.mp4", prefs.getVideo());

        // The next tap goes through the interstitial step, whose ad has no fill, and still rings.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        call = AppRun.next(list, VideoCallActivity.class);
        assertEquals("Jin", ((TextView) call.findViewById(R.id.txt_name)).getText().toString());
        // getInterCounter reads 2 after the two taps.
        assertEquals(2, prefs.getInterCounter());
    }

    /** Taps a thumbnail and answers the system picker with content://picked/NAME. */
    private static void pick(CreateContactActivity activity, int thumb, String name) throws IOException {
        // The picked file's bytes, read the way a phone's gallery provider would hand them out.
        byte[] bytes = Files.readAllBytes(new File(Gallery.dir, name).toPath());
        // Registered before the click, so the bytes are ready when the app opens the returned URI.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://picked/" + name), () -> new ByteArrayInputStream(bytes));
        click(activity, thumb);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The thumbnail opens a chooser, which is answered with RESULT_OK and the picked URI, as
        // if the user had chosen the file.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked/" + name)));
        // Lets the app's result handling finish before the caller checks the thumbnail or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so this also asserts
        // that the button is wired.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView rows(CustomeListActivity list) {
        ListView rows = list.findViewById(R.id.listView);
        // Fails if the list is hidden, as it is when nothing is stored.
        assertEquals(View.VISIBLE, rows.getVisibility());
        // Idles so the rows are laid out before callers read them with getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }
}
