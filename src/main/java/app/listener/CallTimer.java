/*
 * Countdown that drives the call screen's elapsed-time display. Each tick adds one second to the
 * activity's elapsedTime and writes it as mm:ss. When the countdown ends, it runs the activity's
 * back behaviour.
 */
package app.listener;

import android.os.CountDownTimer;

import com.ralnelor.bts.ui.CallActivity;

import java.util.concurrent.TimeUnit;

public class CallTimer extends CountDownTimer {

    public final CallActivity activity;

    public CallTimer(CallActivity activity, long start, long end) {
        super(start, end);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Counts up from the activity's own field, not from millisUntilFinished. The display shows
        // time since the call started.
        this.activity.elapsedTime += 1000;
        // For example, an elapsedTime of 75000 gives 1 − 0 = 1 minute and 75 − 60 = 15 seconds, so
        // the text is "01:15". Whole hours are removed from the minutes.
        String timer = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(activity.elapsedTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(activity.elapsedTime)),
                TimeUnit.MILLISECONDS.toSeconds(activity.elapsedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(activity.elapsedTime)));
        this.activity.countText.setText(timer);

    }

    @Override
    public void onFinish() {
        // Ends the call screen through its back handling once the countdown runs out.
        activity.onBackPressed();
    }
}
