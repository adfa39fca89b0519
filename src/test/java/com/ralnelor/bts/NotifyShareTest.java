/*
 * Checks two features on the AppRun device. A broadcast to NotificationReceiver posts one
 * notification that opens HomeActivity. The home screen's share button opens a dialog that sends
 * the app's store link through a chooser or straight to a named app, or shows a toast when that
 * app is missing or takes no plain text. lastStarted drains Robolectric's queue of started
 * intents, so each check sees only what the last click started.
 */
package com.ralnelor.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.ralnelor.bts.stubhost.StubHost;
import com.ralnelor.bts.ui.HomeActivity;
import com.ralnelor.bts.utils.NotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the notification and the share popup. */
@RunWith(RobolectricTestRunner.class)
public class NotifyShareTest {

    /**
     * The store link that the share texts must end with.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.ralnelor.bts";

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
    public void broadcastPostsNotificationThatOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit intent to the receiver class; idling the looper lets the receiver run.
        app.sendBroadcast(new Intent(app, NotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, with id 1, on a channel that exists.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("BTS video call with your friends !!!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("free video call available now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A picture in the extras shows that the notification carries a big picture.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        ShadowPendingIntent open = shadowOf(notification.contentIntent);
        // Tapping the notification starts HomeActivity as an activity, not as a broadcast or
        // service.
        assertTrue(open.isActivityIntent());
        assertEquals(HomeActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sharePopupOffersMoreAndSaysWhenAppIsMissing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog popup = openPopup(home);

        click(popup, R.id.moreapps);
        Intent chooser = lastStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Install BTS Video Call app"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("App Link :-\n" + LINK));

        // With no matching package installed, both direct-share buttons only show a toast and
        // start nothing.
        click(popup, R.id.whatsapp);
        assertEquals("App is Not Installed..", ShadowToast.getTextOfLatestToast());
        assertEquals(null, lastStarted(home));
        ShadowToast.reset();
        click(popup, R.id.facebook);
        assertEquals("App is Not Installed..", ShadowToast.getTextOfLatestToast());
        assertEquals(null, lastStarted(home));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once the package this button checks is installed, the button starts an intent aimed at
        // that package.
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        click(popup, R.id.whatsapp);
        Intent direct = lastStarted(home);
        assertEquals("com.whatsapp", direct.getPackage());
        assertTrue(direct.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));

        // Facebook installed, but none of its packages takes plain text.
        PackageInfo facebook = new PackageInfo();
        // Installing only the package is not enough here, and the toast differs from the
        // not-installed one.
        facebook.packageName = "com.facebook.katana";
        shadowOf(home.getPackageManager()).installPackage(facebook);
        click(popup, R.id.facebook);
        assertEquals("Try Again Later..", ShadowToast.getTextOfLatestToast());
        assertEquals(null, lastStarted(home));

        click(popup, R.id.close_popup);
        // Closing dismisses the dialog and removes the fragment tagged "share".
        assertFalse(popup.isShowing());
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("share"));
    }

    private static Dialog openPopup(HomeActivity home) {
        // The share button on home opens the ShareDialogFragment under the tag "share".
        home.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("share");
        assertTrue(share.getDialog().isShowing());
        // Drains any starts from home's setup, so later lastStarted calls see only the popup's
        // actions.
        lastStarted(home);
        return share.getDialog();
    }

    private static void click(Dialog dialog, int id) {
        // Asserts that the view has a click listener, then idles so the click's effects are
        // visible.
        assertTrue(dialog.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity started since the previous call, or null. */
    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // keeps the newest.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }
}
