// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no native ad is ever loaded.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
