// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk): no ads are served here.
package com.facebook.ads;

public class AdSize {

    /**
     * These carry no dimensions, unlike the SDK's sizes, which have a width and height.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();

    private AdSize() {
    }
}
