/*
 * Checks the BTS Group grid against NetworkUtils' member tables and the stub host. Each row's
 * title is matched by index, and the member images requested from the host are matched as a set. A
 * tap on the fourth row then leads through VideoCallActivity to VideoActivity playing that
 * member's clip.
 */
package com.ralnelor.bts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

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

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Issue 6: the BTS Group grid leads to an incoming call from the tapped member. */
@RunWith(RobolectricTestRunner.class)
public class BTSGroupTest {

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
    public void gridShowsMembersAndTapCallsThatMember() throws Exception {
        BTSGroupActivity group = Robolectric.buildActivity(BTSGroupActivity.class).setup().get();
        RecyclerView grid = group.findViewById(R.id.recyclerView);
        // The explicit 1080×4000 measure and layout gives the grid room for all seven rows. A
        // shorter area would attach fewer children, and getChildAt would miss members.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        assertEquals(7, grid.getChildCount());
        Set<String> images = new HashSet<>();
        Set<String> expected = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            View row = grid.getChildAt(i);
            assertEquals(NetworkUtils.memberNames[i], ((TextView) row.findViewById(R.id.txttitle)).getText().toString());
            // Image requests can arrive in any order, so the paths are gathered into sets and
            // compared whole; takeRequest waits up to ten seconds for each request.
            images.add(host.server.takeRequest(10, TimeUnit.SECONDS).getPath());
            expected.add("/" + NetworkUtils.memberImagePaths[i]);
        }
        assertEquals(expected, images);
        ImageView photo = grid.getChildAt(3).findViewById(R.id.circleImageview);
        // The fourth row must swap the main_icon placeholder for the photo it downloaded.
        AppRun.waitFor(() -> photo.getDrawable() != null
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.main_icon);

        // Row index 3 is the fourth member: the call screen must show J-Hope, and accepting must
        // play video4. The clip follows the pattern member index plus one.
        grid.getChildAt(3).findViewById(R.id.mainlinear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoCallActivity call = AppRun.next(group, VideoCallActivity.class);
        assertEquals("J-Hope", ((TextView) call.findViewById(R.id.txt_name)).getText().toString());

        call.findViewById(R.id.btnCam).performClick();
        VideoActivity screen = AppRun.next(call, VideoActivity.class);
        assertEquals("android.resource://com.ralnelor.bts/" + R.raw.video4,
                shadowOf((VideoView) screen.findViewById(R.id.videoView)).getVideoURIString());
    }
}
