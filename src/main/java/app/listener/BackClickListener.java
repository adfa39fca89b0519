/*
 * Click handler that sends a tap on its view to the video call activity's own back-press handling.
 */
package app.listener;

import android.view.View;

import com.ralnelor.bts.ui.VideoCallActivity;

public class BackClickListener implements View.OnClickListener {

    public final VideoCallActivity activity;

    public BackClickListener(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
