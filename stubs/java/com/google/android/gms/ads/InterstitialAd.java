// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, the older InterstitialAd):
// every load ends in no fill, nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3); // ERROR_CODE_NO_FILL
                }
            }
        });
    }

    /**
     * Always false here, while the SDK returns true once a load has succeeded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
