/*
 * Facebook banner listener for the custom list screen. On a load, it only hides the loading text.
 * On an error, it hides the text and puts an AdMob banner into the activity's adFrame in place of
 * the Facebook one. Clicks and impressions are ignored.
 */
package app.listener;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.CustomeListActivity;

public class CustomeListAdListener implements AdListener {

    public final CustomeListActivity activity;

    public CustomeListAdListener(CustomeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The loading text is hidden on both success and failure.
        this.activity.loadingText.setVisibility(View.GONE);
        // fall back to an AdMob banner when the Facebook banner fails
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this.activity);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        // The AdMob banner unit id comes from the string resource AM_BANNERID.
        adView.setAdUnitId(this.activity.getString(R.string.AM_BANNERID));
        // Clears the frame first, so the new banner is the only view inside it.
        this.activity.adFrame.removeAllViews();
        this.activity.adFrame.addView(adView);
        com.google.android.gms.ads.AdRequest.Builder adRequest = new com.google.android.gms.ads.AdRequest.Builder();
        // Sends a default request with no extra targeting.
        adView.loadAd(adRequest.build());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.activity.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
