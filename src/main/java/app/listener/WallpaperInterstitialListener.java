/*
 * Interstitial ad callbacks for the wallpaper screen. Only dismissal does anything: it finishes
 * the activity, so the screen closes once the user leaves the ad.
 */
package app.listener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.ralnelor.bts.ui.WallpaperActivity;

public class WallpaperInterstitialListener implements InterstitialAdListener {
    public final WallpaperActivity activity;

    public WallpaperInterstitialListener(WallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.finish();
    }

    /**
     * Errors do nothing here, so the activity is finished only when the ad is dismissed.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
