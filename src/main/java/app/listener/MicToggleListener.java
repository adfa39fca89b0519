package app.listener;

import android.view.View;

import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.VideoActivity;

/**
 * Flips activity.isMicActive and swaps the mic icon with it, so the icon always matches the flag.
 */
public class MicToggleListener implements View.OnClickListener {

    public final VideoActivity activity;

    public MicToggleListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isMicActive) {
            activity.micButton.setImageResource(R.drawable.ic_mic_off);
            activity.isMicActive = false;
        } else {
            activity.micButton.setImageResource(R.drawable.ic_mic_on);
            activity.isMicActive = true;
        }
    }
}
