// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk): no ads are served here.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
