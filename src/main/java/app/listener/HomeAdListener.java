package app.listener;

import com.ralnelor.bts.ui.HomeActivity;

/**
 * When onAdFailedToLoad is called, a native ad is loaded into adLinear and imageLayout instead.
 * onAdLoaded does nothing.
 */
public class HomeAdListener extends com.google.android.gms.ads.AdListener {

    public final HomeActivity activity;

    public HomeAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int code) {
        this.activity.loadNativeAd(activity , activity.adLinear, activity.imageLayout);
    }

    @Override
    public void onAdLoaded() {
    }
}
