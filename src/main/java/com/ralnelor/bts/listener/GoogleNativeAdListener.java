/*
 * Stores the native ad that AdMob delivers in the create-contact screen's nativeAdHelper field,
 * replacing any ad kept there before; nothing else is done with the ad here.
 */
package com.ralnelor.bts.listener;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralnelor.bts.ui.CreateContactActivity;

/**
 * Keeps the loaded AdMob native ad in the create-contact screen's nativeAdHelper.
 */
public class GoogleNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final CreateContactActivity activity;

    public GoogleNativeAdListener(CreateContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        this.activity.nativeAdHelper = ad;
    }
}
