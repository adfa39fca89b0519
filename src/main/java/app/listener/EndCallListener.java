/*
 * Ends a video call on click: stops the sound service, flags the activity as finishing, opens the
 * video screen and closes the call screen.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.ralnelor.bts.ui.SoundService;
import com.ralnelor.bts.ui.VideoActivity;
import com.ralnelor.bts.ui.VideoCallActivity;

public class EndCallListener implements View.OnClickListener {

    public final VideoCallActivity activity;

    public EndCallListener(VideoCallActivity videoCallActivity) {
        this.activity = videoCallActivity;
    }

    @Override
    public void onClick(View v) {
        activity.stopService(new Intent(activity, SoundService.class));
        activity.isFinishRequested = true;
        Intent intent = new Intent(activity.getApplicationContext(), VideoActivity.class);
        activity.startActivity(intent);
        // Finishing removes the call screen from the back stack, so pressing back does not return
        // to it.
        activity.finish();
    }
}
