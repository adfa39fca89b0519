/*
 * Click handler that sends the video screen through its normal back behaviour.
 */
package app.listener;

import android.view.View;

import com.ralnelor.bts.ui.VideoActivity;

public class VideoBackListener implements  View.OnClickListener{

    public final VideoActivity activity;

    public VideoBackListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }


    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
