/*
 * Reacts to ad callbacks on the wallpaper viewer. A load hides the loading text, and an error puts
 * a Google Mobile Ads banner in the same frame. Clicks and impressions do nothing.
 */
package app.listener;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.ViewWallpaperActivity;

public class WallpaperAdListener implements AdListener {
    public final ViewWallpaperActivity activity ;
    public WallpaperAdListener(ViewWallpaperActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAdLoaded(Ad ad) {
        activity.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Fall back to a banner from the other ad network, hiding the loading text as well
        activity.loadingText.setVisibility(View.GONE);
        AdView bannerView = new AdView(activity);
        bannerView.setAdSize(AdSize.BANNER);
        // The unit id comes from a string resource and must be set before loadAd is called.
        bannerView.setAdUnitId(activity.getString(R.string.AM_BANNERID));

        // Clearing the frame first leaves the new banner as the frame's only child.
        activity.adFrame.removeAllViews();
        activity.adFrame.addView(bannerView);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
           bannerView.loadAd(adRequestBuilder.build());
    }

    @Override
    public void onAdClicked(Ad ad) {}

    @Override
    public void onLoggingImpression(Ad ad) {}

}
