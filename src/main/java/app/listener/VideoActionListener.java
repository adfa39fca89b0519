/*
 * Click handler that calls VideoActivity's static camera toggle with the activity it was built
 * with.
 */
package app.listener;

import android.view.View;

import com.ralnelor.bts.ui.VideoActivity;

public class VideoActionListener implements View.OnClickListener {

    public final VideoActivity activity;

    public VideoActionListener(VideoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        VideoActivity.toggleCameraOf(activity);
    }
}
