// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk): no ads are served here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
