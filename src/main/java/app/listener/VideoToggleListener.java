package app.listener;

import android.view.View;

import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.VideoActivity;

/**
 * Flips isVideoActive and sets the matching icon: ic_video_off when it becomes inactive, video_icon2
 * when it becomes active.
 */
public class VideoToggleListener implements View.OnClickListener{

    public final VideoActivity activity;

    public VideoToggleListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.isVideoActive) {
            this.activity.showVideoButton.setImageResource(R.drawable.ic_video_off);
            this.activity.isVideoActive = false;
        } else {
            this.activity.showVideoButton.setImageResource(R.drawable.video_icon2);
            this.activity.isVideoActive = true;
        }
    }
}
