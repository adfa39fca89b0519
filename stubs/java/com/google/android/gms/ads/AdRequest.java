// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no ads are served here.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        /**
         * The id is ignored, while the SDK's builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
