package app.listener;

import android.util.Log;

import com.ralnelor.bts.ui.CreateContactActivity;

/**
 * s only logs the error code it receives, and C does nothing.
 */
public class CreateContactAdListener extends c.c.b.a.a.c_2 {

    public final CreateContactActivity activity;

    public CreateContactAdListener(CreateContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void s(int errorCode) {
        Log.e("CreateContactActivity", "Admob Native AdFailedToLoad ad failed to load: " + errorCode);
    }

    @Override
    public void C() {
    }
}
