/*
 * AdMob listener used on the contact creation screen. It holds that activity, but it only reacts
 * to a failed load.
 */
package app.listener;

import android.util.Log;

import com.ralnelor.bts.ui.CreateContactActivity;

/**
 * onAdFailedToLoad only logs the error code it receives, and onAdLoaded does nothing.
 */
public class CreateContactAdListener extends com.google.android.gms.ads.AdListener {

    public final CreateContactActivity activity;

    public CreateContactAdListener(CreateContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The log tag names CreateContactActivity, so these errors can be filtered under that
        // screen's name.
        Log.e("CreateContactActivity", "Admob Native AdFailedToLoad ad failed to load: " + errorCode);
    }

    @Override
    public void onAdLoaded() {
    }
}
