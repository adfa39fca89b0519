// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no ads are served here.
package com.google.android.gms.ads;

public class AdError {

    /**
     * All three values are dropped, unlike the SDK, whose AdError returns them through its
     * getters.
     */
    public AdError(int code, String message, String domain) {
    }
}
