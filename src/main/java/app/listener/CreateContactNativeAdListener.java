/*
 * Handles a Facebook native ad on the contact creation screen. On a load, it hides the loading
 * layout, shows the ad layout and fills it through CreateContactActivity.populateFbNativeAd. On an
 * error, it shows the same layout and asks CreateContactActivity.loadGoogleNativeAd to try a
 * Google native ad instead. The other callbacks only log.
 */
package app.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.ralnelor.bts.ui.CreateContactActivity;

public class CreateContactNativeAdListener implements NativeAdListener {

    public final CreateContactActivity activity;
    public final RelativeLayout loadingLayout;
    public final RelativeLayout adLayout;
    public final Context context;
    /**
     * The ad whose callbacks this listener gets. It is passed on when populating the view.
     */
    public final NativeAd ad;

    public CreateContactNativeAdListener(CreateContactActivity createContactActivity, RelativeLayout loadingLayout, RelativeLayout adLayout, Context context, NativeAd ad) {
        this.activity = createContactActivity;
        this.loadingLayout = loadingLayout;
        this.adLayout = adLayout;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(Ad arg0) {
        Log.e("CreateContactActivity", "On native ad clicked");
    }

    @Override
    public void onAdLoaded(Ad arg0) {
        Log.e("CreateContactActivity", "On native ad loaded ");
        // Hides the loading layout before showing the ad layout, so only one of them is visible.
        this.loadingLayout.setVisibility(View.GONE);
        this.adLayout.setVisibility(View.VISIBLE);
        // Populating runs only after a load succeeds, so the ad's assets are ready.
        CreateContactActivity.populateFbNativeAd(activity,context,ad,adLayout);
    }

    @Override
    public void onError(Ad arg0, AdError e) {
        Log.e("CreateContactActivity", "On native error = " + e.getErrorMessage());
        this.loadingLayout.setVisibility(View.GONE);
        // The ad layout is shown here too, as the container for the Google fallback.
        this.adLayout.setVisibility(View.VISIBLE);
        // Switches to the Google native ad path on any Facebook error.
        CreateContactActivity.loadGoogleNativeAd(activity);

    }

    @Override
    public void onLoggingImpression(Ad arg0) {
        // Impression, click and media callbacks only write logs and do not change the UI.
        Log.e("CreateContactActivity", "On native impression");
    }

    @Override
    public void onMediaDownloaded(Ad arg0) {
        Log.e("CreateContactActivity", "On native  media downloaded ");
    }

}
