/*
 * Handles the answer button on the call screen. It stops the background SoundService, marks the
 * call as answered, shows the recording layout and timer text, starts a CallTimer, and loops the
 * voice_call sound.
 */
package app.listener;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.CallActivity;
import com.ralnelor.bts.ui.SoundService;

public class CallStartListener implements View.OnClickListener{

    public final CallActivity activity;

    public CallStartListener(CallActivity callActivity) {
        this.activity = callActivity;
    }

    @Override
    public void onClick(View v) {
        // The service is stopped first, so its sound ends before the call audio starts.
        activity.stopService(new Intent(activity, SoundService.class));
        CallActivity mainActivity = this.activity;
        // Both flags are set on the shared activity, and other code there reads them.
        mainActivity.finished = true;
        mainActivity.keepSound = true;
        mainActivity.recordLayout.setVisibility(View.VISIBLE);
        mainActivity.countText.setVisibility(View.VISIBLE);

        // Runs for 1000 × 240 = 240000 ms, which is four minutes, ticking once a second. The
        // activity keeps the timer so it can reach it later.
        mainActivity.countDownTimer = new CallTimer(activity, 1000 * 240, 1000);
        mainActivity.countDownTimer.start();
        // Uses a MediaPlayer built from a raw resource and stored on the activity. It is set to
        // loop before it starts.
        mainActivity.player = MediaPlayer.create(activity, R.raw.voice_call);
        mainActivity.player.setLooping(true);
        mainActivity.player.start();
    }
}
