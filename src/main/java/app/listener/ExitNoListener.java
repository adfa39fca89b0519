/*
 * Handler for the exit dialog's "no" button. It only closes the dialog.
 */
package app.listener;

import android.content.DialogInterface;

import com.ralnelor.bts.ui.HomeActivity;

public class ExitNoListener implements DialogInterface.OnClickListener {

    public final HomeActivity activity;

    public ExitNoListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog and leaves the home screen running.
        dialog.dismiss();
    }
}
