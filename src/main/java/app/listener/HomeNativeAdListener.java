/*
 * Facebook native ad listener on the home screen. On a load, it hides the loading layout, shows
 * the ad layout and fills it through HomeActivity.populateNativeAdView. On an error, it only logs
 * and switches which layout is visible. The other callbacks only log.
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
import com.ralnelor.bts.ui.HomeActivity;

public class HomeNativeAdListener implements NativeAdListener {

    public final HomeActivity activity;
    public final RelativeLayout loadingLayout;
    public final RelativeLayout adLayout;
    public final Context context;
    /**
     * The ad handed to populateNativeAdView once it has loaded.
     */
    public final NativeAd ad;

    public HomeNativeAdListener(HomeActivity activity, RelativeLayout loadingLayout, RelativeLayout adLayout, Context context, NativeAd ad) {
        this.activity = activity;
        this.loadingLayout = loadingLayout;
        this.adLayout = adLayout;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(Ad arg0) {
        Log.e("HomeActivity", "On native ad clicked");
    }

    @Override
    public void onAdLoaded(Ad arg0) {
        Log.e("HomeActivity", "On native ad loaded ");
        // Hides the loading layout first, so the two layouts never show together.
        this.loadingLayout.setVisibility(View.GONE);
        this.adLayout.setVisibility(View.VISIBLE);
        // Populating waits for a successful load, so the ad's assets exist.
        HomeActivity.populateNativeAdView(activity, context, ad, adLayout);
    }

    @Override
    public void onError(Ad arg0, AdError e) {
        Log.e("HomeActivity", "On native error = " + e.getErrorMessage());
        // The ad layout is shown without content, and no other ad is requested.
        this.loadingLayout.setVisibility(View.GONE);
        this.adLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onLoggingImpression(Ad arg0) {
        Log.e("HomeActivity", "On native impression");
    }

    @Override
    public void onMediaDownloaded(Ad arg0) {
        Log.e("HomeActivity", "On native  media downloaded ");
    }

}
