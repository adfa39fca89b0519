/*
 * Handler for the exit dialog's "yes" button. It closes the dialog and then exits.
 */
package app.listener;

import android.content.DialogInterface;

import com.ralnelor.bts.ui.HomeActivity;

public class ExitYesListener implements DialogInterface.OnClickListener {

    public final HomeActivity activity;

    public ExitYesListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // finishAffinity finishes this activity and every activity below it in the task that
        // shares its affinity.
        activity.finishAffinity();
    }
}
