/*
 * Click handler that triggers the call screen's back behaviour.
 */
package app.listener;

import android.view.View;

import com.ralnelor.bts.ui.CallActivity;

public class BackPressListener implements View.OnClickListener {

    public final CallActivity activity;

    public BackPressListener(CallActivity callActivity) {
        this.activity = callActivity;
    }


    @Override
    public void onClick(View v) {
        // Goes through the activity's normal back handling instead of calling finish directly.
        activity.onBackPressed();
    }
}
